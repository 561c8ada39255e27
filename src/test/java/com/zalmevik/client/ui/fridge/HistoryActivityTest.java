/*
 * Covers the shopping-list history screen, which is opened from the fridge screen's shopping page.
 * Earlier days' items are listed and today's are left out, and ticked rows are added to today's
 * list both in the cloud and on the fridge screen. The tests also check that ticks are kept per
 * row, not per food, and that ticks are dropped when the screen goes to the background.
 */
package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalmevik.client.ui.R;

public class HistoryActivityTest extends FridgeTestSupport {

	@Test
	public void earlierItemsAreListedAndTickedOnesAddedToToday() throws Exception {
		cloudItem(19, "milk", day(0), at(day(0), 9, 0), null);
		cloudItem(13, "pork", day(2), at(day(2), 18, 0), null);
		cloudItem(19, "milk", day(1), at(day(1), 8, 0), null);
		cloudItem(20, "egg", day(1), at(day(1), 8, 30), null);
		MainActivity screen = openShoppingList();
		click(screen, R.id.history_btn);
		ActivityController<HistoryActivity> history = openChild(HistoryActivity.class);
		HistoryActivity h = history.get();
		ListView list = (ListView) h.findViewById(R.id.history_listview);
		// Today's milk is not listed. The rest come newest first: egg at 08:30 and milk at 08:00 a
		// day ago, then pork two days ago.
		assertEquals(Arrays.asList("Egg", "Milk", "Pork"), names(list, R.id.foodname));
		// Row 0 is the egg, so its time shows as hh:mm of 8:30.
		assertEquals("08:30", rowText(list, 0, R.id.history_time));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// This ticks Egg (row 0) and Pork (row 2).
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		click(h, R.id.history_add_imgbtn);
		settle();
		assertEquals(str(R.string.savenewpurchaselist_ok), toastText());
		assertTrue(h.isFinishing());
		// The cloud had 4 items, and adding the 2 ticked ones makes 6.
		assertEquals(6, cloudItems().length());
		back(history);
		// Milk was already on today's list, and the added Egg and Pork follow it.
		assertEquals(Arrays.asList("Milk", "Egg", "Pork"), todayNames(screen));
	}

	@Test
	public void untickingOneRowOfAFoodKeepsTheOtherTickedRows() throws Exception {
		cloudItem(19, "milk", day(1), at(day(1), 8, 0), null);
		cloudItem(20, "egg", day(2), at(day(2), 9, 0), null);
		cloudItem(19, "milk", day(2), at(day(2), 8, 0), null);
		MainActivity screen = openShoppingList();
		click(screen, R.id.history_btn);
		ActivityController<HistoryActivity> history = openChild(HistoryActivity.class);
		HistoryActivity h = history.get();
		ListView list = (ListView) h.findViewById(R.id.history_listview);
		// The list holds two separate milk rows: yesterday's at 08:00 and the older one from two
		// days ago.
		assertEquals(Arrays.asList("Milk", "Egg", "Milk"), names(list, R.id.foodname));

		// The clicks tick milk row 0, tick milk row 2, tick Egg, then untick milk row 0. That
		// leaves milk row 2 and Egg ticked, so today gets one Milk and one Egg.
		for (int row : new int[] { 0, 2, 1, 0 }) {
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		click(h, R.id.history_add_imgbtn);
		settle();
		assertEquals(str(R.string.savenewpurchaselist_ok), toastText());
		back(history);
		assertEquals(Arrays.asList("Milk", "Egg"), todayNames(screen));
	}

	@Test
	public void ticksDoNotOutliveAVisitToTheBackground() throws Exception {
		cloudItem(19, "milk", day(1), at(day(1), 8, 0), null);
		MainActivity screen = openShoppingList();
		click(screen, R.id.history_btn);
		ActivityController<HistoryActivity> history = openChild(HistoryActivity.class);
		ListView list = (ListView) history.get().findViewById(R.id.history_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The screen goes through a full pause, stop, restart, start and resume before the list is
		// looked up again.
		history.pause().stop().restart().start().resume();
		list = (ListView) history.get().findViewById(R.id.history_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertFalse(((CheckBox) row.findViewById(R.id.history_checkbox)).isChecked());
		list.performItemClick(row, 0, 0);
		// If the old tick were still held, this click would untick row 0 and leave the button
		// disabled. An enabled button shows the screen's tick state was cleared, not just the
		// checkbox.
		assertTrue(history.get().findViewById(R.id.history_add_imgbtn).isEnabled());
	}
}
