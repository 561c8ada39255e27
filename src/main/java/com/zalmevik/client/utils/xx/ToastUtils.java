/*
 * Shows one-line update-check messages by looking up a string resource and handing it to
 * FridgeCommonUtil.makeResText, skipping the toast when the context is null.
 */
package com.zalmevik.client.utils.xx;

import android.content.Context;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;

public class ToastUtils extends Toast {

	public ToastUtils(Context context) {
		super(context);
	}

	/**
	 * Only this message passes true to makeResText; the other two pass false.
	 */
	public static void startShowUpdataToast(Context mContext) {
		if (mContext != null) {
			FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.check_new_version), true).show();
		}
	}

	public static void isNewVersionToast(Context mContext) {
		if (mContext != null) {
			FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.new_version_now), false).show();
		}
	}
	public static void checkFailedToast(Context mContext){
		if (mContext != null) {
			FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.check_failed), false).show();
		}
	}

}
