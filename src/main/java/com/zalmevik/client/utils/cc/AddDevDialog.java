/*
 * Dialog that asks for the Wi-Fi password of a network. The constructor inflates the layout, finds
 * each view, and wires up the cancel button and the show/hide toggle. The OK button gets no
 * listener here, so callers use the getters to fill in the network label, read the password and
 * attach their own confirm handler.
 */
package com.zalmevik.client.utils.cc;

import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalmevik.client.ui.R;

public class AddDevDialog extends Dialog
{
	private TextView tx_network;
	private EditText et_wifi_password;
	private Button b_cancel;
	private Button b_ok;
	private ToggleButton tb_password;
	public AddDevDialog(Context context,int theme)
	{
		super(context, theme);
		setContentView(R.layout.cc_dialog_add_dev);
		tx_network = (TextView)findViewById(R.id.tx_network);
		et_wifi_password = (EditText)findViewById(R.id.et_wifi_password);
		// The field starts with the password readable; masking only applies once the toggle is
		// switched off.
		et_wifi_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
		b_cancel = (Button)findViewById(R.id.button_add_dev_cancel);
		b_ok = (Button)findViewById(R.id.button_add_dev_ok);
		tb_password = (ToggleButton)findViewById(R.id.tb_password);
		
		b_cancel.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	AddDevDialog.this.dismiss();
	        }
	    });
		
		tb_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// checked shows the password in plain text, unchecked masks it
				if(arg1)
					et_wifi_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
				else
					et_wifi_password.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
	            // Changing the display mode can move the cursor, so this puts it back at the end
	            // of the text and typing continues after the existing characters.
	            et_wifi_password.setSelection(et_wifi_password.getText().length());  
			}
		});
	}
	public TextView getNetWork()
	{
		return tx_network;
	}
	public EditText getWifiPasswd()
	{
		return et_wifi_password;
	}
	public Button getOkButton()
	{
		return b_ok;
	}
}
