package com.zalmevik.client.ui.common;

/** One row of the message centre: a message type with its newest message and time. */
public class MsgCenterInfo {
	/**
	 * Set only in the constructor; a changed row needs a new object.
	 */
	private String title;
	private String latestMsgDetail;
	private String latestMsgTime;

	public MsgCenterInfo(String title, String latestMsgDetail, String latestMsgTime) {
		this.title = title;
		this.latestMsgDetail = latestMsgDetail;
		this.latestMsgTime = latestMsgTime;
	}

	public String getTitle() {
		return title;
	}

	public String getLatestMsgDetail() {
		return latestMsgDetail;
	}

	public String getLatestMsgTime() {
		return latestMsgTime;
	}
}
