/*
 * Checks the fault report form as a fault message opens it. The extras give the device, the
 * message text and the fault types offered, and the form goes through the date screen to one
 * faultreport. One test fills every field and checks each sent value. The other touches nothing,
 * then checks the field names in order and the defaults the form falls back to.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.stubs.AfterSaleServer;

public class FaultReportActivityTest extends AfterSaleTestSupport {

	/** The fault report as a fault message opens it (the extras MsgCenterFragment forwards). */
	private FaultReportActivity openFromFaultMessage() {
		// Two saved devices, and the message names the second, so the form must find it by id in
		// the saved list.
		saveDevices(new DevInfo("FG0000000000001", "Kitchen fridge", "FGBAR001", 2, -1, ""),
				new DevInfo("WM0000000002", "Washer", "WMBAR002", 3, -1, ""));
		openCustomerService();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaultReportActivity.class);
		// The extras a fault message passes to the form.
		intent.putExtra("gofault", 0);
		intent.putExtra("id", "WM0000000002");
		// Fault types arrive as a JSON array, and their typecn texts fill the type spinner in
		// order: position 0 is sent untouched, position 1 when chosen.
		intent.putExtra("faulttype", "[{\"typecn\":\"Drain fault\"},{\"typecn\":\"Door lock fault\"}]");
		intent.putExtra("msg", "E21: the water does not drain");
		FaultReportActivity form = Robolectric.buildActivity(FaultReportActivity.class, intent).setup().get();
		idle();
		return form;
	}

	@Test
	public void filledFormGoesOnToTheDatesAndAChosenDatePostsTheReport() throws Exception {
		FaultReportActivity form = openFromFaultMessage();
		// Position 1 in the device spinner is the washer here.
		choose(form, R.id.spinner_choose_ac, 1);
		// Picks the second fault type, which the report then carries.
		choose(form, R.id.maintain_style, 1);
		type(form, R.id.detail_text, "Water stays in the drum");
		type(form, R.id.name_edit_text, "Li Wei");
		type(form, R.id.phonenum_edit_text, "13912345678");
		type(form, R.id.fixed_phone_edit_text, "053288889999");
		type(form, R.id.addr_detail_edit_text, "1 Harbour Road");
		choose(form, R.id.provinces_spinner, 2);
		// The city is chosen after the province, so it comes from that province's list.
		choose(form, R.id.city_spinner, 1);
		click(form, R.id.next_btn);
		// The date screen must carry the repair time title, and day 2 is tapped.
		String[] day = chooseDayAndPost(R.string.repairTime, 2);

		// Exactly one faultreport reaches the server.
		List<Map<String, String>> sent = AfterSaleServer.reports("faultreport");
		assertEquals(1, sent.size());
		Map<String, String> report = sent.get(0);
		assertEquals("WM0000000002", report.get("deviceid"));
		assertEquals("WMBAR002", report.get("barcode"));
		assertEquals("Door lock fault", report.get("repairtype"));
		assertEquals("Water stays in the drum", report.get("detail"));
		assertEquals("Li Wei", report.get("name"));
		assertEquals("13912345678", report.get("mobile"));
		assertEquals("053288889999", report.get("fixphone"));
		assertEquals("1 Harbour Road", report.get("addr"));
		assertEquals("Guangdong", report.get("province"));
		assertEquals("Shenzhen", report.get("city"));
		assertEquals(day[0], report.get("repairdate"));
		assertEquals(day[1], report.get("weekday"));
	}

	/**
	 * Every report carries the same 14 fields in this order;
	 * an untouched form sends the message's device, its text, its first fault type, the first
	 * province and city, and the first day, which the date screen shows checked.
	 */
	@Test
	public void untouchedFormSendsTheFourteenFieldsWithTheFirstChoices() throws Exception {
		FaultReportActivity form = openFromFaultMessage();
		click(form, R.id.next_btn);
		String[] firstDay = chooseDayAndPost(R.string.repairTime, -1);
		Map<String, String> report = AfterSaleServer.reports("faultreport").get(0);
		// The keys in the order the server recorded them.
		List<String> fields = new ArrayList<String>(report.keySet());
		// shop and buytime are sent even though this form sets neither.
		assertEquals(Arrays.asList("barcode", "name", "mobile", "fixphone", "city", "province", "addr",
				"repairdate", "detail", "shop", "buytime", "weekday", "deviceid", "repairtype"), fields);
		assertEquals("WM0000000002", report.get("deviceid"));
		assertEquals("WMBAR002", report.get("barcode"));
		assertEquals("Drain fault", report.get("repairtype"));
		// Untouched, the detail is the message text from the extras.
		assertEquals("E21: the water does not drain", report.get("detail"));
		assertEquals("Beijing", report.get("province"));
		assertEquals("Dongcheng", report.get("city"));
		assertEquals("", report.get("shop"));
		assertEquals("2014-02-11", report.get("buytime"));
		assertEquals(firstDay[0], report.get("repairdate"));
		assertEquals(firstDay[1], report.get("weekday"));
		// The returned date is written as year, month and day digits, the form in which the report
		// sends it.
		assertTrue(firstDay[0].matches("\\d{4}-\\d{2}-\\d{2}"));
	}
}
