/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): DeviceConfig, the phone's
 * device id as the SDK sends it; here the Android id, or "" without a context.
 */
package com.zalmevik.hitv.hicloud.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

	public static String getDeviceId(Context context) {
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
