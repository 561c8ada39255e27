/*
 * Creates a custom food. On the add-food screen's fruit page, the last "+" cell opens the new-food
 * form. The form first rejects a submit with no name, then saves "Kiwi" with its category changed
 * to other. Back on the add screen, the food shows up on the other page.
 */
package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

public class NewFoodActivityTest extends FridgeTestSupport {

	@Test
	public void newFoodNeedsANameAndShowsOnItsCategoryPage() throws Exception {
		MainActivity screen = openFridge();
		click(screen, R.id.ll_food);
		click(screen, R.id.ll_add_food);
		ActivityController<AddFoodmanagerActivity> add = openChild(AddFoodmanagerActivity.class);
		ViewGroup pager = (ViewGroup) add.get().findViewById(R.id.food_pager);
		click(add.get(), R.id.food_type_fruit);
		// With a null name, cell returns the last cell of the first page whose grid has more than
		// one cell, which is the "+" cell.
		cell(pager, null).findViewById(R.id.food_pic).performClick();
		// The form is built by hand from the started intent and not through openChild, which would
		// pause the fridge screen. So the add screen is paused and stopped here.
		add.pause().stop();
		ActivityController<NewFoodActivity> created = Robolectric.buildActivity(NewFoodActivity.class,
				nextStartedActivity()).setup();
		NewFoodActivity form = created.get();
		// The form starts with the category of the page it came from.
		assertEquals(str(R.string.fruit), text(form, R.id.edit_classification));

		click(form, R.id.edit_sub_btn);
		assertEquals(str(R.string.pleaseeditall), toastText());
		click(form, R.id.food_edit_foodname);
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_foodname)).setText("Kiwi");
		name.findViewById(R.id.ok).performClick();
		click(form, R.id.food_edit_classification);
		// Choosing other moves the food out of fruit, which is why the test later looks for it on
		// the other page.
		ShadowDialog.getLatestDialog().findViewById(R.id.other).performClick();
		click(form, R.id.edit_sub_btn);
		assertEquals(str(R.string.creatnewfood), toastText());
		assertTrue(form.isFinishing());

		// These are the same lifecycle steps as back(), but they return to the add screen.
		created.pause();
		add.restart().start().resume();
		created.stop().destroy();
		click(add.get(), R.id.food_type_other);
		// cell throws if no food has that name, so the lookup itself also proves that Kiwi is
		// listed.
		assertEquals("Kiwi", ((TextView) cell(pager, "Kiwi").findViewById(R.id.food_name)).getText().toString());
	}
}
