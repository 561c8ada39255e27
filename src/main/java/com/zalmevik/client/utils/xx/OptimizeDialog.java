/*
 * Shows two caller-supplied strings in the two text views of the xx_optimize_dialog layout. A
 * Handler tied to the constructing thread dismisses the dialog when it receives message 218, and
 * dismiss clears any such pending message.
 */
package com.zalmevik.client.utils.xx;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

@SuppressLint("HandlerLeak") public class OptimizeDialog extends Dialog{

	private Context mContext;
	private TextView modeTextView, degreeAcTextView; 
	private String TAG="OptimizeDialog";
	
	public OptimizeDialog(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets the layout and fills both text views; the other two leave the
	 * content unset.
	 */
	public OptimizeDialog(Context context, int theme, String modeTx,String degreeTx) {
		super(context, theme);
		this.mContext=context;
		this.setContentView(R.layout.xx_optimize_dialog);
		modeTextView=(TextView) findViewById(R.id.toast_opt_mode_value);
		degreeAcTextView=(TextView) findViewById(R.id.toast_opt_indegree_value);
		modeTextView.setText(modeTx);
		degreeAcTextView.setText(degreeTx);
		
	}
	
	public OptimizeDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}
	/**
	 * Reacts only to message 218 and ignores any other code.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 218:
				OptimizeDialog.this.dismiss();
				break;
			}
		}
	};
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Dropping pending 218 messages after dismissing stops a queued one from dismissing the
		// dialog again later.
		handler.removeMessages(218);
		
	}
}
