package com.zalmevik.client.utils.cc;

import java.util.ArrayList;

/**
 * Message codes of the cloud client and its callback (the handlers switch on the values), and the
 * devices found on the LAN that are waiting to be bound.
 */
public class DefMsgConstants {
	public static final int MSG_REGISTER_TIME_OUT = 0;
	public static final int MSG_REGISTER_SUCCESS = 1;
	public static final int MSG_REGISTER_FAIL = 2;
	public static final int MSG_REGISTER_EXCEPTION = 3;
	public static final int MSG_LOGIN_SUCCESS = 4;
	public static final int MSG_LOGIN_FAILURE = 5;
	public static final int MSG_BIND_SUCCESS = 10;
	public static final int MSG_BIND_FAIL = 11;
	public static final int MSG_UNBIND_SUCCESS = 12;
	public static final int MSG_UNBIND_FAIL = 13;
	public static final int MSG_FING_PASSWD_SUCCESS = 16;
	public static final int MSG_FING_PASSWD_FAIL = 17;
	public static final int MSG_RESET_PASSWD_SUCCESS = 18;
	public static final int MSG_RESET_PASSWD_FAIL = 19;
	public static final int MSG_NO_CONNECT_NET = 20;
	public static final int MSG_GET_BIND_DEV_INFO_SUCCESS = 21;
	public static final int MSG_GET_BIND_DEV_INFO_FAIL = 22;
	public static final int MSG_UPDATE_NICKNAME_SUCCESS = 23;
	public static final int MSG_UPDATE_NICKNAME_FAIL = 24;
	public static final int MSG_UPDATE_BARCODE_SUCCESS = 25;
	public static final int MSG_UPDATE_BARCODE_FAIL = 26;
	public static final int MSG_MODIFY_PASSWD_SUCCESS = 27;
	public static final int MSG_MODIFY_PASSWD_FAIL = 28;
	public static final int MSG_CONFIG_FINISH = 29;
	public static final int MSG_UPDATE_USERINFO_SUCCESS = 30;
	public static final int MSG_UPDATE_USERINFO_FAIL = 31;
	public static final int MSG_GET_USERINFO_SUCCESS = 32;
	public static final int MSG_GET_USERINFO_FAIL = 33;
	public static final int MSG_DEVICE_ONLINE = 34;
	public static final int MSG_AGREEMENT = 35;
	public static final int MSG_PASSWORD_SET_TIME_OUT = 37;
	public static final int MSG_MODIFY_PASSWD_TIME_OUT = 38;

	public static ArrayList<FindDevInfo> findDevInfos = new ArrayList<FindDevInfo>();
}
