/*
 * Lets the user edit a food name, prefilled from the TextView passed in; OK writes the new name
 * back into that TextView and closes, while Cancel closes without changing it.
 */
package com.zalmevik.client.ui.fridge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.cc.ToastCustom;

public class DialogFoodname extends Dialog{
	
	private TextView mFoodnameText;
	private EditText mFoodnameEdit;
	private Button mOkButton;
	private Button mCancelButton;
	private Context mContext;
	
	public DialogFoodname(Context context, int theme, TextView textview) {
		super(context, theme);
		mContext = context;
		// OK writes into this view, so it must be non-null by the time OK is pressed.
		mFoodnameText = textview;
		setContentView(R.layout.cc_dialog_foodname);
		initView();
	}
	
	private void initView(){
		mFoodnameEdit = (EditText) findViewById(R.id.et_foodname);
		mOkButton = (Button)findViewById(R.id.ok);
		mCancelButton = (Button)findViewById(R.id.cancel);
		
		if(mFoodnameText!=null) {
			// An empty source leaves the field blank so its hint shows.
			if(!mFoodnameText.getText().toString().isEmpty()) {
				mFoodnameEdit.setText(mFoodnameText.getText());
				// Places the cursor after the prefilled text.
				mFoodnameEdit.setSelection(mFoodnameText.getText().toString().length());
			}
		}
		
		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input shows a toast and keeps the dialog open; whitespace-only input is
				// accepted as a name.
				if (mFoodnameEdit.getText().toString().equals("")) {
					ToastCustom.makeText(mContext, mContext
								.getResources().getString(R.string.input_foodname),
								Toast.LENGTH_SHORT).show();
				} else {
					mFoodnameText.setText(mFoodnameEdit.getText().toString());
					dismiss();
					
				}
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});
	}
}
