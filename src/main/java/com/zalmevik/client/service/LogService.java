package com.zalmevik.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalmevik.client.utils.xx.LogUtil;

/** Started at launch: marks the start and end of the app's log. */
public class LogService extends Service {

	@Override
	public void onCreate() {
		// Logged after super.onCreate, so the entry marks a fully created service.
		super.onCreate();
		LogUtil.i("LogService started");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The stop entry is written before super.onDestroy, while the service still runs.
		LogUtil.i("LogService stopped");
		super.onDestroy();
	}
}
