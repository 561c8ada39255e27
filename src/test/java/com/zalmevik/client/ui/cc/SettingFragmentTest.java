/*
 * Exercises the settings tile on Home against the local UpdateServer stub. Before each test the
 * stub offers 1.0.0, the app's own version. The settings view is used only after Home's own check
 * has reached the server, so any later checks the stub records come from settings. The tests cover
 * the message switch, which stops pushes from adding to the unread sum, and the sound switch,
 * which flips its flag. They also check the version label and the About screen, a manual check
 * that offers a newer version or reports the newest, and a reply that arrives after the fragment
 * is gone.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.fridge.AboutUsActiviity;
import com.zalmevik.client.utils.fridge.UpdateDialog;
import com.zalmevik.stubs.UpdateServer;

public class SettingFragmentTest extends AcctTestSupport {
	/**
	 * Fridge id used with the appliance simulator in the switch test.
	 */
	private static final String FRIDGE = "FG0000000000001";
	private View settings;

	/** Settings open, after Home's own update check found nothing newer. */
	@Before
	public void openSettings() throws Exception {
		UpdateServer.start();
		// Clears the checks recorded by the stub, so the wait below counts only Home's check.
		UpdateServer.reset();
		UpdateServer.offer("1.0.0");
		settings = openTile(openHome(), R.id.rl_setting).getView();
		waitFor(() -> UpdateServer.checks().size() == 1);
	}

	@After
	public void stopUpdateServer() {
		UpdateServer.stop();
	}

	/**
	 * Pushes one fridge fault and returns the unread total kept in shared preferences.
	 */
	private int unreadAfterAPush() {
		SimAppliances.get().pushFault(FRIDGE, "E1", "Door open");
		idle();
		return RuntimeEnvironment.getApplication().getSharedPreferences("unread_msg_number", 0)
				.getInt("unread_msg_sum", 0);
	}

	@Test
	public void switchesAreKeptVersionShownAndAboutOpens() {
		SimAppliances.Appliance fridge = SimAppliances.get().find(FRIDGE);
		// Binds with the simulator's own credentials so its pushes reach this account.
		SipService.getMyInterface().bindDev(FRIDGE, fridge.passwd, fridge.domain);
		idle();
		SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("flag_fragment", 0);
		// The sum goes 1, stays 1 while messages are switched off, and becomes 2 once they are
		// back on.
		assertEquals(1, unreadAfterAPush());
		settings.findViewById(R.id.tb_item2).performClick();
		// A default of true means a missing key fails the check.
		assertFalse(flags.getBoolean("receivemessage", true));
		assertEquals(1, unreadAfterAPush());
		settings.findViewById(R.id.tb_item2).performClick();
		assertEquals(2, unreadAfterAPush());

		settings.findViewById(R.id.tb_item3).performClick();
		assertFalse(flags.getBoolean("soundstatus", true));
		settings.findViewById(R.id.tb_item3).performClick();
		// Uses the opposite default for the same reason.
		assertTrue(flags.getBoolean("soundstatus", false));

		assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.versionTextFrag)).getText().toString());
		settings.findViewById(R.id.rl_about_us).performClick();
		follow(AboutUsActiviity.class);
	}

	@Test
	public void checkUpdateOffersTheNewerVersion() throws Exception {
		// After reset the stub offers a newer version, shown below as V1.1.0.
		UpdateServer.reset();
		settings.findViewById(R.id.rl_check_update).performClick();
		// Polls until the newest dialog is the update offer, since the check replies on another
		// thread.
		UpdateDialog offer = waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
				? (UpdateDialog) ShadowDialog.getLatestDialog() : null);
		assertEquals(str(R.string.prompt_title), offer.getUpdataPromptTx().getText().toString());
		assertEquals("V1.1.0", offer.getCurVersionText().getText().toString());
		offer.getUpdateLaterBtn().performClick();
		assertFalse(offer.isShowing());
	}

	@Test
	public void checkUpdateSaysWhenTheAppIsTheNewest() throws Exception {
		settings.findViewById(R.id.rl_check_update).performClick();
		assertEquals(str(R.string.new_version_now),
				waitFor(() -> str(R.string.new_version_now).equals(toastText()) ? toastText() : null));
		// Whatever dialog the check showed is closed by the time the toast appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUpdateFoundAfterLeavingSettingsIsNotOffered() throws Exception {
		UpdateServer.reset();
		SlidFragActivity page = (SlidFragActivity) settings.getContext();
		Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.content);
		settings.findViewById(R.id.rl_check_update).performClick();
		// The fragment is removed right after the check is sent, before its reply can come back.
		page.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		page.getSupportFragmentManager().executePendingTransactions();
		// Waits until the server was asked, then gives the reply time to be posted and run.
		waitFor(() -> UpdateServer.checks().size() == 1);
		Thread.sleep(500);
		idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}
}
