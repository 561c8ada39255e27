/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): SignonReplyInfo, the reply to
 * signon and register (reply 0 = success, 1 = failure) with the session token.
 */
package com.zalmevik.hitv.hicloud.bean.account;

public class SignonReplyInfo extends ReplyInfo {

	private final String token;

	public SignonReplyInfo(int reply, String token, ErrorInfo error) {
		super(reply, error);
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
