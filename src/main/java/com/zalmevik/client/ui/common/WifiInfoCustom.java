/*
 * Serializable holder pairing a Wi‑Fi SSID with its password, using plain getters and setters, so
 * it can be stored in a Bundle.
 */
package com.zalmevik.client.ui.common;

import java.io.Serializable;

public class WifiInfoCustom implements Serializable {
	private String ssid;
	private String passwd;

	public WifiInfoCustom(String ssid, String passwd) {
		super();
		this.ssid = ssid;
		this.passwd = passwd;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getPasswd() {
		return passwd;
	}

}
