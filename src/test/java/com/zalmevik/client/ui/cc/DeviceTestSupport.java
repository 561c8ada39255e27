package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.cc.EditDevDialog;

/** The device tests' start: a logged-in user, the status list empty, helpers to read the device list. */
public abstract class DeviceTestSupport extends AppTestSupport {
	/**
	 * Fixed device ids shared by the tests below; the simulated appliances are looked up by these
	 * ids.
	 */
	protected static final String FRIDGE = "FG0000000000001";
	protected static final String WASHER = "WM0000000002";
	/** A barcode of a fridge model the app knows (two compartments). */
	protected static final String FRIDGE_BARCODE = "1B0620001020ABC12345678";

	private ActivityController<SlidFragActivity> listScreen;

	@Before
	public void loggedIn() {
		// The status list is static and outlives a test, so it is emptied before login; otherwise
		// the previous test's devices would show up as rows.
		SlidFragActivity.getStatusList().clear();
		registerAndLogin(USER, PASSWORD);
	}

	/** The appliance bound to the account in the cloud (as another phone of the user would). */
	protected void boundInCloud(String devId) {
		// The bind needs the password and domain the simulated appliance holds, so they are read
		// from it rather than typed here.
		SimAppliances.Appliance a = SimAppliances.get().find(devId);
		SipService.getMyInterface().bindDev(devId, a.passwd, a.domain);
		// Lets the bind reply be handled before the test opens any screen.
		idle();
	}

	protected void barcodeInCloud(String devId, String barcode) {
		SipService.getMyInterface().updateBarcode(devId, barcode);
		idle();
	}

	/** Home, then its devices tile. */
	protected SlidFragActivity openDeviceList() {
		return openFromHome(R.id.rl_my_dev);
	}

	/** Home, then this tile. */
	protected SlidFragActivity openFromHome(int tile) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, tile);
		// The screen is built from the intent home started, so whatever home put in it reaches the
		// screen as in the app.
		Intent intent = nextStartedActivity();
		assertEquals(SlidFragActivity.class.getName(), intent.getComponent().getClassName());
		// Kept so closeScreen takes down this same screen.
		listScreen = Robolectric.buildActivity(SlidFragActivity.class, intent).setup();
		idle();
		return listScreen.get();
	}

	/** Leaves the screen opened from home (it is destroyed). */
	protected void closeScreen() {
		// The steps follow the lifecycle order; destroy alone would skip pause and stop.
		listScreen.pause().stop().destroy();
		idle();
	}

	/** Long-presses the row at this position: the device's edit dialog opens. */
	protected EditDevDialog longPress(SlidFragActivity list, int position) {
		ListView lv = deviceList(list);
		// The listener is called directly, with the position also passed as the row id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, position), position, position);
		idle();
		// Fails with a ClassCastException if the long-press opened no edit dialog.
		return (EditDevDialog) ShadowDialog.getLatestDialog();
	}

	/** The devices the cloud holds for the user, id -> barcode (the list screen hears no more replies). */
	protected Map<String, String> cloudDevices() {
		// Insertion order is kept so tests can compare the ids with a list in the cloud's order.
		final Map<String, String> devices = new LinkedHashMap<String, String>();
		SipService.getMyInterface().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only replies of kind 21 are read; every other reply is dropped.
				if (msg.what != 21) {
					return;
				}
				JSONArray users = ((JSONObject) msg.obj).optJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					devices.put(users.optJSONObject(i).optString("user"),
							users.optJSONObject(i).optString("barcode"));
				}
			}
		});
		SipService.getMyInterface().queryBindDeviceInfo();
		// Runs the main looper so the reply has filled the map before it is returned; without it
		// the map would be empty.
		idle();
		return devices;
	}

	protected ListView deviceList(SlidFragActivity list) {
		return (ListView) list.findViewById(R.id.lv_edit_dev);
	}

	/** The row of the list at this position, as the list draws it. */
	protected View row(SlidFragActivity list, int position) {
		ListView lv = deviceList(list);
		// A null convertView makes the adapter build a fresh row from its current data, never a
		// reused view.
		return lv.getAdapter().getView(position, null, lv);
	}

	protected String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
