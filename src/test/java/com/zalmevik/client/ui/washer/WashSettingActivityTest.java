/*
 * Checks the washer settings screen. The drum light, child lock and mute toggles are sent to the
 * simulated washer and redrawn from what it reports, and the two ring dialogs keep the chosen
 * ring. Toggle state is read back with washerField, and a change made at the machine through
 * SimAppliances.handleFrame shows once the settings screen is opened again.
 */
package com.zalmevik.client.ui.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.ui.R;

public class WashSettingActivityTest extends WasherTestSupport {

	private ActivityController<WashSettingActivity> settings;

	/**
	 * Needs the washer screen from openWasher. The controller kept in settings is what back()
	 * later pauses and destroys.
	 */
	private WashSettingActivity openSettings() {
		click(washerScreen.get(), R.id.wsh_main_btn_setting);
		settings = openChild(WashSettingActivity.class);
		return settings.get();
	}

	private ToggleButton toggle(int id) {
		return (ToggleButton) settings.get().findViewById(id);
	}

	/** Opens a ring dialog from its row, taps the ring at position (none if -1), then a button. */
	private void pickRing(int rowId, int position, int buttonId) {
		click(settings.get(), rowId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rings = (ListView) dialog.findViewById(R.id.wash_stopring_list);
		// With -1 no row is tapped, so the button acts on the ring the dialog opened with.
		if (position >= 0) {
			rings.performItemClick(row(rings, position), position, position);
		}
		dialog.findViewById(buttonId).performClick();
		// Lets the button's effect land before callers read the row text.
		idle();
	}

	@Test
	public void drumLightChildLockAndMuteReachTheWasherAndFollowIt() {
		openWasher();
		openSettings();
		assertFalse(toggle(R.id.tubelight_tb).isChecked());
		assertFalse(toggle(R.id.kidlock_tb).isEnabled()); // only while washing
		assertTrue(toggle(R.id.mute_tb).isEnabled());

		// Each tap sets a field on the washer, and both the reported value of 1 and the checked
		// state follow it.
		click(settings.get(), R.id.tubelight_tb);
		assertEquals(1, washerField("tubelight"));
		assertTrue(toggle(R.id.tubelight_tb).isChecked());
		click(settings.get(), R.id.mute_tb);
		assertEquals(1, washerField("mute"));
		assertTrue(toggle(R.id.mute_tb).isChecked());
		// The child lock is disabled while no wash runs, so this tap leaves kidlock at 0.
		click(settings.get(), R.id.kidlock_tb);
		assertEquals(0, washerField("kidlock"));

		// Starts a wash and turns the drum light off at the machine, and reopening the settings
		// must show both changes.
		SimAppliances.get().handleFrame(WASHER, "cmd=set;dev=washer;start=1;tubelight=0"); // at the machine
		back(settings);
		openSettings();
		assertFalse(toggle(R.id.tubelight_tb).isChecked());
		// During a wash the enabled states swap: child lock on, mute off.
		assertTrue(toggle(R.id.kidlock_tb).isEnabled());
		assertFalse(toggle(R.id.mute_tb).isEnabled());
		click(settings.get(), R.id.kidlock_tb);
		assertEquals(1, washerField("kidlock"));
		assertTrue(toggle(R.id.kidlock_tb).isChecked());
		// Setting the child lock mid-wash leaves start at 2, the running value.
		assertEquals(2, washerField("start")); // the wash runs on
	}

	@Test
	public void ringDialogsKeepTheChosenRing() {
		openWasher();
		openSettings();
		assertEquals(str(R.string.little_apple), text(settings.get(), R.id.stopRingType_text));
		assertEquals(str(R.string.fengring), text(settings.get(), R.id.troubleRingType_text));
		// OK commits the tapped row, so both ring texts change to the rings at those positions.
		pickRing(R.id.washRing_stop_rl, 2, R.id.ok_stopring_dialg);
		pickRing(R.id.troubleRing_rl, 3, R.id.ok_stopring_dialg);
		assertEquals(str(R.string.gudong), text(settings.get(), R.id.stopRingType_text));
		assertEquals(str(R.string.dingdong), text(settings.get(), R.id.troubleRingType_text));
		// Cancel drops the tap on position 1, so the finish ring stays as chosen.
		pickRing(R.id.washRing_stop_rl, 1, R.id.cancel_stopring_dialg);
		assertEquals(str(R.string.gudong), text(settings.get(), R.id.stopRingType_text));

		// another time: OK without a tap keeps them
		back(settings);
		// The chosen rings survive closing and reopening the screen.
		openSettings();
		assertEquals(str(R.string.gudong), text(settings.get(), R.id.stopRingType_text));
		// OK with no tap must keep each ring, not reset it to the first.
		pickRing(R.id.washRing_stop_rl, -1, R.id.ok_stopring_dialg);
		pickRing(R.id.troubleRing_rl, -1, R.id.ok_stopring_dialg);
		assertEquals(str(R.string.gudong), text(settings.get(), R.id.stopRingType_text));
		assertEquals(str(R.string.dingdong), text(settings.get(), R.id.troubleRingType_text));
	}
}
