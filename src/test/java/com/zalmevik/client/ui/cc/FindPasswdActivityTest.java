/*
 * Tests the password reset reached from the login screen. An account is created in the cloud
 * before each test, openFindPasswd checks that the number typed at login carries over, and fill
 * types the code and the new password twice. Each test asks for a code before submitting, then
 * checks the toast and whether a screen was started.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import android.widget.TextView;

import com.zalmevik.client.service.MyInterface;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;

public class FindPasswdActivityTest extends AcctTestSupport {
	private static final String NEW_PASSWORD = "newpass1";

	@Before
	public void anAccount() {
		SipService.getMyInterface().createNewUser(null, USER, PASSWORD, false);
		idle();
	}

	/** From the login screen, with the phone number typed there. */
	private FindPasswdActivity openFindPasswd(String user) {
		LoginActivity login = openLogin();
		type(login, R.id.et_username, user);
		click(login, R.id.tx_find_passwd);
		FindPasswdActivity find = follow(FindPasswdActivity.class);
		assertEquals(user, ((TextView) find.findViewById(R.id.et_find_passwd_number)).getText().toString());
		return find;
	}

	private void fill(FindPasswdActivity find, String code, String password) {
		type(find, R.id.et_verify_code, code);
		type(find, R.id.et_new_passwd, password);
		type(find, R.id.et_confirm_password, password);
	}

	@Test
	public void theTextedCodeResetsThePasswordAndLogsIn() {
		FindPasswdActivity find = openFindPasswd(USER);
		click(find, R.id.b_get_number);
		assertEquals(str(R.string.get_verify_number), toastText());
		fill(find, textedCode(), NEW_PASSWORD);
		click(find, R.id.b_find_passwd_next);
		follow(HomeActivity.class);
		// The new password is stored on the phone; a fresh login with the old one must then fail
		// after 15 s of simulated time.
		assertEquals(NEW_PASSWORD, find.getValueFromTable("password", ""));

		LoginActivity login = openLogin();
		type(login, R.id.et_passwd, PASSWORD);
		click(login, R.id.b_login);
		idleFor(15000);
		assertEquals(str(R.string.login_failture), toastText());
	}

	@Test
	public void aWrongCodeOrAnUnknownNumberIsRefused() {
		FindPasswdActivity find = openFindPasswd(USER);
		click(find, R.id.b_get_number);
		fill(find, "", NEW_PASSWORD);
		click(find, R.id.b_find_passwd_next);
		assertEquals(str(R.string.input_verify_number), toastText());
		String code = textedCode();
		// Picks a six-digit code that always differs from the texted one, so the refusal cannot
		// come from a lucky match.
		fill(find, code.equals("000000") ? "000001" : "000000", NEW_PASSWORD);
		click(find, R.id.b_find_passwd_next);
		assertEquals(str(R.string.password_set_fail), toastText());
		assertNull(nextStartedActivity());

		// A number with no account is refused as soon as a code is asked for.
		type(find, R.id.et_find_passwd_number, "13900000009");
		click(find, R.id.b_get_number);
		assertEquals(str(R.string.passwd_find_fail), toastText());
	}

	@Test
	public void aScreenClosedWhileTheServiceIsAbsentHearsNoMoreCallbacks() {
		FindPasswdActivity find = openFindPasswd(USER);
		MyInterface cloud = SipService.getMyInterface();
		// The screen finishes while the service's static interface is null; once it is put back,
		// event 20 is fired at the callback, and the test passes if nothing fails on the finished
		// screen.
		ReflectionHelpers.setStaticField(SipService.class, "myInterface", null);
		find.finish();
		ReflectionHelpers.setStaticField(SipService.class, "myInterface", cloud);
		SipService.getMyCallBack().onEvent(20, null);
		idle();
	}
}
