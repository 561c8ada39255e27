/*
 * Serializable bean holding a device's int icon value, its name and an IP string, with plain
 * getters and setters and no checks.
 */
package com.zalmevik.client.utils.fridge.entity;

import java.io.Serializable;

public class Devices implements Serializable {

	/**
	 * A fixed version id, so serialized instances stay readable while the field layout is kept.
	 */
	private static final long serialVersionUID = 1L;
	private int devicesicon;
	private String devicesname;
	private String ip;

	public int getDevicesicon() {
		return devicesicon;
	}

	public void setDevicesicon(int devicesicon) {
		this.devicesicon = devicesicon;
	}

	public String getDevicesname() {
		return devicesname;
	}

	public void setDevicesname(String devicesname) {
		this.devicesname = devicesname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}
