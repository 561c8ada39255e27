/*
 * Shows the account screen, which SettingFragment opens with request code 0. It displays the
 * stored name, opens the personal info and password screens, and handles logoff. Logoff goes
 * through a confirmation dialog whose OK button posts MSG_LOGOFF to MyHandler. MyHandler asks the
 * SIP service interface to log off when one exists, blanks the stored password and validateMobile,
 * and finishes with RESULT_OK and extra "logoff" = 0, which the caller checks.
 */
package com.zalmevik.client.ui.cc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.cc.UnbindDialog;
import com.zalmevik.client.utils.xx.LogUtil;

import java.lang.ref.WeakReference;

public class UserInfoActivity extends BaseActivity implements OnClickListener {

	private static final int MSG_LOGOFF = 1;
	private ImageView img_back;
	private TextView tx_title;

	private View rl_personal_info;
	private View rl_modify_passwd;
	private View rl_logoff;
	private TextView mUsrName;

	private UnbindDialog tipDialog;
	private MyHandler handler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_user_info);
		initView();
		setViewClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so a name edited in a sub-screen shows on return.
		mUsrName.setText(getValueFromTable("name", ""));
	}
	
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_title.setText(getResources().getString(R.string.userinfo));
		rl_personal_info = (RelativeLayout) findViewById(R.id.rl_personal_info);
		rl_modify_passwd = (RelativeLayout) findViewById(R.id.rl_modify_passwd);
		rl_logoff = (RelativeLayout) findViewById(R.id.rl_logoff);
		mUsrName = (TextView) findViewById(R.id.txt_name);
		
	}

	private void setViewClickListeners() {
		img_back.setOnClickListener(this);
		rl_personal_info.setOnClickListener(this);
		rl_modify_passwd.setOnClickListener(this);
		rl_logoff.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			LogUtil.i("R.id.img_back");
			finish();
			break;
		case R.id.rl_personal_info:
			LogUtil.i("R.id.rl_personal_info");
			Intent intent = new Intent();
			intent.setClass(this, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_modify_passwd:
			LogUtil.i("R.id.rl_modify_passwd");
			Intent intent1 = new Intent();
			intent1.setClass(this, ModifyPasswdActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_logoff:
			LogUtil.i("R.id.rl_logoff");
			// startTipDlg creates tipDialog, so it must run before the next lines fill in its
			// texts and button.
			startTipDlg();
			tipDialog.getTxTitle().setText(R.string.app_logoff);
			tipDialog.getTxTip().setText(R.string.app_logoff_tip);
			tipDialog.getOKButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logoff is only queued here; it runs when the handler processes the message
					// after the dialog has been dismissed.
					handler.sendEmptyMessage(MSG_LOGOFF);
					tipDialog.dismiss();
				}
			});
			break;
		}
	}

	public void startTipDlg() {
		tipDialog = new UnbindDialog(this, R.style.dialog_style);
		tipDialog.setCanceledOnTouchOutside(true);
		tipDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		tipDialog.show();
	}

	/**
	 * Static and holding the activity weakly, so a queued message does not keep the activity alive
	 * by itself.
	 */
	public static class MyHandler extends Handler {

		WeakReference<UserInfoActivity> activityWeakReference;

		MyHandler(UserInfoActivity activity) {
			activityWeakReference = new WeakReference<UserInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final UserInfoActivity activity = activityWeakReference.get();
			switch (msg.what) {
			case MSG_LOGOFF:
				if(SipService.getMyInterface() != null) {
					SipService.getMyInterface().logoffByUsr();
				}
				// Only the password and validateMobile values are blanked; the stored name is left
				// as it is.
				activity.putValueToTable("password", "");
				activity.putValueToTable("validateMobile", "");
				Intent intent = new Intent();
				// The value 0 is what SettingFragment.onActivityResult compares against to start
				// the return to login.
				intent.putExtra("logoff", 0);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			}
		}
	}
}
