/*
 * Feeds a ListView whose row 0 is an auto-rotating banner of four logo images and whose later rows
 * are grids of product images, each opening a web address through an ACTION_VIEW intent. getView
 * picks the layout from getItemViewType, and getTopView builds the banner once per inflated row.
 * getTopView also starts a background thread that posts a page index to viewPagerHandler every 3.5
 * seconds. A touch listener and a page-change listener steer that thread through shared volatile
 * flags, currentFirstPos and nextBannerPage. The screen calls stopRotation to end the loop.
 */
package com.zalmevik.client.ui.xx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.CirclePageIndicator;
import com.zalmevik.client.utils.xx.FixedSpeedScroller;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MallListAdapter extends BaseAdapter
{
	private String TAG="MallListAdapter";
	private Context mContext = null;
	/**
	 * Row type values returned by getItemViewType; each must stay below what getViewTypeCount
	 * returns.
	 */
	private final int ITEM_TYPE_0=0;
	private final int ITEM_TYPE_1=1;
	private final int ITEM_TYPE_2=2;
	/**
	 * Volatile because the rotation thread compares its captured pager with this field to learn
	 * when a newer banner has replaced it.
	 */
	private volatile ViewPager online_top_viewPager;
	private TopPagerAdapter topPagerAdapter;
	/**
	 * Banner pages, filled in getTopView; TopPagerAdapter serves them by position, and
	 * advanceBannerPageAndWait wraps its index on their size.
	 */
	private ArrayList<ImageView> mTopPagerImages;
	private FixedSpeedScroller fixerObj;
	/**
	 * Number of list rows, also returned as the view type count.
	 */
	private int itemCount;
	/**
	 * Page indices 0 to 3 handed to the four logo click listeners.
	 */
	private int index_first = 0;
	private int index_sec = index_first + 1;
	private int index_three = index_first + 2;
	private int index_fourth = index_first + 3;
	private CirclePageIndicator mCirclePageIndicator=null;
	/**
	 * Page the rotation thread posts next; only that thread reads or advances it.
	 */
	private AtomicInteger nextBannerPage = new AtomicInteger(0);
	/**
	 * Last page reported by onPageSelected on the UI thread; the rotation thread restarts its
	 * count from here after a finger lifts.
	 */
	public int currentFirstPos = 0;
	/**
	 * False while a finger is down or moving on the banner; the thread then keeps counting but
	 * posts nothing.
	 */
	private volatile boolean isFirstContinue = true;
	/**
	 * Set when a finger lifts so the thread's next pass resyncs to the page the user left showing.
	 */
	private volatile boolean storeFirstCur_flag=false;
	//置顶图片
	int [] imgLogosArray = new int[]{R.drawable.logo_mall_hisense_1,R.drawable.logo_mall_hisense_2,R.drawable.logo_mall_ronshen_1,R.drawable.logo_mall_ronshen_2};
	//商品图片
	private int [] hisPurchasImgs = new int[]{R.drawable.his_bcd_206d_q1,R.drawable.his_bcd_211td_e,R.drawable.his_bcd_475t_q,R.drawable.his_bcd_558wt_q};
	/**
	 * Five images for the second group against four for the first; index i here matches rs_url[i].
	 */
	private int [] rsPurchasImgs = new int[]{R.drawable.rs_bcd_202mtx6,R.drawable.rs_bcd_201_ea,R.drawable.rs_bcd_560wd11hy,R.drawable.rs_bcd_211ymdsa,R.drawable.rs_bcd_211d11s};
	//商品url地址
	private String[] his_url = new String[]{"http://item.jd.com/939857.html","http://item.jd.com/823125.html","http://item.jd.com/1221393.html","http://item.jd.com/1221390.html"};
	/**
	 * Each product image opens the address at its own index, so these arrays must stay aligned
	 * with the image arrays.
	 */
	private String[] rs_url = new String[]{"http://item.jd.com/646508.html","http://item.jd.com/364119.html","http://item.jd.com/1183827.html","http://item.jd.com/986340.html","http://item.jd.com/1242735.html"};
	/**
	 * Keeps the rotation thread's loop alive until stopRotation clears it.
	 */
	private volatile boolean keepRotating=true;
	/**
	 * A Handler built without a Looper binds to the thread that constructs the adapter, so the
	 * rotation thread's messages change the page on that thread, with msg.what as the page index.
	 */
	private Handler viewPagerHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			Log.d(TAG, "msg.what--->"+msg.what);
			// Page 0 is set without animation, so the wrap from page 3 jumps back instead of
			// scrolling across pages 2 and 1; every other page animates.
			if(msg.what==0){
				online_top_viewPager.setCurrentItem(msg.what,false);
			}else{
				online_top_viewPager.setCurrentItem(msg.what,true);
			}
			
			super.handleMessage(msg);
		};
	};
	public MallListAdapter()
	{
		
	}
	/**
	 * The images list starts empty and is filled the first time row 0 is built.
	 */
	public MallListAdapter(Context context, int itemCnt)
	{
		mContext = context;
		itemCount = itemCnt;
		topPagerAdapter = new TopPagerAdapter();
		mTopPagerImages = new ArrayList<ImageView>();
		fixerObj = new FixedSpeedScroller(context);
	}
	
	@Override
	public int getCount()
	{
		return itemCount;
	}

	/**
	 * Rows have no backing data objects, so the position serves as both item and id.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	
	/**
	 * Only row 0 reuses convertView; rows 1 and up inflate a fresh layout on every call and bind
	 * images and click listeners by fixed index.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		int item_type = getItemViewType(position);
		if(item_type==ITEM_TYPE_0)
		{
			//item1
			view = getTopView(convertView, mContext);
		}
		else if(item_type==ITEM_TYPE_1)
		{
			//item_his
			view = LayoutInflater.from(mContext).inflate(R.layout.malllist_item_1,null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) view.findViewById(R.id.mall_item_name);
			viewHolder.textView.setText(mContext.getResources().getString(R.string.hisense_fm));
			
			viewHolder.textView = (TextView) view.findViewById(R.id.mall_item_name);
			viewHolder.imageView01 = (ImageView) view.findViewById(R.id.img_online_mall01);
			// Image i in this row shows hisPurchasImgs[i] and opens his_url[i].
			viewHolder.imageView01.setBackgroundResource(hisPurchasImgs[0]);
			viewHolder.imageView01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerHisShopUrl(mContext,his_url[0]);
					
				}
			});
			
			viewHolder.imageView02 = (ImageView) view.findViewById(R.id.img_online_mall02);
			viewHolder.imageView02.setBackgroundResource(hisPurchasImgs[1]);
			viewHolder.imageView02.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerHisShopUrl(mContext,his_url[1]);
					
				}
			});
			
			viewHolder.imageView03 = (ImageView) view.findViewById(R.id.img_online_mall03);
			viewHolder.imageView03.setBackgroundResource(hisPurchasImgs[2]);
			viewHolder.imageView03.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerHisShopUrl(mContext,his_url[2]);
					
				}
			});
			
			viewHolder.imageView04 = (ImageView) view.findViewById(R.id.img_online_mall04);
			viewHolder.imageView04.setBackgroundResource(hisPurchasImgs[3]);
			viewHolder.imageView04.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerHisShopUrl(mContext,his_url[3]);
					
				}
			});
			view.setTag(viewHolder);
		}
		else
		{
			//item_rs
			view = LayoutInflater.from(mContext).inflate(R.layout.malllist_item_2,null);
			// Second-group row: five images, indices 0 to 4 into rsPurchasImgs and rs_url.
			ViewHolerType2 viewHolder2 = new ViewHolerType2();
			viewHolder2.textView = (TextView) view.findViewById(R.id.mall_item_name);
			viewHolder2.textView.setText(mContext.getResources().getString(R.string.rongsheng_fm));
			viewHolder2.imageView01 = (ImageView) view.findViewById(R.id.img_online_mall01_rs);
			viewHolder2.imageView01.setBackgroundResource(rsPurchasImgs[0]);
			viewHolder2.imageView01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerRsShopUrl(mContext,rs_url[0]);
					
				}
			});
			
			viewHolder2.imageView02 = (ImageView) view.findViewById(R.id.img_online_mall02_rs);
			viewHolder2.imageView02.setBackgroundResource(rsPurchasImgs[1]);
			viewHolder2.imageView02.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerRsShopUrl(mContext,rs_url[1]);
					
				}
			});
			
			viewHolder2.imageView03 = (ImageView) view.findViewById(R.id.img_online_mall03_rs);
			viewHolder2.imageView03.setBackgroundResource(rsPurchasImgs[2]);
			viewHolder2.imageView03.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerRsShopUrl(mContext,rs_url[2]);
					
				}
			});
			
			viewHolder2.imageView04 = (ImageView) view.findViewById(R.id.img_online_mall04_rs);
			viewHolder2.imageView04.setBackgroundResource(rsPurchasImgs[3]);
			viewHolder2.imageView04.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerRsShopUrl(mContext,rs_url[3]);
					
				}
			});
			viewHolder2.imageView05 = (ImageView) view.findViewById(R.id.img_online_mall05_rs);
			viewHolder2.imageView05.setBackgroundResource(rsPurchasImgs[4]);
			viewHolder2.imageView05.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPerRsShopUrl(mContext,rs_url[4]);
					
				}
			});
			view.setTag(viewHolder2);
		}
		
		return view;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Position 0 is the banner, 1 the first group, and any position from 2 up the second
		// group; position 5, for example, gives ITEM_TYPE_2.
		return (position==0) ? ITEM_TYPE_0 : ((position==1) ? ITEM_TYPE_1 : ITEM_TYPE_2);
	}
	
	/**
	 * Returning itemCount keeps every type in range: with 3 rows the types are 0, 1 and 2, and
	 * with 2 rows only 0 and 1 are ever requested.
	 */
	@Override
	public int getViewTypeCount()
	{
		return itemCount;
	}

	/**
	 * A recycled row comes back untouched, so the banner, its indicator and its thread are set up
	 * only when a new row view is inflated. Each build replaces online_top_viewPager, which ends
	 * any older rotation thread at its next check.
	 */
	private View getTopView(View convertView, Context context)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.malllist_item_0, null);
			online_top_viewPager = (ViewPager) convertView.findViewById(R.id.online_top_viewpager);
			mCirclePageIndicator = (CirclePageIndicator) convertView .findViewById(R.id.online_top_indicator);
			ImageView view0, view1, view2, view3;
			view0 = new ImageView(mContext);
			view1 = new ImageView(mContext);
			view2 = new ImageView(mContext);
			view3 = new ImageView(mContext);
			view0.setImageResource(imgLogosArray[0]);
			view1.setImageResource(imgLogosArray[1]);
			view2.setImageResource(imgLogosArray[2]);
			view3.setImageResource(imgLogosArray[3]);
			// These four views are the pager pages themselves. Banner page count and the wrap in
			// advanceBannerPageAndWait both depend on exactly four being added.
			mTopPagerImages.clear();
			mTopPagerImages.add(view0);
			mTopPagerImages.add(view1);
			mTopPagerImages.add(view2);
			mTopPagerImages.add(view3);
			// All four indices lead to the same shop front page.
			setOnClickListener(view0, index_first);
			setOnClickListener(view1, index_sec);
			setOnClickListener(view2, index_three);
			setOnClickListener(view3, index_fourth);
			online_top_viewPager.setAdapter(topPagerAdapter);
			mCirclePageIndicator.setViewPager(online_top_viewPager);
			// Returns false so the pager still gets the event and scrolls; the listener only
			// records whether a finger is on the banner.
			online_top_viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						isFirstContinue=false;
						break;
					// Lifting the finger resumes posting and asks the thread to restart from
					// currentFirstPos.
					case MotionEvent.ACTION_UP:
						isFirstContinue = true;
						storeFirstCur_flag=true;
						break;
					// Other actions, such as a cancel, resume posting without the resync, so the
					// count continues from wherever it had reached, and they set keepRotating back
					// to true.
					default:
						isFirstContinue = true;
						storeFirstCur_flag=false;
						keepRotating=true;
						break;
					}
					return false;
				}
			});
			FixedSpeedScroller.setSmoothScroll(online_top_viewPager);
			fixerObj.setmDuration(2100);
			// Background loop that advances the banner. It posts the current index, then advances
			// and sleeps; it ends when a newer banner pager takes over.
			final ViewPager pager = online_top_viewPager;
			// The loop checks its conditions only between sleeps, so after stopRotation it ends
			// within about 3.5 seconds.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(keepRotating && pager == online_top_viewPager){
						if(isFirstContinue){
							Log.e(TAG, "1111111111111111111111111111111");
							// Example: the user swipes to page 2, so currentFirstPos is 2; the
							// thread posts 2, which is already showing, and then posts 3 one sleep
							// later.
							if(storeFirstCur_flag){
								Log.e(TAG, "2222222222222222222222222222222");
								// A new object is safe here because only this thread touches
								// nextBannerPage.
								nextBannerPage = new AtomicInteger(currentFirstPos);
								viewPagerHandler.sendEmptyMessage(nextBannerPage.get());
								advanceBannerPageAndWait();
								storeFirstCur_flag=false;
							}else{
								Log.e(TAG, "33333333333333333333333333333333333");
								viewPagerHandler.sendEmptyMessage(nextBannerPage.get());
								advanceBannerPageAndWait();
							}
						}else{
							// The index still advances by one each pass, which the resync on
							// finger lift later discards.
							Log.e(TAG, "fffffffffffffffffffffffffffff");
							// A finger is on the banner: wait without moving the page.
							advanceBannerPageAndWait();
						}
					}
					Log.e(TAG, "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");	
				}
			}).start();
			SetOnFirstPageChangeListener(mCirclePageIndicator);
		}
		return convertView;
	}
	
	/** Ends the rotation thread; the screen calls it when it stops. */
	public void stopRotation() {
		// The loop sees this only after its current sleep.
		keepRotating = false;
	}

	/**
	 * Starting from 0, the posted pages run 0, 1, 2, 3; the next increment gives 4, which exceeds
	 * size minus 1 and drops back to 0. An interrupt just ends the 3500 ms sleep early.
	 */
	private void advanceBannerPageAndWait() {
		nextBannerPage.incrementAndGet();  
		if(nextBannerPage.get()>mTopPagerImages.size()-1){
			nextBannerPage.getAndAdd(-4);
		}
		try { 
			Thread.sleep(3500);  
		} catch (InterruptedException e) {  
		}
		
	} 
	
	/**
	 * Indices 0 to 3 open the shop front page; any other index makes the click do nothing.
	 */
	private void setOnClickListener(ImageView imageView, int index) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (index) {
				case 0:
				case 1:
				case 2:
				case 3:
					startShopUrl(mContext);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Records each selected page in currentFirstPos for the rotation thread; the switch only logs.
	 */
	private void SetOnFirstPageChangeListener(CirclePageIndicator indicator) {
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentFirstPos = position;
				Log.e(TAG, "currentFirstPos SELECT :" + currentFirstPos);
				switch (position) {
				case 0:
					Log.d(TAG, "onPageSelected: " + position);
					break;
				case 1:
					Log.d(TAG, "onPageSelected: " + position);
					break;
				case 2:
					Log.d(TAG, "onPageSelected: " + position);
					break;
				case 3:
					Log.d(TAG, "onPageSelected: " + position);
					break;
				case 4:
					Log.d(TAG, "onPageSelected: " + position);
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	/**
	 * Serves the prebuilt ImageViews: instantiateItem adds the view at a position and returns that
	 * same view as its key, so isViewFromObject is an identity check.
	 */
	public class TopPagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return mTopPagerImages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(mTopPagerImages.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(mTopPagerImages.get(position));
			return mTopPagerImages.get(position);
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page whenever notifyDataSetChanged
		 * is called.
		 */
		@Override  
		public int getItemPosition(Object object) {  
			return POSITION_NONE;  
		}  

		/**
		 * Null means no adapter state is saved.
		 */
		@Override
		public Parcelable saveState()
		{
			return null;
		}
	}
	
	/**
	 * Views of a first-group row, stored as the row's tag.
	 */
	private class ViewHolder
	{
		TextView textView;
		ImageView imageView01;
		ImageView imageView02;
		ImageView imageView03;
		ImageView imageView04;
	}
	
	/**
	 * Same as ViewHolder but with a fifth image for the second group.
	 */
	private class ViewHolerType2
	{
		TextView textView;
		ImageView imageView01;
		ImageView imageView02;
		ImageView imageView03;
		ImageView imageView04;
		ImageView imageView05;
	}
	
	
	/**
	 * 商城置顶
	 * @param context
	 */
	private void startShopUrl(Context context){
		// Opens the fixed shop front address in whatever app handles ACTION_VIEW for it.
		Uri uri = Uri.parse("http://shop.example/");
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(it);
	}
	
	/**
	 * 第二组商品
	 * @param context 
	 * @param urlStr :商品链接 
	 */
	private void startPerRsShopUrl(Context context,String urlStr){
		// Opens the address of one second-group product.
		Uri uri = Uri.parse(urlStr);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(it);
	}
	
	/**
	 * 第一组商品
	 * @param context 
	 * @param urlStr：商品链接
	 */
	private void startPerHisShopUrl(Context context,String urlStr){
		// Opens the address of one first-group product.
		Uri uri = Uri.parse(urlStr);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(it);
	}

}
