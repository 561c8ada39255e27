package com.zalmevik.client.ui.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.CirclePageIndicator;

public class HelpActivityTest extends AcctTestSupport {

	@Test
	public void guidePagesShowWithTheirIndicatorAndTheLastOneLeadsToLogin() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pages = (ViewPager) help.findViewById(R.id.help_vp);
		assertEquals(4, pages.getAdapter().getCount());
		View indicator = help.findViewById(R.id.help_indicator);
		assertTrue(indicator instanceof CirclePageIndicator && indicator.getVisibility() == View.VISIBLE);
		View start = help.findViewById(R.id.help_layout);
		pages.setCurrentItem(2);
		idle();
		assertEquals(View.GONE, start.getVisibility());
		pages.setCurrentItem(3);
		idle();
		assertEquals(View.VISIBLE, start.getVisibility());
		click(help, R.id.help_btn);
		follow(LoginActivity.class);
		assertTrue(help.isFinishing());
	}
}
