/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): AppCodeReply, the reply to
 * appAuth (reply 0 = success) with the app code.
 */
package com.zalmevik.hitv.hicloud.bean.account;

public class AppCodeReply extends ReplyInfo {

	private final String code;

	public AppCodeReply(int reply, String code, ErrorInfo error) {
		super(reply, error);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
