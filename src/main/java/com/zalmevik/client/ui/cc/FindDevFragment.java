/*
 * Finds devices over Wi-Fi and hands a newly reported one to EditDevFragment. Adding a device
 * starts a Wi-Fi scan, or a link-Wi-Fi prompt when the network is not Wi-Fi, and
 * WifiBroadcastReceiver turns the first scan result into a list of candidate hotspots. The user
 * ticks hotspots and enters the network password, and ManageDevice configures them. MyHandler then
 * polls the LAN through SipService every few seconds until a device that is not yet bound is
 * reported, the 60-second window passes, or the back key on the wait dialog sets needToStop. The
 * flags needToStop, ifGetDevListSuccess and isWifiReceiverFirst, together with one shared handler,
 * sequence these steps, and onDestroy detaches that handler from every object that was given it.
 */
package com.zalmevik.client.ui.cc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseFragment;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.cc.AddDevDialog;
import com.zalmevik.client.utils.cc.CC3XWifiManager;
import com.zalmevik.client.utils.cc.DefMsgConstants;
import com.zalmevik.client.utils.cc.FindDevInfo;
import com.zalmevik.client.utils.cc.FindDevListAdapter;
import com.zalmevik.client.utils.cc.FindHotPotListAdapter;
import com.zalmevik.client.utils.cc.LinkWifiDialog;
import com.zalmevik.client.utils.cc.ScanDevTipDialog;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.WaitDialog;
import com.zalmevik.client.utils.fridge.ManageDevice;
import com.zalmevik.client.utils.xx.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view is routed to onClick, and asynchronous results from SipService and
 * ManageDevice arrive through MyHandler on the main thread.
 */
public class FindDevFragment extends BaseFragment implements OnClickListener {

    private static final int MSG_GET_DEVLIST_DELAY = 300;
    /**
     * When hotspots were ticked, the first LAN query and the bind tip wait this long after
     * startGetDeviceList, and the start of the timeout window is shifted by the same amount.
     */
    private static final int DALAY_FIRST_DEV_FIND_AP = 10000;
    /**
     * Spacing between repeated LAN queries while no new device has been reported.
     */
    private static final int DALAY_DEV_FIND_REQUEST = 3000;
    /**
     * Polling limit measured from startGetDevListTime; with 3000 ms between queries it allows
     * about twenty queries before the no-find panel is shown.
     */
    private static final int TIME_OUT_GET_DEVICE_LIST = 60 * 1000;

    /**
     * Private message codes for MyHandler, handled next to the codes that SipService and
     * ManageDevice send to the same handler; a Java switch forces all the case values to be
     * distinct.
     */
    private static final int MSG_DEV_FIND_REQUEST = 203;

    /**
     * Switches the wait text to the bind tip and starts the countdown; it is queued together with
     * the first delayed find request.
     */
    private static final int MSG_BIND_DEV_DIALOG_TIP = 204;

    private CC3XWifiManager wifiManager = null;
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private WifiBroadcastReceiver wifiBroadcastReceiver;

    private ImageView img_slid;
    private ImageView rl_pop_window;
    
    private Button b_add_dev;
    private RelativeLayout rl_add_dev;
    private LinearLayout ll_no_find;
    private RelativeLayout rl_find_dev_list;
    private ListView lv_find_dev_list;
    private Button b_bind;

    private ArrayList<FindDevInfo> mFindDevInfos = new ArrayList<FindDevInfo>();
    private String deviceData = null;
    /**
     * Ids of devices that are already bound, copied from the fragment arguments in add-device
     * mode; for a new user it stays empty, so every reported device counts as new.
     */
    private ArrayList<String> mBindedDevIds = new ArrayList<String>();

    private FindDevListAdapter findDevListAdapter;
    private FindHotPotListAdapter findHotPotListAdapter;
    private List<String> hotPotList;
    private AddDevDialog addDevDialog;
    private WaitDialog waitDialog;
    private LinkWifiDialog linkWifiDialog;
    private ScanDevTipDialog scanDevTipDialog;

    private boolean ifAddDev = false;
    /**
     * Passed to EditDevFragment as "isNewUser".
     */
    private boolean isNewUser = false;

    private boolean ifNoTipNext = false;
    /**
     * Set once a new device is reported; it stops MSG_DEV_FIND_REQUEST from re-queuing itself.
     */
    private boolean ifGetDevListSuccess = false;
    /**
     * Armed by scanDevProcess so that only the first scan-results broadcast after a requested scan
     * is processed; later broadcasts are ignored until the next scan.
     */
    private boolean isWifiReceiverFirst = false;

    private int findAPDevCount = 0;
    /**
     * Start of the polling window; it can lie up to DALAY_FIRST_DEV_FIND_AP in the future.
     */
    private long startGetDevListTime;

    /**
     * Set by the back key on the wait dialog and cleared whenever the user starts a new scan or
     * bind.
     */
    private boolean needToStop = false;
    /**
     * Keeps the switch to EditDevFragment to one per instance.
     */
    private boolean ifAlreadyEnterEditDevFra = false;
    /**
     * The runnable decrements before it displays, so the first value shown is 60, which matches
     * the 60-second polling limit.
     */
    private int TIMECNT = 61;
    private int timeCount = TIMECNT;

    /**
     * Created on each scan and reused by the bind dialog; it is given handler so that its messages
     * reach MyHandler.
     */
    private ManageDevice manageDevice = null;
    // 区分查找到的热点和勾选绑定的热点
    private List<String> checkedHotPotList = new ArrayList<String>();
    
    /**
     * Registers the scan receiver before deciding the mode, because add-device mode starts a scan
     * at once and a broadcast that arrives before registration would not be delivered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.i("onCreateView");
        View rootView = inflater.inflate(R.layout.cc_fragment_find_dev,
                container, false);

        // Static flags shared with the activity and SipService; onDestroy sets them back to -1 and
        // true.
        SlidFragActivity.groupIndex = 0;
        SipService.networkTip = false;
        
        img_slid = (ImageView) rootView.findViewById(R.id.img_slid_common);
        rl_pop_window = (ImageView) rootView.findViewById(R.id.rl_pop_window);
        b_add_dev = (Button) rootView.findViewById(R.id.b_add_dev);
        rl_add_dev = (RelativeLayout) rootView.findViewById(R.id.rl_add_dev);
        ll_no_find = (LinearLayout) rootView.findViewById(R.id.ll_no_find);
        rl_find_dev_list = (RelativeLayout) rootView
                .findViewById(R.id.rl_find_dev_list);
        lv_find_dev_list = (ListView) rootView.findViewById(R.id.lv_find_dev);
        b_bind = (Button) rootView.findViewById(R.id.b_bind);

        setAddDevRLVisibleOnly();
        wifiBroadcastReceiver = new WifiBroadcastReceiver();
        getActivity().registerReceiver(wifiBroadcastReceiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // 增加设备与用户首次登录的处理不同
        if (getFragmentManager().findFragmentByTag("finddev") != null) {
            // Add-device mode applies only when the fragment tagged "finddev" carries arguments
            // with ifAddDev true; the bound-id list is then copied and a scan starts immediately.
            // A tagged fragment without that flag leaves both ifAddDev and isNewUser false.
            if (getFragmentManager().findFragmentByTag("finddev")
            .getArguments() != null
            && getFragmentManager().findFragmentByTag("finddev")
                    .getArguments().getBoolean("ifAddDev")) {
                LogUtil.i("ifAddDev = "
                        + getFragmentManager().findFragmentByTag("finddev")
                                .getArguments().getBoolean("ifAddDev"));
                ifAddDev = true;
                mBindedDevIds = getFragmentManager()
                        .findFragmentByTag("finddev").getArguments()
                        .getStringArrayList("bindedDevIds");
                for (int i = 0; i < mBindedDevIds.size(); i++) {
                    LogUtil.i("mBindedDevInfo[ " + i + "] = "
                            + mBindedDevIds.get(i));
                }
                addDevProcess();
            }
        } else {
            // No fragment with that tag exists, so the user is treated as new, and the flag is
            // forwarded later to EditDevFragment.
            LogUtil.i("is new user");
            ifAddDev = false;
            isNewUser = true;
        }
        setViewClickListeners();
        return rootView;
    }
    
    /**
     * Loads the native library by its short name; the platform maps that name to the matching
     * shared-library file.
     */
    public void init() {
        // 加载库文件
        try {
            System.loadLibrary("hs_smartconfig_android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewClickListeners() {
        img_slid.setOnClickListener(this);
        b_add_dev.setOnClickListener(this);
        b_bind.setOnClickListener(this);
        rl_pop_window.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_slid_common:
            // 侧滑栏
            LogUtil.v("R.id.img_slid_common");
            // Opens EditDevFragment without arguments and without setting
            // ifAlreadyEnterEditDevFra.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.content, new EditDevFragment());
            transaction.commitAllowingStateLoss();
            break;
        case R.id.rl_pop_window:
            LogUtil.v("R.id.rl_pop_window");
            addDevProcess();
            break;
        case R.id.b_add_dev:
            // 添加设备
            LogUtil.v("R.id.img_add_ac");
            addDevProcess();
            break;
        case R.id.b_bind:
            LogUtil.v("R.id.b_bind");
            // A new bind attempt clears any earlier back-key stop so that polling can run again.
            needToStop = false;
            // The adapter is created by the receiver only when a scan returns hotspots.
            checkedHotPotList = findHotPotListAdapter.getCheckedHotPotList();
            // 勾选有待绑定设备
            if (checkedHotPotList.size() > 0) {
                findAPDevCount = 0;
                showAddDevDialog(checkedHotPotList);
            } else {
                startGetDeviceList();
                startWaitDlg(getActivity().getString(R.string.bind_connected_dev));
                startCountdown();
            }
            break;
        }
    }

    /**
     * Ticks the wait-dialog countdown once per second by re-posting itself on handler, and stops
     * when timeCount reaches 0, the dialog closes, or onDestroy clears handler. Example:
     * startCountdown sets 61, the first run shows 60, after sixty further ticks it shows 0, and
     * the next run stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (handler != null && waitDialog.isShowing() && timeCount > 0) {
                LogUtil.i("timeCount = " + timeCount);
                timeCount--;
                waitDialog.getTxTime().setText(
                        timeCount
                                + getActivity().getResources().getString(
                                        R.string.connect_finish));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The one handler given to SipService and ManageDevice; onDestroy nulls it.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Resets to TIMECNT and runs the first tick synchronously; when no wait dialog is showing, no
     * countdown starts.
     */
    public void startCountdown() {
        timeCount = TIMECNT;
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.getTxTime().setVisibility(View.VISIBLE);
            runnable.run();
        }
    }

    /**
     * Scans for device hotspots only when the current network type is reported as "wifi";
     * otherwise it shows the link-Wi-Fi prompt, because configuring a device uses the phone's
     * current SSID.
     */
    @SuppressLint("ShowToast") private void addDevProcess() {
        LogUtil.i("addDevProcess--MyCallBack: "+SipService.getMyCallBack());
        if (getCurrentNetType(getActivity()).equals("wifi")) {
            LogUtil.i("getCurrentNetType = wifi");
            scanDevProcess();
        } else {
            noLinkWifiProcess();
        }
    }

    /**
     * Replaces this fragment with EditDevFragment tagged "editdev" at most once, even if several
     * devices are reported. commitAllowingStateLoss lets this run from a handler message after the
     * activity has saved its state, where commit would throw.
     */
    private void startEditDevFra() throws IllegalStateException {
        LogUtil.v("startEditDevFra------------ifAlreadyEnterEditDevFra: "+ifAlreadyEnterEditDevFra);
        if (!ifAlreadyEnterEditDevFra) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLoginAuto", false);
            bundle.putBoolean("isNewUser", isNewUser);
            EditDevFragment editDevFragment = new EditDevFragment();
            editDevFragment.setArguments(bundle);
            transaction.replace(R.id.content, editDevFragment, "editdev");
            transaction.commitAllowingStateLoss();
            ifAlreadyEnterEditDevFra = true;
        }
    }

    /**
     * Opens the password dialog. On OK it stores the current SSID and password so that
     * startAddDevDlg can prefill them next time, then configures the ticked hotspots through
     * ManageDevice.
     */
    private void showAddDevDialog(final List<String> checkedHotPotList) {
        LogUtil.v("showAddDevDialog--------");
        for (int i = 0; i < checkedHotPotList.size(); i++) {
            LogUtil.v("checkedHotPotList = "+checkedHotPotList.get(i));
        }
        startAddDevDlg();
        addDevDialog.getOkButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String passwdText = addDevDialog.getWifiPasswd()
                                .getText().toString();
                        LogUtil.i("passwdText length = " + passwdText.length());
                        putValueToTable("wifiSsid",
                                getWiFiManagerInstance().getCurrentSSID());
                        putValueToTable("wifiPasswd", passwdText);
                        // Any exception here is only printed, and the wait dialog opened inside
                        // the block stays up.
                        try {
                            addDevDialog.dismiss();
                            startWaitDlg(getActivity().getString(
                                    R.string.connect_choose_dev));
                            needToStop = false;
                            if (manageDevice == null) {
                                manageDevice = new ManageDevice(
                                        getActivity());
                            }
                            // Clears a stop left by an earlier back press and routes
                            // ManageDevice's messages to MyHandler before connect starts.
                            manageDevice.setNeedToStopRunnable(false);
                            manageDevice.setHandler(handler);
                            manageDevice.connect(checkedHotPotList,
                                    getWiFiManagerInstance()
                                            .getCurrentSSID(),
                                    passwdText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 通知service开始获取设备列表
     */
    public void startGetDeviceList() {
        // While needToStop is set this does nothing. Otherwise it gives handler to SipService so
        // that device reports reach MyHandler, then starts the polling loop.
        if (!needToStop) {
            ifGetDevListSuccess = false;
            needToStop = false;
            if (SipService.getMyInterface() != null) {
                SipService.getMyInterface().setHandler(handler);
                SipService.getMyCallBack().setHandler(handler);
            }

            LogUtil.v("checkedHotPotList.size(): " + checkedHotPotList.size());
            // After ticked hotspots were configured, the first query and the bind tip wait 10 s,
            // and the window start moves 10 s ahead so the full 60 s counts from the first query.
            // Example: called at t=0, the first query at t=10 s sees 0 ms elapsed, and at t=70 s
            // polling gives up. Without ticks the first query is sent now.
            if (checkedHotPotList.size() > 0) {
                handler.sendEmptyMessageDelayed(MSG_DEV_FIND_REQUEST,
                        DALAY_FIRST_DEV_FIND_AP);
                handler.sendEmptyMessageDelayed(MSG_BIND_DEV_DIALOG_TIP,
                        DALAY_FIRST_DEV_FIND_AP);
                startGetDevListTime = System.currentTimeMillis()
                        + DALAY_FIRST_DEV_FIND_AP;
            } else {
                handler.sendEmptyMessage(MSG_DEV_FIND_REQUEST);
                startGetDevListTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Shows the wait dialog, arms the receiver, and asks a fresh ManageDevice's Wi-Fi manager to
     * scan; the result arrives later in WifiBroadcastReceiver.
     */
    private void scanDevProcess() {
        LogUtil.i("scanDevProcess function--needToStop: " + needToStop);
        startWaitDlg(getActivity().getString(R.string.find_connect_dev));
        needToStop = false;
        isWifiReceiverFirst = true;
        // Has to be assigned before startScan, because the receiver reads manageDevice when the
        // results arrive.
        manageDevice = new ManageDevice(getActivity());
        manageDevice.getmWifimanager().startScan();
        
    }

    /**
     * Prefills the password only when the current SSID equals the stored one and moves the cursor
     * to its end; on a different network the field stays empty.
     */
    public void startAddDevDlg() {
        addDevDialog = new AddDevDialog(getActivity(),
                R.style.dialog_style);
        addDevDialog.getNetWork().setText(
                getWiFiManagerInstance().getCurrentSSID());
        if (getWiFiManagerInstance().getCurrentSSID().equals(
                getValueFromTable("wifiSsid", ""))) {
            addDevDialog.getWifiPasswd().setText(
                    getValueFromTable("wifiPasswd", ""));
            addDevDialog.getWifiPasswd().setSelection(
                    getValueFromTable("wifiPasswd", "").length());
        }
        addDevDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        addDevDialog.show();

    }

    /**
     * Builds a new dialog on every call and replaces the field, so dismissWaitDlg and the
     * countdown act on the latest one. The back key does not remove queued messages; it sets
     * needToStop, which startGetDeviceList and MSG_DEV_FIND_REQUEST check, and tells ManageDevice
     * to stop.
     */
    public void startWaitDlg(String tipText) {
        waitDialog = new WaitDialog(getActivity(), R.style.dialog_style);
        waitDialog.getTxWaitTip().setText(tipText);
        waitDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        waitDialog.show();
        waitDialog.setOnKeyBackListener(new WaitDialog.onKeyBackListener() {

            @Override
            public void onKeyBack() {
                LogUtil.d("click back key");
                needToStop = true;
                if (manageDevice != null) {
                    manageDevice.setNeedToStopRunnable(true);
                }
            }
        });
    }

    /**
     * Guarded against null and a closed dialog so any path can call it.
     */
    public void dismissWaitDlg() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Prompts the user to join Wi-Fi. The no-link button closes the prompt and, unless the stored
     * ifNoTipNext flag is true, shows the scan tip whose checkbox writes the choice back, so a
     * tick hides the tip on later visits.
     */
    @SuppressLint("ShowToast") public void noLinkWifiProcess() {
        linkWifiDialog = new LinkWifiDialog(getActivity(),
                R.style.dialog_style);
        linkWifiDialog.show();
        linkWifiDialog.getNoLinkButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        linkWifiDialog.dismiss();
                        LogUtil.i("if need to show next = "
                                + getBooleanToTable("ifNoTipNext", false));
                        if (!getBooleanToTable("ifNoTipNext", false)) {
                            startScanDevTipDlg();
                            scanDevTipDialog
                                    .getTipNextCb()
                                    .setOnCheckedChangeListener(
                                            new CompoundButton.OnCheckedChangeListener() {

                                                @Override
                                                public void onCheckedChanged(
                                                        CompoundButton buttonView,
                                                        boolean isChecked) {
                                                    if (isChecked) {
                                                        ifNoTipNext = true;
                                                        putBooleanToTable(
                                                                "ifNoTipNext",
                                                                ifNoTipNext);
                                                    } else {
                                                        ifNoTipNext = false;
                                                        putBooleanToTable(
                                                                "ifNoTipNext",
                                                                ifNoTipNext);
                                                    }
                                                }
                                            });
                            scanDevTipDialog.getKnowButton().setOnClickListener(
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            scanDevTipDialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
    }

    public void startScanDevTipDlg() {
        scanDevTipDialog = new ScanDevTipDialog(getActivity(),
                R.style.dialog_style);
        scanDevTipDialog.show();
    }

    /**
     * The three panels are shown one at a time; INVISIBLE keeps each hidden panel's layout space.
     */
    public void setAddDevRLVisibleOnly() {
        rl_add_dev.setVisibility(View.VISIBLE);
        rl_find_dev_list.setVisibility(View.INVISIBLE);
        ll_no_find.setVisibility(View.INVISIBLE);
    }

    public void setFindDevRLVisibleOnly() {
        rl_add_dev.setVisibility(View.INVISIBLE);
        rl_find_dev_list.setVisibility(View.VISIBLE);
        ll_no_find.setVisibility(View.INVISIBLE);
    }

    public void setNoFindRLVisibleOnly() {
        rl_add_dev.setVisibility(View.INVISIBLE);
        rl_find_dev_list.setVisibility(View.INVISIBLE);
        ll_no_find.setVisibility(View.VISIBLE);
    }

    /**
     * Linear check against mBindedDevIds that returns false on an empty list; deviceId is the
     * receiver of equals, so it must not be null.
     */
    public boolean getDevIfBinded(String deviceId) {
        LogUtil.i("getDevIfBinded");
        for (int i = 0; i < mBindedDevIds.size(); i++) {
            if (deviceId.equals(mBindedDevIds.get(i))) {
                return true;
            }
        }
        return false;

    }

    /**
     * Only logs the "result" extra of a successful result, and reads data without a null check in
     * that case.
     */
    @SuppressLint("LongLogTag") @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("enter onActivityResult function");
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            LogUtil.i("qrcode scanResult = " + scanResult);
        }
    }

    /**
     * Created lazily, and the one instance is reused for the fragment's lifetime.
     */
    public CC3XWifiManager getWiFiManagerInstance() {
        if (wifiManager == null) {
            wifiManager = new CC3XWifiManager(getActivity());
        }
        return wifiManager;
    }

    @SuppressLint("LongLogTag") @Override
    public void onStop() {
        super.onStop();
        LogUtil.w("findDevfragment onStop");
    }

    @SuppressLint("LongLogTag") @Override
    public void onDestroy() {
        LogUtil.w("findDevfragment onDestroy");
        // Undoes the static flags set in onCreateView.
        SlidFragActivity.groupIndex = -1;
        SipService.networkTip = true;
        // Message removal, clearing the handler and detaching the SipService and ManageDevice
        // handlers must all happen here. Otherwise queued or incoming messages would still target
        // this fragment.
        getActivity().unregisterReceiver(wifiBroadcastReceiver);
        handler.removeMessages(MSG_DEV_FIND_REQUEST);
        handler.removeMessages(MSG_BIND_DEV_DIALOG_TIP);
        handler.removeMessages(10);
        handler.removeMessages(12);
        handler.removeMessages(34);

        // Nulling handler also ends the countdown, because the runnable checks it before
        // re-posting.
        handler = null;
        if (SipService.getMyInterface() != null) {
            SipService.getMyCallBack().setHandler(null);
            SipService.getMyInterface().setHandler(null);
        }
        if (manageDevice != null) {
            manageDevice.setHandler(null);
        }
        super.onDestroy();
    }

    /**
     * Acts on scan results only while isWifiReceiverFirst is set, then clears it, so one requested
     * scan leads to exactly one decision.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @SuppressLint("LongLogTag") @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("onReceive!--intent = " + intent.getAction());
            if (intent.getAction().equals(
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                LogUtil.i("receive scan result available broadcast");
                if (isWifiReceiverFirst) {
                    LogUtil.d("isWifiReceiverFirst");
                    // scanDevProcess creates manageDevice before starting the scan, so it is set
                    // whenever the flag is.
                    hotPotList = manageDevice.getDeviceList();
                    // Found hotspots replace the wait dialog with the selectable list. With none,
                    // the dialog switches to the bind tip and the fragment polls for devices
                    // already on the LAN; clearing the ticks makes that first query go out at once
                    // instead of after 10 s.
                    if (hotPotList.size() > 0) {
                        dismissWaitDlg();
                        findHotPotListAdapter = new FindHotPotListAdapter(
                                getActivity(), hotPotList);
                        lv_find_dev_list.setAdapter(findHotPotListAdapter);
                        setFindDevRLVisibleOnly();
                    } else {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.getTxWaitTip().setText(
                                    getActivity().getString(
                                            R.string.bind_connected_dev));
                            startCountdown();
                        }
                        checkedHotPotList.clear();
                        startGetDeviceList();
                    }

                    isWifiReceiverFirst = false;
                }
            }
        }
    }
    
    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
     * messages that arrive after it has been collected are dropped.
     */
    public static class MyHandler extends Handler {

        WeakReference<FindDevFragment> fragmentWeakReference;

        MyHandler(FindDevFragment fragment) {
            fragmentWeakReference = new WeakReference<FindDevFragment>(fragment);
        }

        @SuppressLint("LongLogTag") @Override
        public void handleMessage(Message msg) {
            final FindDevFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
            // Starts polling; startGetDeviceList picks the delay from checkedHotPotList, so after
            // a bind the first query waits 10 s.
            case 29:
                LogUtil.i("DefMsgConstants.MSG_CONFIG_FINISH");
                // 配置完成的回调
                fragment.startGetDeviceList();
                break;
            // msg.obj carries the device data string, parsed into a FindDevInfo. The device is
            // kept only when its id is non-empty and not in mBindedDevIds. A repeated report of
            // the same id is appended again, while startEditDevFra still switches only once.
            case 34:
                LogUtil.i("DefMsgConstants.MSG_DEVICE_ONLINE--dev data = "
                        + (String) msg.obj);

                FindDevInfo findDevInfo = fragment.splitDevData((String) msg.obj);
                LogUtil.v("finded device = "+findDevInfo.getDevId());

                if (!findDevInfo.getDevId().equals("")
                        && !fragment.getDevIfBinded(findDevInfo.getDevId())) {
                    LogUtil.w("this device dont have already binded");
                    DefMsgConstants.findDevInfos.add(findDevInfo);
                    
                    if (findDevInfo.getMcuver().equals("1.00.037")) {
                        ToastCustom.makeText(fragment.getActivity(), "mac:"+findDevInfo.getDevId()+"  wifi curver:1.00.035.", Toast.LENGTH_LONG).show();
                    } else {
                        ToastCustom.makeText(fragment.getActivity(), "mac:"+findDevInfo.getDevId()+"  wifi curver:"+findDevInfo.getMcuver(), Toast.LENGTH_LONG).show();
                    }
                    LogUtil.i("needToStop: "+fragment.needToStop);
                    // After a back press the device is still recorded, but the screen stays where
                    // it is.
                    if (!fragment.needToStop) {
                        fragment.ifGetDevListSuccess = true;
                        fragment.dismissWaitDlg();
                        fragment.startEditDevFra();
                    }

                }
                for (int i = 0; i < DefMsgConstants.findDevInfos.size(); i++) {
                    LogUtil.d("findDevInfos[" + i + "] device id: "
                            + DefMsgConstants.findDevInfos.get(i).getDevId());
                }
                break;

            // Re-queues itself every 3 s until a device is reported or the window expires; on
            // expiry it closes the wait dialog and shows the no-find panel. While needToStop is
            // set the loop ends without changing the screen.
            case MSG_DEV_FIND_REQUEST:
                if (!fragment.needToStop) {

                    if (System.currentTimeMillis()
                            - fragment.startGetDevListTime < TIME_OUT_GET_DEVICE_LIST) {
                        if (!fragment.ifGetDevListSuccess) {
                            LogUtil.i("MSG_DEV_FIND_REQUEST");
                            if (SipService.getMyInterface() != null) {
                                SipService.getMyInterface().initDevInLan();
                            }
                            sendEmptyMessageDelayed(MSG_DEV_FIND_REQUEST,
                                    DALAY_DEV_FIND_REQUEST);
                        }
                    } else {
                        fragment.dismissWaitDlg();
                        fragment.setNoFindRLVisibleOnly();
                    }
                }
                break;

            // Queued 10 s after a bind together with the first query, and acts only if the wait
            // dialog is still showing.
            case MSG_BIND_DEV_DIALOG_TIP:
                if (fragment.waitDialog != null
                        && fragment.waitDialog.isShowing()) {
                    fragment.waitDialog.getTxWaitTip().setText(
                            fragment.getString(R.string.bind_connected_dev));
                    fragment.startCountdown();
                }

                break;

            }
        }
    }

}
