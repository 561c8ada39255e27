/*
 * Wraps the file download dialog layout. Every constructor calls initView, which sets the content
 * view and looks up the progress bar, progress text and cancel button, so callers can update
 * progress and attach a cancel action through the getters.
 */
package com.zalmevik.client.utils.xx;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

/**
 * 下载文件Dialog
 *
 */
public class ProgressDialog extends Dialog{
	
	private ProgressBar progressBar;
	
	private TextView progressText;
	
	private Button cancelBtn;
	
	private Context mContext;
	
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext =  context;
		initView();
	}

	protected ProgressDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext =  context;
		initView();
	}

	public ProgressDialog(Context context) {
		super(context);
		mContext =  context;
		initView();
	}
	 
	
	private void initView(){
		setContentView(R.layout.xx_dialog_softupdate);
		progressBar =  (ProgressBar)findViewById(R.id.update_progressBar);
		cancelBtn =  (Button)findViewById(R.id.cancel_load_btn);
		progressText =  (TextView)findViewById(R.id.progress_text);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * This only replaces the stored reference; the view shown in the layout stays the same.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	public void setCancelBtn(Button cancelBtn) {
		this.cancelBtn = cancelBtn;
	}

	public TextView getProgressText() {
		return progressText;
	}

	public void setProgressText(TextView progressText) {
		this.progressText = progressText;
	}
	
}
