/*
 * Tests command frames against statuses prepared by StatusTestSupport. A fridge frame that sets
 * only the holiday state changes only that field. A washer frame that sets a program and start
 * leaves the washer working, and a later frame that sets only the kid lock keeps it working.
 */
package com.zalmevik.client.utils.xx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Frames built by CommandDev reach the appliance, and its answer comes back through ParseDataFromDev. */
public class CommandDevTest extends StatusTestSupport {
	/**
	 * The shared singleton, so each test starts its frame with an Init call before using the
	 * setters.
	 */
	final CommandDev cmd = CommandDev.getCmdDevInstance();

	@Test
	public void fridgeSettingChangesOnlyItsField() {
		cmd.InitSendSettingFrigerCmd(FRIDGE);
		cmd.setmHolidyState(1);
		cmd.sendCmdToDev(FRIDGE, DOMAIN);
		idle();
		// last() is the code of the latest message the midl handler received once the answer was
		// parsed.
		assertEquals(303, last());
		// Only the holiday state changes; the other fields keep the values parsed during setup.
		assertEquals(1, fridge.getmHolidyState());
		assertEquals(0, fridge.getmIntelligenceState());
		assertEquals(5, fridge.getmRefrigerateTemp());
		assertEquals(-18, fridge.getmFreezingTemp());
	}

	@Test
	public void washerSettingsStartItAndAnotherSettingKeepsItRunning() {
		cmd.InitSendSettingWasherCmd(WASHER, RuntimeEnvironment.getApplication());
		cmd.setmPrgmWasher(5);
		cmd.setmStartWasher(1);
		cmd.sendCmdToDev(WASHER, DOMAIN);
		idle();
		assertEquals(382, last());
		assertEquals(CommanVariable.WORKING_START, washer.getmStartWasher());
		assertEquals(5, washer.getmPrgmWasher());

		// A second Init starts a new frame; the washer must still report working after a frame
		// that sets only the kid lock.
		cmd.InitSendSettingWasherCmd(WASHER, RuntimeEnvironment.getApplication());
		cmd.setmKidlock(1);
		cmd.sendCmdToDev(WASHER, DOMAIN);
		idle();
		assertEquals(1, washer.getmKidlock());
		assertEquals(CommanVariable.WORKING_START, washer.getmStartWasher());
	}
}
