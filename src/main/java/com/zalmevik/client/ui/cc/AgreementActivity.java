/*
 * Shows agreement text read from the asset agreement.txt in a window sized to the screen, and on
 * the button press reports acceptance to a static handler before closing. The handler must be set
 * through setHandler before the button is pressed, and it is shared by every instance.
 */
package com.zalmevik.client.ui.cc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.client.ui.R;

import java.io.InputStream;

public class AgreementActivity extends Activity {

	private static final String TAG = "AgreementActivity";
	/**
	 * Static, so it outlives instances and the last value set wins.
	 */
	private static Handler handler = null;

	private TextView agreement_text;
	private Button agreement_btn;

	/**
	 * 设置协议界面的handler
	 * 
	 * @param mhandler
	 */
	public static void setHandler(Handler mhandler) {
		handler = mhandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		agreement_text = (TextView) findViewById(R.id.agreement_text);
		agreement_btn = (Button) findViewById(R.id.agreement_btn);
		agreement_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no handler set, the press only closes the screen and nothing is notified.
				if (handler != null) {
					// notify that the agreement was accepted
					handler.sendEmptyMessage(35);
				}
				AgreementActivity.this.finish();
			}
		});

		try {
			InputStream inStream = this.getAssets().open("agreement.txt");
			int size = inStream.available();
			byte[] buffer = new byte[size];
			inStream.read(buffer);
			inStream.close();
			// The bytes are decoded as GB2312; any failure is only printed, leaving the text view
			// as the layout set it.
			String text = new String(buffer, "GB2312");
			agreement_text.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Window win = this.getWindow();
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = win.getAttributes(); // 获取对话框当前的参数值
		// For a 1080x1920 display this gives 1080 wide and 1632 high.
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1
		p.height = (int) (d.getHeight() * 0.85); // 高度设置为屏幕的0.85
		p.y = 0;
		win.setAttributes(p);
		Log.d(TAG, "width:height " + p.width + ":" + p.height);
	}

}
