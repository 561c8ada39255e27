package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;

/** Helpers of the account and home screens' tests. */
abstract class AcctTestSupport extends AppTestSupport {
	/** The settings page that openUserInfo went through, and how it started the account screen. */
	protected SlidFragActivity settingsPage;
	protected ShadowActivity.IntentForResult userInfoRequest;

	/** These tests stand for a user who has started the app before: the first-run guide was seen. */
	@Before
	public void startedBefore() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putBoolean("isFirstEnterApp", false).commit();
	}

	/** The login screen as it shows after the splash of an earlier start. */
	protected LoginActivity openLogin() {
		// Set after startCloud has reset it to true.
		SipService.isFirstEnterLogin = false;
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logged in, Home open. */
	protected HomeActivity openHome() {
		registerAndLogin(USER, PASSWORD);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Home's tile opens the SlidFragActivity page; returns the fragment it shows. */
	protected Fragment openTile(HomeActivity home, int tile) {
		click(home, tile);
		SlidFragActivity page = follow(SlidFragActivity.class);
		// Idles so the page's fragment transaction has run and findFragmentById can see the
		// fragment.
		idle();
		return page.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Settings' account row opens the account screen (for a result, as the app starts it). */
	protected UserInfoActivity openUserInfo() {
		Fragment settings = openTile(openHome(), R.id.rl_setting);
		settings.getView().findViewById(R.id.rl_user_info).performClick();
		settingsPage = (SlidFragActivity) settings.getActivity();
		userInfoRequest = shadowOf(settingsPage).getNextStartedActivityForResult();
		// The start is also recorded with the application. Taking it there too keeps a later
		// follow or nextStartedActivity from seeing it.
		nextStartedActivity();
		return Robolectric.buildActivity(UserInfoActivity.class, userInfoRequest.intent).setup().get();
	}

	/** Runs the main looper until what a worker thread hands back is there (at most 10 s). */
	protected <T> T waitFor(Callable<T> what) throws Exception {
		// 200 rounds of 50 ms real sleep add up to about 10 s. Real sleep is needed because worker
		// threads run outside the looper.
		for (int i = 0; i < 200; i++) {
			idle();
			T value = what.call();
			// Null and Boolean.FALSE mean not yet; any other value ends the wait.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		fail("nothing came within 10 s");
		// fail throws; the return is only there for the method's type.
		return null;
	}

	/** The message codes that the cloud answers to requests made after this call. */
	protected StringBuilder cloudReplies() {
		final StringBuilder codes = new StringBuilder();
		// Replaces the cloud's handler, so the app's own handler gets no cloud answers after this
		// call.
		SipService.getMyInterface().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.append(msg.what).append(' ');
			}
		});
		return codes;
	}

	/** The verification code that the cloud stand-in "texted" (wrote to the log) last. */
	protected String textedCode() {
		String code = null;
		// The loop runs through every line, so the last matching line wins.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyInterface")) {
			if (item.msg.startsWith("verification code for " + USER + ": ")) {
				// The code is taken as the last six characters of the line.
				code = item.msg.substring(item.msg.length() - 6);
			}
		}
		assertEquals("a code was texted", 6, code == null ? 0 : code.length());
		return code;
	}
}
