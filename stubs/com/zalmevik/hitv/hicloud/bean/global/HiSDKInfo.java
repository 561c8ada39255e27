/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): HiSDKInfo, the per-call SDK
 * settings; only the token is kept.
 */
package com.zalmevik.hitv.hicloud.bean.global;

public class HiSDKInfo {

	private String token;

	public HiSDKInfo() {
	}

	public void setToken(String token) {
		this.token = token;
	}
}
