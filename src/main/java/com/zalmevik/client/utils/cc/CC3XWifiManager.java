package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalmevik.client.utils.xx.LogUtil;

/**
 * Reads the Wi-Fi network the phone is connected to.
 */
public class CC3XWifiManager {

	private WifiManager mWifiManager;

	public CC3XWifiManager(Context context) {
		// Uses the application context, so the manager does not keep an activity alive.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
	}

	/**
	 * SSID of the current network without the surrounding quotes; "" when there is none or it is
	 * not known. Never null.
	 */
	public String getCurrentSSID() {
		if (mWifiManager == null) {
			return "";
		}
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return "";
		}
		String ssid = info.getSSID();
		if (WifiManager.UNKNOWN_SSID.equals(ssid)) {
			return "";
		}
		// SSIDs that are valid UTF-8 come wrapped in double quotes.
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		LogUtil.d("current ssid: " + ssid);
		return ssid;
	}
}
