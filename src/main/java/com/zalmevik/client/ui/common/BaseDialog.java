package com.zalmevik.client.ui.common;

import android.app.Dialog;
import android.content.Context;

/** Base of the washer's ring dialogs: the chosen ring of each kind is kept as an int in "userInfo". */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Same "userInfo" file as BaseActivity: a key stored there as a string makes getInt throw
	 * ClassCastException, so ring keys must not share names with those.
	 */
	public int getRingVluFromTable(String key, int defValue, Context context) {
		return context.getSharedPreferences(BaseActivity.TABLE, Context.MODE_PRIVATE)
				.getInt(key, defValue);
	}

	public void putRingCheckVluToTable(String key, int value, Context context) {
		context.getSharedPreferences(BaseActivity.TABLE, Context.MODE_PRIVATE)
				.edit().putInt(key, value).commit();
	}
}
