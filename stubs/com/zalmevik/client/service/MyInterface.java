/*
 * Stand-in for the account and device cloud client that SipService.getMyInterface() hands out (the
 * real client and its cloud can't be had here). It keeps accounts and bindings in memory for the
 * process, reaches the simulated appliances of SimAppliances, and answers each request with the
 * message codes the screens wait for: request results go to the handler of setHandler (register
 * results to the handler passed in), every event also to the Listener (the app's callback), which
 * forwards the cloud's own events (4, 5, 20, 34) to its screen.
 */
package com.zalmevik.client.service;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MyInterface {
	private static final String TAG = "MyInterface";
	/** The text the register screen compares for a duplicate user. */
	public static final String USER_EXISTS = "register sip user already exitst";

	public interface Listener {
		void onEvent(int what, Object obj);

		void onDevData(String devId, String data);

		void onPushMessage(String devId, String cmdtype, String msginfo, String msgdetail);
	}

	/** One account of the cloud. */
	private static class Account {
		String password;
		String verifyCode;
		JSONObject info = new JSONObject();
		/** devId -> {nickname, barcode, domain} */
		LinkedHashMap<String, String[]> devices = new LinkedHashMap<String, String[]>();
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();

	private final Listener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Handler handler;
	private String user;
	private boolean receivePush = true;

	public MyInterface(Context context, Listener listener) {
		this.listener = listener;
		SimAppliances.get().setPushListener(new SimAppliances.PushListener() {
			@Override
			public void onPush(String devId, String cmdtype, String msginfo, String msgdetail) {
				Account account = current();
				if (receivePush && account != null && account.devices.containsKey(devId)) {
					MyInterface.this.listener.onPushMessage(devId, cmdtype, msginfo, msgdetail);
				}
			}
		});
	}

	/** Forgets every account (for tests). */
	public static synchronized void resetCloud() {
		accounts.clear();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private Account current() {
		synchronized (MyInterface.class) {
			return user == null ? null : accounts.get(user);
		}
	}

	/** A request's result: to the request handler and the listener, on the main thread. */
	private void reply(final Handler target, final int what, final Object obj) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.obtainMessage(what, obj).sendToTarget();
				}
				listener.onEvent(what, obj);
			}
		});
	}

	/** One of the cloud's own events: to the listener only. */
	private void event(final int what, final Object obj) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onEvent(what, obj);
			}
		});
	}

	public void createNewUser(Handler handler, String username, String password, boolean flag) {
		synchronized (MyInterface.class) {
			if (accounts.containsKey(username)) {
				reply(handler, 2, USER_EXISTS);
				return;
			}
			Account account = new Account();
			account.password = password;
			accounts.put(username, account);
		}
		reply(handler, 1, null);
	}

	public void loginByUsr(String username, String password) {
		Account account;
		synchronized (MyInterface.class) {
			account = accounts.get(username);
		}
		if (account != null && account.password.equals(password)) {
			user = username;
			event(4, null);
		} else {
			event(5, null);
		}
	}

	/** "Texts" a new verification code to the phone: here it is written to the log. */
	public void findPasswd(String username) {
		Account account;
		synchronized (MyInterface.class) {
			account = accounts.get(username);
		}
		if (account == null) {
			reply(handler, 17, null);
			return;
		}
		account.verifyCode = String.format("%06d", new Random().nextInt(1000000));
		Log.i(TAG, "verification code for " + username + ": " + account.verifyCode);
		reply(handler, 16, null);
	}

	public void resetPasswd(String username, String newPasswd, String verifyCode) {
		Account account;
		synchronized (MyInterface.class) {
			account = accounts.get(username);
		}
		if (account != null && account.verifyCode != null && account.verifyCode.equals(verifyCode)) {
			account.password = newPasswd;
			account.verifyCode = null;
			reply(handler, 18, null);
		} else {
			reply(handler, 19, null);
		}
	}

	public void modifyPasswd(String oldPasswd, String newPasswd) {
		Account account = current();
		if (account != null && account.password.equals(oldPasswd)) {
			account.password = newPasswd;
			reply(handler, 27, null);
		} else {
			reply(handler, 28, null);
		}
	}

	public void queryUserinfo() {
		Account account = current();
		if (account == null) {
			reply(handler, 33, null);
		} else {
			reply(handler, 32, account.info);
		}
	}

	public void updateUserInfo(String name, String sex, String provinceId, String cityId,
			String address, String email) {
		Account account = current();
		if (account == null) {
			reply(handler, 31, null);
			return;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("name", name).put("sex", sex).put("province", provinceId)
					.put("city", cityId).put("address", address).put("email", email);
		} catch (JSONException e) {
			reply(handler, 31, null);
			return;
		}
		account.info = info;
		reply(handler, 30, info);
	}

	public void logoffByUsr() {
		user = null;
	}

	public void bindDev(String devId, String passwd, String domain) {
		Account account = current();
		SimAppliances.Appliance appliance = SimAppliances.get().find(devId);
		if (account == null || appliance == null || !appliance.passwd.equals(passwd)) {
			reply(handler, 11, devId);
			return;
		}
		String[] bound = account.devices.get(devId);
		if (bound == null) {
			bound = new String[] { appliance.nickname, "", appliance.domain };
			account.devices.put(devId, bound);
		}
		Bundle bundle = new Bundle();
		bundle.putString("bindDevId", devId);
		bundle.putString("bindNickname", bound[0]);
		bundle.putString("bindBarcode", bound[1]);
		bundle.putString("bindDevDomain", bound[2]);
		reply(handler, 10, bundle);
	}

	public void UnbindDev(String devId) {
		Account account = current();
		if (account != null && account.devices.remove(devId) != null) {
			reply(handler, 12, devId);
		} else {
			reply(handler, 13, devId);
		}
	}

	public void updateNickname(String devId, String nickName) {
		updateBound(devId, 0, nickName, 23, 24);
	}

	public void updateBarcode(String devId, String barcode) {
		updateBound(devId, 1, barcode, 25, 26);
	}

	private void updateBound(String devId, int field, String value, int ok, int fail) {
		Account account = current();
		String[] bound = account == null ? null : account.devices.get(devId);
		if (bound == null) {
			reply(handler, fail, devId);
			return;
		}
		bound[field] = value;
		reply(handler, ok, devId);
	}

	public void queryBindDeviceInfo() {
		Account account = current();
		if (account == null) {
			reply(handler, 22, null);
			return;
		}
		JSONObject content = new JSONObject();
		try {
			JSONArray users = new JSONArray();
			for (Map.Entry<String, String[]> entry : account.devices.entrySet()) {
				users.put(new JSONObject().put("user", entry.getKey())
						.put("nickname", entry.getValue()[0])
						.put("barcode", entry.getValue()[1])
						.put("dev_domain", entry.getValue()[2]));
			}
			content.put("total", users.length()).put("users", users);
		} catch (JSONException e) {
			reply(handler, 22, null);
			return;
		}
		reply(handler, 21, content);
	}

	/** Every simulated appliance that is on reports itself online on the LAN (34). */
	public void initDevInLan() {
		for (SimAppliances.Appliance appliance : SimAppliances.get().list()) {
			if (!appliance.isOnline()) {
				continue;
			}
			event(34, "devid=" + appliance.devId + "&passwd=" + appliance.passwd
					+ "&domain=" + appliance.domain + "&mcuver=" + appliance.mcuver);
		}
	}

	/** Carries a command or query frame to the appliance; its status answer comes back to the listener. */
	public void sendToDev(final String devId, String domain, String frame) {
		final String status = SimAppliances.get().handleFrame(devId, frame);
		if (status == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDevData(devId, status);
			}
		});
	}

	public void setNotificationReciveFlag(boolean receive) {
		receivePush = receive;
	}

	public void setThreadEnable(boolean enable) {
	}

	public void setIsThreadEnable(boolean enable) {
	}

	public void setInitWan(boolean initWan) {
	}

	/** Ends the session: the next request logs in again. */
	public void unInit() {
		user = null;
	}

	public void destroyInstance() {
		user = null;
		handler = null;
	}
}
