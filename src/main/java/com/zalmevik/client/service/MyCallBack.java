package com.zalmevik.client.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.zalmevik.client.utils.cc.DatabaseHelper;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

/**
 * The app's callback from the cloud client: the cloud's own events (login result, no network, a
 * device online) go to the screen's handler, device status to ParseDataFromDev, the user's
 * details to the "userInfo" table, and pushed messages to the message centre's database.
 */
public class MyCallBack implements MyInterface.Listener {
	private Context context;
	private Handler handler;

	public MyCallBack(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onEvent(int what, Object obj) {
		switch (what) {
		case 4: // login success: asks for the user's details, then goes on as the others
			// getMyInterface is null until SipService has been created, so a login event must not
			// come earlier.
			SipService.getMyInterface().queryUserinfo();
		case 5: // login failure
		case 20: // no network
		case 34: // device online
			// Events that come while no screen has set a handler are dropped, not queued.
			if (handler != null) {
				handler.obtainMessage(what, obj).sendToTarget();
			}
			break;
		case 30: // user info updated
		case 32: // user info received
			// Events 30 and 32 must carry a JSONObject: another type throws ClassCastException,
			// and null fails at the first optString.
			saveUserInfo((JSONObject) obj);
			break;
		default:
			break;
		}
	}

	/** Name, address, province and city as the settings and after-sale screens read them. */
	private void saveUserInfo(JSONObject info) {
		SharedPreferences.Editor editor = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).edit();
		// optString gives "" for a missing key, so a missing field overwrites the stored value
		// with "". The stored key "addr" differs from the JSON key "address".
		editor.putString("name", info.optString("name"));
		editor.putString("addr", info.optString("address"));
		editor.putInt("province", parseIndex(info.optString("province")));
		editor.putInt("city", parseIndex(info.optString("city")));
		editor.commit();
	}

	/**
	 * Empty or non-numeric text gives 0, so an unreadable province or city is stored as index 0.
	 */
	private static int parseIndex(String index) {
		try {
			return Integer.parseInt(index);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onDevData(String devId, String data) {
		ParseDataFromDev.getInstance().parse(devId, data);
	}

	@Override
	public void onPushMessage(String devId, String cmdtype, String msginfo, String msgdetail) {
		// With receiving switched off (default on), a message is neither stored nor counted.
		if (!context.getSharedPreferences("flag_fragment", Context.MODE_PRIVATE)
				.getBoolean("receivemessage", true)) {
			return;
		}
		LogUtil.i("push message " + cmdtype + " from " + devId);
		SQLiteDatabase db = new DatabaseHelper(context, "msg_receive_db")
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cmdtype", cmdtype);
		values.put("deviceid", devId);
		// The local time of arrival on this device, not a time sent with the message.
		values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
				.format(new Date()));
		values.put("msginfo", msginfo);
		values.put("msgdetail", msgdetail);
		db.insert("msg_table", null, values);
		db.close();
		SharedPreferences sp = context.getSharedPreferences("unread_msg_number", 0);
		// Read and written again, one more per stored message; nothing here lowers it.
		sp.edit().putInt("unread_msg_sum", sp.getInt("unread_msg_sum", 0) + 1).commit();
	}
}
