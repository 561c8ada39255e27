/*
 * Checks the washer's main screen. It shows program, state and time left from the simulated washer
 * and keeps them current through its poll. It also sends the extra options and stain choices to
 * the washer, and enables options per mode for all sixteen modes. Child screens are opened and
 * left through openChild and back, so the washer screen pauses and resumes in Android's order.
 */
package com.zalmevik.client.ui.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.widget.CheckBox;
import android.widget.ListView;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.ui.R;

public class WasherActivityTest extends WasherTestSupport {

	/**
	 * The order of OPTIONS is the order of the first six characters in each pattern of
	 * optionRulesPerMode.
	 */
	private static final int[] OPTIONS = { R.id.more_prewash_lay, R.id.more_airing_lay, R.id.more_immersion_lay,
			R.id.more_strong_lay, R.id.more_disinfect_lay, R.id.more_highlvl_lay };
	/**
	 * The six stains share one enabled state per mode, checked below, so a single character stands
	 * for them.
	 */
	private static final int[] STAINS = { R.id.more_mudstain_lay, R.id.more_winestain_lay,
			R.id.more_coffeestain_lay, R.id.more_frujuicestain_lay, R.id.more_bloodstain_lay,
			R.id.more_grassstain_lay };

	/** Picks the mode in the chooser the washer screen opens, and comes back. */
	private void chooseMode(String name) {
		click(washerScreen.get(), R.id.wsh_main_ll_choose_mode);
		ActivityController<ModeChooseActivity> chooser = openChild(ModeChooseActivity.class);
		ListView modes = (ListView) chooser.get().findViewById(R.id.lv_mode);
		// Matches the adapter's item against the mode name. If no row holds the name, nothing is
		// tapped and the washer keeps its mode.
		for (int i = 0; i < modes.getCount(); i++) {
			if (name.equals(modes.getAdapter().getItem(i))) {
				modes.performItemClick(row(modes, i), i, i);
			}
		}
		// back() delivers the chooser's result, so the washer screen shows the new mode before the
		// next check.
		back(chooser);
	}

	private void assertShowsWasher(WasherActivity screen) {
		// Compares against the washer's current report rather than a fixed number, since each poll
		// lowers the time left.
		assertEquals(String.valueOf(washerField("lefttime")), text(screen, R.id.wsh_main_tx_time_left));
	}

	private boolean enabled(int id) {
		return washerScreen.get().findViewById(id).isEnabled();
	}

	private boolean checked(int id) {
		return ((CheckBox) washerScreen.get().findViewById(id)).isChecked();
	}

	@Test
	public void showsProgramStateAndTimeLeftAndFollowsTheWasher() {
		WasherActivity screen = openWasher();
		assertEquals(str(R.string.cotton), text(screen, R.id.wsh_main_tx_program));
		assertEquals(str(R.string.hold_on), text(screen, R.id.wsh_main_tx_state));
		// A fresh cotton wash on hold shows 90 minutes left.
		assertEquals("90", text(screen, R.id.wsh_main_tx_time_left));

		SimAppliances.get().handleFrame(WASHER, "cmd=set;dev=washer;start=1"); // started at the machine
		// One poll after the start, the screen shows the main wash and 85 left.
		idleFor(POLL);
		assertEquals(str(R.string.main_wash), text(screen, R.id.wsh_main_tx_state));
		assertEquals("85", text(screen, R.id.wsh_main_tx_time_left));

		// back from the settings and the washing screen, whose onDestroy runs after this onResume
		click(screen, R.id.wsh_main_btn_setting);
		// back() resumes the washer screen before destroying the child, and the next poll must
		// still redraw the washer screen.
		back(openChild(WashSettingActivity.class));
		idleFor(POLL);
		assertShowsWasher(screen);
		// Start opens the washing screen, and returning from it must also leave the washer screen
		// following the washer.
		click(screen, R.id.wsh_main_btn_start);
		back(openChild(WashingActivity.class));
		idleFor(POLL);
		assertShowsWasher(screen);
	}

	@Test
	public void optionsAndStainsReachTheWasher() {
		openWasher();
		// Each option tap sends the option to the washer and checks its box.
		click(washerScreen.get(), R.id.more_prewash_lay);
		assertEquals(1, washerField("prewash"));
		assertTrue(checked(R.id.more_prewashChk));

		// a stain disables prewash and intensive at once, before the washer answers
		washerScreen.get().findViewById(R.id.more_mudstain_lay).performClick();
		// performClick without idle(), so these checks see the screen's own reaction.
		assertFalse(enabled(R.id.more_prewash_lay));
		assertFalse(enabled(R.id.more_strong_lay));
		// Once idle() lets the washer's answer arrive, stain comes back as 1, while prewash and
		// intensive stay disabled and airing stays enabled.
		idle();
		assertEquals(1, washerField("stain"));
		assertTrue(checked(R.id.more_mudstain_chk));
		assertFalse(enabled(R.id.more_prewash_lay));
		assertFalse(enabled(R.id.more_strong_lay));
		assertTrue(enabled(R.id.more_airing_lay));

		// A second stain replaces the first: stain becomes 2 and mud is unchecked, so only one
		// stain holds at a time.
		click(washerScreen.get(), R.id.more_winestain_lay);
		assertEquals(2, washerField("stain"));
		assertFalse(checked(R.id.more_mudstain_chk));
		click(washerScreen.get(), R.id.more_winestain_lay); // cancels it
		// Clearing the stain sends 0 and enables prewash and intensive again.
		assertEquals(0, washerField("stain"));
		assertTrue(enabled(R.id.more_prewash_lay));
		assertTrue(enabled(R.id.more_strong_lay));
	}

	@Test
	public void optionRulesPerMode() {
		openWasher();
		// prewash, airing, soak, intensive, disinfect, high water level, then the stains
		String[] allowed = { "1111111", "1111111", "0110010", "1111111", "1111111", "0111111", "0110010",
				"0110110", "0000000", "0100000", "0110010", "1111111", "0110010", "0110001", "0110000",
				"1111111" };
		// Each pattern has one character per option in OPTIONS order, then one for the stains. For
		// example, mode 2's 0110010 means airing, soak and high water level are enabled, while
		// prewash, intensive, disinfect and the stains are disabled.
		for (int mode = 0; mode < 16; mode++) {
			// Chosen by name from modeArray rather than by row, since the chooser reorders rows by
			// use.
			chooseMode(WasherActivity.modeArray[mode]);
			StringBuilder seen = new StringBuilder();
			for (int id : OPTIONS) {
				seen.append(enabled(id) ? '1' : '0');
			}
			for (int id : STAINS) {
				// The mode name is the assertion message, so a failure names the mode.
				assertEquals(WasherActivity.modeArray[mode], enabled(STAINS[0]), enabled(id));
			}
			// The stains' shared state becomes the seventh character.
			seen.append(enabled(STAINS[0]) ? '1' : '0');
			assertEquals(WasherActivity.modeArray[mode], allowed[mode], seen.toString());
		}
	}
}
