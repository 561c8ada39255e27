package com.zalmevik.client.slidlib;

import android.content.Context;
import android.widget.RelativeLayout;

/** The sliding menu view that SlidingActivityBase hands out. */
public class SlidingMenu extends RelativeLayout {
	/**
	 * Only this constructor exists, so the view cannot be inflated from layout XML.
	 */
	public SlidingMenu(Context context) {
		super(context);
	}
}
