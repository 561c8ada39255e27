/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): ReplyInfo, a reply code
 * (0 = success) with an optional error.
 */
package com.zalmevik.hitv.hicloud.bean.account;

public class ReplyInfo {

	private final int reply;
	private final ErrorInfo error;

	public ReplyInfo(int reply, ErrorInfo error) {
		this.reply = reply;
		this.error = error;
	}

	public int getReply() {
		return reply;
	}

	public ErrorInfo getError() {
		return error;
	}
}
