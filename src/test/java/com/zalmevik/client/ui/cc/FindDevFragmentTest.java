/*
 * Tests the add-device flow from the device list. wifiOn makes the phone look connected to the
 * home Wi-Fi with given networks in its scan results, searchFromList opens the search and expects
 * two hotspots, and the bind button then either searches the LAN when nothing is ticked or sends
 * the home Wi-Fi to the ticked hotspot through a local responder before binding. The @After stops
 * the responder and puts back the device.setup.host property as it was when the test instance was
 * built.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.cc.AddDevDialog;
import com.zalmevik.client.utils.cc.FindHotPotListAdapter;
import com.zalmevik.stubs.WifiSetupResponder;

public class FindDevFragmentTest extends DeviceTestSupport {
	private static final String HOME_WIFI = "HomeNet";
	/**
	 * Each test scans these two together with the home network, and only these two are expected as
	 * rows of the search.
	 */
	private static final String[] HOTSPOTS = { "HSCONN_FG001", "HSCONN_WM002" };

	/** The device address as the run set it (the pom: 127.0.0.1). */
	private final String setupHost = System.getProperty("device.setup.host");

	@After
	public void stopResponder() {
		WifiSetupResponder.stop();
		if (setupHost == null) {
			System.clearProperty("device.setup.host");
		} else {
			System.setProperty("device.setup.host", setupHost);
		}
	}

	/** The phone on the home Wi-Fi, with these networks in reach. */
	private void wifiOn(String... ssids) throws Exception {
		// Robolectric shadows report an active connected Wi-Fi network, the home SSID as the
		// current connection with a fixed address and network id, and one WPA2 scan result per
		// given SSID.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(HOME_WIFI);
		shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.23"));
		shadowOf(info).setNetworkId(1);
		shadowOf(wifi).setConnectionInfo(info);
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String ssid : ssids) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			result.capabilities = "[WPA2-PSK-CCMP]";
			results.add(result);
		}
		shadowOf(wifi).setScanResults(results);
	}

	/** The device list's add button: the search lists the hotspots found. */
	private ListView searchFromList(SlidFragActivity list) {
		click(list, R.id.img_add_dev);
		idle();
		ListView found = (ListView) list.findViewById(R.id.lv_find_dev);
		assertEquals(2, found.getAdapter().getCount());
		return found;
	}

	private void assertBothBound(SlidFragActivity list) {
		assertEquals(2, deviceList(list).getAdapter().getCount());
		// Compared as an ordered list: cloudDevices keeps reply order in a LinkedHashMap, so the
		// fridge must come before the washer.
		assertEquals(Arrays.asList(FRIDGE, WASHER), new ArrayList<String>(cloudDevices().keySet()));
	}

	@Test
	public void withNoHotspotTickedTheLanSearchBindsTheAppliances() throws Exception {
		wifiOn(HOME_WIFI, HOTSPOTS[0], HOTSPOTS[1]);
		SlidFragActivity list = openDeviceList();
		searchFromList(list);
		// With no box ticked, bind goes straight to the LAN search, given 3 s of simulated time to
		// find and bind both appliances.
		click(list, R.id.b_bind);
		idleFor(3000);
		assertBothBound(list);
	}

	@Test
	public void hotspotSetUpSendsTheHomeWifiThenBindsTheAppliances() throws Exception {
		wifiOn(HOME_WIFI, HOTSPOTS[0], HOTSPOTS[1]);
		// The responder listens on port 5002 and the host property points the app at loopback, so
		// the app's setup request lands on the responder.
		WifiSetupResponder.start(5002);
		System.setProperty("device.setup.host", "127.0.0.1");
		SlidFragActivity list = openDeviceList();
		ListView found = searchFromList(list);
		((CheckBox) found.getAdapter().getView(0, null, found).findViewById(R.id.cb_find_dev_item))
				.setChecked(true);
		click(list, R.id.b_bind);
		AddDevDialog dialog = (AddDevDialog) ShadowDialog.getLatestDialog();
		assertEquals(HOME_WIFI, dialog.getNetWork().getText().toString());
		dialog.getWifiPasswd().setText("home-secret");
		dialog.getOkButton().performClick();
		// The set-up runs on real threads, so the loop alternates real sleeps with simulated time
		// until the editdev fragment appears, for at most 200 rounds: 20 s real and 100 s
		// simulated.
		for (int i = 0; i < 200 && list.getSupportFragmentManager().findFragmentByTag("editdev") == null; i++) {
			Thread.sleep(100);
			idleFor(500);
		}
		idleFor(3000);
		// The last request the responder took must be JSON holding the SSID and password typed
		// into the dialog.
		JSONObject sent = new JSONObject(WifiSetupResponder.lastRequest());
		assertEquals(HOME_WIFI, sent.getString("ssid"));
		assertEquals("home-secret", sent.getString("passwd"));
		assertBothBound(list);
	}

	@Test
	public void aRecycledHotspotRowShowsItsOwnTick() throws Exception {
		wifiOn(HOME_WIFI, HOTSPOTS[0], HOTSPOTS[1]);
		ListView found = searchFromList(openDeviceList());
		// Handing the first row's view back as the recycled view for position 1 checks that the
		// adapter sets each tick from its own state; its checked list still holds only the first
		// hotspot.
		View row = found.getAdapter().getView(0, null, found);
		((CheckBox) row.findViewById(R.id.cb_find_dev_item)).setChecked(true);
		row = found.getAdapter().getView(1, row, found);
		assertFalse(((CheckBox) row.findViewById(R.id.cb_find_dev_item)).isChecked());
		assertEquals(Arrays.asList(HOTSPOTS[0]), ((FindHotPotListAdapter) found.getAdapter()).getCheckedHotPotList());
	}

	/** Ticks the first hotspot and sends the home Wi-Fi to it; returns the search screen. */
	private Fragment sendToFirstHotspot(SlidFragActivity list) throws Exception {
		ListView found = searchFromList(list);
		((CheckBox) found.getAdapter().getView(0, null, found).findViewById(R.id.cb_find_dev_item))
				.setChecked(true);
		click(list, R.id.b_bind);
		AddDevDialog dialog = (AddDevDialog) ShadowDialog.getLatestDialog();
		dialog.getWifiPasswd().setText("home-secret");
		dialog.getOkButton().performClick();
		// Returns whichever fragment holds the content frame right after OK is pressed.
		return list.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void leavingDuringTheHotspotSetUpOrTheWaitAfterItIsQuiet() throws Exception {
		wifiOn(HOME_WIFI, HOTSPOTS[0], HOTSPOTS[1]);
		WifiSetupResponder.start(5002);
		sendToFirstHotspot(openDeviceList());
		closeScreen(); // before the set-up is over
		// With the screen already closed, this waits up to 10 s of real time for the request to
		// reach the responder, then drains the main looper for another 2 s; the test only needs
		// nothing to fail on the closed screen.
		for (int i = 0; i < 100 && WifiSetupResponder.lastRequest() == null; i++) {
			Thread.sleep(100);
		}
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			idle();
		}

		// The search fragment's private handler is read by reflection, and the test waits, for at
		// most 200 rounds of 100 ms, until message 204 is queued; closing the screen must remove
		// it.
		Handler handler = ReflectionHelpers.getField(sendToFirstHotspot(openDeviceList()), "handler");
		for (int i = 0; i < 200 && !handler.hasMessages(204); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(handler.hasMessages(204));
		closeScreen(); // within the 10 s wait
		assertFalse(handler.hasMessages(204));
	}
}
