/*
 * Builds a self-rotating banner: one full-size page per logo drawable in a ViewPager, a matching
 * row of indicator dots, and a click on any page that opens a fixed web address. A background
 * thread advances a page counter every four seconds and posts each index to a Handler, which moves
 * the pager on the UI thread. While a finger is down the moves are skipped, and after a lift the
 * next tick restarts from the page the user left. The thread runs from construction until detach
 * and is recreated on a later attach.
 */
package com.zalmevik.client.utils.xx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevik.client.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DotTimerPagerView extends RelativeLayout{
	
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewGroup dotsLay;
	private FixedSpeedScroller speedScroolObj;

	private Context mContext;

	private static String TAG="DotTimerViewPager";

	/** False while the user holds or drags the banner: the timer's pages are not shown then. */
	private volatile boolean isFirstContinue = true;
	/**
	 * Set when a finger lifts, so that the timer's next tick reloads nextPage from currentFirstPos
	 * instead of continuing its own count.
	 */
	private boolean storeFirstCur_flag = false;

	/**
	 * Index the timer posts next; it cycles 0 to 3 for the four logos.
	 */
	private AtomicInteger nextPage = new AtomicInteger(0);
	/**
	 * Last page the pager reported as selected, written on the UI thread by onPageSelected and
	 * read by the timer thread.
	 */
	public int currentFirstPos = 0;
	/**
	 * The page count comes from this array's length, and the dots follow it.
	 */
	int[] imgLogosArray = { R.drawable.logo_mall_hisense_1, R.drawable.logo_mall_hisense_2,R.drawable.logo_mall_ronshen_1,R.drawable.logo_mall_ronshen_2};
	/**
	 * Created during field setup, so its messages run on the thread that constructs the view.
	 */
	private MyHandler viewPagerHandler = new MyHandler(this);
	/** The thread turning the pages while the view is attached; null once it is detached. */
	private volatile Thread timerThread;
	private Runnable timerTask;

	public DotTimerPagerView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public DotTimerPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public DotTimerPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {

		View imageViewGroupLay = LayoutInflater.from(mContext).inflate(R.layout.dotpager_layout, this, true);
		speedScroolObj= new FixedSpeedScroller(mContext);
		pageViews = new ArrayList<View>();
		// Each logo is wrapped in its own LinearLayout; the adapter later adds these exact views
		// to the pager.
		for (int i = 0; i < imgLogosArray.length; i++) {
			LinearLayout mLinearLayout = new LinearLayout(mContext);
			RelativeLayout.LayoutParams laypare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(imgLogosArray[i]);
			imageView.setPadding(0, 0, 0, 0);
			mLinearLayout.addView(imageView, laypare);
			pageViews.add(mLinearLayout);
		}
		imageViews = new ImageView[pageViews.size()];
		dotsLay = (ViewGroup) imageViewGroupLay.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) imageViewGroupLay.findViewById(R.id.online_mall_vpager);
		// One dot per page; only dot 0 starts with the focused drawable, matching the pager's
		// first page.
		for (int i = 0; i < pageViews.size(); i++) {

			LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			marginParams.setMargins(0, 0, 0, 0);
			imageView = new ImageView(mContext);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			dotsLay.addView(imageViews[i], marginParams);
			
			this.setOnClickViewItemListener(pageViews.get(i));

		}

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// The listener returns false, so the ViewPager still receives every event and swipes work
		// normally.
		viewPager.setOnTouchListener( new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Log.e(TAG, "is touch ----");
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
						// Pressing or dragging holds the rotation until the finger is lifted.
						isFirstContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isFirstContinue = true;
						storeFirstCur_flag = true;
							break;
					// Cancel and any other action also resume the rotation, so an interrupted
					// gesture cannot leave the banner paused.
					default:
							isFirstContinue = true;
							break;
						
				}
				return false;
			}
		});
		
		FixedSpeedScroller.setSmoothScroll(viewPager);
		// Posts the page index every 4 seconds while the view is attached; setCurrentItem runs on
		// the UI thread through the handler.
		timerTask = new Runnable() {
			@Override
			public void run() {
					// Checking identity rather than a flag lets a detach (null) or a quick
					// re-attach (a new thread) stop this thread at its next pass, at most one
					// four-second sleep later.
					while (timerThread == Thread.currentThread()) {
							// After a lift, the tick re-shows the page the user left and then
							// counts on from it.
							if (storeFirstCur_flag) {
								nextPage = new AtomicInteger(currentFirstPos);
								viewPagerHandler.sendEmptyMessage(nextPage.get());
								advancePageAndWait(4, 4000);
								storeFirstCur_flag = false;
							}else{
								viewPagerHandler.sendEmptyMessage(nextPage.get());
								advancePageAndWait(4, 4000);
							}
						}
				}
			};
		timerThread = new Thread(timerTask);
		timerThread.start();
		}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timerThread == null) {
			timerThread = new Thread(timerTask);
			timerThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the timer thread (it checks that it is still timerThread) and drops its pages.
		timerThread = null;
		viewPagerHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Every page opens the same fixed address with an ACTION_VIEW intent started through mContext.
	 */
	private void setOnClickViewItemListener(View view) {
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.d(TAG, "click view item ----");
				Uri uri=Uri.parse("http://shop.example/");
				Intent effectintent = new Intent("android.intent.action.VIEW", uri);
				mContext.startActivity(effectintent);
			}
		});

	}
	
	/**
	 * Wraps by subtracting imageSize; with four pages, 3 becomes 4, which exceeds 3, and 4 - 4
	 * gives 0. This lands on 0 only while imageSize equals the page count.
	 */
	private void advancePageAndWait(int imageSize, int sleeptime) {
		nextPage.incrementAndGet();
		if (nextPage.get() > (pageViews.size() - 1)) {
			nextPage.getAndAdd(-imageSize);
		}
		// An interrupt only cuts the wait short; the loop condition alone decides whether the
		// thread continues.
		try {
			Thread.sleep(sleeptime);
		} catch (InterruptedException e1) {
		}

	}

	/**
	 * Serves the prebuilt page views themselves, with no recycling.
	 */
	@SuppressWarnings("deprecation")
	class GuidePageAdapter extends PagerAdapter {
		@Override
		// 获取view的数量
		public int getCount() {
			return pageViews.size();
		}

		@Override
		// 是否是当前view
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the page view itself as its key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		// 销毁view
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null keeps no adapter state, so nothing is restored on recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Records the position for the timer and leaves exactly the selected dot with the focused
		 * drawable.
		 */
		@Override
		public void onPageSelected(int arg0) {
			currentFirstPos = arg0;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

	}
	
	/**
	 * Turns each posted index into a page move on the handler's thread.
	 */
	private class MyHandler extends Handler {
		WeakReference<DotTimerPagerView> mActivityReference;

		MyHandler(DotTimerPagerView dotPagerView) {
			mActivityReference = new WeakReference<DotTimerPagerView>(dotPagerView);
		}

		@Override
		public void handleMessage(Message msg) {
			DotTimerPagerView ExpActivity = mActivityReference.get();
			Log.d(TAG, "msg.what--->" + msg.what);
			// A held banner stays where the user has it.
			if (!isFirstContinue) {
				return;
			}
			// A jump to page 0 is instant, so the wrap from the last page back to the first does
			// not scroll back across every page.
			if (msg.what == 0) {
				viewPager.setCurrentItem(msg.what, false);
			} else {
				viewPager.setCurrentItem(msg.what, true);
			}
			super.handleMessage(msg);
		}
	}
}
