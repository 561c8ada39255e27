/*
 * Lets the user change their password and then logs in again with it. The click handler checks the
 * three fields, registers `handler` with the SipService interface and callback, requests the
 * change and shows a wait dialog. MyHandler reacts to the service's numbered messages. On success
 * it clears the saved password, waits 2 s, then re-initialises and logs in on a background thread
 * with a 15 s timeout message. The three `if…` flags are shared between the login success, failure
 * and timeout cases, so the outcome is decided in whichever order those messages arrive.
 * `removeAllMsg` drops pending messages before each new attempt and in `finish`.
 */
package com.zalmevik.client.ui.cc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.xx.LogUtil;

import java.lang.ref.WeakReference;

public class ModifyPasswdActivity extends BaseActivity implements
		OnClickListener {
	private ImageView img_back;
	private TextView tx_title;
	private EditText et_old_passwd;
	EditText et_new_passwd;
	private EditText et_confirm_passwd;
	private Button b_finish;
	private WaitDialog waitDialog;

	/**
	 * Handled in the same switch as the service codes, so its value 0 must stay distinct from
	 * them. Only this class posts it, 2000 ms after a successful change.
	 */
	private static final int MSG_UNIT_LOGIN = 0;
	private static final int DELAY_BEFORE_UNIT = 2000;
	/**
	 * Record which login result arrived before the 15 s timeout message. They are reset on every
	 * submit.
	 */
	private boolean ifTimeOut = false;
	private boolean ifReceSuccessMsg = false;
	private boolean ifReceFailMsg = false;

	/**
	 * Given to SipService so the service's result messages reach MyHandler. It is set to null in
	 * `finish`.
	 */
	public MyHandler handler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cc_modify_passwd);
		initView();
		setViewClickListeners();
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tx_title = (TextView) findViewById(R.id.tx_title);
		et_old_passwd = (EditText) findViewById(R.id.et_old_password);
		et_new_passwd = (EditText) findViewById(R.id.et_password);
		et_confirm_passwd = (EditText) findViewById(R.id.et_confirm_password);
		b_finish = (Button) findViewById(R.id.button_finish);
		tx_title.setText(getResources().getString(R.string.modify_passwd));
		et_old_passwd.addTextChangedListener(mTextWatcher);
		et_new_passwd.addTextChangedListener(mTextWatcher);
		et_confirm_passwd.addTextChangedListener(mTextWatcher);
	}

	private void setViewClickListeners() {
		img_back.setOnClickListener(this);
		b_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			LogUtil.i("R.id.img_back");
			finish();
			break;

		case R.id.button_finish:
			LogUtil.i("R.id.button_finish");
			// Clears a previous attempt's delayed relogin or timeout so it cannot act on this
			// attempt.
			removeAllMsg();
			ifReceSuccessMsg = false;
			ifReceFailMsg = false;
			ifTimeOut = false;
			if (et_old_passwd.getText().toString().length() == 0) {
				ToastCustom
						.makeText(this,
								getResources().getString(
										R.string.input_old_passwd),
								Toast.LENGTH_SHORT).show();
				break;
			}
			// Bounds are inclusive: 5 characters are rejected, while 6 and 15 are accepted.
			if ((et_new_passwd.getText().toString().length() < 6)
					|| (et_new_passwd.getText().toString().length() > 15)) {
				ToastCustom.makeText(
						this,
						getResources()
								.getString(R.string.register_password_6_15),
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (!et_confirm_passwd.getText().toString().equals(et_new_passwd
					.getText().toString())) {
				ToastCustom.makeText(
						this,
						getResources().getString(
								R.string.register_password_not_match),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// With no service interface no request is sent, but the wait dialog below is still
			// shown.
			if (SipService.getMyInterface() != null) {
				SipService.getMyInterface().setHandler(handler);
				SipService.getMyCallBack().setHandler(handler);
				SipService.getMyInterface().modifyPasswd(
						et_old_passwd.getText().toString(),
						et_new_passwd.getText().toString());
			}
			startWaitDlg();
			// The tip is set after `startWaitDlg`, because that method builds a fresh dialog on
			// every call.
			waitDialog.getTxWaitTip().setText(R.string.modifying_passwd);
			break;
		default:
			break;
		}
	}

	public void startWaitDlg() {
		// A new dialog is made on each call, replacing the previous reference.
		waitDialog = new WaitDialog(this, R.style.dialog_style);
		waitDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		waitDialog.show();
	}

	public void dimissWaitDlg() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		// Nulled so MyHandler's `waitDialog != null` checks see that no dialog is open.
		waitDialog = null;
	}

	static class MyHandler extends Handler {

		/**
		 * A weak reference, so delayed messages do not keep a finished activity alive.
		 * `handleMessage` returns early once the activity has been collected.
		 */
		WeakReference<ModifyPasswdActivity> activityWeakReference;

		MyHandler(ModifyPasswdActivity activity) {
			activityWeakReference = new WeakReference<ModifyPasswdActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ModifyPasswdActivity activity = activityWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 27: // password modified
				LogUtil.i("DefMsgConstants.MSG_MODIFY_PASSWD_SUCCESS---------");
				// Stores an empty password until the relogin succeeds. Case 4 then saves the new
				// one.
				activity.putValueToTable("password", "");
				if (activity.waitDialog != null
						&& activity.waitDialog.isShowing()) {
					activity.waitDialog.getTxWaitTip().setText(
							R.string.modify_passwd_success);
				}
				if (SipService.getMyInterface() != null) {
					SipService.getMyInterface().setThreadEnable(false);
				}
				// During this 2000 ms delay the dialog shows the success text before the relogin
				// starts.
				activity.handler.sendEmptyMessageDelayed(MSG_UNIT_LOGIN,
						DELAY_BEFORE_UNIT);
				break;
			case 28: // password modification failed
				LogUtil.i("DefMsgConstants.MSG_MODIFY_PASSWD_FAIL---------");
				ToastCustom.makeText(activity,
						activity.getResources().getString(R.string.modify_passwd_fail),
						Toast.LENGTH_SHORT).show();
				activity.dimissWaitDlg();
				break;
			case 38: // password modification timed out
				LogUtil.i("DefMsgConstants.MSG_MODIFY_PASSWD_TIME_OUT---------");
				ToastCustom.makeText(activity, activity.getResources().getString(R.string.passwd_modify_time_out),
						Toast.LENGTH_SHORT).show();
				activity.dimissWaitDlg();
				break;
			case MSG_UNIT_LOGIN:
				LogUtil.i("MSG_UNIT_LOGIN");
				// re-initialise and log in again with the new password
				new Thread() {
					@Override
					public void run() {
						if (SipService.getMyInterface() != null) {
							SipService.getMyInterface().unInit();
							SipService.getMyInterface().setInitWan(false);
							SipService.getMyInterface().setIsThreadEnable(false);
							SipService
									.getMyInterface()
									.loginByUsr(
											activity.getValueFromTable(
													"username", ""),
											activity.et_new_passwd.getText()
													.toString());
							activity.handler.sendEmptyMessageDelayed(
									9,
									15000L);
						}
					}
				}.start();
				break;

			case 4: // login succeeded
				LogUtil.i("MSG_LOGIN_SUCCESS---------");
				activity.ifReceSuccessMsg = true;
				activity.putValueToTable("password", activity.et_new_passwd.getText().toString());
				activity.dimissWaitDlg();
				// If message 9 has already been handled, the dialog is closed but nothing is shown
				// and the activity stays open.
				if (!activity.ifTimeOut) {
					LogUtil.v("MSG_LOGIN_SUCCESS--activity.ifTimeOut == false");
					ToastCustom.makeText(activity,
							activity.getResources().getString(R.string.login_success),
							Toast.LENGTH_SHORT).show();
					activity.finish();
				}
				break;

			case 5: // login failed
				LogUtil.i("MSG_LOGIN_FAILURE---------");
				// A failure is only recorded here. The user is told when message 9 arrives.
				activity.ifReceFailMsg = true;
				break;

			case 9: // login timed out
				LogUtil.i("MSG_LOGIN_TIME_OUT---------");
				activity.ifTimeOut = true;
				activity.dimissWaitDlg();
				// Chooses by what arrived within the 15 s. After a success, only the callback
				// handler is detached, because case 4 has already reported and finished.
				if (activity.ifReceSuccessMsg) {
					LogUtil.v("MSG_LOGIN_TIME_OUT--activity.ifReceSuccessMsg == true");
					SipService.getMyCallBack().setHandler(null);

				} else if (activity.ifReceFailMsg) {
					LogUtil.v("MSG_LOGIN_TIME_OUT--activity.ifReceFailMsg == true");
					SipService.getMyCallBack().setHandler(null);
					ToastCustom.makeText(activity,
							activity.getResources().getString(R.string.login_failture),
							Toast.LENGTH_SHORT).show();
				} else {
					LogUtil.v("MSG_LOGIN_TIME_OUT--else--time out");
					SipService.getMyCallBack().setHandler(null);
					// Drops late login results so they cannot act after the timeout message.
					removeMessages(4);
					removeMessages(5);
					ToastCustom.makeText(activity,
							activity.getResources().getString(R.string.login_time_out),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 20: // no network connection
				LogUtil.i("MSG_NO_CONNECT_NET---------");
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
				}
				// Cancels the pending login timeout after the dialog is closed.
				activity.handler.removeMessages(9);
				break;
			default:
				break;
			}
		}
	}

	private void removeAllMsg() {
		handler.removeMessages(MSG_UNIT_LOGIN);
		handler.removeMessages(27);
		handler.removeMessages(28);
		handler.removeMessages(4);
		handler.removeMessages(5);
		handler.removeMessages(9);
		handler.removeMessages(20);
	}

	@Override
	public void finish() {
		LogUtil.i("finish");
		// Detaches from the service before finishing, so no further service messages are delivered
		// to this activity.
		removeAllMsg();
		if (SipService.getMyInterface() != null) {
			SipService.getMyInterface().setHandler(null);
			SipService.getMyCallBack().setHandler(null);
		}
		handler = null;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("onDestroy");
		super.onDestroy();
	}
}
