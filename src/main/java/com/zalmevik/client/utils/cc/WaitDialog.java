package com.zalmevik.client.utils.cc;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

/** The "please wait" dialog: a tip, an optional count-down text, and a listener for the back key. */
public class WaitDialog extends Dialog {

	public interface onKeyBackListener {
		public abstract void onKeyBack();
	}

	private TextView txWaitTip;
	private TextView txTime;
	private onKeyBackListener keyBackListener;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		// Must come before the findViewById calls below, which look in this layout.
		setContentView(R.layout.acct_wait_dialog);
		txWaitTip = (TextView) findViewById(R.id.acct_tx_wait_tip);
		txTime = (TextView) findViewById(R.id.acct_tx_wait_time);
	}

	public TextView getTxWaitTip() {
		return txWaitTip;
	}

	/** Hidden until a caller shows a count-down in it. */
	public TextView getTxTime() {
		return txTime;
	}

	public void setOnKeyBackListener(onKeyBackListener listener) {
		keyBackListener = listener;
	}

	@Override
	public void onBackPressed() {
		// The listener runs before the default back handling, which cancels the dialog when it is
		// cancelable.
		if (keyBackListener != null) {
			keyBackListener.onKeyBack();
		}
		super.onBackPressed();
	}
}
