package com.zalmevik.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zalmevik.client.utils.xx.LogUtil;

/**
 * The app's link to the account and device cloud: it holds the cloud client and the app's callback
 * object for the screens, the one handler slot that device-status events go to, and the flags that
 * the login, home and device screens share.
 */
public class SipService extends Service {
	/**
	 * These static flags belong to the process, not the service: onDestroy leaves them, and only a
	 * new process resets them.
	 */
	public static boolean isFirstEnterLogin = true;
	public static boolean isFirstEnterHome = true;
	public static boolean ifAlreadyGetDevInfo = false;
	/** While false (Wi-Fi switched to a device's hotspot) no "network lost" tip is wanted. */
	public static boolean networkTip = true;

	private static MyInterface myInterface;
	private static MyCallBack myCallBack;
	private static Handler midlHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("SipService onCreate");
		// The callback comes first because MyInterface is built with it; the application context
		// keeps the static fields from holding the service.
		myCallBack = new MyCallBack(getApplicationContext());
		myInterface = new MyInterface(getApplicationContext(), myCallBack);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both references are cleared so getMyInterface returns null after the service stops;
		// midlHandler is left as it is.
		if (myInterface != null) {
			myInterface.destroyInstance();
		}
		myInterface = null;
		myCallBack = null;
	}

	/** The cloud client, null until the service has been created. */
	public static MyInterface getMyInterface() {
		return myInterface;
	}

	public static MyCallBack getMyCallBack() {
		return myCallBack;
	}

	/** The handler of the device screen in front; null detaches it. */
	public static void setMidlHandler(Handler handler) {
		midlHandler = handler;
	}

	public static Handler getMidlHandler() {
		return midlHandler;
	}

	/** The id of the drawable with this file name (without extension), 0 when there is none. */
	public static int idDrawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}
}
