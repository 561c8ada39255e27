/*
 * Dialog for editing a device name. Cancel just dismisses it, while the OK button and text field
 * are exposed so the caller attaches its own OK action and reads the entered name.
 */
package com.zalmevik.client.utils.cc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalmevik.client.ui.R;

/**
 * 修改设备名称
 */
public class ModifyNameDialog extends Dialog {

	private Button b_cancel, b_ok; //取消按钮、确定按钮

	private EditText et_modify_name; //修改中的名字

	public ModifyNameDialog(Context context, int theme) {
		super(context, theme);
		
		// The layout must be set before the findViewById calls, which look up views inside it.
		setContentView(R.layout.cc_dialog_modify_name);

		b_cancel = (Button) findViewById(R.id.b_dlg_mod_cancel);
		b_ok = (Button) findViewById(R.id.b_dlg_mod_ok);
		et_modify_name = (EditText) findViewById(R.id.et_modify_name);
		
		b_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}});
	}
	
	public Button getOkButton() {
		return b_ok;
	}
	
	public EditText getEditModifyName() {
		return et_modify_name;
	}
}
