/*
 * Wraps account calls to a cloud account service behind one shared instance. The public methods
 * fill a parameter map, mostly with a device id read through DeviceConfig, and pass it with a
 * command name to communicateCloud. That method runs the matching service call on a new background
 * thread and stores the appCode and tokens from successful replies in instance fields. Register
 * and signon first call appAuthBlock on that thread to get a fresh appCode, while refreshToken,
 * logout and validateMobile build the service with the last stored token.
 */
package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.os.Handler;

import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;

import java.util.HashMap;

public class HiCloudInterface {

	/**
	 * Sent as appKey and appSecret by appAuthBlock to obtain an appCode.
	 */
	private static final String appKey = "YOUR_APP_KEY";
	private static final String appSecret = "YOUR_APP_SECRET";
	
	private static HiCloudInterface hiCloudInterface = null;

	private Context mContext = null;
	private Handler mHandler = null;
	
	/**
	 * Session state written from worker threads: deviceId by register, signon and logout; appCode
	 * and token by successful auth, register and signon replies; appCodeSSO and tokenSSO only in
	 * the appAuthSSO branch when its reply is neither 1 nor 2.
	 */
	private String deviceId = null;
	private String appCode = null;
	private String token = null;
	private String tokenSSO = null;
	private String appCodeSSO = null;


	private HiCloudInterface() {
	}// 单例模式防止别人创建

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static HiCloudInterface getInstance() {
		if (hiCloudInterface == null) {
			hiCloudInterface = new HiCloudInterface();
		}
		
		return hiCloudInterface;
	}	

	public void setContext(Context context) {
		this.mContext = context;
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	/**
	 * Each call starts its own thread and returns at once, so the return says nothing about when
	 * fields such as token are set. commandType picks the branch by exact string, and a name
	 * matching no branch does nothing. params is the caller's map, and the register and signon
	 * branches add appCode to it.
	 */
	private void communicateCloud(final String commandType, final HashMap<String, String> params) {
		new Thread() {
			public void run() {
				//若为appAuth，则拿到appCode即可
				if(commandType.equals("appAuth")) {
					HiSDKInfo mHisdkInfo = new HiSDKInfo();
					HiCloudAccountService mChcaService = HiCloudServiceFactory.getHiCloudAccountService(mHisdkInfo);
					AppCodeReply reply = mChcaService.appAuth(params);
					// Success is reply code 0; any other code or a null reply leaves appCode
					// unchanged.
					if (reply != null && reply.getReply() == 0) {
						appCode = reply.getCode();
						LogUtil.i("appAuth: " + reply.getReply());
					}
				} 
				//若为appAuthSSO，则拿到appCode和ssoToken
				else if(commandType.equals("appAuthSSO")) {
					HiSDKInfo mHisdkInfo = new HiSDKInfo();
					HiCloudAccountService mChcaService = HiCloudServiceFactory.getHiCloudAccountService(mHisdkInfo);
					AppCodeSSO reply = mChcaService.appAuthSSO(params);
					// A null reply or code 1 goes to the error log; code 2 means an SSO session
					// exists and yields both appCode and token; any other code falls through to an
					// anonymous signon with an empty loginName.
					if (reply != null && reply.getReply() != 1) {
						if(reply.getReply() == 2) { //有SSO
							appCode = reply.getCode();
							token = reply.getToken();
							LogUtil.d("有SSO, 认证成功");
						} else { //无SSO，登录
							LogUtil.d("无SSO, 继续匿名认证");
							appCodeSSO = reply.getCode();
							HashMap<String, String> params2 = new HashMap<String, String>();
							// Uses the code from this reply. deviceId is null unless register,
							// signon or logout ran first.
							params2.put("appCode", appCodeSSO);
							params2.put("loginName", "");
							params2.put("deviceId", deviceId);
							SignonReplyInfo reply2 = mChcaService.signon(params2);
							// Here any reply code other than 1 counts as success, and its token
							// goes to tokenSSO, leaving token untouched.
							if(reply2 != null && reply2.getReply() != 1) {
								tokenSSO = reply2.getToken();
							} else {
								// A null reply2 logs an empty error code.
								LogUtil.d("signon error:" + (reply2==null?"":reply2.getError().getErrorCode()));
							}
						}
					} else {
						LogUtil.e("认证, mChcaService=null");
					}
				} 
				//若为register,尝试访问云，并处理返回消息
				else if(commandType.equals("register")) {
					// appAuthBlock runs synchronously on this worker thread, so appCode is updated
					// before it is put into params; if all three tries fail, the previous appCode,
					// possibly null, is sent.
					appAuthBlock();
					
					params.put("appCode", appCode);
					HiSDKInfo mHisdkInfo = new HiSDKInfo();
					HiCloudAccountService mChcaService = HiCloudServiceFactory.getHiCloudAccountService(mHisdkInfo);
					
					// Success is reply code 0, and its token replaces the stored token.
					SignonReplyInfo replyInfo = mChcaService.register(params);
					if (replyInfo != null && replyInfo.getReply() == 0) {
						token = replyInfo.getToken();
						LogUtil.i("register success");
					}
				}
				//若为signon，尝试访问云，并处理返回消息
				else if(commandType.equals("signon")) {
					appAuthBlock();
					
					params.put("appCode", appCode);
					HiSDKInfo mHisdkInfo = new HiSDKInfo();
					HiCloudAccountService mChcaService = HiCloudServiceFactory.getHiCloudAccountService(mHisdkInfo);
					
					SignonReplyInfo replyInfo = mChcaService.signon(params);
					if (replyInfo != null && replyInfo.getReply() == 0) {
						token = replyInfo.getToken();
						LogUtil.i("signon success");
					}
				} 
				//若为refreshToken,尝试访问云
				else if(commandType.equals("refreshToken")) {
					HiSDKInfo mHisdkInfo = new HiSDKInfo();
					mHisdkInfo.setToken(token);
					HiCloudAccountService mChcaService = HiCloudServiceFactory.getHiCloudAccountService(mHisdkInfo);
					
					// The refresh result is not kept, so token stays as it was.
					mChcaService.refreshToken();
				} 
				//若为logout,尝试访问云
				else if(commandType.equals("logout")) {
					HiSDKInfo mHisdkInfo = new HiSDKInfo();
					mHisdkInfo.setToken(token);
					HiCloudAccountService mChcaService = HiCloudServiceFactory.getHiCloudAccountService(mHisdkInfo);
					
					// Logout leaves token and the other fields as they are; success is only
					// logged.
					ReplyInfo reply = mChcaService.logout(params);
					LogUtil.v("reply: " + reply);
					
					if(reply != null && reply.getReply() == 0) {
						LogUtil.v("reply.getReply(): " + reply.getReply());
						LogUtil.i("logout success");
					}
				} 
				//若为validateMobile,尝试访问云
				else if(commandType.equals("validateMobile")) {
					HiSDKInfo mHisdkInfo = new HiSDKInfo();
					mHisdkInfo.setToken(token);
					HiCloudAccountService mChcaService = HiCloudServiceFactory.getHiCloudAccountService(mHisdkInfo);
					
					ReplyInfo reply = mChcaService.validateMobile(params);
					if(reply != null) {
						LogUtil.v("validateMobile--reply.getReply(): " + reply.getReply());
					}
				}
			}
		}.start();
	}
	
	/**
	 * Blocking: tries appAuth up to three times with the app key and secret, stopping at the first
	 * reply with code 0 and storing its code in appCode. For example, a failure then a success
	 * makes two calls. It calls the service on the caller's thread.
	 */
	public void appAuthBlock() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appKey", HiCloudInterface.appKey);
		params.put("appSecret", HiCloudInterface.appSecret);
		
		HiSDKInfo mHisdkInfo = new HiSDKInfo();
		HiCloudAccountService mChcaService = HiCloudServiceFactory.getHiCloudAccountService(mHisdkInfo);
		
		for(int i = 0; i < 3; i++){
			AppCodeReply reply = mChcaService.appAuth(params);
			if (reply != null && reply.getReply() == 0) {
				appCode = reply.getCode();
				LogUtil.i("get appCode success");
				break;
			} else
				LogUtil.e("get appCode failed!!!!!!!!!!");
		}
	}
	
	/**
	 * registerType is sent under the key registType. The device id is read and stored in deviceId
	 * on the calling thread before the request goes to the worker.
	 */
	public void register(String loginName, String password, String email, 
			String registerType, String mobilePhone) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		deviceId = DeviceConfig.getDeviceId(mContext);
		LogUtil.i("deviceId: " + deviceId);
		
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("email", email);
		params.put("deviceId", deviceId);
		params.put("registType", registerType);
		params.put("mobilePhone", mobilePhone);
		
		communicateCloud("register", params);
	}
	
	public void signon(String loginName, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		// A missing context is only logged; the device id is still requested with it.
		if(mContext==null)
			LogUtil.d("mContext=null");
		deviceId = DeviceConfig.getDeviceId(mContext);
		params.put("deviceId", deviceId);
		params.put("loginName", loginName);
		params.put("password", password);
		
		communicateCloud("signon", params);
	}
	
	/**
	 * Sends only deviceId; the token reaches the service through HiSDKInfo in the worker.
	 */
	public void logout() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		deviceId = DeviceConfig.getDeviceId(mContext);
		params.put("deviceId", deviceId);
		
		communicateCloud("logout", params);
	}
	
	/**
	 * Sends only the phone number; the stored token is attached in the worker.
	 */
	public void validateMobile(String mobilePhone) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("mobilePhone", mobilePhone);
		
		communicateCloud("validateMobile", params);
	}
}
