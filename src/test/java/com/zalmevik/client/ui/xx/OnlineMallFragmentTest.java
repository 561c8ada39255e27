/*
 * Tests the online mall page opened from the home screen. Its list has one banner row and two
 * product rows, and tapping a banner page or a product image starts a view intent for that item's
 * web address. The banner turns pages on its own while no finger holds it and stops once the
 * screen stops. A list rebuilt with the same adapter still gives the banner four pages. openMall
 * builds the activity through a controller so a test can pause and stop it; the first test only
 * follows the intent.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;

public class OnlineMallFragmentTest extends AfterSaleTestSupport {

	/**
	 * Takes the next started activity off the queue, so each call consumes one intent; a tap that
	 * started no activity, or two, would shift every later check.
	 */
	private void assertOpens(String url) {
		Intent intent = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void mallPageShowsTheBannerAndProductRowsAndATapOpensTheProduct() {
		click(openHome(), R.id.rl_online_mall);
		SlidFragActivity mall = follow(SlidFragActivity.class);
		idle();
		assertEquals(str(R.string.online_mall), ((TextView) mall.findViewById(R.id.tx_title_center)).getText());
		ListView list = (ListView) mall.findViewById(R.id.mallList);
		assertEquals(3, list.getAdapter().getCount());

		// Makes the list build the row at that position; row 0 holds the banner pager.
		View banner = showRow(list, 0);
		ViewPager pager = (ViewPager) banner.findViewById(R.id.online_top_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		assertOpens("http://shop.example/");

		View hisense = showRow(list, 1);
		assertEquals(str(R.string.hisense_fm), ((TextView) hisense.findViewById(R.id.mall_item_name)).getText());
		hisense.findViewById(R.id.img_online_mall02).performClick();
		assertOpens("http://item.jd.com/823125.html");

		View ronshen = showRow(list, 2);
		assertEquals(str(R.string.rongsheng_fm), ((TextView) ronshen.findViewById(R.id.mall_item_name)).getText());
		ronshen.findViewById(R.id.img_online_mall05_rs).performClick();
		assertOpens("http://item.jd.com/1242735.html");
	}

	/**
	 * Builds the activity from the started intent with a controller instead of following it, so
	 * the banner test can later drive pause and stop; setup runs it through to resumed.
	 */
	private ActivityController<SlidFragActivity> openMall() {
		click(openHome(), R.id.rl_online_mall);
		ActivityController<SlidFragActivity> mall = Robolectric.buildActivity(SlidFragActivity.class,
				nextStartedActivity()).setup();
		idle();
		return mall;
	}

	private ViewPager banner(SlidFragActivity mall) {
		return (ViewPager) showRow((ListView) mall.findViewById(R.id.mallList), 0)
				.findViewById(R.id.online_top_viewpager);
	}

	/** A finger at x on the banner (the pager takes over a sideways drag from its page). */
	private void touch(ViewPager pager, int action, float x) {
		// Down time and event time share one uptime stamp; y stays at 50 and only x changes
		// between calls.
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
	}

	/** Waits (the banner turns every 3.5 s on its own thread) until the banner shows that page. */
	private void waitForPage(ViewPager pager, int page) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, running the main looper each time so
		// the banner's posted page turns take effect; the assertion after the loop makes a timeout
		// fail.
		for (int i = 0; i < 100 && pager.getCurrentItem() != page; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void theBannerHoldsUnderAFingerTurnsOnAfterItAndStopsWithTheScreen() throws Exception {
		ActivityController<SlidFragActivity> mall = openMall();
		ViewPager pager = banner(mall.get());
		// Down at 100, then moves to 140 and 150, make a 50-pixel sideways drag that the pager
		// takes as its own; held for 4 s, longer than one 3.5 s turn, the banner must still show
		// page 0.
		touch(pager, MotionEvent.ACTION_DOWN, 100);
		touch(pager, MotionEvent.ACTION_MOVE, 140);
		touch(pager, MotionEvent.ACTION_MOVE, 150);
		Thread.sleep(4000);
		idle();
		assertEquals(0, pager.getCurrentItem());
		// Lifting the finger lets the timer run again, so the banner moves from page 0 to page 1.
		touch(pager, MotionEvent.ACTION_UP, 150);
		waitForPage(pager, 1);

		// Another 4 s would cover a turn, so the page staying at 1 after pause and stop shows that
		// the timer stopped with the screen.
		mall.pause().stop();
		Thread.sleep(4000);
		idle();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void theBannerBuiltAgainHasItsFourPages() {
		SlidFragActivity mall = openMall().get();
		ListView list = (ListView) mall.findViewById(R.id.mallList);
		// Setting the same adapter again makes the list build its rows anew, so the banner row and
		// its pager adapter are created again.
		list.setAdapter(list.getAdapter());
		assertEquals(4, banner(mall).getAdapter().getCount());
	}
}
