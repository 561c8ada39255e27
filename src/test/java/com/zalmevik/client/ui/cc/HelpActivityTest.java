/*
 * Follows a fresh install from the launcher: the first login screen finishes itself and opens the
 * guide, whose four pages each show a different picture and only the last shows the start layout.
 * Its button opens a login screen that stays, and a later launch with the same intent no longer
 * goes through the guide.
 */
package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.CirclePageIndicator;

public class HelpActivityTest extends AppTestSupport {

	@Test
	public void aFreshInstallShowsTheGuideOnceAndItsLastPageLeadsToLogin() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(first.isFinishing());
		HelpActivity help = follow(HelpActivity.class);
		ViewPager pages = (ViewPager) help.findViewById(R.id.help_vp);
		assertEquals(4, pages.getAdapter().getCount());
		View indicator = help.findViewById(R.id.help_indicator);
		assertTrue(indicator instanceof CirclePageIndicator && indicator.getVisibility() == View.VISIBLE);
		View start = help.findViewById(R.id.help_layout);
		Set<Integer> colours = new HashSet<Integer>();
		for (int page = 0; page < 4; page++) {
			pages.setCurrentItem(page);
			idle();
			assertEquals(page == 3 ? View.VISIBLE : View.GONE, start.getVisibility());
			// On each turn every page the pager holds as a child is sampled at pixel (48, 48);
			// four distinct colours over all turns show that no two pages share a picture.
			for (int i = 0; i < pages.getChildCount(); i++) {
				BitmapDrawable shown = (BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable();
				colours.add(shown.getBitmap().getPixel(48, 48));
			}
		}
		assertEquals("each page its own picture", 4, colours.size());
		click(help, R.id.help_btn);
		LoginActivity login = follow(LoginActivity.class);
		assertTrue(help.isFinishing());
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.b_login).getVisibility());

		// The same launch intent again: this screen stays and starts nothing.
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertFalse(later.isFinishing());
		assertNull(nextStartedActivity());
	}
}
