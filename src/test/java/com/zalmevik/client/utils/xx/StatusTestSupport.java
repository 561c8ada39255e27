/*
 * Prepares shared state before each test. It clears the app's status list and registers one fridge
 * status and one washer status. It installs a main-looper handler that records every midl message
 * code, then runs one status check for both devices. Finally it runs the looper and clears the
 * recorded codes, so subclasses start with parsed statuses and an empty heard list.
 */
package com.zalmevik.client.utils.xx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;

/** The simulated appliances' status known to the app, and the "midl" messages heard. */
public abstract class StatusTestSupport extends AppTestSupport {
	static final String FRIDGE = "FG0000000000001";
	static final String WASHER = "WM0000000002";
	static final String DOMAIN = "sip.example";

	final List<Integer> heard = new ArrayList<Integer>();
	DeviceStatus fridge, washer;

	/**
	 * Adds the new status to the shared list SlidFragActivity keeps, so the app code that reads
	 * that list sees it.
	 */
	static DeviceStatus statusOf(String devId, String barcode) {
		DeviceStatus status = new DeviceStatus();
		status.setmDevID(devId);
		status.setmBarCodeStr(barcode);
		SlidFragActivity.addStatusToList(status);
		return status;
	}

	static List<DevInfo> devices() {
		return Arrays.asList(new DevInfo(FRIDGE, "", "", 2, -1, DOMAIN), new DevInfo(WASHER, "", "", 3, -1, DOMAIN));
	}

	@Before
	public void statusKnown() {
		// The list is shared across tests, so it is cleared before the two statuses are added
		// again.
		SlidFragActivity.getStatusList().clear();
		fridge = statusOf(FRIDGE, "1B0620001020ABC12345678");
		washer = statusOf(WASHER, "");
		SipService.setMidlHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(msg.what);
			}
		});
		// The query answers and their messages are delivered by idle before heard is cleared, so
		// each test sees only the messages its own actions cause.
		ParseDataFromDev.getInstance().checkOnce(devices());
		idle();
		heard.clear();
	}

	protected int last() {
		// Throws IndexOutOfBoundsException when no message was heard.
		return heard.get(heard.size() - 1);
	}
}
