/*
 * Shows a four-page image guide with a circle indicator; the last page reveals an agreement
 * checkbox and a button that open the login screen. Leaving for login needs the box ticked,
 * whether it starts from the button or from swiping forward again on the last page. The swipe case
 * uses loginEnable, set by scroll-state changes and read in onPageScrolled.
 */
package com.zalmevik.client.ui.cc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.xx.CirclePageIndicator;

import java.io.InputStream;

public class HelpActivity extends BaseActivity {

	protected static final String TAG = "HelpActivity";
	private ViewPager help = null;
	private CirclePageIndicator indicator = null;
	
	private RelativeLayout help_layout = null;
	private Button help_btn = null;
	private CheckBox help_cb = null;
	private TextView help_text = null;
	/**
	 * True only while the pager is idle after arriving; a further drag on page 3 then triggers
	 * login.
	 */
	private boolean loginEnable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_help);
		help = (ViewPager) findViewById(R.id.help_vp);
		help.setAdapter(new MyPagerAdapter());
		
		help_layout = (RelativeLayout) findViewById(R.id.help_layout);
		help_btn = (Button) findViewById(R.id.help_btn);
		help_cb = (CheckBox) findViewById(R.id.help_cb);
		help_text = (TextView) findViewById(R.id.help_text);
		// Ticked by default, so the user passes unless they untick it.
		help_cb.setChecked(true);
		
		help_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (help_cb.isChecked()) {
					goToLoginActivity();
				} else {
					ToastCustom.makeText(getApplicationContext(), "请先阅读并勾选协议", Toast.LENGTH_SHORT).show();
				}
			}
		});
		help_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only shows a toast; no agreement page is opened here.
				ToastCustom.makeText(getApplicationContext(), "打开协议页面", Toast.LENGTH_SHORT).show();
			}
		});
		

		indicator = (CirclePageIndicator) findViewById(R.id.help_indicator);
		indicator.setViewPager(help);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.d(TAG, "arg0: " + position);
				switch (position) {
				case 0:
					help_layout.setVisibility(View.GONE);
					break;
				case 1:
					help_layout.setVisibility(View.GONE);
					break;
				case 2:
					help_layout.setVisibility(View.GONE);
					break;
				case 3:
					help_layout.setVisibility(View.VISIBLE);
					// Arrival at the last page must not count as a swipe past it; the flag becomes
					// true only when scrolling goes idle.
					loginEnable = false;
					break;
				default:
					break;
				
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Log.i(TAG, "onPageScrolled--arg0: " + position
						+ ", arg1: " + positionOffset + ", arg2: "
						+ positionOffsetPixels);
				
				// Example: page 3 has settled and the pager is idle, so the flag is true. Dragging
				// further forward cannot move the page, and the callback reports offset 0 on item
				// 3, which starts login. The flag is cleared first so this fires only once.
				if (loginEnable && positionOffsetPixels == 0 && help.getCurrentItem() == 3) {
					loginEnable = false;
					Log.d(TAG, "立即体验");
					if (help_cb.isChecked()) {
						goToLoginActivity();
					} else {
						ToastCustom.makeText(getApplicationContext(), "请先阅读并勾选协议", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.d(TAG, "onPageScrollStateChanged--arg0: " + arg0);
				switch (arg0) {
				case ViewPager.SCROLL_STATE_IDLE:
					loginEnable = true;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					loginEnable = false;
					break;
				default:
					break;
				}
				
			}
		});
	}

	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at four pages, matching the four drawables below.
			return 4;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(HelpActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Any position past 3 would get an empty ImageView, but getCount limits positions to
			// 0-3.
			switch (position) {
			case 0:
				// 引导页第一屏
				imageView.setImageBitmap(readBitmapResource(HelpActivity.this, R.drawable.acct_guide1));
				break;
			case 1:
				// 引导页第二屏
				imageView.setImageBitmap(readBitmapResource(HelpActivity.this, R.drawable.acct_guide2));
				break;
			case 2:
				// 引导页第三屏
				imageView.setImageBitmap(readBitmapResource(HelpActivity.this, R.drawable.acct_guide3));
				break;
			case 3:
				// 引导页第四屏
				imageView.setImageBitmap(readBitmapResource(HelpActivity.this, R.drawable.acct_guide4));
				break;
			default:
				// 无处理
				break;
			}

			imageView.setFocusableInTouchMode(true);
			((ViewPager) container).addView(imageView);
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ImageView imageView = (ImageView) object;
			((ViewPager) container).removeView(imageView);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (ImageView) object;
		}

	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, halving memory for these
	 * full-screen images. The purgeable and shareable flags let older platforms reclaim the pixel
	 * data.
	 */
	public static Bitmap readBitmapResource(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream stream = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(stream, null, opt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Leaving the guide with back destroys the SipService interface instance before the
			// default back handling runs.
			if (SipService.getMyInterface() != null) {
				SipService.getMyInterface().destroyInstance();
			}
			result = super.onKeyDown(keyCode, event);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	public void goToLoginActivity() {
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		// The activity starts from the application context, not the activity, and that requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
		finish();
	}
}
