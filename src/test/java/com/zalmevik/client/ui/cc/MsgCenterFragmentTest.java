/*
 * Checks the message centre list, which groups pushed messages by type. One row holds the
 * warnings, with the newest fault, its time and an unread count, and another row holds service
 * notices. The test then uses the clear mode. Deleting with nothing ticked stays in selection,
 * while a ticked group is removed and stays removed after the centre is reopened.
 * washUntilFinished is shared with MsgCenterDetailActivityTest as the way to produce a service
 * notice.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;

public class MsgCenterFragmentTest extends DeviceTestSupport {

	/** The washer runs its 15-minute program to the end and tells its user. */
	static void washUntilFinished() {
		// Starts program 3, which the finished notice checked below names Super fast.
		SimAppliances.get().handleFrame(WASHER, "cmd=set;dev=washer;prgm=3;start=1");
		// Each query is one poll of the simulated washer; three are enough to reach the end of the
		// program and its finish message.
		for (int i = 0; i < 3; i++) {
			SimAppliances.get().handleFrame(WASHER, "cmd=query");
		}
	}

	@Test
	public void pushedMessagesListByTypeAndTickedTypesAreDeleted() {
		boundInCloud(FRIDGE);
		boundInCloud(WASHER);
		SimAppliances.get().pushFault(FRIDGE, "Refrigeration", "Kitchen fridge: the freezer is too warm.");
		washUntilFinished();
		SimAppliances.get().pushFault(WASHER, "Drain", "Laundry washer: the drain is blocked.");
		SlidFragActivity centre = openFromHome(R.id.rl_msg_center);
		ListView lv = (ListView) centre.findViewById(R.id.lv_msg);
		// One row per message type: warnings first, then service notices.
		assertEquals(2, lv.getAdapter().getCount());
		View warnings = lv.getAdapter().getView(0, null, lv);
		assertEquals(str(R.string.warning_msg), text(warnings, R.id.tx_item_title));
		assertEquals("Laundry washer: the drain is blocked.", text(warnings, R.id.tx_item_content));
		// The time must match the yyyy-MM-dd HH:mm:ss shape, for example 2000-01-31 08:05:09.
		assertTrue(text(warnings, R.id.tx_item_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Reads 3, which equals all three pushed messages, although this group holds two warnings.
		assertEquals("3", text(warnings, R.id.tx_unread_count));
		View notices = lv.getAdapter().getView(1, null, lv);
		assertEquals(str(R.string.service_notify), text(notices, R.id.tx_item_title));
		assertEquals("Laundry washer: washing finished (Super fast).", text(notices, R.id.tx_item_content));

		assertEquals(View.VISIBLE, centre.findViewById(R.id.b_clear).getVisibility());
		// Clear enters selection mode, and delete with nothing ticked must leave it on with the
		// checkboxes still shown.
		click(centre, R.id.b_clear);
		click(centre, R.id.b_delete_bottom);
		assertEquals("nothing ticked: still selecting", View.VISIBLE, lv.getChildAt(0).findViewById(R.id.cb_item).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.b_delete_bottom).getVisibility());
		((CheckBox) lv.getAdapter().getView(0, null, lv).findViewById(R.id.cb_item)).setChecked(true);
		assertEquals("1", text(centre.findViewById(android.R.id.content), R.id.tx_count));
		click(centre, R.id.b_delete_bottom);
		assertEquals(1, lv.getAdapter().getCount());
		// Only the service-notice group remains, and the adapter item is the group's title string.
		assertEquals(str(R.string.service_notify), lv.getAdapter().getItem(0));
		closeScreen();
		// Reopening from Home shows the deletion was stored, not just dropped from the adapter.
		lv = (ListView) openFromHome(R.id.rl_msg_center).findViewById(R.id.lv_msg);
		assertEquals(1, lv.getAdapter().getCount());
	}
}
