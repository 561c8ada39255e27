/*
 * Checks the washing screen that the washer screen's start button opens. Start and pause reach the
 * simulated washer as run states 2 and 3, the tip and button text follow the reported state, and a
 * finished wash ends at 6. The last test destroys the screen, then feeds a status through
 * ParseDataFromDev to check that the old views no longer change.
 */
package com.zalmevik.client.ui.washer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

public class WashingActivityTest extends WasherTestSupport {

	/**
	 * Values of the washer's start field as washerField reads them.
	 */
	private static final int RUNNING = 2, PAUSED = 3, END = 6;

	private ActivityController<WashingActivity> washingScreen;

	/**
	 * Opens the washer and taps start. The controller stays in washingScreen so tests can go back
	 * from it or destroy it.
	 */
	private WashingActivity startWashing() {
		openWasher();
		click(washerScreen.get(), R.id.wsh_main_btn_start);
		washingScreen = openChild(WashingActivity.class);
		return washingScreen.get();
	}

	@Test
	public void startOpensWashingWherePauseAndResumeReachTheWasher() {
		WashingActivity washing = startWashing();
		assertEquals(RUNNING, washerField("start"));
		// While running, the tip is the mode name followed by the washing text.
		String washingTip = str(R.string.cotton) + str(R.string.mode_washing);
		assertEquals(str(R.string.cotton), text(washing, R.id.tx_title));
		assertEquals(washingTip, text(washing, R.id.tx_tip));
		assertEquals(String.valueOf(washerField("lefttime")), text(washing, R.id.tx_time_left));
		assertEquals(str(R.string.pause), text(washing, R.id.tx_pause));

		// One button toggles: a tap while running pauses (3) and relabels the button as start.
		click(washing, R.id.img_pause);
		assertEquals(PAUSED, washerField("start"));
		assertEquals(str(R.string.start), text(washing, R.id.tx_pause));
		assertEquals(str(R.string.pause_wash), text(washing, R.id.tx_tip));

		click(washing, R.id.img_pause);
		assertEquals(RUNNING, washerField("start"));
		assertEquals(str(R.string.pause), text(washing, R.id.tx_pause));
		assertEquals(washingTip, text(washing, R.id.tx_tip));
		// After resuming, the time left one poll later still matches the washer's report.
		idleFor(POLL);
		assertEquals(String.valueOf(washerField("lefttime")), text(washing, R.id.tx_time_left));

		// the washer screen opened again while the wash runs goes straight to the washing screen
		reopenWasher();
		// reopenWasher passes enterWashingActivity when the status item's mStartWasher is 2, so
		// with a wash running the washer screen starts the washing screen at once.
		assertEquals(WashingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pauseResumeCommandFollowsTheReportedRun() {
		WashingActivity washing = startWashing();
		click(washing, R.id.img_pause);
		// Leaves the washing screen with the wash still paused.
		back(washingScreen);
		click(washerScreen.get(), R.id.wsh_main_btn_setting);
		ActivityController<WashSettingActivity> settings = openChild(WashSettingActivity.class);
		click(settings.get(), R.id.tubelight_tb); // another setting sent while paused doesn't resume
		assertEquals(1, washerField("tubelight"));
		assertEquals(PAUSED, washerField("start"));
		back(settings);

		click(washerScreen.get(), R.id.wsh_main_btn_start); // start resumes the paused wash
		assertEquals(RUNNING, washerField("start"));
		washing = openChild(WashingActivity.class).get();
		// Twenty poll intervals run this wash to its end state.
		idleFor(20 * POLL);
		assertEquals(END, washerField("start"));
		assertEquals(str(R.string.wash_finish), text(washing, R.id.tx_tip));
		// on a wash that isn't running or paused the button asks for a pause: no new wash starts
		click(washing, R.id.img_pause);
		assertEquals(END, washerField("start"));
	}

	@Test
	public void aClosedWashingScreenTakesNoMoreStatus() {
		WashingActivity washing = startWashing();
		// Fully destroyed before any status arrives.
		washingScreen.pause().stop().destroy();
		// paused at the machine, reported as the service reports it
		ParseDataFromDev.getInstance().parse(WASHER, SimAppliances.get().handleFrame(WASHER, "cmd=set;dev=washer;start=0"));
		// Delivers whatever the parse posts, after which the old screen's pause label must still
		// read as it did while running.
		idle();
		assertEquals(str(R.string.pause), text(washing, R.id.tx_pause));
	}
}
