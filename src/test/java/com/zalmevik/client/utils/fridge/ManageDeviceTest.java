/*
 * Runs the add-device Wi-Fi set-up against a responder that is started on port 5002 before each
 * test and stopped after it. A home network registered with a WEP key must go to the appliance
 * marked WEP. Connecting through a scanned hotspot must end with message 29 reaching the handler
 * when no Wi-Fi can be joined again.
 */
package com.zalmevik.client.utils.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.stubs.WifiSetupResponder;

/** The hotspot set-up that the add-device screen runs, against the appliance's stand-in answer. */
public class ManageDeviceTest extends AppTestSupport {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startResponder() throws Exception {
		// Started before each test so every request ManageDevice sends gets an answer; lastRequest
		// returns the body of the latest one.
		WifiSetupResponder.start(5002);
	}

	@After
	public void stopResponder() {
		WifiSetupResponder.stop();
	}

	@Test
	public void aWepHomeNetworkIsSentAsWep() throws Exception {
		// Registers a network whose key sits in WEP slot 0; the quotes follow WifiConfiguration's
		// form for ASCII SSIDs and keys.
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"HomeNet\"";
		home.wepKeys[0] = "\"abcde\"";
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(home);
		assertTrue(new ManageDevice(app).sendNetConfigParaToDevice("HomeNet", "abcde"));
		assertEquals("WEP", new JSONObject(WifiSetupResponder.lastRequest()).getString("encyptmode"));
	}

	@Test
	public void setUpEndsWhenNoWifiCanBeRejoined() throws Exception {
		// A one-element array lets the anonymous handler set a flag that the polling loop reads.
		final boolean[] over = new boolean[1];
		ScanResult hotspot = new ScanResult();
		// The scan lists one WPA2 hotspot whose name matches the one passed to connect below.
		hotspot.SSID = "HSCONN_FG001";
		hotspot.capabilities = "[WPA2-PSK-CCMP]";
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(hotspot));
		ManageDevice manager = new ManageDevice(app); // no Wi-Fi joined before, none after
		manager.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The or-assignment keeps the flag once it is set, so later messages with other
				// codes cannot clear it.
				over[0] |= msg.what == 29;
			}
		});
		manager.connect(Arrays.asList("HSCONN_FG001"), "HomeNet", "home-secret");
		// Polls up to 600 times at 100 ms, about a minute, running the main looper each time
		// because the handler is bound to it.
		for (int i = 0; i < 600 && !over[0]; i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(over[0]);
	}
}
