/*
 * Checks the food-delete screen from start to end. Foods are put in the stubbed cloud and the
 * fridge screen's food page opens the delete screen. Two foods are ticked and deleted, then the
 * select-all box deletes the rest. After each delete the test checks the grid, the toast and the
 * cloud.
 */
package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zalmevik.client.ui.R;

public class FoodDeleteActivityTest extends FridgeTestSupport {

	@Test
	public void tickedFoodsThenAllAreDeletedHereAndInTheCloud() throws Exception {
		cloudFood(1, 1, 1, 3 * 86400); // Apple
		cloudFood(3, 1, 1, 2 * 86400); // Orange
		cloudFood(19, 4, 1, 86400); // Milk
		cloudFood(13, 3, 2, 86400); // Pork (freezer)
		MainActivity screen = openFridge();
		click(screen, R.id.ll_food);
		click(screen, R.id.ll_delete_food);
		ActivityController<FoodDeleteActivity> delete = openChild(FoodDeleteActivity.class);
		FoodDeleteActivity d = delete.get();
		ListView grid = grid((ViewPager) d.findViewById(R.id.viewpager), R.id.delete_food_list);
		// Pork is stored in location 2, so it is not in this grid. The others are listed oldest
		// first: 3, 2, then 1 day old.
		assertEquals(Arrays.asList("Apple", "Orange", "Milk"), foodsShown(grid));
		click(d, R.id.ok_delete_food);
		// With nothing ticked, pressing delete only shows the choose-food toast.
		assertEquals(str(R.string.chooseFood), toastText());

		// Positions 0 and 2 are cells 1 and 3 of grid row 0, which are Apple and Milk.
		tapCell(grid, 0);
		tapCell(grid, 2);
		assertEquals(str(R.string.delete) + "(2)", text(d, R.id.ok_delete_food));
		click(d, R.id.ok_delete_food);
		settle();
		assertEquals(str(R.string.delsuccess), toastText());
		assertEquals(Arrays.asList("Orange"), foodsShown(grid));
		// The cloud held 4 foods. Deleting 2 leaves Orange and Pork.
		assertEquals(2, cloudFoods().length());

		click(d, R.id.delete_all_food_checkbox);
		// The select-all count is 2 while only Orange is shown, and the cloud then ends at 0, so
		// the box also takes Pork from the other compartment.
		assertEquals(str(R.string.delete) + "(2)", text(d, R.id.ok_delete_food));
		click(d, R.id.ok_delete_food);
		settle();
		assertEquals(Collections.emptyList(), foodsShown(grid));
		assertEquals(0, cloudFoods().length());

		back(delete);
		// The fridge screen's own food page is empty again once it resumes.
		assertEquals(Collections.emptyList(), foodsShown(screen));
	}
}
