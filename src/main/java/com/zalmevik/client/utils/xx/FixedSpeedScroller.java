package com.zalmevik.client.utils.xx;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller whose every scroll takes the same fixed time, used to slow down ViewPager page changes.
 * The duration is shared by all instances, so setmDuration on any instance also sets the one that
 * setSmoothScroll has put into a pager.
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * In milliseconds. Static, so the last setmDuration call on any instance sets the time for
	 * every scroller.
	 */
	private static int mDuration = 1500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// The overload without a duration also uses mDuration, so every ViewPager scroll takes the
		// same time.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setmDuration(int time) {
		mDuration = time;
	}

	/**
	 * Replaces the pager's private mScroller with a FixedSpeedScroller that keeps the pager's own
	 * interpolator. On failure the pager keeps its scroller and the error is only logged.
	 */
	public static void setSmoothScroll(ViewPager viewPager) {
		try {
			// Reflection on private members of the support ViewPager. If a field is renamed,
			// getDeclaredField throws, the catch below logs it and the pager keeps its default
			// scroller.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			// sInterpolator is static, which is why it is read with get(null).
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
					(Interpolator) interpolatorField.get(null));
			scrollerField.set(viewPager, scroller);
		} catch (Exception e) {
			LogUtil.e("setSmoothScroll failed: " + e.toString());
		}
	}
}
