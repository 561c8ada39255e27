package com.zalmevik.client.utils.xx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.ui.R;

public class DotTimerPagerViewTest extends AppTestSupport {

	/**
	 * Every 4 s each banner turns its own pages; one taken off the screen stops, one held over a
	 * turn stays put and turns again after it is let go (from its page, 4 s later).
	 */
	@Test
	public void eachBannerTurnsItsOwnPagesWhileShownAndNotHeld() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout content = new LinearLayout(screen);
		DotTimerPagerView free = new DotTimerPagerView(screen), removed = new DotTimerPagerView(screen),
				held = new DotTimerPagerView(screen);
		content.addView(free);
		content.addView(removed);
		content.addView(held);
		screen.setContentView(content);
		idle();
		// Removed after it was attached, so its turning must stop when it leaves the screen, not
		// just never start.
		content.removeView(removed);
		// Held before the first 4 s turn. 4.5 s later the free banner has turned once, and the
		// held one has not.
		touch(held, MotionEvent.ACTION_DOWN);
		Thread.sleep(4500);
		idle();
		assertEquals(1, pager(free).getCurrentItem());
		assertEquals(0, pager(removed).getCurrentItem());
		assertEquals(0, pager(held).getCurrentItem());
		touch(held, MotionEvent.ACTION_UP);
		// After release, the held banner must turn on from the page it was held at and end on page
		// 1.
		Thread.sleep(8000);
		idle();
		assertEquals(1, pager(held).getCurrentItem());
		// Detaching the banners stops their turning before the next test.
		content.removeAllViews();
	}

	private ViewPager pager(DotTimerPagerView banner) {
		return (ViewPager) banner.findViewById(R.id.online_mall_vpager);
	}

	private void touch(DotTimerPagerView banner, int action) {
		// Only the action matters here. Times and position are all 0.
		pager(banner).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}
}
