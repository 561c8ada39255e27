/*
 * Adds foods to the fridge through the add screen. With nothing ticked, a compartment tap is
 * refused with a toast and nothing reaches the cloud. Foods ticked across two type pages all go
 * into the freezer, storage area 2, and are listed under the fridge's freezer tab. A food ticked
 * both under favourites and on its own page is stored once, and its use count rises by one.
 */
package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.view.ViewGroup;
import android.widget.GridView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.fridge.entity.Foods;

public class AddFoodmanagerActivityTest extends FridgeTestSupport {

	@Test
	public void tickedFoodsGoIntoTheChosenCompartmentAndNothingTickedIsRefused() throws Exception {
		MainActivity screen = openFridge();
		click(screen, R.id.ll_food);
		click(screen, R.id.ll_add_food);
		ActivityController<AddFoodmanagerActivity> add = openChild(AddFoodmanagerActivity.class);
		AddFoodmanagerActivity a = add.get();
		click(a, R.id.refrigerator_box);
		assertEquals(str(R.string.choose_add_food), toastText());
		// Nothing reached the cloud after the refusal.
		assertEquals(0, cloudFoods().length());

		ViewGroup pager = (ViewGroup) a.findViewById(R.id.food_pager);
		click(a, R.id.food_type_fruit);
		tick(pager, "Apple");
		tick(pager, "Banana");
		click(a, R.id.food_type_other);
		// Gives the pager time to move to the other page before ticking on it.
		idleFor(1000);
		tick(pager, "Milk");
		click(a, R.id.freezer_box);
		// Lets the cloud requests complete before the toast and stored foods are read.
		settle();
		assertEquals(str(R.string.savetofreezer), toastText());
		JSONArray cloud = cloudFoods();
		assertEquals(3, cloud.length());
		for (int i = 0; i < 3; i++) {
			// All three, from two different pages, carry the freezer's area 2.
			assertEquals(2, cloud.getJSONObject(i).getInt("foodstoragearea"));
		}

		back(add);
		click(screen, R.id.food_radio_freeze);
		List<String> shown = foodsShown(screen);
		// Sorted, since the order shown is not what this test checks; each name carries a trailing
		// asterisk.
		Collections.sort(shown);
		assertEquals(Arrays.asList("Apple*", "Banana*", "Milk*"), shown);
	}

	@Test
	public void aFoodTickedUnderFavouritesAndItsOwnPageIsAddedOnce() throws Exception {
		MainActivity screen = openFridge();
		Foods grape = db().findAllByWhere(Foods.class, "name_en = 'Grape'").get(0);
		grape.setUsed_count(1); // a favourite
		db().update(grape);
		click(screen, R.id.ll_food);
		click(screen, R.id.ll_add_food);
		ActivityController<AddFoodmanagerActivity> add = openChild(AddFoodmanagerActivity.class);
		ViewGroup pager = (ViewGroup) add.get().findViewById(R.id.food_pager);
		click(add.get(), R.id.food_type_favorite);
		tick(pager, "Grape");
		click(add.get(), R.id.food_type_fruit);
		idleFor(1000);
		// Child 1 of the pager is the fruit page, where Grape appears again.
		GridView fruit = (GridView) pager.getChildAt(1).findViewById(R.id.drag_grid);
		cellIn(fruit, "Grape").findViewById(R.id.ll_add_food).performClick();
		click(add.get(), R.id.freezer_box);
		settle();
		assertEquals(1, cloudFoods().length());
		// The use count goes from 1 to 2, so the food counts as added once.
		assertEquals(2, (int) db().findById(grape.get_id(), Foods.class).getUsed_count());
	}
}
