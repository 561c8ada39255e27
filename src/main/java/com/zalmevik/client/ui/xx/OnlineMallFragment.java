/*
 * Shows the online mall screen: a title, an img_slid image that calls startHomeActivity, and a
 * ListView backed by MallListAdapter. onCreateView inflates the layout and caches its views.
 * onStart attaches a new three-row adapter each time the fragment starts, and onStop ends that
 * adapter's banner rotation thread.
 */
package com.zalmevik.client.ui.xx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseFragment;

public class OnlineMallFragment extends BaseFragment{
	
	private static final String TAG="OnlineMallFragment";
	private View rootView;
	private ImageView img_slid;
	private TextView tx_title;
	private ListView mallListView;
	private Context mContext;
	private MallListAdapter listAdapter=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_online_mall, container,false);
		initView();
		
		return rootView;
	}

	private void initView() {
		// The hosting activity serves as the adapter's context for inflating rows and starting
		// browser intents.
		mContext=getActivity();
		img_slid=(ImageView)rootView.findViewById(R.id.img_slid);
		tx_title=(TextView)rootView.findViewById(R.id.tx_title_center);
		tx_title.setText(getResources().getString(R.string.online_mall));
		mallListView=(ListView)rootView.findViewById(R.id.mallList);
		
		img_slid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHomeActivity();
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(TAG, "onViewCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// onStart runs after onCreateView, so mallListView is already set; the adapter from the
		// previous start had its rotation stopped in onStop.
		listAdapter = new MallListAdapter(mContext, 3);// 置顶部分及两组商品部分
		mallListView.setAdapter(listAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		// onStart builds a new adapter with its own rotation thread.
		listAdapter.stopRotation();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void setTargetFragment(Fragment fragment, int requestCode) {
		super.setTargetFragment(fragment, requestCode);
		Log.i(TAG, "setTargetFragment");
	}
	
	/**
	 * Opens the fixed shop front address through an ACTION_VIEW intent.
	 */
	private void startShopUrl() {
		Uri uri = Uri.parse("http://shop.example/");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	
	private void startPerShopUrl(String urlStr) {
		Uri uri = Uri.parse("http://shop.example/");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

}
