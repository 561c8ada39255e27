/*
 * Shows the sign-in screen, fills it with the name and password saved by the last successful
 * login, and runs a sign-in attempt through the SIP interface. On the first creation in a process
 * it starts the SIP and log services and plays a fourteen-step frame animation through MyHandler.
 * The animation then either signs in with the saved pair or reveals the input fields in stages.
 * Each attempt, from the button or automatic, installs the handler on the SIP interface and its
 * callback, shows a wait dialog and arms a 15-second timer. MyHandler receives the replies and the
 * timer and uses three flags to choose between opening the home screen and showing a toast.
 * onDestroy detaches the handler and drops every pending message code this class uses.
 */
package com.zalmevik.client.ui.cc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.service.LogService;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.SystemUtil;
import com.zalmevik.client.utils.xx.LogUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @ClassName: LoginActivity
 * @Description: the login screen activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_layout;
    /**
     * Holds the animation frames; setViewVisible puts the final frame here directly when the
     * animation is skipped.
     */
    private ImageView img_animate;
    private EditText et_username;
    private EditText et_passwd;
    private Button b_login;
    private TextView tx_find_passwd;
    private TextView tx_register;
    private WaitDialog waitDialog;

    /**
     * Codes 0 to 3 are local, but the handler also receives the bare codes 4, 5, 9 and 20, so a
     * new code must not reuse any of these values.
     */
    private static final int MSG_IMAGE_ANIMATE = 0;// animation msg
    private static final int MSG_ET_PASSWD_VISIBLE = 1;
    private static final int MSG_LOGIN_VISIBLE = 2;
    private static final int MSG_ET_USERNAME_VISIBLE = 3;
    /**
     * Used both between animation frames and between reveal stages; thirteen gaps of 100 ms put
     * the last frame about 1.3 s after the first.
     */
    private static final int DELAY_IMG_ANIMATE = 100;// the intervals between each picture with the animation

    /**
     * Index of the next frame to show; it starts at 0, grows by one per frame and stops the chain
     * once it passes 13.
     */
    private int count_img = 0;
    /**
     * Filled from the cache in onCreate and not updated by typing; the automatic sign-in at the
     * last frame uses these values, not the text fields.
     */
    private String username;
    private String password;
    /**
     * Reset on every login click. ifTimeOut stops a late success from opening the home screen, and
     * ifReceFailMsg is read only when the timer fires.
     */
    private boolean ifTimeOut = false;
    private boolean ifReceSuccessMsg = false;
    private boolean ifReceFailMsg = false;
    /**
     * Set in onCreate after initView has queued the first animation message. That message runs on
     * the same thread only after onCreate returns, so the first frame already sees the final
     * value.
     */
    private boolean isChinese = true;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread creating the
     * activity, so all message handling runs on the main thread and the flags need no locking.
     */
    private MyHandler handler = new MyHandler(this);

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_login);

        // get last save username and password from cache file
        username = getValueFromTable("username", "");
        // Read before initView because initView copies these into the fields; an empty default
        // means nothing was saved.
        password = getValueFromTable("password", "");

        initView();// initialize view

        LogUtil.d("get last save username = " + username + ".");
        LogUtil.d("get last save password = " + (password.equals("") ? "" : "***") + ".");
        try {
            // The version lookup only feeds the log; a NameNotFoundException is printed and
            // startup continues.
            String packageName = getApplicationInfo().packageName;
            int versioncode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
            String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            LogUtil.e("VersionCode is " + Integer.toString(versioncode) + "; VersionName is " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SystemUtil sys = new SystemUtil();
        // Only the exact value "chn" selects the Chinese frame set; any other language gets the
        // English frames.
        if (sys.getCurEnvLanguage(this).equals("chn")) {
            isChinese = true;
        } else {
            isChinese = false;
        }

        DisplayMetrics metric = new DisplayMetrics();
        // The screen metrics are only logged.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        LogUtil.v("width: " + metric.widthPixels + ", height: " + metric.heightPixels + ", densityDpi: " + metric.densityDpi + ", density: "
                + metric.density);

        LogUtil.d("isFirstEnterApp: " + getBooleanFromTable("isFirstEnterApp", true));
        // A missing key counts as a first run. Each washer mode index from 0 to WASHER_MODE_NUM -
        // 1 is seeded with a zero count; with three modes the map would be {0=0, 1=0, 2=0}.
        if (getBooleanFromTable("isFirstEnterApp", true)) {
            HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
            for (int i = 0; i < WASHER_MODE_NUM; ++i) {
                map.put(i, 0);
            }
            saveWasherModeCounts(map);

            // Written before leaving, so the next creation goes straight to the login flow.
            putBooleanToTable("isFirstEnterApp", false);
            // a new user sees the guide first; it opens a login screen of its own and its back key ends the app
            startActivity(new Intent(this, HelpActivity.class));
            // initView has already run by now, so on a first run the services are started and the
            // animation message is queued; onDestroy removes the animation and reveal messages.
            finish();
        }
    }

    /**
     * @title: initView
     * @description: initialize view
     */
    private void initView() {
        img_layout = (ImageView) findViewById(R.id.img_layout);
        // Decoded as RGB_565 through readBitmapResource to halve the memory of the full-screen
        // background.
        img_layout.setImageBitmap(readBitmapResource(this, R.drawable.welcome));

        img_animate = (ImageView) findViewById(R.id.img_animate);
        tx_register = (TextView) findViewById(R.id.tx_register_now);
        tx_find_passwd = (TextView) findViewById(R.id.tx_find_passwd);
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setText(username);
        if (!username.equals("")) {
            // Places the cursor after the saved text.
            et_username.setSelection(username.length());
        }
        et_passwd = (EditText) findViewById(R.id.et_passwd);
        et_passwd.setText(password);
        if (!password.equals("")) {
            et_passwd.setSelection(password.length());
        }
        b_login = (Button) findViewById(R.id.b_login);

        tx_find_passwd.setOnClickListener(this);
        tx_register.setOnClickListener(this);
        b_login.setOnClickListener(this);

        // if you stay in LoginActivity you can't start animation again
        LogUtil.v("isFirstEnterLogin: " + SipService.isFirstEnterLogin);
        // The flag lives on SipService, so it outlives this activity. Only the first creation in
        // the process hides the inputs, starts both services and plays the animation; later
        // creations show everything at once.
        if (SipService.isFirstEnterLogin) {
            SipService.isFirstEnterLogin = false;
            setViewInvisible();
            Intent intent = new Intent(this, SipService.class);
            startService(intent);

            Intent intent_log = new Intent(this, LogService.class);
            startService(intent_log);

            // Starts the frame chain, in which each step reposts itself until the last frame.
            handler.sendEmptyMessage(MSG_IMAGE_ANIMATE);
        } else {
            setViewVisible();
        }
    }

    /**
     * @title: setViewVisible
     * @description: set view Visible
     */
    public void setViewVisible() {
        // Skips the animation and reveals every input at once.
        img_animate.setImageResource(R.drawable.animate13);
        et_username.setVisibility(View.VISIBLE);
        et_passwd.setVisibility(View.VISIBLE);
        tx_find_passwd.setVisibility(View.VISIBLE);
        tx_register.setVisibility(View.VISIBLE);
        b_login.setVisibility(View.VISIBLE);
    }

    /**
     * @title: setViewInvisible
     * @description: set view invisible
     */
    public void setViewInvisible() {
        // INVISIBLE keeps the views' layout space, so nothing shifts when they reappear in stages.
        et_username.setVisibility(View.INVISIBLE);
        et_passwd.setVisibility(View.INVISIBLE);
        tx_find_passwd.setVisibility(View.INVISIBLE);
        tx_register.setVisibility(View.INVISIBLE);
        b_login.setVisibility(View.INVISIBLE);
    }

    /**
     * @title: goToHomeActivity
     * @description: jump to HomeActivity
     */
    public void goToHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the login screen from the back stack, and onDestroy then detaches the
        // handler and clears pending messages.
        finish();
    }

    /**
     * @title: dismissWaitDlg
     * @description: dismiss WaitDialog
     */
    public void dismissWaitDlg() {
        // The dialog exists only after startWaitDlg has run and is nulled in onDestroy.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The back key tears down the SIP interface instance, then the default handling closes the
        // activity; the switch has a single case, so no break is needed.
        case KeyEvent.KEYCODE_BACK:
            // shut down the sip interface when leaving with the back key
            if (SipService.getMyInterface() != null) {
                SipService.getMyInterface().destroyInstance();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tx_find_passwd:
            LogUtil.i("R.id.tx_find_passwd");
            Bundle bundle = new Bundle();
            // The typed name goes along so the recovery screen can prefill it. Since this screen
            // finishes, coming back creates a new LoginActivity, which shows the fields directly
            // because isFirstEnterLogin is already false.
            bundle.putString("username", et_username.getText().toString());// add the username in editText to Budle
            Intent it1 = new Intent(this, FindPasswdActivity.class);
            it1.putExtras(bundle);
            startActivity(it1);// jump to FindPasswdActivity
            finish();

            break;
        case R.id.tx_register_now:
            LogUtil.i("R.id.tx_register_now");
            Intent it = new Intent(this, RegisterActivity.class);
            startActivity(it);// jump to RegisterActivity
            finish();

            break;
        case R.id.b_login:
            LogUtil.i("click login button");
            LogUtil.d("et_username = " + et_username.getText().toString() + ".");
            LogUtil.d("et_password = " + (et_passwd.getText().toString().equals("") ? "" : "***") + ".");

            // Drops any reply or timer left from an earlier attempt and resets the flags;
            // otherwise an old timer could cut the new attempt short or an old reply could be
            // counted.
            handler.removeMessages(4);
            handler.removeMessages(5);
            handler.removeMessages(9);
            ifReceSuccessMsg = false;
            ifReceFailMsg = false;
            ifTimeOut = false;

            // The name is checked first, so with both fields empty only the name prompt appears.
            if (et_username.getText().toString().equals("")) {// username is empty
                LogUtil.d("et_username = null");
                ToastCustom.makeText(this, getResources().getString(R.string.login_input_username), Toast.LENGTH_SHORT).show();
            } else if (et_passwd.getText().toString().equals("")) {// password is empty
                LogUtil.d("et_password = null");
                ToastCustom.makeText(this, getResources().getString(R.string.login_input_password), Toast.LENGTH_SHORT).show();
            } else {// username and password are not empty
                // The handler is installed on both the interface and its callback before the
                // request, so the replies come here. With no interface, no request is sent, but
                // the dialog and timer still run and the timer later reports a time-out.
                if (SipService.getMyInterface() != null) {
                    SipService.getMyInterface().setHandler(handler);
                    SipService.getMyCallBack().setHandler(handler);
                    SipService.getMyInterface().loginByUsr(et_username.getText().toString(), et_passwd.getText().toString());
                }
                startWaitDlg();
                // 15000 ms gives the server 15 seconds before message 9 decides the outcome.
                handler.sendEmptyMessageDelayed(9, 15000L);
            }
            break;
        default:
            break;
        }
    }

    /**
     * @title: startWaitDlg
     * @description: show the waiting box
     */
    public void startWaitDlg() {
        // A new dialog is built for every attempt and replaces the previous reference; the window
        // gravity puts it at the bottom of the screen.
        waitDialog = new WaitDialog(this, R.style.dialog_style);
        waitDialog.getTxWaitTip().setText(R.string.login_wait);
        waitDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        waitDialog.show();
    }

    public Bitmap readBitmapResource(Context context, int resId) {

        BitmapFactory.Options opt = new BitmapFactory.Options();

        // RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888; a 1080x1920
        // image takes 4,147,200 bytes instead of 8,294,400.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        // These two flags let the system reclaim the pixel memory and decode again from the kept
        // input; newer platform releases ignore them.
        opt.inPurgeable = true;

        opt.inInputShareable = true;

        InputStream is = context.getResources().openRawResource(resId);
        // decodeStream returns null when the data cannot be decoded, and the ImageView then shows
        // nothing.
        return BitmapFactory.decodeStream(is, null, opt);
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("onDestroy");
        if (SipService.getMyInterface() != null) {
            // Detaches this handler from both callback and interface, so later SIP replies are no
            // longer delivered to it; both are touched only when the interface exists.
            SipService.getMyCallBack().setHandler(null);
            SipService.getMyInterface().setHandler(null);
        }
        waitDialog = null;

        // Removes every code this class posts or receives: replies 4 and 5, timer 9, code 20, the
        // animation step and the three reveal stages.
        handler.removeMessages(4);
        handler.removeMessages(5);
        handler.removeMessages(9);
        handler.removeMessages(20);
        handler.removeMessages(MSG_IMAGE_ANIMATE);
        handler.removeMessages(MSG_ET_USERNAME_VISIBLE);
        handler.removeMessages(MSG_ET_PASSWD_VISIBLE);
        handler.removeMessages(MSG_LOGIN_VISIBLE);
        super.onDestroy();
    }

    /**
     * @ClassName: MyHandler
     * @Description: handler holding a weak reference to the login activity
     */
    public static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued.
         */
        WeakReference<LoginActivity> activityWeakReference;

        MyHandler(LoginActivity activity) {
            activityWeakReference = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Fetched on every message, because the referent can be cleared between messages.
            LoginActivity activity = activityWeakReference.get();
            switch (msg.what) {
            // Last reveal stage. The chain runs username, then 100 ms later password and both
            // links, then 100 ms later the login button.
            case MSG_LOGIN_VISIBLE:
                LogUtil.i("MSG_ET_PASSWD_VISIBLE---------");
                activity.b_login.setVisibility(View.VISIBLE);
                break;

            case MSG_ET_USERNAME_VISIBLE:
                LogUtil.i("MSG_ET_USERNAME_VISIBLE---------");
                activity.et_username.setVisibility(View.VISIBLE);
                sendEmptyMessageDelayed(MSG_ET_PASSWD_VISIBLE, DELAY_IMG_ANIMATE);
                break;

            case MSG_ET_PASSWD_VISIBLE:
                LogUtil.i("MSG_ET_PASSWD_VISIBLE---------");
                activity.et_passwd.setVisibility(View.VISIBLE);
                activity.tx_find_passwd.setVisibility(View.VISIBLE);
                activity.tx_register.setVisibility(View.VISIBLE);
                sendEmptyMessageDelayed(MSG_LOGIN_VISIBLE, DELAY_IMG_ANIMATE);
                break;

            // Success stores the typed pair, so the next start fills the fields and signs in
            // automatically. The timer is not removed here; when home opens, finishing leads to
            // onDestroy, which removes it.
            case 4:
                LogUtil.i("MSG_LOGIN_SUCCESS---------");
                activity.ifReceSuccessMsg = true;

                activity.putValueToTable("username", activity.et_username.getText().toString());// save username to cache
                activity.putValueToTable("password", activity.et_passwd.getText().toString());// save password to cache

                activity.dismissWaitDlg();
                // If the timer already fired, the pair is still saved, but the user stays on this
                // screen.
                if (!activity.ifTimeOut) {
                    activity.goToHomeActivity();
                }
                break;

            case 5:
                LogUtil.i("MSG_LOGIN_FAILURE---------");
                // Failure only sets a flag; its toast appears when the 15-second timer fires.
                activity.ifReceFailMsg = true;
                break;

            // The timer decides the outcome. After a success it only detaches the callback. After
            // a failure it shows the failure toast. With no reply it drops any late replies still
            // queued and shows the time-out toast.
            case 9:
                LogUtil.i("MSG_LOGIN_TIME_OUT---------");
                LogUtil.v("activity: " + activity);
                activity.ifTimeOut = true;
                activity.dismissWaitDlg();
                if (activity.ifReceSuccessMsg) {
                    LogUtil.v("MSG_LOGIN_TIME_OUT--" + "activity.ifReceSuccessMsg == true");
                    SipService.getMyCallBack().setHandler(null);
                } else if (activity.ifReceFailMsg) {
                    LogUtil.v("MSG_LOGIN_TIME_OUT--" + "activity.ifReceFailMsg == true");
                    SipService.getMyCallBack().setHandler(null);

                    ToastCustom.makeText(activity, activity.getResources().getString(R.string.login_failture), Toast.LENGTH_SHORT).show();
                } else {
                    LogUtil.v("MSG_LOGIN_TIME_OUT--" + "else--time out");
                    SipService.getMyCallBack().setHandler(null);
                    activity.handler.removeMessages(4);
                    activity.handler.removeMessages(5);

                    ToastCustom.makeText(activity, activity.getResources().getString(R.string.login_time_out), Toast.LENGTH_SHORT).show();
                }
                // Reveals the inputs if they are still hidden, which happens after an automatic
                // sign-in from the animation.
                if (activity.et_username.getVisibility() != View.VISIBLE) {
                    sendEmptyMessageDelayed(MSG_ET_USERNAME_VISIBLE, DELAY_IMG_ANIMATE);
                }
                break;

            case 20:
                LogUtil.i("MSG_NO_CONNECT_NET---------");
                activity.dismissWaitDlg();
                // Cancelling the timer keeps a time-out toast from following this message.
                activity.handler.removeMessages(9);
                if (activity.et_username.getVisibility() != View.VISIBLE) {
                    sendEmptyMessageDelayed(MSG_ET_USERNAME_VISIBLE, DELAY_IMG_ANIMATE);
                }
                break;

            case MSG_IMAGE_ANIMATE:
                LogUtil.i("MSG_IMAGE_ANIMATE--count_img: " + activity.count_img);
                // Frames 0 and 1 show the same image, so the first picture stays for 200 ms. Each
                // case picks the Chinese or English set by isChinese.
                switch (activity.count_img) {
                case 0:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate1);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en1);
                    }
                    break;
                case 1:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate1);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en1);
                    }
                    break;
                case 2:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate2);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en2);
                    }
                    break;
                case 3:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate3);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en3);
                    }
                    break;
                case 4:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate4);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en4);
                    }
                    break;
                case 5:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate5);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en5);
                    }
                    break;
                case 6:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate6);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en6);
                    }
                    break;
                case 7:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate7);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en7);
                    }
                    break;
                case 8:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate8);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en8);
                    }
                    break;
                case 9:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate9);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en9);
                    }
                    break;
                case 10:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate10);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en10);
                    }
                    break;
                case 11:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate11);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en11);
                    }
                    break;
                case 12:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate12);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en12);
                    }
                    break;
                case 13:
                    if (activity.isChinese) {
                        activity.img_animate.setImageResource(R.drawable.animate13);
                    } else {
                        activity.img_animate.setImageResource(R.drawable.animate_en13);
                    }
                    // With a saved pair, the last frame starts the same sign-in as the button,
                    // timer included, and the fields stay hidden until the timer or code 20
                    // reveals them. Otherwise the reveal starts 200 ms later.
                    if (!activity.username.equals("") && !activity.password.equals("")) {
                        LogUtil.w("login in activity");
                        if (SipService.getMyInterface() != null) {
                            SipService.getMyInterface().setHandler(activity.handler);
                            SipService.getMyCallBack().setHandler(activity.handler);
                            SipService.getMyInterface().loginByUsr(activity.username, activity.password);
                        }
                        sendEmptyMessageDelayed(9, 15000L);
                    } else {
                        sendEmptyMessageDelayed(MSG_ET_USERNAME_VISIBLE, 200L);
                    }
                    break;

                default:
                    break;
                }
                // The counter grows after each frame, and the chain reposts while it is at most
                // 13. After frame 13 it becomes 14, so exactly fourteen steps run.
                activity.count_img++;
                if (activity.count_img <= 13) {
                    activity.handler.sendEmptyMessageDelayed(MSG_IMAGE_ANIMATE, DELAY_IMG_ANIMATE);
                }
                break;
            default:
                break;
            }
        }
    }
}
