/*
 * Shows the about screen. It loads the activity_about_us layout, fills the version text view with
 * the string UpGradeApp.getApkVersion returns for this activity, and closes the screen when the
 * back layout is tapped.
 */
package com.zalmevik.client.ui.fridge;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.fridge.UpGradeApp;

/**
 * 版本管理
 */
public class AboutUsActiviity extends BaseActivity{
	private RelativeLayout layoutBack;
	private Context mContext;
	private TextView curVersionAbout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		mContext = this;
		// The view ids must exist in activity_about_us, or findViewById returns null and setting
		// the listener throws.
		layoutBack = (RelativeLayout) findViewById(R.id.backOfAboutusLay);
		layoutBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		curVersionAbout = (TextView) findViewById(R.id.curVersionAbout);
		// mContext is assigned just above, so it is already this activity when the version is
		// read.
		curVersionAbout.setText(UpGradeApp.getApkVersion(mContext));
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
