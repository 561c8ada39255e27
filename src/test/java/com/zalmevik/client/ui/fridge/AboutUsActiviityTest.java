/*
 * Opens About from a logged-in Home through the settings page, checks that it shows version 1.0.0,
 * and checks that its back area finishes it.
 */
package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.ui.common.SlidFragActivity;

public class AboutUsActiviityTest extends FridgeTestSupport {

	@Test
	public void aboutShowsTheAppsVersion() throws Exception {
		registerAndLogin(USER, PASSWORD);
		click(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.rl_setting);
		SlidFragActivity settings = follow(SlidFragActivity.class);
		// Lets the settings page finish loading before its About row is tapped.
		idle();
		click(settings, R.id.rl_about_us);
		AboutUsActiviity about = follow(AboutUsActiviity.class);
		assertEquals("1.0.0", text(about, R.id.curVersionAbout));
		click(about, R.id.backOfAboutusLay);
		assertTrue(about.isFinishing());
	}
}
