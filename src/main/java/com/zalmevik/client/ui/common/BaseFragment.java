/*
 * Wraps the host activity's SharedPreferences for fragments. Strings go to the same "userInfo"
 * file that BaseActivity uses, but booleans go to a separate switch file, so a switch written here
 * is not seen by BaseActivity's boolean helpers. The device list is stored under "devInfo_" plus
 * the user name as a JSON array of DevInfo objects. It is written here and read back through
 * BaseActivity.readDevInfo.
 */
package com.zalmevik.client.ui.common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.utils.cc.FindDevInfo;
import com.zalmevik.client.utils.xx.LogUtil;

/**
 * Base of the fragments of SlidFragActivity: strings in "userInfo" (shared with the activities),
 * switches in "flag_fragment" (PlaySoundPool reads "soundstatus" there), the saved device list.
 */
public class BaseFragment extends Fragment {
	private static final String FLAG_TABLE = "flag_fragment";

	/**
	 * getActivity() is null while the fragment is detached, so every helper here must be called
	 * while it is attached.
	 */
	private SharedPreferences table(String name) {
		return getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValueFromTable(String key, String defValue) {
		return table(BaseActivity.TABLE).getString(key, defValue);
	}

	public void putValueToTable(String key, String value) {
		table(BaseActivity.TABLE).edit().putString(key, value).commit();
	}

	public boolean getBooleanToTable(String key, boolean defValue) {
		return table(FLAG_TABLE).getBoolean(key, defValue);
	}

	public void putBooleanToTable(String key, boolean value) {
		table(FLAG_TABLE).edit().putBoolean(key, value).commit();
	}

	public ArrayList<DevInfo> getDevInfo(String username) {
		return BaseActivity.readDevInfo(getActivity(), username);
	}

	/**
	 * Each device goes through its own JSON text. If any entry fails to parse, nothing is written
	 * and the previously saved list stays. An empty list is stored as "[]".
	 */
	public void saveDevInfo(ArrayList<DevInfo> list, String username) {
		JSONArray array = new JSONArray();
		try {
			for (DevInfo devInfo : list) {
				array.put(new JSONObject(devInfo.generateJsonStr()));
			}
		} catch (JSONException e) {
			LogUtil.e("device list not saved: " + e);
			return;
		}
		putValueToTable("devInfo_" + username, array.toString());
	}

	/**
	 * Parses the text of a device that came online (message 34):
	 * "devid=ID&passwd=PASSWORD&domain=DOMAIN&mcuver=VERSION"; a missing field is "".
	 */
	public FindDevInfo splitDevData(String data) {
		String devId = "", passwd = "", domain = "", mcuver = "";
		// Splits only at the first '=', so "domain=a=b" gives "a=b". Pieces without '=' and
		// unknown keys are skipped, and a repeated key keeps its last value. data must not be
		// null.
		for (String pair : data.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			if (key.equals("devid")) {
				devId = value;
			} else if (key.equals("passwd")) {
				passwd = value;
			} else if (key.equals("domain")) {
				domain = value;
			} else if (key.equals("mcuver")) {
				mcuver = value;
			}
		}
		return new FindDevInfo(devId, passwd, domain, mcuver);
	}

	/** "wifi" on Wi-Fi, "mobile" on a mobile network, "" without a network. */
	public String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected type other than Wi-Fi is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public void startHomeActivity() {
		startActivity(new Intent(getActivity(), HomeActivity.class));
		getActivity().finish();
	}
}
