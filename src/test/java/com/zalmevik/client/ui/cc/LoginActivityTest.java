/*
 * Tests the login screen: a launch with saved credentials starts both services, plays the splash
 * and goes home by itself; typed credentials log in and are remembered; empty fields and a wrong
 * password are refused with toasts and start nothing.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zalmevik.client.service.LogService;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;

public class LoginActivityTest extends AcctTestSupport {

	@Test
	public void startPlaysTheSplashStartsBothServicesAndLogsInWithSavedCredentials() {
		registerAndLogin(USER, PASSWORD);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		// The services must start in this order: the SIP service first, then the log service.
		assertEquals(SipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(LogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The login button stays hidden during the splash; after 1.4 s of simulated time the
		// animation must be showing the animate_en13 frame.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.b_login).getVisibility());
		idleFor(1400);
		ImageView frame = (ImageView) login.findViewById(R.id.img_animate);
		assertEquals(R.drawable.animate_en13, shadowOf(frame.getDrawable()).getCreatedFromResId());
		follow(HomeActivity.class);
	}

	@Test
	public void registeredUserLogsInToHomeAndIsRemembered() {
		SipService.getMyInterface().createNewUser(null, USER, PASSWORD, false);
		idle();
		LoginActivity login = openLogin();
		type(login, R.id.et_username, USER);
		type(login, R.id.et_passwd, PASSWORD);
		click(login, R.id.b_login);
		// Home is expected at once after the click, without idling, and the typed password is
		// stored.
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
		// The failure toast is only checked after 15 s of simulated time have run.
		idleFor(15000);
		assertEquals(str(R.string.login_failture), toastText());
		assertNull(nextStartedActivity());
	}
}
