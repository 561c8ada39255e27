/*
 * Tests changing the password from the user info screen: change types the old, new and
 * confirmation passwords and presses finish. A good change empties the stored password, logs in
 * again with the new one and closes the screen; bad input is refused with a toast per check, and
 * the screen stays open.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zalmevik.client.ui.R;

public class ModifyPasswdActivityTest extends AcctTestSupport {
	private static final String NEW_PASSWORD = "newpass1";

	private ModifyPasswdActivity openModify() {
		UserInfoActivity userInfo = openUserInfo();
		click(userInfo, R.id.rl_modify_passwd);
		return follow(ModifyPasswdActivity.class);
	}

	private void change(ModifyPasswdActivity modify, String old, String password, String confirmation) {
		type(modify, R.id.et_old_password, old);
		type(modify, R.id.et_password, password);
		type(modify, R.id.et_confirm_password, confirmation);
		click(modify, R.id.button_finish);
	}

	@Test
	public void theNewPasswordLogsInAgain() throws Exception {
		ModifyPasswdActivity modify = openModify();
		change(modify, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
		// Right after the change the stored password is an empty string; the default x would show
		// if no value were stored.
		assertEquals("", modify.getValueFromTable("password", "x"));
		idleFor(2000);
		// the app logs in again on a thread of its own: let it finish before its answer is handled
		// (the answer may already have been handled while the clock ran, and the screen closed)
		for (int i = 0; i < 200 && modify.handler != null && !modify.handler.hasMessages(9); i++) {
			Thread.sleep(50);
		}
		idle();
		assertEquals(str(R.string.login_success), toastText());
		assertTrue(modify.isFinishing());
		assertEquals(NEW_PASSWORD, modify.getValueFromTable("password", ""));
	}

	@Test
	public void aWrongOldPasswordOrABadNewOneIsRefused() {
		ModifyPasswdActivity modify = openModify();
		change(modify, "", NEW_PASSWORD, NEW_PASSWORD);
		assertEquals(str(R.string.input_old_passwd), toastText());
		// A five-character new password is refused with the length message.
		change(modify, PASSWORD, "short", "short");
		assertEquals(str(R.string.register_password_6_15), toastText());
		change(modify, PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "x");
		assertEquals(str(R.string.register_password_not_match), toastText());
		change(modify, "wrong12", NEW_PASSWORD, NEW_PASSWORD);
		assertEquals(str(R.string.modify_passwd_fail), toastText());
		assertFalse(modify.isFinishing());
	}

	@Test
	public void leavingRightAfterTheChangeDropsTheDelayedLoginAndLateMessages() {
		ModifyPasswdActivity modify = openModify();
		change(modify, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
		// The handler is kept before finishing: finishing must remove the queued message 0, and
		// once its weak reference to the screen is cleared a late message 28 must be handled
		// without failing.
		ModifyPasswdActivity.MyHandler handler = modify.handler;
		modify.finish();
		assertFalse(handler.hasMessages(0));
		handler.activityWeakReference.clear(); // the closed screen is collected
		handler.sendEmptyMessage(28);
		idle();
	}
}
