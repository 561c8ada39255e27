/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): HiCloudServiceFactory. There is
 * no account server here, so the service it returns answers every call with a failure reply
 * (reply code 1) whose error says that no account server answered; it never reports success.
 */
package com.zalmevik.hitv.hicloud.factory;

import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

import java.util.HashMap;

public class HiCloudServiceFactory {

	/** Reply code of every answer: failure. */
	public static final int REPLY_FAILED = 1;
	/** Error code of every answer. */
	public static final String ERROR_NO_SERVER = "NO_ACCOUNT_SERVER";

	public static HiCloudAccountService getHiCloudAccountService(HiSDKInfo info) {
		return new NoServerAccountService();
	}

	private static ErrorInfo noServer() {
		return new ErrorInfo(ERROR_NO_SERVER, "no account server answered");
	}

	private static class NoServerAccountService implements HiCloudAccountService {

		@Override
		public AppCodeReply appAuth(HashMap<String, String> params) {
			return new AppCodeReply(REPLY_FAILED, null, noServer());
		}

		@Override
		public AppCodeSSO appAuthSSO(HashMap<String, String> params) {
			return new AppCodeSSO(REPLY_FAILED, null, null, noServer());
		}

		@Override
		public SignonReplyInfo signon(HashMap<String, String> params) {
			return new SignonReplyInfo(REPLY_FAILED, null, noServer());
		}

		@Override
		public SignonReplyInfo register(HashMap<String, String> params) {
			return new SignonReplyInfo(REPLY_FAILED, null, noServer());
		}

		@Override
		public ReplyInfo refreshToken() {
			return new ReplyInfo(REPLY_FAILED, noServer());
		}

		@Override
		public ReplyInfo logout(HashMap<String, String> params) {
			return new ReplyInfo(REPLY_FAILED, noServer());
		}

		@Override
		public ReplyInfo validateMobile(HashMap<String, String> params) {
			return new ReplyInfo(REPLY_FAILED, noServer());
		}
	}
}
