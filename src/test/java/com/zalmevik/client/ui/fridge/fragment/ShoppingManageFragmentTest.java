/*
 * Checks today's shopping list on the fridge screen. Rows show the name, the time and, if there is
 * one, the remark. Items can be deleted by ticking them in delete mode or by long-pressing one,
 * and each delete is checked both in the list and in the cloud.
 */
package com.zalmevik.client.ui.fridge.fragment;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.ListView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.FridgeTestSupport;
import com.zalmevik.client.ui.fridge.MainActivity;

public class ShoppingManageFragmentTest extends FridgeTestSupport {

	@Test
	public void todaysListShowsNameTimeAndRemark() throws Exception {
		cloudItem(19, "milk", day(0), at(day(0), 9, 30), "low fat");
		cloudItem(1, "apple", day(0), at(day(0), 10, 5), null);
		cloudItem(13, "pork", day(1), at(day(1), 18, 0), null);
		MainActivity screen = openShoppingList();
		// Yesterday's pork is left out, and today's items are listed earliest first: 09:30, then
		// 10:05.
		assertEquals(Arrays.asList("Milk", "Apple"), todayNames(screen));
		ListView list = (ListView) screen.findViewById(R.id.home_today_list);
		assertEquals("09:30", rowText(list, 0, R.id.today_list_time));
		assertEquals("low fat", rowText(list, 0, R.id.today_list_remark));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.today_text).getVisibility());
		assertEquals("10:05", rowText(list, 1, R.id.today_list_time));
		// Row 0's view, which shows a remark, is passed in again for Apple, which has none. The
		// remark must then be hidden, so reusing a row resets its visibility.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.today_list_remark).getVisibility());
	}

	@Test
	public void tickedItemsAndALongPressedItemAreRemovedHereAndInTheCloud() throws Exception {
		cloudItem(19, "milk", day(0), at(day(0), 9, 0), null);
		cloudItem(1, "apple", day(0), at(day(0), 9, 5), null);
		cloudItem(3, "orange", day(0), at(day(0), 9, 10), null);
		cloudItem(20, "egg", day(0), at(day(0), 9, 15), null);
		MainActivity screen = openShoppingList();
		ListView list = (ListView) screen.findViewById(R.id.home_today_list);
		// This turns on delete mode. The two clicks then tick Milk (row 0) and Orange (row 2).
		click(screen, R.id.delete_purchaslist_ll);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		idle();
		assertEquals(str(R.string.delete) + "(2)", text(screen, R.id.ok_delete_purchas));
		click(screen, R.id.ok_delete_purchas);
		settle();
		assertEquals(Arrays.asList("Apple", "Egg"), todayNames(screen));
		// The cloud had 4 items, and after deleting 2 it has 2 left.
		assertEquals(2, cloudItems().length());

		// The long press is sent straight to the listener, on row 1, which is now Egg.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tx_delete_single).performClick();
		settle();
		assertEquals(Arrays.asList("Apple"), todayNames(screen));
		// The one item left in the cloud is Apple, with id 1.
		assertEquals(1, cloudItems().getJSONObject(0).getInt("foodinfoid"));
	}
}
