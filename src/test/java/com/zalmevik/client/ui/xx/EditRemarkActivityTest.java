/*
 * Checks adding a remark to a shopping-list item. A long press opens a menu dialog, its remark
 * entry opens the edit screen, and the typed remark is stored with the cloud item and then shown
 * on that row once the list screen resumes.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.widget.ListView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.FridgeTestSupport;
import com.zalmevik.client.ui.fridge.MainActivity;

public class EditRemarkActivityTest extends FridgeTestSupport {

	@Test
	public void remarkIsStoredInTheCloudAndShownOnTheItem() throws Exception {
		// Two items on today's list; the remark goes to the second one, at position 1.
		cloudItem(19, "milk", day(0), at(day(0), 9, 0), null);
		cloudItem(1, "apple", day(0), at(day(0), 9, 5), null);
		MainActivity screen = openShoppingList();
		ListView list = (ListView) screen.findViewById(R.id.home_today_list);
		// Calls the long-click listener directly with a freshly bound row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tx_remark_name).performClick();
		ActivityController<EditRemarkActivity> edit = openChild(EditRemarkActivity.class);
		type(edit.get(), R.id.edit_remark, "two green ones");
		click(edit.get(), R.id.remark_ok_btn);
		// Lets the save finish so the toast and the cloud copy can be checked.
		settle();
		assertEquals(str(R.string.remark_sucess), toastText());
		assertTrue(edit.get().isFinishing());
		assertEquals("two green ones", cloudItems().getJSONObject(1).getString("remark"));
		back(edit);
		// The row shows the remark only after back() has resumed the list screen.
		assertEquals("two green ones", rowText(list, 1, R.id.today_list_remark));
	}
}
