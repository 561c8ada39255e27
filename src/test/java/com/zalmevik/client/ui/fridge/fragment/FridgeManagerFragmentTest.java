package com.zalmevik.client.ui.fridge.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.FridgeTestSupport;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.view.FridgeModeViewNoSuperCool;
import com.zalmevik.client.ui.fridge.view.FridgeModeViewThree;
import com.zalmevik.client.ui.fridge.view.wheelview.WheelView;

public class FridgeManagerFragmentTest extends FridgeTestSupport {

	/** The value a wheel shows. */
	private String value(MainActivity screen, int wheel) {
		WheelView w = (WheelView) screen.findViewById(wheel);
		return w.getTextItem(w.getCurrentItem());
	}

	private int simField(String key) {
		for (String pair : SimAppliances.get().handleFrame(FRIDGE, "cmd=query").split(";")) {
			if (pair.startsWith(key + "=")) {
				return Integer.parseInt(pair.substring(key.length() + 1));
			}
		}
		throw new AssertionError("no field " + key);
	}

	@Test
	public void modePresetThenWheelToCustomIsSavedAndKept() throws Exception {
		MainActivity screen = openFridge();
		FridgeModeViewThree modes = (FridgeModeViewThree) screen.findViewById(R.id.modeView_fm_three);
		assertEquals(View.VISIBLE, modes.getVisibility());
		assertEquals(1, modes.getIndexMode()); // smart
		assertEquals("5", value(screen, R.id.wheelView_refrigerate));
		assertEquals("-18", value(screen, R.id.wheelView_frezing));
		assertEquals("-12", value(screen, R.id.wheelView_variaTemp));
		assertEquals(false, screen.findViewById(R.id.cmd_send_btn).isEnabled());

		modes.findViewById(R.id.mode_quickFreeze_lay).performClick();
		idle();
		assertEquals(0, modes.getIndexMode());
		assertEquals("-25", value(screen, R.id.wheelView_frezing));

		drag(screen.findViewById(R.id.wheelView_frezing), -60);
		String freezer = value(screen, R.id.wheelView_frezing);
		assertEquals(3, modes.getIndexMode()); // custom
		assertEquals(true, screen.findViewById(R.id.cmd_send_btn).isEnabled());

		click(screen, R.id.cmd_send_btn);
		assertEquals(str(R.string.set_success), toastText());
		assertEquals(Integer.parseInt(freezer) + 40, simField("freezingTemp"));
		assertEquals(0, simField("intelligence"));
		assertEquals(0, simField("quickFreeze"));

		idleFor(40000);
		assertEquals(freezer, value(screen, R.id.wheelView_frezing));
		assertEquals("5", value(screen, R.id.wheelView_refrigerate));
		assertEquals(3, modes.getIndexMode());
	}

	@Test
	public void aWheelSwitchesToCustomExceptUnderItsOwnModeAndAnUnansweredSaveSnapsBack() throws Exception {
		MainActivity screen = openFridge();
		FridgeModeViewThree modes = (FridgeModeViewThree) screen.findViewById(R.id.modeView_fm_three);
		drag(screen.findViewById(R.id.wheelView_refrigerate), -60);
		assertEquals(3, modes.getIndexMode());
		modes.findViewById(R.id.mode_quickFreeze_lay).performClick();
		idle();
		drag(screen.findViewById(R.id.wheelView_refrigerate), -60);
		assertEquals(0, modes.getIndexMode());

		SimAppliances.get().setOnline(FRIDGE, false);
		click(screen, R.id.cmd_send_btn);
		idleFor(16000);
		assertEquals(str(R.string.setting_timeout), toastText());
		assertEquals(1, modes.getIndexMode());
		assertEquals("-18", value(screen, R.id.wheelView_frezing));
		assertEquals("5", value(screen, R.id.wheelView_refrigerate));
	}

	@Test
	public void modelWithoutSuperCoolHasEcoAndHolidayPresets() throws Exception {
		bindFridge("1B0440004010ABC12345678");
		MainActivity screen = openFridge();
		FridgeModeViewNoSuperCool modes = (FridgeModeViewNoSuperCool) screen.findViewById(R.id.modeView_fm_nosuper);
		assertEquals(View.VISIBLE, modes.getVisibility());
		assertEquals(1, modes.getIndexMode()); // smart
		modes.findViewById(R.id.mode_saveEnergy_lay).performClick();
		idle();
		assertEquals("-17", value(screen, R.id.wheelView_frezing));
		assertEquals("6", value(screen, R.id.wheelView_refrigerate));
		modes.findViewById(R.id.mode_holiday_lay).performClick();
		idle();
		assertEquals("15", value(screen, R.id.wheelView_refrigerate));
		click(screen, R.id.cmd_send_btn);
		assertEquals(str(R.string.set_success), toastText());
		assertEquals(1, simField("holiday"));
		assertEquals(55, simField("refrigerateTemp"));
		idleFor(40000);
		assertEquals(3, modes.getIndexMode());
		assertEquals("15", value(screen, R.id.wheelView_refrigerate));
	}
}
