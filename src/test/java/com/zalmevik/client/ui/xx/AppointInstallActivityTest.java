package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.zalmevik.client.ui.R;
import com.zalmevik.stubs.AfterSaleServer;

public class AppointInstallActivityTest extends AfterSaleTestSupport {

	@Test
	public void bookingAnInstallationPostsTheFormWithTheChosenDate() throws Exception {
		openCustomerService();
		AppointInstallActivity form = Robolectric.buildActivity(AppointInstallActivity.class).setup().get();
		idle();
		type(form, R.id.detail_srv_edit, "Wall mounting in the bedroom");
		type(form, R.id.acbar_install_edit, "ACBAR12345");
		type(form, R.id.name_edit_installtext, "Li Wei");
		type(form, R.id.phonenum_edit_text, "13912345678");
		type(form, R.id.fixed_phone_edit_text, "053288889999");
		type(form, R.id.addr_detail_edit_text, "1 Harbour Road");
		choose(form, R.id.provinces_spinner, 3);
		click(form, R.id.next_btn);
		String[] day = chooseDayAndPost(R.string.installTime, 1);

		List<Map<String, String>> sent = AfterSaleServer.reports("installreport");
		assertEquals(1, sent.size());
		Map<String, String> report = sent.get(0);
		assertEquals("Wall mounting in the bedroom", report.get("detail"));
		assertEquals("ACBAR12345", report.get("barcode"));
		assertEquals("Li Wei", report.get("name"));
		assertEquals("13912345678", report.get("mobile"));
		assertEquals("053288889999", report.get("fixphone"));
		assertEquals("1 Harbour Road", report.get("addr"));
		assertEquals("Shandong", report.get("province "));
		assertEquals("Jinan", report.get("city"));
		assertEquals(day[0], report.get("repairdate"));
		assertEquals(day[1], report.get("weekday"));
	}
}
