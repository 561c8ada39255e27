/*
 * Walks the message centre from Home down to a fault report. Two appliances are bound, and then a
 * fridge fault, a finished washer program and a washer fault are pushed. The test taps the first
 * type row in the centre. It builds the detail screen from the intent the centre started for a
 * result, and it hands the detail screen's result back to the centre itself, because here the
 * test, not the framework, carries results between activities. Tapping a warning leads to the
 * fault report form, filled in from that message.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.xx.FaultReportActivity;

public class MsgCenterDetailActivityTest extends DeviceTestSupport {

	@Test
	public void aTypesMessagesListAndAFaultOpensTheFilledReportForm() {
		boundInCloud(FRIDGE);
		boundInCloud(WASHER);
		openDeviceList();
		closeScreen();
		SimAppliances.get().pushFault(FRIDGE, "Refrigeration", "Kitchen fridge: the freezer is too warm.");
		// Reuses the washer run from MsgCenterFragmentTest, so a service notice is pushed between
		// the two faults.
		MsgCenterFragmentTest.washUntilFinished();
		SimAppliances.get().pushFault(WASHER, "Drain", "Laundry washer: the drain is blocked.");
		SlidFragActivity centre = openFromHome(R.id.rl_msg_center);
		ListView types = (ListView) centre.findViewById(R.id.lv_msg);
		// Row 0 is the warnings type, as MsgCenterFragmentTest shows.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		idle();
		// The request intent is kept for the result hand-back below, and nextStartedActivity then
		// drains the same start so later follow calls see the next screen.
		Intent request = shadowOf(centre).getNextStartedActivityForResult().intent;
		nextStartedActivity();
		MsgCenterDetailActivity detail = Robolectric.buildActivity(MsgCenterDetailActivity.class, request)
				.setup().get();
		assertEquals(str(R.string.warning_msg),
				((TextView) detail.findViewById(R.id.tx_msg_type)).getText().toString());
		ListView messages = (ListView) detail.findViewById(R.id.lv_msg_detail);
		// Two warnings, newest first: the fridge fault pushed first sits at position 1, so
		// position 0 holds the washer's drain fault.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("Kitchen fridge: the freezer is too warm.",
				text(messages.getAdapter().getView(1, null, messages), R.id.tv_content));

		// Tapping row 0's content, the washer fault, sets a result on the detail screen.
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.ll_content).performClick();
		idle();
		// The centre gets the detail screen's result code and intent as if the framework delivered
		// them, and in reply it opens the report form.
		shadowOf(centre).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		idle();
		FaultReportActivity form = follow(FaultReportActivity.class);
		assertEquals("Laundry washer: the drain is blocked.",
				((TextView) form.findViewById(R.id.detail_text)).getText().toString());
		// The fault type and the appliance name both preselect their spinners.
		assertEquals("Drain", ((Spinner) form.findViewById(R.id.maintain_style)).getSelectedItem());
		assertEquals("Laundry washer", ((Spinner) form.findViewById(R.id.spinner_choose_ac)).getSelectedItem());
	}
}
