package com.zalmevik.client.ui.common;

import java.io.Serializable;

/** One row of the message centre: a message type with its newest message and time. */
public class MsgCenterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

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
