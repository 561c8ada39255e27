package com.zalmevik.client.utils.cc;

/** A device found on the LAN (message 34): id, password, SIP domain and firmware version. */
public class FindDevInfo {
	private String devId = "";
	private String devPasswd = "";
	private String devDomain = "";
	private String mcuver = "";

	/**
	 * Every field is assigned here, so a null argument stays null despite the "" defaults.
	 */
	public FindDevInfo(String devId, String devPasswd, String devDomain, String mcuver) {
		this.devId = devId;
		this.devPasswd = devPasswd;
		this.devDomain = devDomain;
		this.mcuver = mcuver;
	}

	public String getDevId() {
		return devId;
	}

	public String getDevPasswd() {
		return devPasswd;
	}

	public String getDevDomain() {
		return devDomain;
	}

	public String getMcuver() {
		return mcuver;
	}
}
