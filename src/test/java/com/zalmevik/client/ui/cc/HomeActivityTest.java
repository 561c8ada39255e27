/*
 * Tests the home screen opened by the inherited account helpers: each tile opens its fragment, a
 * double back within two seconds leaves and ends the session, and the update check against a local
 * server either offers a newer version or stays quiet once home has closed. The @After stops the
 * update server after every test, including those that never started it.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.xx.CusServiceFragment;
import com.zalmevik.client.ui.xx.OnlineMallFragment;
import com.zalmevik.client.utils.fridge.UpdateDialog;
import com.zalmevik.client.utils.xx.ProgressDialog;
import com.zalmevik.stubs.UpdateServer;

public class HomeActivityTest extends AcctTestSupport {

	@After
	public void stopUpdateServer() {
		UpdateServer.stop();
	}

	private void back(HomeActivity home) {
		// Only the key-down event is sent, and the looper is drained so the toast and any timer
		// run.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void eachTileOpensItsPage() {
		HomeActivity home = openHome();
		assertEquals(str(R.string.smart_house), ((TextView) home.findViewById(R.id.tx_title)).getText().toString());
		assertTrue(openTile(home, R.id.rl_my_dev) instanceof EditDevFragment);
		assertTrue(openTile(home, R.id.rl_after_service) instanceof CusServiceFragment);
		assertTrue(openTile(home, R.id.rl_msg_center) instanceof MsgCenterFragment);
		assertTrue(openTile(home, R.id.rl_setting) instanceof SettingFragment);
		assertTrue(openTile(home, R.id.rl_online_mall) instanceof OnlineMallFragment);
	}

	@Test
	public void twoBacksWithinTwoSecondsLeaveTheAppAndEndTheSession() {
		HomeActivity home = openHome();
		back(home);
		assertEquals(str(R.string.app_exit), toastText());
		// After the first back's exit toast, 2.1 s pass so the window closes and the second back
		// only opens a new one; the third back 1 s later finishes home and starts the launcher's
		// home intent.
		idleFor(2100);
		back(home);
		assertFalse(home.isFinishing());
		idleFor(1000);
		back(home);
		assertTrue(home.isFinishing());
		assertTrue(nextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// After leaving, the replies collected for a user-info query must read only "33 ".
		StringBuilder replies = cloudReplies();
		SipService.getMyInterface().queryUserinfo();
		idle();
		assertEquals("33 ", replies.toString());
	}

	@Test
	public void aNewerVersionIsOfferedAndUpdateNowDownloadsIt() throws Exception {
		UpdateServer.start();
		UpdateServer.reset();
		openHome();
		// waitFor polls until the latest dialog is the update offer and returns it.
		final UpdateDialog offer = waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
				? (UpdateDialog) ShadowDialog.getLatestDialog() : null);
		assertEquals(str(R.string.updata_auto_prompt), offer.getUpdataPromptTx().getText().toString());
		assertEquals("V1.1.0", offer.getCurVersionText().getText().toString());
		assertEquals("5MB", offer.getCurapkSizeText().getText().toString());
		assertEquals("Faster device list and smaller fixes.", offer.getUpdateContentText().getText().toString());
		// The first check the server took must carry the installed version under cver.
		assertEquals("1.0.0", UpdateServer.checks().get(0).get("cver"));

		// Update now closes the offer and shows a progress dialog; the server must then see a
		// download of the named APK, and the progress dialog must close.
		offer.getUpdateNowBtn().performClick();
		idle();
		assertFalse(offer.isShowing());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertEquals("HiGalabotClient-1.1.0.apk", waitFor(() -> UpdateServer.downloads().isEmpty() ? null
				: UpdateServer.downloads().get(0)));
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void anUpdateFoundAfterHomeClosedIsNotOffered() throws Exception {
		UpdateServer.start();
		UpdateServer.reset();
		synchronized (UpdateServer.class) { // the stand-in answers once home has closed
			openHome().finish();
		}
		// Once the single check is counted, half a real second and a drained looper give any late
		// answer time to arrive; no update dialog may appear.
		waitFor(() -> UpdateServer.checks().size() == 1);
		Thread.sleep(500);
		idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}
}
