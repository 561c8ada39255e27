package com.zalmevik.client.ui.washer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.cc.EditDevFragment;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;

/**
 * The washer screens' common steps: a logged-in user with the simulated washer bound and its
 * status item kept as the device list keeps it, the washer screen opened as the list opens it,
 * and the screens it starts opened and left in Android's lifecycle order.
 */
public abstract class WasherTestSupport extends AppTestSupport {
	protected static final String WASHER = "WM0000000002";
	protected static final int POLL = 10000;

	protected ActivityController<WasherActivity> washerScreen;
	private DevInfo washer;

	@Before
	public void forgetStatusItems() {
		SlidFragActivity.getStatusList().clear();
	}

	protected WasherActivity openWasher() {
		registerAndLogin(USER, PASSWORD);
		SimAppliances.Appliance wm = SimAppliances.get().find(WASHER);
		final Bundle[] bound = new Bundle[1];
		SipService.getMyInterface().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 10) {
					bound[0] = (Bundle) msg.obj;
				}
			}
		});
		SipService.getMyInterface().bindDev(wm.devId, wm.passwd, wm.domain);
		idle();
		washer = new DevInfo(WASHER, bound[0].getString("bindNickname"), bound[0].getString("bindBarcode"),
				wm.type, -1, bound[0].getString("bindDevDomain"));
		new EditDevFragment().addStatusItem(washer.getType(), washer.getDevId(), washer.getBarCode());
		return reopenWasher();
	}

	/** The washer screen with the extras EditDevFragment.startWasherActivity gives it. */
	protected WasherActivity reopenWasher() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WasherActivity.class);
		intent.putExtra("enterWashingActivity", SlidFragActivity.getStatusByID(WASHER).getmStartWasher() == 2);
		intent.putExtra("devinfo", washer.generateJsonStr());
		washerScreen = Robolectric.buildActivity(WasherActivity.class, intent).setup();
		idle();
		return washerScreen.get();
	}

	/** The washer screen goes behind the screen it started last, which opens. */
	protected <T extends Activity> ActivityController<T> openChild(Class<T> screen) {
		Intent intent = nextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		washerScreen.pause();
		ActivityController<T> child = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return child;
	}

	/**
	 * Back to the washer screen: the child pauses, hands its result (if it finished with one), the
	 * washer screen resumes, and only then is the child destroyed.
	 */
	protected void back(ActivityController<? extends Activity> child) {
		Activity screen = child.get();
		child.pause();
		if (screen.isFinishing() && shadowOf(screen).getResultIntent() != null) {
			shadowOf(washerScreen.get()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
					shadowOf(screen).getResultIntent());
		}
		washerScreen.resume();
		child.stop().destroy();
		idle();
	}

	/** A field of the simulated washer as it reports it now (without advancing a wash). */
	protected int washerField(String key) {
		for (String pair : SimAppliances.get().handleFrame(WASHER, "cmd=set;dev=washer").split(";")) {
			if (pair.startsWith(key + "=")) {
				return Integer.parseInt(pair.substring(key.length() + 1));
			}
		}
		throw new AssertionError("no field " + key);
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A row of the list as its adapter binds it now. */
	protected View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
