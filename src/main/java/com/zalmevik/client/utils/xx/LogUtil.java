package com.zalmevik.client.utils.xx;

import android.util.Log;

/**
 * 日志工具: every message of the app goes to android.util.Log under one tag.
 */
public class LogUtil {
	public static final String TAG = "SmartHome";

	public static void v(String msg) {
		// String.valueOf makes a null message print as "null".
		Log.v(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
