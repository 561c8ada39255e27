package com.zalmevik.client.ui.common;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.zalmevik.client.utils.xx.LogUtil;

/**
 * Base of the app's screens: values kept in the SharedPreferences file "userInfo" (the same file
 * and mode as SlidFragActivity's own copies), the washer mode counters and the saved device list.
 */
public class BaseActivity extends Activity {
	/**
	 * Package-private so BaseDialog and BaseFragment open the same file; renaming it leaves every
	 * stored value behind.
	 */
	static final String TABLE = "userInfo";
	/**
	 * Counts are read for indices 0 to 15 only; saveWasherModeCounts writes whatever keys it is
	 * given.
	 */
	protected static final int WASHER_MODE_NUM = 16;

	/** Attached to the password fields. */
	protected TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private SharedPreferences table() {
		return getSharedPreferences(TABLE, Context.MODE_PRIVATE);
	}

	public String getValueFromTable(String key, String defValue) {
		return table().getString(key, defValue);
	}

	public void putValueToTable(String key, String value) {
		// commit writes before returning, on the calling thread.
		table().edit().putString(key, value).commit();
	}

	public int getIntToTable(String key, int defValue) {
		return table().getInt(key, defValue);
	}

	public boolean getBooleanFromTable(String key, boolean defValue) {
		return table().getBoolean(key, defValue);
	}

	public void putBooleanToTable(String key, boolean value) {
		table().edit().putBoolean(key, value).commit();
	}

	/** How often each of the 16 washer modes was chosen (mode index to count). */
	public HashMap<Integer, Integer> getWasherModeCounts() {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < WASHER_MODE_NUM; i++) {
			// Example: mode 3 is kept under "washerModeCount3"; a mode never saved reads as 0.
			map.put(i, table().getInt("washerModeCount" + i, 0));
		}
		return map;
	}

	public void saveWasherModeCounts(HashMap<Integer, Integer> map) {
		SharedPreferences.Editor editor = table().edit();
		// All entries go in one commit; a null count throws when it is unboxed.
		for (Integer key : map.keySet()) {
			editor.putInt("washerModeCount" + key, map.get(key));
		}
		editor.commit();
	}

	public ArrayList<DevInfo> getDevInfo(String username) {
		return readDevInfo(this, username);
	}

	/** The device list that BaseFragment.saveDevInfo keeps for the user. */
	static ArrayList<DevInfo> readDevInfo(Context context, String username) {
		ArrayList<DevInfo> list = new ArrayList<DevInfo>();
		String saved = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
				.getString("devInfo_" + username, "[]");
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				list.add(DevInfo.fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// When a later entry fails, the devices read before it are still returned.
			LogUtil.e("saved device list unreadable: " + e);
		}
		return list;
	}
}
