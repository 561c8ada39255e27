/*
 * Dialog that offers to link to Wi-Fi. Its link button closes the dialog and opens the system
 * Wi-Fi settings screen, while the no-link button gets no listener here and is handed to the
 * caller through getNoLinkButton.
 */
package com.zalmevik.client.utils.cc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.LogUtil;

/**
 * 关联wifi对话框
 */
public class LinkWifiDialog extends Dialog {

	private Button b_link, b_no_link; //关联按钮、不关联按钮
	private Context context;

	public LinkWifiDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.cc_dialog_link_wifi);

		this.context = context;
		
		b_link = (Button) findViewById(R.id.b_link);
		b_no_link = (Button) findViewById(R.id.b_no_link);
		
		//点击关联，跳到wifi设置
		b_link.setOnClickListener(b_link_listener);
	}
	
	/**
	 * Dismisses first, then starts the settings activity with the context given to the
	 * constructor.
	 */
	private View.OnClickListener b_link_listener = new View.OnClickListener() {
		public void onClick(View v) {
			//dimiss dialog
			LogUtil.i("click link button");
			dismiss();
			
			Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
			context.startActivity(i);
		}
	};

	public Button getNoLinkButton() {
		return b_no_link;
	}
}
