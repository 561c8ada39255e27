package com.zalmevik.client.ui.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bound device: id, nickname, barcode, type (1 AC, 2 fridge, 3 washer, -1 unknown),
 * storage count and SIP domain.
 */
public class DevInfo {
	/**
	 * The same defaults that fromJson uses for missing fields.
	 */
	private String devId = "";
	private String nickName = "";
	private String barCode = "";
	private int type = -1;
	private int storageCount = -1;
	private String domain = "";

	public DevInfo() {
	}

	public DevInfo(String devId, String nickName, String barCode, int type,
			int storageCount, String domain) {
		this.devId = devId;
		this.nickName = nickName;
		this.barCode = barCode;
		this.type = type;
		this.storageCount = storageCount;
		this.domain = domain;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStorageCount() {
		return storageCount;
	}

	public void setStorageCount(int storageCount) {
		this.storageCount = storageCount;
	}

	public String getDomain() {
		return domain;
	}

	/** The device as the JSON text that the device screens parse (and the saved list holds). */
	public String generateJsonStr() {
		JSONObject json = new JSONObject();
		try {
			// Key names differ from the field names (devNickName, devBarCode, devDomain); fromJson
			// has to read the same ones.
			json.put("devId", devId);
			json.put("devNickName", nickName);
			json.put("devBarCode", barCode);
			json.put("type", type);
			json.put("storageCount", storageCount);
			json.put("devDomain", domain);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The device from the JSON text of generateJsonStr. */
	public static DevInfo fromJson(JSONObject json) {
		return new DevInfo(json.optString("devId"), json.optString("devNickName"),
				json.optString("devBarCode"), json.optInt("type", -1),
				json.optInt("storageCount", -1), json.optString("devDomain"));
	}
}
