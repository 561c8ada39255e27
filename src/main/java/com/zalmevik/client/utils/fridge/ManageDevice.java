/*
 * Drives provisioning of nearby devices whose access point SSIDs contain a fixed tag. It scans for
 * them, then on a pool thread joins each device's access point in turn. On each one it sends the
 * user's home network name, password, phone IP and encryption mode as one JSON datagram over UDP,
 * and reads back a JSON reply. Results return through a Handler bound to the constructing thread,
 * which records configured SSIDs and relays a completion code to an optional UI handler. Call
 * connect after choosing devices: it records the original network so the run can restore it, and
 * setNeedToStopRunnable(true) cuts the run short.
 */
package com.zalmevik.client.utils.fridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalmevik.client.utils.xx.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageDevice {

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this object, and that thread needs a Looper. Success messages carry the configured SSID in
	 * obj and are appended to mConfigSucessList here, so the list is only written on that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONFIG_SUCESS:
				String ssid = (String) msg.obj;
				mConfigSucessList.add(ssid);
				break;
			case MSG_CONFIG_FAILED:
				// do nothing
				break;

			// Code 29 is posted once at the end of a provisioning run that was not stopped. It is
			// relayed unchanged to the UI handler when one is set, and dropped otherwise.
			case 29:
				if (handlerUI != null) {
					handlerUI
							.sendEmptyMessage(29);
				}	

				break;
			default:
				break;
			}
		}
	};
	private static final int MSG_CONFIG_SUCESS = 1;
	private static final int MSG_CONFIG_FAILED = 2;

	/**
	 * Pause in milliseconds after joining a device's access point and before the config datagram
	 * is sent.
	 */
	private static final int UDP_SEND_DELAY = 5000;
	/**
	 * Milliseconds the UDP socket waits for the device's reply before receive throws a timeout,
	 * which counts as failure.
	 */
	private static final int REVEIVER_TIME_OUT = 20000;
	/**
	 * Upper bound in milliseconds on waiting for a non-zero IP after joining a network.
	 */
	private static final int CHECK_AP_NETWORK_TIMEOUT = 15000;
	private static final int CONFIG_OVER_DELAY = 3000;

	private static final String AC_TAG = "AC";
	private static final String FRIDGE_TAG = "FG";
	private static final String DEVICE_TAG = "HSCONN";

	/**
	 * Used both as the destination port and as the port field inside the JSON payload.
	 */
	private static final int UDP_PORT = 5002;

	private Context mContext;
	private WifiManager mWifiManager;
	private Handler handlerUI = null;
	private List<String> mConfigSucessList;

	/**
	 * Network id in use when connect was called, switched back to once all devices have been
	 * tried.
	 */
	private int mCurrentNetID;
	/**
	 * Cancellation flag polled by ConnectRunnable between steps. Setting it to true ends the
	 * device loop early, skips sends not yet started and suppresses the completion code.
	 */
	private boolean needToStopRunnable = false;

	public boolean getNeedToStopRunnable() {
		return needToStopRunnable;
	}

	public void setNeedToStopRunnable(boolean needToStopRunnable) {
		this.needToStopRunnable = needToStopRunnable;
	}

	public ManageDevice(Context context) {
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mConfigSucessList = new ArrayList<String>();
		mContext = context;

	}

	public WifiManager getmWifimanager() {
		return mWifiManager;
	}

	public boolean isWifiEnable() {
		return mWifiManager.isWifiEnabled();
	}

	public String getCurrentIpAddress() {
		int ipval = mWifiManager.getConnectionInfo().getIpAddress();
		String ipString = String.format("%d.%d.%d.%d", (ipval & 0xff),
				(ipval >> 8 & 0xff), (ipval >> 16 & 0xff),
				(ipval >> 24 & 0xff));
		return ipString;
	}

	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	/**
	 * 检测网络
	 * 
	 * @param context
	 * @return
	 */
	private boolean detectNetwork(Context context) {
		// True only when an active network exists and reports itself available; a missing
		// ConnectivityManager gives false.
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			result = false;
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo(); // 获得网络连接对象
			if (info != null && info.isAvailable()) // 当前有可用网络
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * @Function get all accessible hotpot
	 * @param
	 * @return List<ScanResult>
	 */
	private List<ScanResult> getHotPotList() {
		// Returns the results of the last scan held by WifiManager; no new scan is started, so the
		// list may be stale or empty.
		LogUtil.i("getHotPotList");
		return mWifiManager.getScanResults();
	}

	/*
	 * @Function filter all target device
	 * 
	 * @param
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getDeviceList() {
		// Keeps every scanned SSID that contains DEVICE_TAG anywhere, in scan order, including
		// repeats when several access points share a name.
		ArrayList<String> mLists = new ArrayList<String>();
		List<ScanResult> mWifiList = getHotPotList();
		for (int i = 0; i < mWifiList.size(); i++) {
			String ssid = mWifiList.get(i).SSID;
			LogUtil.i("hotpot: " + ssid);
			if (ssid.contains(DEVICE_TAG))
				mLists.add(ssid);
		}
		LogUtil.v("get device list: " + mLists.toString());
		return mLists;
	}

	/*
	 * @Function filter the security of ssid
	 * 
	 * @param
	 * 
	 * @return String
	 */
	private String getSecurity(WifiConfiguration config) {
		// Key management bits are checked in a fixed order, so a config allowing both WPA_PSK and
		// WPA_EAP reports WPA_PSK. With none of the three set, a non-null first WEP key means WEP,
		// else NONE.
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			return "WPA_PSK";
		}
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
			return "WPA_EAP";
		}
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return "IEEE8021X";
		}
		return (config.wepKeys[0] != null) ? "WEP" : "NONE";
	}

	/*
	 * @Function send network config para to devices through UDP
	 * 
	 * @param key USER_SSID, USER_PW
	 * 
	 * @return boolean
	 */
	public boolean sendNetConfigParaToDevice(String usrSSID, String usrPW)
			throws JSONException {
		// Stays false unless a reply arrives and carries a non-empty ssid. Any IOException,
		// including the receive timeout, is caught and leaves it false.
		boolean res = false;

		JSONObject jb = new JSONObject();
		jb.put("ssid", usrSSID);
		jb.put("passwd", usrPW);
		jb.put("ipaddr", getCurrentIpAddress());

		// get ecnryt mode
		WifiConfiguration usrConfiguration = isExsits(usrSSID);
		// The encryption mode comes from the phone's saved configuration for the home SSID; with
		// none saved it defaults to WPA_PSK.
		if (usrConfiguration != null) {
			String securityString = getSecurity(usrConfiguration);
			jb.put("encyptmode", securityString);
		} else {
			// if not exits or without configured
			jb.put("encyptmode", "WPA_PSK");
		}
		jb.put("port", UDP_PORT);

		String jsonString = jb.toString();

		LogUtil.d("json str length :" + jsonString.length());
		try {
			DatagramSocket ds = new DatagramSocket();
			// set timeout
			ds.setSoTimeout(REVEIVER_TIME_OUT);
			{
				// The host comes from the system property device.setup.host, falling back to a
				// built-in default. The payload is encoded with the platform default charset.
				DatagramPacket dp = new DatagramPacket(jsonString.getBytes(),
						jsonString.getBytes().length, InetAddress.getByName(System.getProperty("device.setup.host", "192.168.1.1")), UDP_PORT);
				// the payload carries the user's wifi password, so only the ssid is logged
				LogUtil.v("UDP send data, ssid = " + usrSSID);

				{
					{
						LogUtil.v("aaaaa");
						ds.send(dp);
						{
							// A reply longer than 256 bytes is truncated to this buffer before
							// parsing, so the device's answer must fit in it.
							byte[] buffer = new byte[256];
							LogUtil.v("bbbb");
							DatagramPacket reply = new DatagramPacket(buffer,
									buffer.length);
							ds.receive(reply);
							String redata = new String(reply.getData(), 0,
									reply.getLength());
							LogUtil.i("receive: " + redata);

							// check device reply
							res = receiverNetConfigMessage(redata);
						}
					}
				}

			}
			ds.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/*
	 * @Function receive the Json msg from devices and analysize json format
	 * 
	 * @param jsonString
	 * 
	 * @return receiverNetConfigMessage
	 */
	public boolean receiverNetConfigMessage(String jsonString)
			throws JSONException {
		// A null string gives false, and text that is not a JSON object throws JSONException to
		// the caller. For example, {"ssid":"home"} gives true, while {"ssid":""} or {} gives
		// false.
		boolean value = false;
		if (null != jsonString) {
			JSONObject revData = new JSONObject(jsonString);
			String ssid = revData.optString("ssid", "");

			if (!ssid.equals("")) {
				value = true;
			}
		}
		return value;
	}

	/*
	 * @Function connect the devices that have been searched and configured
	 * 
	 * @param USER_SSID,USER_PW
	 * 
	 * @return
	 */
	public void connect(List<String> ssidlist, String usrSSID, String usrPW) {
		// Captured before the worker starts, so the run can return to this network after visiting
		// the devices' access points.
		mCurrentNetID = mWifiManager.getConnectionInfo().getNetworkId();
		// Runs on the shared pool, so connect returns at once; progress is reported only through
		// mHandler.
		ThreadPool.getThreadPool().submit(
				new ConnectRunnable(ssidlist, WifiCipherType.WIFICIPHER_WPA,
						usrSSID, usrPW));
	}

	/**
	 * Worker that visits each listed device access point in order, provisions it, then restores
	 * the original network.
	 */
	class ConnectRunnable implements Runnable {

		private String password;
		private List<String> ssidList;
		private WifiCipherType type;
		private int netId_AP;
		private String mUsrSSID, mUsrPW;
		
		public ConnectRunnable(List<String> ssidlist, WifiCipherType type,
				String mUsrSSID, String mUsrPW) {
			this.ssidList = ssidlist;
			// Every device access point is joined with this same fixed passphrase.
			this.password = "12345678"; // 默认连接的AP密码
			this.type = type;
			this.mUsrSSID = mUsrSSID;
			this.mUsrPW = mUsrPW;
		}

		/**
		 * Polls every 100 ms while Wi-Fi is still turning on, so the network calls below act on an
		 * enabled radio.
		 */
		@Override
		public void run() {
			// 等待wifi打开完成
			while (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
				}
			}

			LogUtil.v("mCurrentNetID = " + mCurrentNetID);

			// The stop flag is checked only here and at later checkpoints, so a step already under
			// way finishes before the loop ends.
			for (int i = 0; (i < ssidList.size()) && (!needToStopRunnable); i++) {
				String strSsid = ssidList.get(i);
				WifiConfiguration wifiConfig = createWifiInfo(strSsid, password);
				if (wifiConfig == null) {
					LogUtil.e("wifiConfig == null");
					return;
				}

				// A non-zero IP means the phone is on some network, so that network is disabled
				// first, letting the device AP be selected instead.
				if (!getCurrentIpAddress().equals("0.0.0.0")) {
					LogUtil.v("disable current wifi--getNetworkId: "
							+ mWifiManager.getConnectionInfo().getNetworkId());
					mWifiManager.disableNetwork(mWifiManager
							.getConnectionInfo().getNetworkId());
				}
				LogUtil.v("wifiConfig1 SSID = " + wifiConfig.SSID);
				WifiConfiguration tempConfig = isExsits(strSsid);

				// Any saved config for the same SSID is removed, so the freshly built one with the
				// fixed passphrase and detected cipher is the one added.
				if (tempConfig != null) {
					LogUtil.v("tempConfig.SSID = " + tempConfig.SSID);
					mWifiManager.removeNetwork(tempConfig.networkId);
				}
				LogUtil.w("wifiConfig2 SSID = " + wifiConfig.SSID);
				// addNetwork returns the new id, or -1 when it fails.
				netId_AP = mWifiManager.addNetwork(wifiConfig);

				boolean enable = mWifiManager.enableNetwork(netId_AP, true);
				LogUtil.d("enableNetwork status enable=" + enable);
				boolean connected = mWifiManager.reconnect();
				LogUtil.d("enableNetwork connected=" + connected);

				// The wait and the send happen only when reconnect reports success; otherwise this
				// device is skipped and no message is posted.
				if (connected) {
					// waiting for ap connect ok
					long start = System.currentTimeMillis();
					// Polls until an IP is assigned, 15 seconds pass or a stop is requested. The
					// pause and send below follow in every case.
					while (getCurrentIpAddress().equals("0.0.0.0")) {
						long now = System.currentTimeMillis();
						if (now - start < CHECK_AP_NETWORK_TIMEOUT && !needToStopRunnable) {
							//wait
						} else {
							break;
						}
					}
					
					LogUtil.d("AP--network connect ok");
					try {
						// Gives the link and the device time to settle before the datagram goes
						// out.
						Thread.sleep(UDP_SEND_DELAY);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					try {
						if(!needToStopRunnable){
						// send usr Config para to devices
						boolean res = sendNetConfigParaToDevice(mUsrSSID, mUsrPW);
						if (res) {
							LogUtil.v("UDP send success");
							Message msg = new Message();
							msg.what = MSG_CONFIG_SUCESS;
							msg.obj = strSsid;
							// Success carries the device SSID, which the handler stores in
							// mConfigSucessList.
							mHandler.sendMessage(msg);
						} else {
							LogUtil.v("UDP send fail");
							mHandler.sendEmptyMessage(MSG_CONFIG_FAILED);
						}
						}
					} catch (JSONException je) {
						je.printStackTrace();
					}
				}
			}
			// 恢复连接
			if (ssidList.size() > 0) {
				// Restores the network captured in connect, even after an early stop, unless the
				// list was empty and nothing was changed.
				connectWifi(mCurrentNetID);
			}

			LogUtil.v("configure over");
			if(!needToStopRunnable){
			// The completion code is sent only when the run was not stopped.
			mHandler.sendEmptyMessage(29);
			}
		}

	}

	/*
	 * @Function create a new configuration for the SSID
	 * 
	 * @param SSID, Password
	 * 
	 * @return WifiConfiguration
	 */
	private WifiConfiguration createWifiInfo(String SSID, String Password) {
		// Builds a fresh configuration for joining SSID with Password and returns it without
		// adding it to WifiManager.
		LogUtil.i("createWifiInfo--ssid = " + SSID);

		// 分为三种情况：1没有密码2用wep加密3用wpa加密
		WifiCipherType Type = WifiCipherType.WIFICIPHER_WPA;
		// The cipher comes from the capability text of the last scan result whose SSID matches
		// exactly: WPA wins over WEP, and anything else is open. With no match it stays WPA.
		List<ScanResult> mWifiList = getHotPotList();
		for (int i = 0; i < mWifiList.size(); i++) {
			ScanResult mResult = mWifiList.get(i);
			if (mResult.SSID.equals(SSID)) {
				String capabilities = mResult.capabilities;
				LogUtil.d("capabilities[" + i + "] = " + capabilities);
				if (capabilities.contains("WPA")
						|| capabilities.contains("wpa")) {
					Type = WifiCipherType.WIFICIPHER_WPA;
				} else if (capabilities.contains("WEP")
						|| capabilities.contains("wep")) {
					Type = WifiCipherType.WIFICIPHER_WEP;
				} else {
					Type = WifiCipherType.WIFICIPHER_NOPASS;
				}
			}
		}

		// All bit sets are cleared so only the bits chosen below for the detected cipher apply.
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		// 指定对应的SSID , 被双引号话之后的值
		config.SSID = "\"" + SSID + "\"";

		if (Type == WifiCipherType.WIFICIPHER_NOPASS) {
			LogUtil.i("ssidType == WifiCipherType.WIFICIPHER_NOPASS");

			// Open networks use key management NONE with an empty first WEP key.
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}

		if (Type == WifiCipherType.WIFICIPHER_WEP) {
			LogUtil.i("ssidType == WifiCipherType.WIFICIPHER_WEP");
			if (!TextUtils.isEmpty(Password)) {
				// Hex keys of a valid WEP length are stored unquoted; anything else is quoted so
				// it is read as an ASCII passphrase. For example, a 10-digit hex key is kept as
				// is, while "secret" is wrapped in quotes.
				if (isHexWepKey(Password)) {
					config.wepKeys[0] = Password;
				} else {
					config.wepKeys[0] = "\"" + Password + "\"";
				}
			}

			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}

		if (Type == WifiCipherType.WIFICIPHER_WPA) {
			LogUtil.i("ssidType == WifiCipherType.WIFICIPHER_WPA");

			// 前後需加上双引号
			config.preSharedKey = "\"" + Password + "\"";
			// hiddenSSID makes the system probe for the access point by name. TKIP and CCMP are
			// both allowed below, so either cipher suite can be negotiated.
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	/*
	 * @Function check password is or not hex
	 * 
	 * @param wepKey
	 * 
	 * @return
	 */
	private static boolean isHexWepKey(String wepKey) {
		// Hex-only keys of 10, 26 or 58 characters match 40, 104 and 232 key bits at 4 bits per
		// digit; any other length is treated as a passphrase.
		final int len = wepKey.length();

		// WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
		if (len != 10 && len != 26 && len != 58) {
			return false;
		}

		return isHex(wepKey);
	}

	/*
	 * @Function check pw is hex type
	 * 
	 * @param key
	 * 
	 * @return
	 */
	private static boolean isHex(String key) {
		// Accepts only 0-9, A-F and a-f. An empty string returns true, but the caller only reaches
		// this after the length check.
		for (int i = key.length() - 1; i >= 0; i--) {
			final char c = key.charAt(i);
			if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a'
					&& c <= 'f')) {
				return false;
			}
		}

		return true;
	}

	/*
	 * @Function check the target SSID is or not is in the configed list
	 * 
	 * @param SSID
	 * 
	 * @return WifiConfiguration
	 */
	private WifiConfiguration isExsits(String SSID) {
		// Saved configs hold the SSID in double quotes, so the target is quoted before comparing.
		// The first match is returned, or null when none matches.
		List<WifiConfiguration> existingConfigs = mWifiManager
				.getConfiguredNetworks();
		for (WifiConfiguration existingConfig : existingConfigs) {
			if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
				return existingConfig;
			}
		}
		return null;
	}

	/*
	 * @Function return the list that have been searched already
	 * 
	 * @param
	 * 
	 * @return List<String>
	 */
	public List<String> getConfigSucessList() {
		// Returns the live list, not a copy, and it grows on the handler thread as devices reply.
		return mConfigSucessList;
	}

	/*
	 * @Function set the handler
	 * 
	 * @param Handler
	 * 
	 * @return void
	 */
	public void setHandler(Handler handler) {
		// Optional; when unset, completion code 29 is dropped.
		this.handlerUI = handler;
	}

	/*
	 * @Function connect the wifi according to the stored id to return
	 * 
	 * @param netID
	 * 
	 * @return void
	 */
	private void connectWifi(int netID) {

		// Leaves any current network, selects the saved network by id, then polls up to 15 seconds
		// for an IP and returns even if none arrived.
		if (!getCurrentIpAddress().equals("0.0.0.0")) {
			LogUtil.v("disable current wifi");
			mWifiManager.disableNetwork(mWifiManager.getConnectionInfo()
					.getNetworkId());
		}

		boolean enable = mWifiManager.enableNetwork(netID, true);
		LogUtil.d("connectWifi--enableNetwork status enable=" + enable);
		boolean connected = mWifiManager.reconnect();
		LogUtil.d("connectWifi--enableNetwork connected=" + connected);

		long start = System.currentTimeMillis();
		while (true) {
			if (getCurrentIpAddress().equals("0.0.0.0")
					&& System.currentTimeMillis() - start < CHECK_AP_NETWORK_TIMEOUT) {
				//wait
			}else{
				break;
			}
		}
		LogUtil.v("recovery network IP: " + getCurrentIpAddress());
	}
}
