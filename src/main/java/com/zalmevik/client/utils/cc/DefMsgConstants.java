package com.zalmevik.client.utils.cc;

import java.util.ArrayList;

/**
 * The devices found on the LAN that are waiting to be bound.
 */
public class DefMsgConstants {
	/**
	 * One list shared by the whole process. ArrayList is not synchronized, so use it from one
	 * thread.
	 */
	public static ArrayList<FindDevInfo> findDevInfos = new ArrayList<FindDevInfo>();
}
