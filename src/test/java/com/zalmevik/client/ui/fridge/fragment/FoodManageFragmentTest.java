/*
 * Checks the food page's three compartment tabs. Each tab lists only the foods stored in its
 * location. New foods are badged and come first, and the rest are listed oldest first. A custom
 * food saved straight to the phone's database is not listed.
 */
package com.zalmevik.client.ui.fridge.fragment;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.FridgeTestSupport;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;

public class FoodManageFragmentTest extends FridgeTestSupport {

	@Test
	public void compartmentsListNewFoodsFirstThenOldestFirst() throws Exception {
		cloudFood(1, 1, 1, 3 * 86400); // Apple
		cloudFood(3, 1, 1, 5 * 86400); // Orange
		cloudFood(19, 4, 1, 10); // Milk
		cloudFood(21, 4, 1, 20); // Yogurt
		cloudFood(13, 3, 2, 86400); // Pork
		cloudFood(2, 1, 3, 86400); // Banana
		MainActivity screen = openFridge();
		// a food of another fridge in this phone's database
		Foods_In_Ice other = new Foods_In_Ice();
		other.setFood_id(20);
		other.setIs_custom(1);
		other.setFood_location(3);
		other.setProduct_date(0x2aL);
		other.setCusfoodinfoid(System.currentTimeMillis() / 1000);
		db().saveBindId(other);

		click(screen, R.id.ll_food);
		// Milk (10 s old) and Yogurt (20 s old) carry the new badge, newest first. After them come
		// Orange at 5 days and Apple at 3 days.
		assertEquals(Arrays.asList("Milk*", "Yogurt*", "Orange", "Apple"), foodsShown(screen));
		click(screen, R.id.food_radio_freeze);
		assertEquals(Arrays.asList("Pork"), foodsShown(screen));
		click(screen, R.id.food_radio_living);
		// Location 3 shows only the cloud's Banana, not the food saved to the database in location
		// 3.
		assertEquals(Arrays.asList("Banana"), foodsShown(screen));
	}
}
