/*
 * Drives password recovery in two server round trips followed by an automatic login, with every
 * result arriving as a numbered message on MyHandler. The user first requests a verification code
 * for an 11-character number; message 16 then saves that number under "username" in the value
 * table. Next step sends the code and new password for the saved username, shows a wait dialog,
 * and message 18 logs in with the new password. A 15-second message 9 settles the login outcome,
 * reading the flags set by messages 4 and 5. The handler is registered with SipService on creation
 * and before each request, and detached in finish.
 */
package com.zalmevik.client.ui.cc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.xx.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 找回密码
 */
public class FindPasswdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_user;
	private EditText et_verify_code;
	private EditText et_new_passwd;
	private EditText et_confirm_passwd;
	private ImageView img_back;
	private Button b_get_number;
	private Button b_next_step;
	private TextView tx_title;

	private WaitDialog waitDialog;
	/**
	 * Set when message 9 arrives; a later message 4 then stores the password but no longer opens
	 * the home screen.
	 */
	private boolean ifTimeOut = false;
	/**
	 * Set by message 4; message 9 reads this and ifReceFailMsg to pick its outcome, so all three
	 * flags are reset before each new attempt.
	 */
	private boolean ifReceSuccessMsg = false;
	private boolean ifReceFailMsg = false;
	/**
	 * Stays empty unless the launching intent carries a "username" extra; findView copies it into
	 * the number field.
	 */
	private String username = "";
	private MyHandler handler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_find_passwd);

		if (this.getIntent() != null && this.getIntent().getStringExtra("username") != null) {
			username = this.getIntent().getStringExtra("username");
			LogUtil.v("username: " + username);
		}
		findView();
		setViewClickListeners();

		// The callback handler is set unconditionally, while the interface is checked for null
		// first.
		if (SipService.getMyInterface() != null) {
			SipService.getMyInterface().setHandler(handler);
		}
		SipService.getMyCallBack().setHandler(handler);
	}

	public void findView() {

		img_back = (ImageView) findViewById(R.id.img_back);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_title.setText(getResources().getString(R.string.find_passwd));

		et_user = (EditText) findViewById(R.id.et_find_passwd_number);
		et_user.setText(username);
		// Puts the cursor after the prefilled number; for an empty username the position is 0.
		et_user.setSelection(username.length());
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		b_get_number = (Button) findViewById(R.id.b_get_number);
		b_next_step = (Button) findViewById(R.id.b_find_passwd_next);
		et_new_passwd = (EditText) findViewById(R.id.et_new_passwd);
		et_confirm_passwd = (EditText) findViewById(R.id.et_confirm_password);
		// Both password fields share one watcher.
		et_new_passwd.addTextChangedListener(mTextWatcher);
		et_confirm_passwd.addTextChangedListener(mTextWatcher);
	}

	public void setViewClickListeners() {
		img_back.setOnClickListener(this);
		b_get_number.setOnClickListener(this);
		b_next_step.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.img_back:
			LogUtil.i("click back button");
			it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.b_get_number:
			LogUtil.i("R.id.b_get_number");

			// Only the character count is checked, so any 11 characters pass. Example:
			// "1380013800" has 10 and gets the error toast.
			if (et_user.getText().toString().length() != 11) {
				ToastCustom.makeText(this, getResources().getString(R.string.input_right_number),
						Toast.LENGTH_SHORT).show();
			} else {

				if (SipService.getMyInterface() != null) {
					SipService.getMyInterface().setHandler(handler);
					SipService.getMyCallBack().setHandler(handler);
					SipService.getMyInterface().findPasswd(et_user.getText().toString());
				}
				// Shown after the request is sent, or even when no interface exists and nothing is
				// sent.
				ToastCustom.makeText(this, getResources().getString(R.string.get_verify_number), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.b_find_passwd_next:
			LogUtil.i("R.id.b_find_passwd_next");
			// Drops login results and any timeout still queued from an earlier attempt, so only
			// this attempt's replies set the flags below.
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(9);
			ifReceSuccessMsg = false;
			ifReceFailMsg = false;
			ifTimeOut = false;
			if (et_verify_code.getText().toString().equals("")) {
				ToastCustom.makeText(this, getResources().getString(R.string.input_verify_number),
						Toast.LENGTH_SHORT).show();
			} else if (et_new_passwd.getText().toString().length() < 6
					|| et_new_passwd.getText().toString().length() > 15) {
				ToastCustom.makeText(this, getResources().getString(R.string.register_password_6_15), Toast.LENGTH_SHORT).show();
			} else if (!et_confirm_passwd.getText().toString().equals(et_new_passwd.getText().toString())) {
				ToastCustom.makeText(this, getResources().getString(R.string.register_password_not_match), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (SipService.getMyInterface() != null) {
					SipService.getMyInterface().setHandler(handler);
					SipService.getMyCallBack().setHandler(handler);
					LogUtil.v("b_find_passwd_next--username: " + getValueFromTable("username", ""));
					// The username comes from the value table, not the number field, so it is the
					// number saved by message 16 after a successful code request; without one, the
					// empty default is sent.
					SipService.getMyInterface().resetPasswd(getValueFromTable("username", ""),
							et_new_passwd.getText().toString(), et_verify_code.getText().toString());
				}
				// The dialog stays open until a handler message dismisses it.
				startWaitDlg(getResources().getString(R.string.new_passwd_configuration));
			}
			break;
		default:
			break;
		}
	}

	public void autoLogin() {
		Intent it = new Intent(this, SlidFragActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLoginAuto", true);
		it.putExtras(bundle);
		startActivity(it);
		finish();
	}

	public void goToHomeActivity() {

		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	private void goToLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	/**
	 * A fresh WaitDialog replaces the field on each call, so the handler only dismisses the most
	 * recent one.
	 */
	public void startWaitDlg(String tipStr) {
		waitDialog = new WaitDialog(this, R.style.dialog_style);
		waitDialog.getTxWaitTip().setText(tipStr);
		Window dialogWindow = waitDialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		waitDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		Intent it = null;
		// Back always opens LoginActivity and consumes the key; other keys use the default
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			LogUtil.i("keyCode == KeyEvent.KEYCODE_BACK");
			it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onStop() {
		LogUtil.i("onStop");
		super.onStop();
	}

	@Override
	public void finish() {
		LogUtil.i("finish");
		// Detaches this activity's handler from SipService and clears queued messages before
		// finishing, so callbacks stop reaching a finished screen. The field is then set to null.
		if (SipService.getMyInterface() != null) {
			SipService.getMyInterface().setHandler(null);
		}
		SipService.getMyCallBack().setHandler(null);
		handler.removeMessages(18);
		handler.removeMessages(19);
		handler.removeMessages(4);
		handler.removeMessages(5);
		handler.removeMessages(9);
		handler.removeMessages(16);
		handler.removeMessages(17);
		handler.removeMessages(20);
		handler = null;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("onDestroy");
		super.onDestroy();
	}

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep the activity
	 * reachable.
	 */
	public static class MyHandler extends Handler {
		WeakReference<FindPasswdActivity> activityWeakReference;

		MyHandler(FindPasswdActivity activity) {
			activityWeakReference = new WeakReference<FindPasswdActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FindPasswdActivity activity = activityWeakReference.get();
			switch (msg.what) {
			case 4:
				LogUtil.i("MSG_LOGIN_SUCCESS---------");
				activity.ifReceSuccessMsg = true;
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
				}

				// The new password is stored even when the timeout has already fired.
				activity.putValueToTable("password", activity.et_new_passwd.getText().toString());

				if (activity.ifTimeOut == false) {
					LogUtil.v("MSG_LOGIN_SUCCESS--activity.ifTimeOut == false");
					activity.goToHomeActivity();

				}
				break;
			case 5:
				LogUtil.i("MSG_LOGIN_FAILURE---------");
				// A failure only sets the flag; the toast and the return to login happen when
				// message 9 arrives.
				activity.ifReceFailMsg = true;
				break;
			case 9:
				LogUtil.i("DefMsgConstants.MSG_LOGIN_TIME_OUT---------");
				activity.ifTimeOut = true;
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
				}

				// Success wins over failure. If neither reply came, late messages 4 and 5 are
				// removed and the user returns to login with a timeout toast.
				if (activity.ifReceSuccessMsg) {
					LogUtil.v("MSG_LOGIN_TIME_OUT--activity.ifReceSuccessMsg == true");
					SipService.getMyCallBack().setHandler(null);
				} else if (activity.ifReceFailMsg) {
					LogUtil.v("MSG_LOGIN_TIME_OUT--activity.ifReceFailMsg == true");
					SipService.getMyCallBack().setHandler(null);
					ToastCustom
							.makeText(activity, activity.getResources().getString(R.string.login_failture), Toast.LENGTH_SHORT)
							.show();
					activity.goToLogin();
				} else {
					LogUtil.v("MSG_LOGIN_TIME_OUT--else--time out");
					SipService.getMyCallBack().setHandler(null);
					activity.handler.removeMessages(4);
					activity.handler.removeMessages(5);
					ToastCustom.makeText(activity, activity.getResources().getString(R.string.login_time_out),
							Toast.LENGTH_SHORT).show();
					activity.goToLogin();
				}
				break;
			case 16:
				LogUtil.i("MSG_FING_PASSWD_SUCCESS---------");
				activity.putValueToTable("username", activity.et_user.getText().toString());
				LogUtil.v("getValueFromTable--username: " + activity.getValueFromTable("username", ""));

				break;
			case 17:
				LogUtil.i("MSG_FING_PASSWD_FAIL---------");
				ToastCustom.makeText(activity, activity.getResources().getString(R.string.passwd_find_fail), Toast.LENGTH_SHORT)
						.show();
				break;
			case 18:
				LogUtil.i("MSG_RESET_PASSWD_SUCCESS---------");
				if (SipService.getMyInterface() != null) {
					// Logs in with the saved username and new password, then gives the login 15000
					// ms before message 9 decides the outcome. The dialog stays open with new
					// text.
					SipService.getMyInterface().loginByUsr(activity.getValueFromTable("username", ""),
							activity.et_new_passwd.getText().toString());
					activity.handler.sendEmptyMessageDelayed(9, 15000);
				}
				if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
					activity.waitDialog.getTxWaitTip().setText(activity.getResources().getString(R.string.new_passwd_ok));
				}

				break;
			case 19:
				LogUtil.i("DefMsgConstants.MSG_RESET_PASSWD_FAIL---------");
				ToastCustom.makeText(activity, activity.getResources().getString(R.string.password_set_fail),
						Toast.LENGTH_SHORT).show();
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
				}
				break;
			case 37:
				LogUtil.i("DefMsgConstants.MSG_PASSWORD_SET_TIME_OUT---------");
				ToastCustom.makeText(activity, activity.getResources().getString(R.string.password_set_time_out),
						Toast.LENGTH_SHORT).show();
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
				}
				break;
			case 20:
				LogUtil.i("MSG_NO_CONNECT_NET---------");
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
				}
				// Cancels the pending login timeout so it cannot act after the dialog is gone.
				activity.handler.removeMessages(9);
				break;
			}
		}
	}
}
