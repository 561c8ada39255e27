/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): AppCodeSSO, the reply to
 * appAuthSSO (reply 1 = failure, 2 = a single-sign-on session exists, other = no session) with
 * the app code and the session token.
 */
package com.zalmevik.hitv.hicloud.bean.account;

public class AppCodeSSO extends ReplyInfo {

	private final String code;
	private final String token;

	public AppCodeSSO(int reply, String code, String token, ErrorInfo error) {
		super(reply, error);
		this.code = code;
		this.token = token;
	}

	public String getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}
}
