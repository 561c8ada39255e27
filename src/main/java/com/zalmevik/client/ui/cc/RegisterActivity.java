/*
 * Lets a user create an account and then logs in with it. The register button checks the entered
 * number and passwords locally, then asks SipService to create the user. The single MyHandler
 * receives every reply as a numbered message: register success starts a login, arms a 15-second
 * timeout and shows a wait dialog. Login success stores the credentials and opens HomeActivity,
 * while failure or timeout returns to LoginActivity. The same handler is given to SipService and
 * to AgreementActivity, and finish() removes its pending messages and detaches it.
 */
package com.zalmevik.client.ui.cc;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.SystemUtil;
import com.zalmevik.client.utils.xx.LogUtil;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity {
	private Button b_register;
	private CheckBox cb_register;
	private TextView tx_protocol;
	private ImageView img_back;
	private EditText et_username;
	private EditText et_password;
	private EditText et_password_confirm;
	private WaitDialog waitDialog;
	
	/**
	 * Set by the timeout message (9); a late login success then stores credentials but does not
	 * open HomeActivity.
	 */
	private boolean ifTimeOut = false;
	/**
	 * These two record which login reply arrived before the timeout, so the timeout branch can
	 * choose what to do.
	 */
	private boolean ifReceSuccessMsg = false;
	private boolean ifReceFailMsg = false;	
	
	/**
	 * Handed to SipService and AgreementActivity as the receiver of their results; finish() sets
	 * it to null.
	 */
	public MyHandler mHandler = new MyHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_register);
		findView();
		if (SipService.getMyInterface() != null) {
			SipService.getMyInterface().setHandler(mHandler);
			SipService.getMyCallBack().setHandler(mHandler);
		}
		
		/** for AgreementActivity to set RegisterActivity's handler to use AgreementActivity be start by RegisterActivity */
		AgreementActivity.setHandler(mHandler);
	}

	private void findView() {
		b_register = (Button) findViewById(R.id.button_register);
		cb_register = (CheckBox) findViewById(R.id.cb_register);
		et_username = (EditText) findViewById(R.id.et_register_username);
		et_password = (EditText) findViewById(R.id.et_register_password);
		tx_protocol = (TextView) findViewById(R.id.tx_protocol);
		img_back = (ImageView) findViewById(R.id.img_back);
		et_password_confirm = (EditText) findViewById(R.id.et_register_password_con);
		et_password.addTextChangedListener(mTextWatcher);
		et_password_confirm.addTextChangedListener(mTextWatcher);
		
		SystemUtil systemUtil = new SystemUtil();
		// The agreement checkbox and link are shown only when the language is "chn". Because the
		// box is checked by default, the isChecked test in the register handler still passes when
		// they are hidden.
		if(systemUtil.getCurEnvLanguage(RegisterActivity.this).equals("chn")){
			cb_register.setVisibility(View.VISIBLE);
			tx_protocol.setVisibility(View.VISIBLE);
		}else{
			cb_register.setVisibility(View.INVISIBLE);
			tx_protocol.setVisibility(View.INVISIBLE);
		}
		cb_register.setChecked(true);	// default after start RegisterActivity
		tx_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tx_protocol.getPaint().setAntiAlias(true);	//  antialias for text
		
		tx_protocol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i("click tx_protocol");
				// Started from the application context, which is not an activity, so
				// FLAG_ACTIVITY_NEW_TASK is needed for the launch to be accepted.
				Intent intent = new Intent(getApplicationContext(), AgreementActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			}
		});
		
		b_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pending login-success, login-failure and timeout messages from an earlier
				// attempt are dropped, and the three flags are reset, so only replies to this
				// attempt are acted on.
				mHandler.removeMessages(4);	//  del msg avoid used by sipService unnormal sendMsg
				mHandler.removeMessages(5);
				mHandler.removeMessages(9);
				ifReceSuccessMsg = false;
				ifReceFailMsg = false;
				ifTimeOut = false;
				// The handler is attached again because finish() or a timeout may have set
				// SipService's handlers to null.
				if (SipService.getMyInterface() != null) {
					SipService.getMyInterface().setHandler(mHandler);
					SipService.getMyCallBack().setHandler(mHandler);
				}
				LogUtil.v("et_password length: "+et_password.getText().toString().length());
					// Checks run in order and stop at the first failure. The number must be
					// exactly 11 characters, and the password 6 to 15 inclusive: 5 characters is
					// rejected, 15 is accepted. The confirmation must match exactly and the
					// agreement box must be ticked.
					if (et_username.getText().toString().length() != 11) {						
						ToastCustom.makeText(RegisterActivity.this,getResources().getString(R.string.input_right_number),Toast.LENGTH_SHORT).show();
					}else if(et_password.getText().toString().length()<6||et_password.getText().toString().length()>15){
						ToastCustom.makeText(RegisterActivity.this,getResources().getString(R.string.register_password_6_15),Toast.LENGTH_SHORT).show();
					}else if(!et_password.getText().toString().equals(et_password_confirm.getText().toString())){
						ToastCustom.makeText(RegisterActivity.this,getResources().getString(R.string.register_password_not_match),Toast.LENGTH_SHORT).show();
					}else if(cb_register.isChecked() == false){
						ToastCustom.makeText(RegisterActivity.this,getResources().getString(R.string.register_read_illustration),Toast.LENGTH_SHORT).show();
					} else {
						// The result comes back through mHandler as message 1, 2, 0 or 3.
						if (SipService.getMyInterface()!= null) {
							SipService.getMyInterface().createNewUser(mHandler,et_username.getText().toString(),et_password.getText().toString(),false);//  for register		        
						}
					}
				}
		});
		
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegisterActivity.this,LoginActivity.class);
				startActivity(it);
				RegisterActivity.this.finish();
			}
		});
	}
	
	/**
	 * Launch  WaitDialog avoid user to do anything
	 */
	public void startWaitDlg() {	
		// Sets bottom gravity on the window's own attribute object before the dialog is shown, and
		// keeps the dialog in a field so the handler can dismiss it.
		waitDialog = new WaitDialog(this, R.style.dialog_style);
        waitDialog.getTxWaitTip().setText(R.string.login_wait);
		Window window = waitDialog.getWindow();
	    LayoutParams lp = window.getAttributes();
	    lp.gravity = Gravity.BOTTOM;
	    waitDialog.show();
	}
	
	private void goToLogin() {
		Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
		startActivity(intent);
		this.finish();
	}
	
    public void goToHomeActivity() {
    	Intent it = new Intent(RegisterActivity.this,HomeActivity.class);
		startActivity(it);
		this.finish();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Consumes Back and returns to LoginActivity instead of only closing this screen; other
    	// keys go to the default handling.
    	boolean flag = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.i("keyCode == KeyEvent.KEYCODE_BACK");
    		Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
    		startActivity(intent);
    		finish();
    		flag = true;
    	} else {
    		flag = super.onKeyDown(keyCode, event);
    	}
    	
    	return flag;
    }
    
	@Override
	public void finish() {
		// Every message code this handler posts or receives with a delay is removed before the
		// handler is dropped, so no queued message runs after the activity is gone.
		if (mHandler != null) {
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			mHandler.removeMessages(4);
			mHandler.removeMessages(5);
			mHandler.removeMessages(9);
			mHandler.removeMessages(20);
			mHandler = null;
		}
		// Detached so SipService stops delivering into this finished activity.
		if (SipService.getMyInterface()!= null) {
			SipService.getMyCallBack().setHandler(null);
			SipService.getMyInterface().setHandler(null);
		}
		super.finish();
	}
	
	/**
	 * Static and holding only a weak reference, so the delayed timeout message sitting in the
	 * queue does not keep the activity in memory.
	 */
	private static class MyHandler extends Handler {
		WeakReference<RegisterActivity> activityWeakReference = null;
		MyHandler(RegisterActivity activity) {
			activityWeakReference =  new WeakReference<RegisterActivity>(activity);
		}
		
		public void handleMessage(Message msg) {
			final RegisterActivity activity = activityWeakReference.get();
			switch (msg.what) {
			// Login succeeded. The credentials are saved through putValueToTable before
			// HomeActivity is opened, which calls finish() and cancels the pending timeout.
			case 4:
				LogUtil.i("MSG_LOGIN_SUCCESS---------");
				activity.ifReceSuccessMsg = true;
				activity.putValueToTable("username",activity.et_username.getText().toString());
    			activity.putValueToTable("password",activity.et_password.getText().toString());
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();	
				}
				if (!activity.ifTimeOut) {
					activity.goToHomeActivity();
				}
				break;
			// Login failure only sets a flag; the timeout branch later reports it and returns to
			// login.
			case 5:
				LogUtil.i("MSG_LOGIN_FAILURE---------");
				activity.ifReceFailMsg = true;
				break;
			case 1:
				// register success: log in with the new account
				ToastCustom.makeText(activity,activity.getResources().getString(R.string.register_success),Toast.LENGTH_SHORT).show();				
				if (SipService.getMyInterface() != null) {
					SipService.getMyInterface().loginByUsr(activity.et_username.getText().toString(),activity.et_password.getText().toString());
				}
				 // Arms the 15000 ms login timeout (message 9) before showing the wait dialog.
				 activity.mHandler.sendEmptyMessageDelayed(9, 15000L);
				 activity.startWaitDlg();
				break;
			case 2:
				// register failure
				String str = (String) msg.obj;
				// Only this exact message text selects the "user exists" toast; any other failure
				// text shows the generic failure toast.
				if(str.equals("register sip user already exitst")){
					ToastCustom.makeText(activity,activity.getResources().getString(R.string.register_user_exist),Toast.LENGTH_SHORT).show();
				}else{
					ToastCustom.makeText(activity,activity.getResources().getString(R.string.register_failture),Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				LogUtil.i("DefMsgConstants.MSG_REGISTER_TIME_OUT---------");
				ToastCustom.makeText(activity,activity.getResources().getString(R.string.register_time_out),Toast.LENGTH_SHORT).show();
			break;
			case 3:
				LogUtil.i("DefMsgConstants.MSG_REGISTER_EXCEPTION---------");
				ToastCustom.makeText(activity,activity.getResources().getString(R.string.register_exception),Toast.LENGTH_SHORT).show();
			break;
			case 9:
				LogUtil.i("MSG_LOGIN_TIME_OUT---------");
				// Three outcomes. After a success the callback handler is only cleared. After a
				// failure, a login-failure toast is shown and the user returns to login. With no
				// reply at all, any late 4 or 5 is dropped, a timeout toast is shown and the user
				// returns to login.
				activity.ifTimeOut = true;
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
				}
				if (activity.ifReceSuccessMsg) {
					LogUtil.v("MSG_LOGIN_TIME_OUT--activity.ifReceSuccessMsg == true");
					SipService.getMyCallBack().setHandler(null);
				} else if (activity.ifReceFailMsg) {
					LogUtil.v("MSG_LOGIN_TIME_OUT--activity.ifReceFailMsg == true");
					SipService.getMyCallBack().setHandler(null);
					ToastCustom.makeText(activity,activity.getResources().getString(R.string.login_failture),Toast.LENGTH_SHORT).show();
					activity.goToLogin();
				} else {
					LogUtil.v("MSG_LOGIN_TIME_OUT--else--time out");
					SipService.getMyCallBack().setHandler(null);
					activity.mHandler.removeMessages(4);
					activity.mHandler.removeMessages(5);
					ToastCustom.makeText(activity,activity.getResources().getString(R.string.login_time_out),Toast.LENGTH_SHORT).show();
					activity.goToLogin();
				}
				break;
				
			case 20:
				LogUtil.i("MSG_NO_CONNECT_NET---------");
				if (activity.waitDialog != null) {
					activity.waitDialog.dismiss();
				}
				// With no network, the dialog is closed and the pending login timeout is
				// cancelled, so the user stays on this screen.
				activity.mHandler.removeMessages(9);
				break;
			case 35:
				LogUtil.i("DefMsgConstants.MSG_AGREEMENT");
				activity.cb_register.setChecked(true);
			break;
			default:
				break;
		    }
		 }
	}
}
