/*
 * Checks barcode entry for a bound device that has none. Tapping its row on the device list starts
 * the scan screen for a result, and tap builds that screen from the request. The camera_not_found
 * toast appears, and the code is typed by hand. typeCode hands the scan screen's result back to
 * the list once it finishes, and the list then opens the device's own screen. A washer code one
 * character short is refused and the screen stays open. A fridge code of a model it does not take
 * finishes the screen without storing anything, while a valid code is sent to the cloud and kept
 * locally.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.washer.WasherActivity;

public class ScanActivityTest extends DeviceTestSupport {
	/**
	 * 23 characters; dropping the first gives the 22-character code used to trigger the length
	 * toast.
	 */
	private static final String WASHER_BARCODE = "WB0800001402A1234567890";

	/**
	 * Set by each test before tap; tap sets scanRequest, and typeCode needs both to hand back the
	 * result.
	 */
	private SlidFragActivity list;
	private Intent scanRequest;

	/** Taps the row: a device without a barcode opens the scan screen. */
	private ScanActivity tap(int position) {
		ListView lv = deviceList(list);
		lv.performItemClick(row(list, position), position, position);
		idle();
		// The request is kept for typeCode, and nextStartedActivity drains the same start so later
		// checks see only what follows.
		scanRequest = shadowOf(list).getNextStartedActivityForResult().intent;
		nextStartedActivity();
		assertEquals(ScanActivity.class.getName(), scanRequest.getComponent().getClassName());
		return Robolectric.buildActivity(ScanActivity.class, scanRequest).setup().get();
	}

	/** Types the code by hand and goes on; the list gets what the scan screen returned. */
	private void typeCode(ScanActivity scan, String code) {
		click(scan, R.id.tx_manual_input_barcode);
		type(scan, R.id.et_input_barcode_no_switch, code);
		click(scan, R.id.b_next_step_manual_no_switch);
		// Only a finished scan screen has a result to return; a refused code leaves it open and
		// nothing is handed back.
		if (scan.isFinishing()) {
			shadowOf(list).receiveResult(scanRequest, shadowOf(scan).getResultCode(),
					shadowOf(scan).getResultIntent());
			idle();
		}
	}

	@Test
	public void handTypedBarcodeIsSentKeptAndOpensTheDevice() {
		boundInCloud(WASHER);
		list = openDeviceList();
		ScanActivity scan = tap(0);
		assertEquals(str(R.string.camera_not_found), toastText());
		assertEquals(str(R.string.scan) + "Laundry washer" + str(R.string.barcode),
				((TextView) scan.findViewById(R.id.tx_title)).getText().toString());
		// The same code minus its first character, so 22 long.
		typeCode(scan, WASHER_BARCODE.substring(1));
		assertEquals(str(R.string.barcode_length_23), toastText());
		assertFalse(scan.isFinishing());
		typeCode(scan, WASHER_BARCODE);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(WasherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// The accepted code is stored both in the cloud and in the local device table.
		assertEquals(WASHER_BARCODE, cloudDevices().get(WASHER));
		assertEquals(WASHER_BARCODE, scan.getDevInfo(USER).get(0).getBarCode());
	}

	@Test
	public void aFridgeTakesOnlyTheBarcodeOfAModelItKnows() {
		boundInCloud(FRIDGE);
		list = openDeviceList();
		ScanActivity scan = tap(0);
		// A 23-character code of an unknown model finishes the scan screen, but with the length
		// toast and without opening a device.
		typeCode(scan, "9Z9999999999ABC12345678");
		assertTrue(scan.isFinishing());
		assertEquals(str(R.string.barcode_length_23), toastText());
		assertNull(nextStartedActivity());
		assertEquals("", scan.getDevInfo(USER).get(0).getBarCode());
		// A fresh tap opens a new scan screen, since the first one has finished.
		typeCode(tap(0), FRIDGE_BARCODE);
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals(FRIDGE_BARCODE, cloudDevices().get(FRIDGE));
	}
}
