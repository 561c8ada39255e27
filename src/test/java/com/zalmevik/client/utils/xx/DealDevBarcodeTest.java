package com.zalmevik.client.utils.xx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks that a six-character washer code matches no model, which the matcher reports as -1.
 */
public class DealDevBarcodeTest {

	@Test
	public void aShortWasherCodeMatchesNoModel() {
		assertEquals(-1, DealDevBarcode.getInstance().matchWasherBarcode("WM0002"));
	}
}
