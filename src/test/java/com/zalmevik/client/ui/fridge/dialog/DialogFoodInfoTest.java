/*
 * Tapping a food opens its details dialog, which shows the name, category, quantity, unit and days
 * stored. The dialog's delete removes the food from the grid and from the cloud.
 */
package com.zalmevik.client.ui.fridge.dialog;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.FridgeTestSupport;
import com.zalmevik.client.ui.fridge.MainActivity;

public class DialogFoodInfoTest extends FridgeTestSupport {

	/**
	 * This is a Dialog version of the inherited text(), which takes only an Activity.
	 */
	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowAndDeleteRemovesTheFoodHereAndInTheCloud() throws Exception {
		cloudFood(1, 1, 1, 3 * 86400 + 600); // Apple, 1 piece
		cloudFood(3, 1, 1, 4 * 86400);
		MainActivity screen = openFridge();
		click(screen, R.id.ll_food);
		// Orange, at 4 days, is older than Apple, so it comes first.
		assertEquals(Arrays.asList("Orange", "Apple"), foodsShown(screen));
		// Position 1 is the second cell of grid row 0, which is Apple.
		tapCell(foodGrid(screen), 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Apple", text(dialog, R.id.food_name));
		assertEquals(str(R.string.fruit), text(dialog, R.id.species));
		assertEquals("1", text(dialog, R.id.quantity));
		assertEquals(" piece", text(dialog, R.id.quantity_unit));
		// Apple is 3 days and 600 seconds old and shows 3 days, so the extra part of a day is not
		// counted.
		assertEquals("3" + str(R.string.days), text(dialog, R.id.saved_days));

		dialog.findViewById(R.id.delete).performClick();
		settle();
		assertEquals(Arrays.asList("Orange"), foodsShown(screen));
		assertEquals(1, cloudFoods().length());
		// The food left in the cloud is the Orange, with id 3.
		assertEquals(3, cloudFoods().getJSONObject(0).getInt("foodinfoid"));
	}
}
