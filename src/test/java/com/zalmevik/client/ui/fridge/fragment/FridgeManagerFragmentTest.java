/*
 * Tests the fridge control page. Mode presets set the temperature wheels. Dragging a wheel
 * switches the page to custom mode and enables send, and send writes the settings into the
 * simulated appliance, whose status shows each temperature as degrees plus 40. After later
 * refreshes the page keeps what was sent. A send the fridge does not answer times out and the page
 * returns to the fridge's state. An unsaved edit does not hide changes made at the fridge's panel.
 * A second model has eco and holiday presets.
 */
package com.zalmevik.client.ui.fridge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.FridgeTestSupport;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.view.FridgeModeViewNoSuperCool;
import com.zalmevik.client.ui.fridge.view.FridgeModeViewThree;
import com.zalmevik.client.ui.fridge.view.wheelview.WheelView;

public class FridgeManagerFragmentTest extends FridgeTestSupport {

	/**
	 * This reads the text of the item the wheel is now on.
	 */
	private String value(MainActivity screen, int wheel) {
		WheelView w = (WheelView) screen.findViewById(wheel);
		return w.getTextItem(w.getCurrentItem());
	}

	@Test
	public void modePresetThenWheelToCustomIsSavedAndKeptAndAnUnansweredSaveSnapsBack() throws Exception {
		MainActivity screen = openFridge();
		FridgeModeViewThree modes = (FridgeModeViewThree) screen.findViewById(R.id.modeView_fm_three);
		assertEquals(1, modes.getIndexMode()); // smart
		assertEquals("5", value(screen, R.id.wheelView_refrigerate));
		assertEquals("-18", value(screen, R.id.wheelView_frezing));
		assertEquals("-12", value(screen, R.id.wheelView_variaTemp));
		// Send stays disabled until something changes.
		assertFalse(screen.findViewById(R.id.cmd_send_btn).isEnabled());

		modes.findViewById(R.id.mode_quickFreeze_lay).performClick();
		idle();
		assertEquals(0, modes.getIndexMode());
		// The quick-freeze preset sets the freezer wheel to -25.
		assertEquals("-25", value(screen, R.id.wheelView_frezing));

		drag(screen.findViewById(R.id.wheelView_frezing), -60);
		String freezer = value(screen, R.id.wheelView_frezing);
		assertEquals(3, modes.getIndexMode()); // custom
		assertTrue(screen.findViewById(R.id.cmd_send_btn).isEnabled());

		click(screen, R.id.cmd_send_btn);
		assertEquals(str(R.string.set_success), toastText());
		String status = SimAppliances.get().handleFrame(FRIDGE, "cmd=query");
		// Custom mode sends every preset flag as 0, and the freezer value as degrees plus 40.
		assertTrue(status, status.contains(";quickFreeze=0;rapidCool=0;intelligence=0;saveEnergy=0;holiday=0;")
				&& status.contains(";freezingTemp=" + (Integer.parseInt(freezer) + 40) + ";"));

		// Running for 40 s lets the page's state refreshes happen. The sent freezer value, the 5
		// on the refrigerator wheel and custom mode all stay.
		idleFor(40000);
		assertEquals(freezer, value(screen, R.id.wheelView_frezing));
		assertEquals("5", value(screen, R.id.wheelView_refrigerate));
		assertEquals(3, modes.getIndexMode());

		// a setting the fridge does not answer: the wheels go back to what it has
		SimAppliances.get().setOnline(FRIDGE, false);
		modes.findViewById(R.id.mode_intelligent_lay).performClick();
		idle();
		click(screen, R.id.cmd_send_btn);
		// Once the 16 s have passed, the timeout toast shows and the page is back on custom mode
		// with the freezer value that was sent before.
		idleFor(16000);
		assertEquals(str(R.string.setting_timeout), toastText());
		assertEquals(3, modes.getIndexMode());
		assertEquals(freezer, value(screen, R.id.wheelView_frezing));
	}

	@Test
	public void anUnsavedEditAfterASaveLetsTheFridgesStateShowAgain() throws Exception {
		MainActivity screen = openFridge();
		drag(screen.findViewById(R.id.wheelView_frezing), -60);
		click(screen, R.id.cmd_send_btn);
		assertEquals(str(R.string.set_success), toastText());
		// This drag comes after the save and is never sent.
		drag(screen.findViewById(R.id.wheelView_refrigerate), -60); // not saved
		SimAppliances.get().handleFrame(FRIDGE, "cmd=set;dev=fridge;refrigerateTemp=48"); // 8 ℃ from its panel
		idleFor(40000);
		// The refrigerator wheel shows the panel's 8 and not the unsaved drag.
		assertEquals("8", value(screen, R.id.wheelView_refrigerate));
	}

	@Test
	public void modelWithoutSuperCoolHasEcoAndHolidayPresets() throws Exception {
		// This barcode makes the page show the mode view without super cool, as the cast below
		// requires.
		bindFridge("1B0440004010ABC12345678");
		MainActivity screen = openFridge();
		FridgeModeViewNoSuperCool modes = (FridgeModeViewNoSuperCool) screen.findViewById(R.id.modeView_fm_nosuper);
		assertEquals(1, modes.getIndexMode()); // smart
		modes.findViewById(R.id.mode_saveEnergy_lay).performClick();
		idle();
		assertEquals("-17", value(screen, R.id.wheelView_frezing));
		// The eco preset gives -17 for the freezer and 6 for the refrigerator.
		assertEquals("6", value(screen, R.id.wheelView_refrigerate));
		modes.findViewById(R.id.mode_holiday_lay).performClick();
		idle();
		assertEquals("15", value(screen, R.id.wheelView_refrigerate));
		click(screen, R.id.cmd_send_btn);
		assertEquals(str(R.string.set_success), toastText());
		String status = SimAppliances.get().handleFrame(FRIDGE, "cmd=query");
		// The status has 55 for refrigerateTemp, which is the holiday preset's 15 plus 40.
		assertTrue(status, status.contains(";holiday=1;refrigerateTemp=55;"));
		idleFor(40000);
		// After the refreshes the mode index reads 3, while the refrigerator wheel keeps 15.
		assertEquals(3, modes.getIndexMode());
		assertEquals("15", value(screen, R.id.wheelView_refrigerate));
	}
}
