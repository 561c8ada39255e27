/*
 * A dialog that shows a title and message given to the four-argument constructor, spans the full
 * screen width, and closes from its single button. The other constructors leave both texts null,
 * so the views show nothing.
 */
package com.zalmevik.client.ui.fridge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

public class FrigeModeDialog extends Dialog {

	private Context mContext;
	private Button okBtn;
	private String titleString;
	private String contentString;
	private TextView titleTextView;
	private TextView contentTextView;

	public FrigeModeDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public FrigeModeDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public FrigeModeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		mContext = context;
	}

	public FrigeModeDialog(Context context, int theme, String titleStr,
			String contentStr) {
		super(context, theme);
		this.mContext = context;
		this.titleString = titleStr;
		this.contentString = contentStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modechange_dialog);
		// Set after setContentView so the window fills the width instead of wrapping its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		titleTextView = (TextView) findViewById(R.id.modedialog_title);
		contentTextView = (TextView) findViewById(R.id.modecontent_text);
		// Both texts come only from the fields set in the constructor; nothing updates them after
		// creation.
		titleTextView.setText(titleString);
		contentTextView.setText(contentString);
		okBtn = (Button) findViewById(R.id.btn_close);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrigeModeDialog.this.dismiss();
			}
		});
	}

}
