package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;

public class LoginActivityTest extends AppTestSupport {

	private LoginActivity openLogin() {
		SipService.isFirstEnterLogin = false;
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void registeredUserLogsInToHomeAndIsRemembered() {
		SipService.getMyInterface().createNewUser(null, USER, PASSWORD, false);
		idle();
		LoginActivity login = openLogin();
		type(login, R.id.et_username, USER);
		type(login, R.id.et_passwd, PASSWORD);
		click(login, R.id.b_login);
		Intent home = nextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(PASSWORD, login.getValueFromTable("password", ""));
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginActivity login = openLogin();
		click(login, R.id.b_login);
		assertEquals(str(R.string.login_input_username), toastText());
		type(login, R.id.et_username, USER);
		click(login, R.id.b_login);
		assertEquals(str(R.string.login_input_password), toastText());
		assertNull(nextStartedActivity());
	}

	@Test
	public void wrongPasswordEndsInTheFailureToast() {
		SipService.getMyInterface().createNewUser(null, USER, PASSWORD, false);
		LoginActivity login = openLogin();
		type(login, R.id.et_username, USER);
		type(login, R.id.et_passwd, "wrong1");
		click(login, R.id.b_login);
		idleFor(15000);
		assertEquals(str(R.string.login_failture), toastText());
		assertNull(nextStartedActivity());
	}
}
