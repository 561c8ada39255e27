package com.zalmevik.client.utils.cc;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;

import com.zalmevik.client.ui.R;

/**
 * @Description:scan device tip dialog
 * 
 */

public class ScanDevTipDialog extends Dialog {

	private Context context;

	private Button b_know;
	private CheckBox cb_tip_next;

	/**
	 * theme is the style resource handed to Dialog. The views are looked up after
	 * setContentView, because they do not exist before it.
	 */
	public ScanDevTipDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.cc_dialog_scan_dev_tip);

		this.context = context;

		b_know = (Button) findViewById(R.id.b_know);
		cb_tip_next = (CheckBox) findViewById(R.id.cb_tip_next);
	}
	
	/**
	 * The caller reads the checkbox state and wires its own behaviour, since this dialog attaches
	 * no listeners.
	 */
	public CheckBox getTipNextCb() {
		return cb_tip_next;
	}
	
	public Button getKnowButton() {
		return b_know;
	}
	
}
