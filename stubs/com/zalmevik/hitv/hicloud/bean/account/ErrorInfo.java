/*
 * Stand-in for the vendor account SDK (com.zalmevik.hitv.hicloud): ErrorInfo, the error part of
 * a reply (the real SDK's name for this type is not known; the app never names it).
 */
package com.zalmevik.hitv.hicloud.bean.account;

public class ErrorInfo {

	private final String errorCode;
	private final String errorName;

	public ErrorInfo(String errorCode, String errorName) {
		this.errorCode = errorCode;
		this.errorName = errorName;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
