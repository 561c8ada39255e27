package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.LogUtil;

public class ToastCustom extends Toast {

	/**
	 * Y偏移量，相对于底部
	 */
	private static final int BOTTOM_YOFFSET = 37;

	/**
	 * Construct an empty Toast object. You must call setView() before you can
	 * call show().
	 * 
	 * @param context
	 *            The context to use. Usually your Application or Activity
	 *            object.
	 */
	public ToastCustom(Context context) {
		super(context);
	}

	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param context
	 *            The context to use. Usually your Application or Activity
	 *            object.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either LENGTH_SHORT or
	 *            LENGTH_LONG
	 * 
	 */
	public static Toast makeText(Context context, CharSequence text, int duration) {
		LogUtil.i("density = " + context.getResources().getDisplayMetrics().density);
		Toast result = new Toast(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.cc_toast_custom, null);
		TextView tv = (TextView) layout.findViewById(R.id.tx_toast_custom);
		tv.setText(text);

		result.setView(layout);
		// The dp offset is scaled by density and cut down to whole pixels; for example 37 at
		// density 2.0 gives 74 px from the bottom.
		result.setGravity(Gravity.BOTTOM, 0, (int) (BOTTOM_YOFFSET * context.getResources().getDisplayMetrics().density));
		// duration goes straight to Toast; the constants are LENGTH_SHORT and LENGTH_LONG.
		result.setDuration(duration);

		return result;
	}

}
