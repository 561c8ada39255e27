/*
 * Logs off from the user-info screen through its confirmation dialog and checks that the cloud
 * session has ended. It then hands the screen's result to the inherited settingsPage, which
 * finishes and leads to a login screen with the user name kept and the password empty.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.cc.UnbindDialog;

public class UserInfoActivityTest extends AcctTestSupport {

	@Test
	public void logOffReturnsToLoginWithThePasswordCleared() {
		UserInfoActivity userInfo = openUserInfo();
		click(userInfo, R.id.rl_logoff);
		// Log-off first asks for confirmation in an UnbindDialog.
		UnbindDialog tip = (UnbindDialog) ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.app_logoff_tip), tip.getTxTip().getText().toString());
		tip.getOKButton().performClick();
		idle();
		assertTrue(userInfo.isFinishing());
		StringBuilder replies = cloudReplies();
		SipService.getMyInterface().queryUserinfo();
		idle();
		// The only reply to a fresh user-info query must be "33 ", which the assertion labels as
		// the ended session.
		assertEquals("the session has ended", "33 ", replies.toString());

		// The result goes back to the settings page through the inherited request intent, as the
		// framework would deliver it.
		shadowOf(settingsPage).receiveResult(userInfoRequest.intent, shadowOf(userInfo).getResultCode(),
				shadowOf(userInfo).getResultIntent());
		idle();
		assertTrue(settingsPage.isFinishing());
		SipService.isFirstEnterLogin = false;
		LoginActivity login = follow(LoginActivity.class);
		assertEquals(USER, ((TextView) login.findViewById(R.id.et_username)).getText().toString());
		assertEquals("", ((TextView) login.findViewById(R.id.et_passwd)).getText().toString());
	}
}
