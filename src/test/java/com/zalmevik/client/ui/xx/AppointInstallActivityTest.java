/*
 * Checks the installation booking form reached from the customer-service page. The scan icon fills
 * the barcode field from the scan screen's result, and a filled form goes through the date screen
 * to one installreport carrying each field. chooseDayAndPost returns the date and weekday the
 * chosen row showed, and the report must repeat them.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import android.content.Intent;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.ScanActivity;
import com.zalmevik.stubs.AfterSaleServer;

public class AppointInstallActivityTest extends AfterSaleTestSupport {

	/**
	 * Enters the form the way a user does, through Home's after-sale tile and then the install
	 * button.
	 */
	private AppointInstallActivity openForm() {
		click(openCustomerService(), R.id.img_install);
		AppointInstallActivity form = follow(AppointInstallActivity.class);
		idle();
		return form;
	}

	@Test
	public void theScanIconPutsTheScannedBarcodeInTheForm() {
		AppointInstallActivity form = openForm();
		click(form, R.id.acbar_install_iv);
		// The request is read before the scan screen is followed, so it can be paired with the
		// result handed back below.
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		ScanActivity scan = follow(ScanActivity.class);
		click(scan, R.id.tx_manual_input_barcode);
		type(scan, R.id.et_input_barcode_no_switch, "AC0800001402A1234567890");
		click(scan, R.id.b_next_step_manual_no_switch);
		// The scan screen's result code and intent are handed to the form by hand, as the answer
		// to the request read above.
		shadowOf(form).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("AC0800001402A1234567890",
				((TextView) form.findViewById(R.id.acbar_install_edit)).getText().toString());
	}

	@Test
	public void bookingAnInstallationPostsTheFormWithTheChosenDate() throws Exception {
		AppointInstallActivity form = openForm();
		type(form, R.id.detail_srv_edit, "Wall mounting in the bedroom");
		type(form, R.id.acbar_install_edit, "ACBAR12345");
		type(form, R.id.name_edit_installtext, "Li Wei");
		type(form, R.id.phonenum_edit_text, "13912345678");
		type(form, R.id.fixed_phone_edit_text, "053288889999");
		type(form, R.id.addr_detail_edit_text, "1 Harbour Road");
		// Province position 3, with the city left as the spinner then shows it.
		choose(form, R.id.provinces_spinner, 3);
		click(form, R.id.next_btn);
		// Day 1, the second row, is tapped instead of the default first.
		String[] day = chooseDayAndPost(R.string.installTime, 1);

		// Exactly one report, so the post is sent once.
		List<Map<String, String>> sent = AfterSaleServer.reports("installreport");
		assertEquals(1, sent.size());
		Map<String, String> report = sent.get(0);
		assertEquals("Wall mounting in the bedroom", report.get("detail"));
		assertEquals("ACBAR12345", report.get("barcode"));
		assertEquals("Li Wei", report.get("name"));
		assertEquals("13912345678", report.get("mobile"));
		assertEquals("053288889999", report.get("fixphone"));
		assertEquals("1 Harbour Road", report.get("addr"));
		assertEquals("Shandong", report.get("province"));
		assertEquals("Jinan", report.get("city"));
		assertEquals(day[0], report.get("repairdate"));
		assertEquals(day[1], report.get("weekday"));
	}
}
