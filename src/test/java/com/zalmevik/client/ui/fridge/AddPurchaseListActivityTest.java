/*
 * Adds foods to the shopping list through the add screen, served by the FoodCloudServer stub. A
 * custom food and a food already on today's list are each refused with their own toast. Other
 * ticked foods are saved, finish the screen and follow the earlier item on today's list. A food
 * ticked under favourites and on its own page, or ticked three times and kept through a pause and
 * resume, is listed once. When the food cloud answers only errors, the add fails and the local
 * list is left as it was.
 */
package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.view.ViewGroup;
import android.widget.GridView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.stubs.FoodCloudServer;
import com.sun.net.httpserver.HttpServer;

public class AddPurchaseListActivityTest extends FridgeTestSupport {

	@Test
	public void tickedFoodsAreListedButCustomAndListedFoodsAreRefused() throws Exception {
		// Milk is already on the list, so adding it again is refused below.
		cloudItem(19, "milk", day(0), at(day(0), 9, 0), null);
		MainActivity screen = openShoppingList();
		Foods kiwi = new Foods(); // a food the user created (NewFoodActivity)
		kiwi.setName_en("Kiwi");
		kiwi.setPic_path("food_icon.png");
		kiwi.setFood_type_id(1);
		kiwi.setIs_custom(1);
		kiwi.setCount_unit(1);
		// Saved locally only, before the add screen loads its foods.
		db().save(kiwi);
		click(screen, R.id.add_purchaslist_ll);
		ActivityController<AddPurchaseListActivity> add = openChild(AddPurchaseListActivity.class);
		AddPurchaseListActivity a = add.get();
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.food_pager);

		click(a, R.id.food_type_fruit);
		tick(pager, "Kiwi");
		click(a, R.id.add_purchas_llay);
		// A custom food cannot be added.
		waitForToast(str(R.string.not_supprt_custom_foodadd));
		click(a, R.id.food_type_other);
		idleFor(1000);
		tick(pager, "Milk");
		click(a, R.id.add_purchas_llay);
		// Milk is already listed, so it is refused.
		waitForToast(str(R.string.unsavetopurchaselist));

		click(a, R.id.food_type_fruit);
		idleFor(1000);
		tick(pager, "Apple");
		tick(pager, "Banana");
		click(a, R.id.add_purchas_llay);
		waitForToast(str(R.string.savenewpurchaselist_ok));
		assertTrue(a.isFinishing());
		// Three items in all: the earlier milk plus Apple and Banana.
		assertEquals(3, cloudItems().length());
		back(add);
		// The earlier item comes first, then the new ones in the order they were ticked.
		assertEquals(Arrays.asList("Milk", "Apple", "Banana"), todayNames(screen));
	}

	@Test
	public void aFoodTickedUnderFavouritesAndItsOwnPageIsListedOnce() throws Exception {
		MainActivity screen = openShoppingList();
		Foods grape = db().findAllByWhere(Foods.class, "name_en = 'Grape'").get(0);
		grape.setUsed_count(1); // a favourite
		db().update(grape);
		click(screen, R.id.add_purchaslist_ll);
		ActivityController<AddPurchaseListActivity> add = openChild(AddPurchaseListActivity.class);
		AddPurchaseListActivity a = add.get();
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.food_pager);

		click(a, R.id.food_type_favorite);
		tick(pager, "Grape");
		click(a, R.id.food_type_fruit);
		idleFor(1000);
		tick(pager, "Apple");
		GridView fruit = (GridView) pager.getChildAt(1).findViewById(R.id.drag_grid); // the pages in order
		cellIn(fruit, "Grape").findViewById(R.id.ll_add_food).performClick();
		click(a, R.id.add_purchas_llay);
		waitForToast(str(R.string.savenewpurchaselist_ok));
		back(add);
		// Grape appears once, ahead of Apple, in tick order.
		assertEquals(Arrays.asList("Grape", "Apple"), todayNames(screen));
	}

	@Test
	public void aFoodTickedAgainAndKeptWhileAwayIsListed() throws Exception {
		MainActivity screen = openShoppingList();
		click(screen, R.id.add_purchaslist_ll);
		ActivityController<AddPurchaseListActivity> add = openChild(AddPurchaseListActivity.class);
		ViewGroup pager = (ViewGroup) add.get().findViewById(R.id.food_pager);
		click(add.get(), R.id.food_type_fruit);
		tick(pager, "Apple");
		tick(pager, "Apple");
		// Three taps leave Apple ticked, since each tap toggles it.
		tick(pager, "Apple");
		add.pause().stop().restart().start().resume(); // to the background and back
		click(add.get(), R.id.add_purchas_llay);
		waitForToast(str(R.string.savenewpurchaselist_ok));
		back(add);
		// The tick survived the trip to the background, and Apple is listed once.
		assertEquals(Arrays.asList("Apple"), todayNames(screen));
	}

	@Test
	public void aFailedAddKeepsTheEarlierLists() throws Exception {
		// One item already exists before the add that will fail.
		cloudItem(19, "milk", day(1), at(day(1), 9, 0), null);
		MainActivity screen = openShoppingList();
		click(screen, R.id.add_purchaslist_ll);
		ActivityController<AddPurchaseListActivity> add = openChild(AddPurchaseListActivity.class);
		click(add.get(), R.id.food_type_fruit);
		tick((ViewGroup) add.get().findViewById(R.id.food_pager), "Apple");
		Field server = FoodCloudServer.class.getDeclaredField("server"); // the food cloud answers only errors
		server.setAccessible(true);
		((HttpServer) server.get(null)).stop(0);
		server.set(null, null);
		// Binds the same port, so the app reaches this server without any change.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", FoodCloudServer.PORT), 0);
		failing.createContext("/", x -> {
			// 13 is the byte length of the body {"result":-1}.
			x.sendResponseHeaders(200, 13);
			x.getResponseBody().write("{\"result\":-1}".getBytes("UTF-8"));
			x.close();
		});
		failing.start();
		try {
			click(add.get(), R.id.add_purchas_llay);
			waitForToast(str(R.string.savenewpurchaselist_fail));
		} finally {
			// Stopped even if the wait fails, so the port is not left in use.
			failing.stop(0);
		}
		// Still only the earlier row, so a failed add leaves the stored list as it was.
		assertEquals(1, db().findAll(Shopping_Details.class).size());
	}
}
