/*
 * Checks that the Wi-Fi and mobile connection helpers both return false when each network is
 * available but disconnected.
 */
package com.zalmevik.client.utils.fridge;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FridgeCommonUtilTest {

	@Test
	public void anAvailableButUnjoinedNetworkIsNotConnected() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			// Each type gets a network info that is available (the true argument) but DISCONNECTED
			// in both its detailed and plain state, so a true result could only come from reading
			// availability.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertFalse(FridgeCommonUtil.isWifiConnected(app));
		assertFalse(FridgeCommonUtil.isMobileConnected(app));
	}
}
