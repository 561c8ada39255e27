/*
 * A dialog that prompts for an update, showing a title, the current version, the APK size, change
 * notes and later and now buttons. Only the constructor that takes a theme inflates
 * update_dialog_layout and looks up these views; the other two constructors leave every view field
 * null. Callers fill in the texts and attach click listeners through the getters. The setters only
 * swap the stored reference and do not change what the dialog shows.
 */
package com.zalmevik.client.utils.fridge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

public class UpdateDialog extends Dialog {

	private TextView updataPromptTx;
	private TextView updateContentText;
	private TextView curVersionText;
	private TextView curapkSizeText;

	/**
	 * Not looked up from the layout, so it stays null unless it is set through setUpdateTimeText.
	 */
	private TextView updateTimeText;
	private Button updateLaterBtn;
	private Button updateNowBtn;
	private Context mContext;

	public UpdateDialog(Context context) {
		super(context);
		mContext = context;
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		// The content is set in the constructor rather than in onCreate, so findViewById resolves
		// the views at once and the getters work before show is called.
		setContentView(R.layout.update_dialog_layout);
		updataPromptTx = (TextView) findViewById(R.id.updata_title_tx);
		curVersionText = (TextView) findViewById(R.id.curVersion_text);
		curapkSizeText = (TextView) findViewById(R.id.curapk_size_text);
		updateContentText = (TextView) findViewById(R.id.update_content_text);
		updateLaterBtn = (Button) findViewById(R.id.update_later_btn);
		updateNowBtn = (Button) findViewById(R.id.update_now_btn);
		mContext = context;

	}

	public UpdateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public TextView getUpdataPromptTx() {
		return updataPromptTx;
	}

	/**
	 * Replaces only the field; the view shown in the dialog is not changed.
	 */
	public void setUpdataPromptTx(TextView updataPromptTx) {
		this.updataPromptTx = updataPromptTx;
	}

	public TextView getCurVersionText() {
		return curVersionText;
	}

	public void setCurVersionText(TextView curVersionText) {
		this.curVersionText = curVersionText;
	}

	public TextView getCurapkSizeText() {
		return curapkSizeText;
	}

	public void setCurapkSizeText(TextView curapkSizeText) {
		this.curapkSizeText = curapkSizeText;
	}

	public TextView getUpdateTimeText() {
		return updateTimeText;
	}

	public void setUpdateTimeText(TextView updateTimeText) {
		this.updateTimeText = updateTimeText;
	}

	public TextView getUpdateContentText() {
		return updateContentText;
	}

	public void setUpdateContentText(TextView updateContentText) {
		this.updateContentText = updateContentText;
	}

	public Button getUpdateLaterBtn() {
		return updateLaterBtn;
	}

	public void setUpdateLaterBtn(Button updateLaterBtn) {
		this.updateLaterBtn = updateLaterBtn;
	}

	public Button getUpdateNowBtn() {
		return updateNowBtn;
	}

	public void setUpdateNowBtn(Button updateNowBtn) {
		this.updateNowBtn = updateNowBtn;
	}

}
