/*
 * Exercises the device list screen opened from home against the simulated cloud and appliances.
 * Each test binds appliances in the cloud first, opens the list, then drives rows, long-press
 * dialogs and simulated frames, and reads back what the rows show and what the cloud holds. The
 * inherited setup empties the shared status list and logs in before each test, and the tests
 * expect row 0 to be the first appliance bound.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.cc.ModifyNameDialog;
import com.zalmevik.client.utils.cc.UnbindDialog;
import com.zalmevik.client.utils.xx.DeviceStatus;

public class EditDevFragmentTest extends DeviceTestSupport {

	@Test
	public void listShowsLiveStatusAndOfflineDashes() {
		boundInCloud(FRIDGE);
		boundInCloud(WASHER);
		barcodeInCloud(FRIDGE, FRIDGE_BARCODE);
		// The washer goes offline before the list opens, so its row shows the dash string where
		// readings would be, while the fridge row shows live temperatures and its mode.
		SimAppliances.get().setOnline(WASHER, false);
		SlidFragActivity list = openDeviceList();
		// One simulated second lets the first status replies reach the rows before they are read.
		idleFor(1000);
		assertEquals(2, deviceList(list).getAdapter().getCount());
		View fridge = row(list, 0);
		assertEquals("Kitchen fridge", text(fridge, R.id.tx_icebox_name));
		assertEquals("5\u2103", text(fridge, R.id.tx_refrigerator_tempe));
		assertEquals("-18\u2103", text(fridge, R.id.tx_freezer_tempe));
		assertEquals("-12\u2103", text(fridge, R.id.tx_variable_tempe));
		assertEquals(str(R.string.smart), text(fridge, R.id.tx_icebox_mode));
		View washer = row(list, 1);
		assertEquals(str(R.string.line_hor), text(washer, R.id.tx_refrigerator_tempe));
		assertEquals(str(R.string.line_hor), text(washer, R.id.tx_icebox_mode));

		// Once the washer is back online and both appliances take set frames, 11 s of simulated
		// time pass before the rows are read again; the fridge row is then expected to read 3℃ and
		// the washer row to switch to program, phase and a number in its mode field.
		SimAppliances.get().setOnline(WASHER, true);
		SimAppliances.get().handleFrame(WASHER, "cmd=set;dev=washer;start=1");
		SimAppliances.get().handleFrame(FRIDGE, "cmd=set;dev=fridge;refrigerateTemp=43");
		idleFor(11000);
		assertEquals("3\u2103", text(row(list, 0), R.id.tx_refrigerator_tempe));
		washer = row(list, 1);
		assertEquals(str(R.string.cotton), text(washer, R.id.tx_refrigerator_tempe));
		assertEquals(str(R.string.main_wash), text(washer, R.id.tx_freezer_tempe));
		assertEquals("85", text(washer, R.id.tx_icebox_mode));
	}

	@Test
	public void renameShowsAndKeepsTheNameButRefusesAnEmptyOne() {
		boundInCloud(FRIDGE);
		SlidFragActivity list = openDeviceList();
		longPress(list, 0).getTxModName().performClick();
		idle();
		ModifyNameDialog dialog = (ModifyNameDialog) ShadowDialog.getLatestDialog();
		assertEquals("Kitchen fridge", dialog.getEditModifyName().getText().toString());
		// A name of blanks alone is refused with a toast and the dialog stays open; the later name
		// with spaces around it is kept trimmed.
		dialog.getEditModifyName().setText("   ");
		dialog.getOkButton().performClick();
		idle();
		assertEquals(str(R.string.input_nickname), toastText());
		assertTrue(dialog.isShowing());
		dialog.getEditModifyName().setText(" Cellar fridge ");
		dialog.getOkButton().performClick();
		idle();
		assertEquals(str(R.string.change_name_success), toastText());
		assertEquals("Cellar fridge", text(row(list, 0), R.id.tx_icebox_name));
		// Closing the screen and opening a new one from home checks that the new name outlives the
		// screen it was typed in.
		closeScreen();
		assertEquals("Cellar fridge", text(row(openDeviceList(), 0), R.id.tx_icebox_name));
	}

	@Test
	public void unbindRemovesTheDeviceFromListAndCloud() {
		boundInCloud(FRIDGE);
		boundInCloud(WASHER);
		SlidFragActivity list = openDeviceList();
		longPress(list, 0).getTxUnbind().performClick();
		idle();
		((UnbindDialog) ShadowDialog.getLatestDialog()).getOKButton().performClick();
		idle();
		assertEquals(str(R.string.unbind_success), toastText());
		assertEquals(1, deviceList(list).getAdapter().getCount());
		assertEquals(Arrays.asList(WASHER), new ArrayList<String>(cloudDevices().keySet()));
	}

	@Test
	public void unbindingADeviceTheCloudDoesNotKnowFailsAndKeepsTheList() {
		boundInCloud(FRIDGE);
		boundInCloud(WASHER);
		SlidFragActivity list = openDeviceList();
		// The first screen is closed before the fridge is dropped elsewhere; the reopened list
		// still shows both rows, so the unbind sent from it names a device the cloud no longer
		// holds.
		closeScreen();
		SipService.getMyInterface().UnbindDev(FRIDGE); // from another phone of the user
		idle();
		list = openDeviceList();
		longPress(list, 0).getTxUnbind().performClick();
		idle();
		((UnbindDialog) ShadowDialog.getLatestDialog()).getOKButton().performClick();
		idle();
		assertEquals(str(R.string.unbind_fail), toastText());
		assertEquals(2, deviceList(list).getAdapter().getCount());
	}

	@Test
	public void aWasherProgramOutsideTheKnownOnesKeepsTheListUp() {
		boundInCloud(WASHER);
		SlidFragActivity list = openDeviceList();
		// Writes straight into the shared status entry the row is drawn from; program 17 is
		// outside the known ones, and the row must still draw, with the time-left title.
		DeviceStatus status = SlidFragActivity.getStatusList().get(0);
		status.setmPrgmWasher(17);
		status.setWashOnOffLineFlag(1);
		assertEquals(str(R.string.timeLeft), text(row(list, 0), R.id.tx_icebox_mode_title));
	}

	@Test
	public void theDevicePageOpensWithoutExtras() {
		// Started with a bare intent and no extras, the page falls back to the device list
		// fragment.
		SlidFragActivity page = Robolectric.buildActivity(SlidFragActivity.class).setup().get();
		idle();
		assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content) instanceof EditDevFragment);
	}
}
