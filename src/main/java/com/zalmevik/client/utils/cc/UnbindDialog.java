package com.zalmevik.client.utils.cc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

/**
 * @Description: unbind dialog
 * 
 */

public class UnbindDialog extends Dialog {

	private TextView tx_title;
	private TextView tx_tip;
	private Button b_cancel;
	private Button b_ok;


	/**
	 * theme is the style resource for Dialog. Cancel only dismisses; the caller must attach the OK
	 * action through getOKButton().
	 */
	public UnbindDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.cc_dialog_unbind);
		
		tx_title = (TextView) findViewById(R.id.tx_unbind);
		tx_tip = (TextView) findViewById(R.id.tx_unbind_tip);
		b_cancel = (Button) findViewById(R.id.b_dlg_unbind_cancel);
		b_ok = (Button) findViewById(R.id.b_dlg_unbind_ok);

		b_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public Button getOKButton() {
		return b_ok;
	}
	
	public TextView getTxTitle() {
		return tx_title;
	}
	
	public TextView getTxTip() {
		return tx_tip;
	}

}
