package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.view.ViewGroup;

import com.zalmevik.client.ui.R;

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
		assertEquals(0, cloudFoods().length());

		ViewGroup pager = (ViewGroup) a.findViewById(R.id.food_pager);
		click(a, R.id.food_type_fruit);
		tick(pager, "Apple");
		tick(pager, "Banana");
		click(a, R.id.food_type_other);
		idleFor(1000);
		tick(pager, "Milk");
		click(a, R.id.freezer_box);
		settle();
		assertEquals(str(R.string.savetofreezer), toastText());
		JSONArray cloud = cloudFoods();
		assertEquals(3, cloud.length());
		for (int i = 0; i < 3; i++) {
			assertEquals(2, cloud.getJSONObject(i).getInt("foodstoragearea"));
		}

		back(add);
		click(screen, R.id.food_radio_freeze);
		List<String> shown = foodsShown(screen);
		Collections.sort(shown);
		assertEquals(Arrays.asList("Apple*", "Banana*", "Milk*"), shown);
	}
}
