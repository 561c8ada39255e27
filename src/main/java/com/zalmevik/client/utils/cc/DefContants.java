package com.zalmevik.client.utils.cc;

/**
 * Holds no state. MODE_OFFLINE is 255 in decimal.
 */
public class DefContants {
	/** Mode of a device that is offline: outside the fridge modes (-1..5) and washer programs (1..16). */
	public static final int MODE_OFFLINE = 0xff;
}
