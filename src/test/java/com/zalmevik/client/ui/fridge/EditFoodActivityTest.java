/*
 * Edits a stored apple from the fridge's food grid. Tapping its cell opens a dialog whose edit
 * button opens the form, already filled in from the cloud. The quantity and unit are changed by
 * dragging the wheel pickers, the compartment is switched to freezer, and saving finishes the
 * form. The new number, unit and storage area are written to the cloud, and the apple then shows
 * under the freezer tab.
 */
package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.view.wheelview.WheelView;

public class EditFoodActivityTest extends FridgeTestSupport {

	@Test
	public void editedQuantityUnitAndCompartmentAreStoredInTheCloudAndShown() throws Exception {
		cloudFood(1, 1, 1, 86400); // Apple, 1 piece, refrigerator
		MainActivity screen = openFridge();
		click(screen, R.id.ll_food);
		tapCell(foodGrid(screen), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
		ActivityController<EditFoodActivity> edit = openChild(EditFoodActivity.class);
		EditFoodActivity form = edit.get();
		assertEquals("Apple", text(form, R.id.edit_foodname));
		// The quantity text carries a trailing space after the number.
		assertEquals("1 ", text(form, R.id.edit_quantity));
		assertEquals("piece", text(form, R.id.edit_quantity_unit));
		assertEquals(str(R.string.fridger), text(form, R.id.edit_fridge));

		click(form, R.id.food_edit_quantity);
		Dialog wheels = ShadowDialog.getLatestDialog();
		WheelView num = (WheelView) wheels.findViewById(R.id.wv_num);
		WheelView unit = (WheelView) wheels.findViewById(R.id.wv_array);
		// The drags only need to move off the current items; the values are read back rather than
		// assumed.
		drag(num, -120);
		drag(unit, -60);
		String count = num.getTextItem(num.getCurrentItem());
		String unitName = unit.getTextItem(unit.getCurrentItem());
		assertNotEquals("1", count);
		assertNotEquals("piece", unitName);
		wheels.findViewById(R.id.ok).performClick();
		// The chosen wheel values replace the form's quantity and unit.
		assertEquals(count + " ", text(form, R.id.edit_quantity));
		assertEquals(unitName, text(form, R.id.edit_quantity_unit));
		click(form, R.id.food_edit_fridge_freeze_variable);
		ShadowDialog.getLatestDialog().findViewById(R.id.freezer).performClick();
		click(form, R.id.edit_sub_btn);
		settle();
		assertEquals(str(R.string.editfoodinfo), toastText());
		assertTrue(form.isFinishing());
		JSONObject food = cloudFoods().getJSONObject(0);
		assertEquals(Integer.parseInt(count), food.getInt("foodnum"));
		// Unit ids are the wheel index plus one, so the first unit on the wheel is id 1.
		assertEquals(unit.getCurrentItem() + 1, food.getInt("foodunitid"));
		// The freezer choice is stored as area 2.
		assertEquals(2, food.getInt("foodstoragearea"));

		back(edit);
		click(screen, R.id.food_radio_freeze);
		// After editing, the apple is listed under the freezer tab.
		assertEquals(Arrays.asList("Apple"), foodsShown(screen));
	}
}
