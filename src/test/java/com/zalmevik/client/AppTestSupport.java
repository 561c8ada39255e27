package com.zalmevik.client;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.MyInterface;
import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.cc.DefMsgConstants;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

/**
 * What every app test starts from: an empty cloud, the simulated appliances at their start, the
 * service created as the app starts it, and the flags at their starting values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected static final String USER = "13800000001";
	protected static final String PASSWORD = "secret1";

	private ServiceController<SipService> service;

	/**
	 * SipService's static fields keep their values from one test to the next in the same JVM, so
	 * each is set back here.
	 */
	@Before
	public void startCloud() {
		MyInterface.resetCloud();
		SimAppliances.get().reset();
		SipService.isFirstEnterLogin = true;
		SipService.isFirstEnterHome = true;
		SipService.ifAlreadyGetDevInfo = false;
		SipService.networkTip = true;
		// Clearing the handler keeps an earlier test's handler from getting status messages.
		SipService.setMidlHandler(null);
		DefMsgConstants.findDevInfos.clear();
		// Created last, so its onCreate sees the reset cloud and flags.
		service = Robolectric.buildService(SipService.class).create();
	}

	@After
	public void stopCloud() {
		// ParseDataFromDev is a singleton. Without stopping it, its timer chain would keep
		// querying in the next test.
		ParseDataFromDev.getInstance().stopCheckOnTime();
		service.destroy();
	}

	protected void idle() {
		// Runs only the tasks that are due now. idleFor also moves the clock on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The text of the newest toast (the app's toasts carry their own view). */
	protected String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// Throws if the toast has no tx_toast_custom view.
		return ((TextView) toast.getView().findViewById(R.id.tx_toast_custom)).getText().toString();
	}

	protected Intent nextStartedActivity() {
		// Consumes the intent: each call returns the next started activity, then null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen that the app started last, which must be of this class. */
	protected <T extends Activity> T follow(Class<T> screen) {
		Intent intent = nextStartedActivity();
		org.junit.Assert.assertNotNull("no screen was started", intent);
		// The intent's component is compared by class name.
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Idles so the work the click posts has run before the test looks.
		idle();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** An account in the cloud, logged in, with its name saved where the screens read it. */
	protected void registerAndLogin(String user, String password) {
		MyInterface cloud = SipService.getMyInterface();
		// Creates and logs in through the cloud directly, not through the screens.
		cloud.createNewUser(null, user, password, false);
		cloud.loginByUsr(user, password);
		// Idles so the login answers are delivered before the preferences are written.
		idle();
		// commit writes synchronously, so the screens built next can read the values.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("username", user).putString("password", password).commit();
	}
}
