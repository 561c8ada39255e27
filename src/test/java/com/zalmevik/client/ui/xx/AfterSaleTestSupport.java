package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.xx.ChooseTimeActivity;
import com.zalmevik.stubs.AfterSaleServer;

/** The after-sale screens' common steps: the stand-in server, Home's tiles, the date screen. */
public abstract class AfterSaleTestSupport extends AppTestSupport {

	@Before
	public void startAfterSaleServer() {
		AfterSaleServer.start();
		AfterSaleServer.reset();
	}

	/** A logged-in user's Home screen. */
	protected HomeActivity openHome() {
		registerAndLogin(USER, PASSWORD);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Home's after-sale tile: the customer-service page inside SlidFragActivity. */
	protected SlidFragActivity openCustomerService() {
		click(openHome(), R.id.rl_after_service);
		SlidFragActivity slid = follow(SlidFragActivity.class);
		idle();
		return slid;
	}

	/** Runs the main looper until the screen shows this toast (the post runs on its own thread). */
	protected void waitForToast(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !text.equals(toastText()); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(text, toastText());
	}

	/** Scrolls a row of a list into view, as the user does, and returns it as shown. */
	protected View showRow(ListView list, int position) {
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * On the date screen (checks its title): taps the row of that day (-1: none, the first row is
	 * shown checked), then the post button, and waits for the answer; returns the date and weekday
	 * the row showed.
	 */
	protected String[] chooseDayAndPost(int titleId, int day) throws InterruptedException {
		ChooseTimeActivity dates = follow(ChooseTimeActivity.class);
		idle();
		assertEquals(str(titleId), text(dates.findViewById(android.R.id.content), R.id.devName_list_tx));
		ListView list = (ListView) dates.findViewById(R.id.choose_time_listview);
		if (day >= 0) {
			list.performItemClick(showRow(list, day), day, day);
			idle();
		}
		View row = showRow(list, Math.max(day, 0));
		for (int i = 0; i < list.getChildCount(); i++) {
			View shown = list.getChildAt(i);
			assertEquals(shown == row, ((RadioButton) shown.findViewById(R.id.item_choose_time_radiobtn)).isChecked());
		}
		String[] shown = { text(row, R.id.item_choose_time_data), text(row, R.id.item_choose_time_week) };
		click(dates, R.id.post_btn);
		waitForToast(str(R.string.post_saledata_ok));
		assertTrue(dates.isFinishing());
		return shown;
	}

	/** A saved device list for the user, as the device page keeps it. */
	protected void saveDevices(DevInfo... devices) {
		JSONArray array = new JSONArray();
		try {
			for (DevInfo dev : devices) {
				array.put(new JSONObject(dev.generateJsonStr()));
			}
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("devInfo_" + USER, array.toString()).commit();
	}

	/** Chooses an entry of a spinner as a tap in its drop-down does. */
	protected void choose(Activity screen, int spinnerId, int position) {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		idle();
	}
}
