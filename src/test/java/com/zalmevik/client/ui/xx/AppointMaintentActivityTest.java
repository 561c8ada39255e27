/*
 * Checks the maintenance booking form. The device spinner draws from the saved device list, and
 * the posted maintainreport carries the chosen device's id and barcode, the first maintenance
 * type, the typed fields, the chosen city and the date screen's chosen day.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.stubs.AfterSaleServer;

public class AppointMaintentActivityTest extends AfterSaleTestSupport {

	/** The maintenance type is left as shown (the first), as most users do. */
	@Test
	public void bookingMaintenancePostsTheFormWithTheChosenDate() throws Exception {
		// Two saved devices, so position 1 picks the washer rather than the first entry.
		saveDevices(new DevInfo("FG0000000001", "Kitchen fridge", "FGBAR001", 2, -1, ""),
				new DevInfo("WM0000000002", "Washer", "WMBAR002", 3, -1, ""));
		click(openCustomerService(), R.id.img_maintain);
		AppointMaintentActivity form = follow(AppointMaintentActivity.class);
		idle();
		choose(form, R.id.spinner_choose_ac, 1);
		type(form, R.id.detail_text, "Yearly check");
		type(form, R.id.name_edit_text, "Li Wei");
		type(form, R.id.phonenum_edit_text, "13912345678");
		type(form, R.id.addr_detail_edit_text, "1 Harbour Road");
		// Only the city is chosen, so the province stays at its first entry, as the report shows.
		choose(form, R.id.city_spinner, 2);
		click(form, R.id.next_btn);
		// Day 4 is scrolled into view and tapped.
		String[] day = chooseDayAndPost(R.string.maintainTime, 4);

		List<Map<String, String>> sent = AfterSaleServer.reports("maintainreport");
		assertEquals(1, sent.size());
		Map<String, String> report = sent.get(0);
		assertEquals("WM0000000002", report.get("deviceid"));
		assertEquals("WMBAR002", report.get("barcode"));
		// The expected type is read from the same string array the spinner shows.
		assertEquals(form.getResources().getStringArray(R.array.maintain_style_array)[0], report.get("repairtype"));
		assertEquals("Yearly check", report.get("detail"));
		assertEquals("Li Wei", report.get("name"));
		assertEquals("13912345678", report.get("mobile"));
		// The untouched fixed phone is sent as an empty string, not left out.
		assertEquals("", report.get("fixphone"));
		assertEquals("1 Harbour Road", report.get("addr"));
		assertEquals("Beijing", report.get("province"));
		assertEquals("Chaoyang", report.get("city"));
		assertEquals(day[0], report.get("repairdate"));
		assertEquals(day[1], report.get("weekday"));
	}
}
