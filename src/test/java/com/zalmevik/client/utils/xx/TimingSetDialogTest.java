package com.zalmevik.client.utils.xx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;

public class TimingSetDialogTest extends StatusTestSupport {
	final CommandDev cmd = CommandDev.getCmdDevInstance();

	/** OK on untouched wheels sends their starting time, and a shutdown time to the shutdown timer. */
	@Test
	public void okSendsTheStartingTimeToItsOwnTimer() {
		// The dialog's OK and the frame sent below go through this same instance.
		SlidFragActivity.commandDevObj = cmd;
		cmd.setDeviceid(FRIDGE);
		String boot = frameOnOk(0);
		assertTrue(boot, boot.contains("ontimecontrol=1;ontimerhour=8;ontimermins=30"));
		String shutdown = frameOnOk(1);
		assertTrue(shutdown, shutdown.contains("offtimecontrol=1;offtimerhour=8;offtimermins=30"));
		// The shutdown frame must not also carry the boot timer's fields.
		assertFalse(shutdown, shutdown.contains("ontimer"));
	}

	/** The frame OK leaves in the command object, as the appliance gets it. */
	private String frameOnOk(int bootOrShutdown) {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The wheels start at 8:30 with "上午". OK is pressed without turning them, so the frame
		// must carry these values.
		TimingSetDialog dialog = new TimingSetDialog(screen, 8, 30, "上午", bootOrShutdown);
		dialog.show();
		dialog.findViewById(R.id.setBtn).performClick();
		cmd.sendCmdToDev(FRIDGE, DOMAIN);
		// The simulated appliances log each frame under this tag, so the last entry is the frame
		// just sent.
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("SimAppliances");
		return log.get(log.size() - 1).msg;
	}
}
