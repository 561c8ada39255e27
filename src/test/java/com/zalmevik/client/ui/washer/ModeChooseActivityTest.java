/*
 * Checks the mode chooser that the washer screen opens. Rows are sorted by use with the current
 * mode ticked, each row's help icon opens that mode's text, and a tapped mode reaches the
 * simulated washer and moves to the top next time. The washer must be open first, because the
 * chooser is reached by a click on the washer screen and openChild pauses that screen behind it.
 */
package com.zalmevik.client.ui.washer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

public class ModeChooseActivityTest extends WasherTestSupport {

	private ActivityController<ModeChooseActivity> chooser;

	/**
	 * Call only after openWasher. The returned list belongs to the chooser kept in the field,
	 * which back() later pauses and destroys.
	 */
	private ListView openChooser() {
		click(washerScreen.get(), R.id.wsh_main_ll_choose_mode);
		chooser = openChild(ModeChooseActivity.class);
		return (ListView) chooser.get().findViewById(R.id.lv_mode);
	}

	/**
	 * tick is a View visibility constant compared with the tick image's visibility, so an unticked
	 * row must be INVISIBLE, not GONE.
	 */
	private void assertRow(ListView modes, int position, int name, int tick) {
		View row = row(modes, position);
		assertEquals(str(name), ((TextView) row.findViewById(R.id.tx_mode_name)).getText().toString());
		assertEquals(tick, row.findViewById(R.id.img_choose_current).getVisibility());
	}

	@Test
	public void modesSortedByUseTheCurrentTickedAndTheChoiceTaken() {
		WasherActivity washer = openWasher();
		ListView modes = openChooser();
		// Sixteen rows, one per mode.
		assertEquals(16, modes.getCount());
		assertRow(modes, 0, R.string.cotton, View.VISIBLE);
		assertRow(modes, 5, R.string.shirt, View.INVISIBLE);
		assertRow(modes, 15, R.string.fiber, View.INVISIBLE);

		// the help icon shows each mode's text
		click(chooser.get(), R.id.img_help_title);
		// Row 5's help icon is checked as VISIBLE only after the header icon has been tapped.
		View help = row(modes, 5).findViewById(R.id.img_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tx_mode_content);
		assertEquals(str(R.string.shirt_introduce), content.getText().toString());
		// The content view fetched from the first dialog is read again, so tapping row 2's help
		// must update that same text view.
		row(modes, 2).findViewById(R.id.img_help).performClick();
		assertEquals(str(R.string.super_fast_wash_introduce), content.getText().toString());

		// Choosing row 5 (shirt) in this starting order makes the washer report prgm 6.
		modes.performItemClick(row(modes, 5), 5, 5);
		// back() hands the chooser's result to the washer screen before it resumes, which is what
		// updates the program text checked next.
		back(chooser);
		assertEquals(6, washerField("prgm"));
		assertEquals(str(R.string.shirt), text(washer, R.id.wsh_main_tx_program));

		// chosen once, it now comes first, ticked
		modes = openChooser();
		assertRow(modes, 0, R.string.shirt, View.VISIBLE);
		assertRow(modes, 1, R.string.cotton, View.INVISIBLE);
	}
}
