/*
 * Shows the install-prompt layout and exposes its OK and cancel buttons so the caller can attach
 * its own listeners, since the dialog sets none itself.
 */
package com.zalmevik.client.ui.fridge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.zalmevik.client.ui.R;

public class DialogInstallAPK extends Dialog {
	
	private Button mOkbButton;
	private Button mCancelbButton;
	
	public DialogInstallAPK(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.cc_dialog_installapk);
		initView();
	}
	
	private void initView() {
		mOkbButton = (Button)findViewById(R.id.ok);
		mCancelbButton = (Button)findViewById(R.id.cancel);
	}
	
	public Button getOkbButton() {
		return mOkbButton;
	}
	
	public Button getCancelbButton() {
		return mCancelbButton;
	}
}
