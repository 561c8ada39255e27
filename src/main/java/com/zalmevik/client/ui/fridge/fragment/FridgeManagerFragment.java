/*
 * Drives a fridge control screen where a mode selector and two or three temperature wheels build a
 * settings command, and device status is shown back on the same widgets. The mode selector shown
 * is the one that matches the model found from the device barcode. All work runs as numbered
 * messages on one Handler: mode-view clicks 306–310 preset the wheels, the save button posts 317,
 * which sends the command and arms a 15 s timeout 316, and messages 303, 304 and 319 refresh the
 * screen after a set or a query. Polling repeats 320 every 15 s, while two 150 ms self-repeating
 * messages, 322 and 325, keep dropping queued 319 and 324. Every user edit calls stopQuery, which
 * pushes the full refresh 301 back to 10 s later.
 */
package com.zalmevik.client.ui.fridge.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.view.FridgeModeView;
import com.zalmevik.client.ui.fridge.view.FridgeModeViewNoSuperCool;
import com.zalmevik.client.ui.fridge.view.FridgeModeViewThree;
import com.zalmevik.client.ui.fridge.view.wheelview.NumericWheelAdapter;
import com.zalmevik.client.ui.fridge.view.wheelview.OnWheelChangedListener;
import com.zalmevik.client.ui.fridge.view.wheelview.OnWheelScrollListener;
import com.zalmevik.client.ui.fridge.view.wheelview.WheelView;
import com.zalmevik.client.utils.cc.DefContants;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.xx.CommandDev;
import com.zalmevik.client.utils.xx.DealDevBarcode;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FridgeManagerFragment
 * @Description: ref 设备控制界面显示
 */

@SuppressLint("HandlerLeak")
public class FridgeManagerFragment extends Fragment {
    /**
     * Shared command builder from CommandDev.getCmdDevInstance(); sendAllCtrlCmd starts, fills and
     * sends one command on it.
     */
    private CommandDev commandDevObj = null;
    private ParseDataFromDev dataParseDevObj = null;
    /**
     * The middle column is made visible only when MainActivity.mDeviceStroageCount is 3 and hidden
     * otherwise; the right one gets a margin tweak on one screen size.
     */
    private LinearLayout leftAllLayout, midlAllLayout;
    private LinearLayout rightLayout;
    private ImageButton saveCmdBtn;
    private Context mContext;
    /**
     * Only one of these is shown, chosen by modelIndex in initRefrigeManagerView.
     * fridgeModeViewThree is null-checked in several places, the other two are not.
     */
    private FridgeModeView fridgeModeView;
    private FridgeModeViewNoSuperCool fridgeModeViewNoSuperCool;
    private FridgeModeViewThree fridgeModeViewThree;
    /**
     * Freezer, fridge and third-zone wheels; the third is looked up only for three-zone devices.
     */
    private WheelView wheelView_frezing, wheelView_refrigerate, wheelView_VariaTemp;
    private int area_manager_pos; // 0--refrigerate 1--variaTemp 2--freezing
    /**
     * Delay of the 301 refresh that stopQuery schedules, so the screen goes back to device status
     * 10 s after the last edit.
     */
    private int QUERY_DIVER_TIME = 10 * 1000;// 10s
    private Toast toastTimeout, toastSetSuceess, toastSetFail;
    /**
     * Period of the 320 poll, and delay of the 324 query scheduled after each 301 refresh.
     */
    private int QUERY_QUEST_DIVER_TIME = 15 * 1000;// 15s
    /**
     * Period of the self-repeating 322 loop that drops queued 319 messages.
     */
    private int REMOVE_QUERY_OK_DIVER_TIME = 150;// 150ms
    /**
     * Period of the self-repeating 325 loop that drops queued 324 messages.
     */
    private int REMOVE_START_QUERY_AUTO_FRESH_DIVER_TIME = 150;// 150ms
    /**
     * Delay of the 323 query scheduled after a set success 303.
     */
    private int QUERY_AFTER_SETOK_TIME = 15 * 1000;// 15s
    /**
     * Lookup tables that turn a temperature into a wheel index and back. Each must hold the same
     * values, in the same order, as the NumericWheelAdapter range of its wheel: freezing -25..-15
     * and fridge 2..8, so index 7 here is -18 on the freezer wheel.
     */
    private int[] mFreezingRange = {-25, -24, -23, -22, -21, -20, -19, -18, -17, -16, -15};
    private int[] mRefrigeRange = {2, 3, 4, 5, 6, 7, 8};
    /**
     * Third-zone table for modelIndex 0, matching its -18..-5 wheel; the next table matches the
     * -20..-5 wheel that models 1 and 2 use.
     */
    private int[] mVariaTempRange_1B04400040 = {-18, -17, -16, -15, -14, -13, -12, -11, -10, -9, -8, -7, -6, -5};
    private int[] mVariaTempRange_cross = {-20, -19, -18, -17, -16, -15, -14, -13, -12, -11, -10, -9, -8, -7, -6, -5};
    /**
     * Wheel positions last computed from device status in setWheelItem.
     */
    private int mFreezingTempIndex, mRefrigerTempIndex, mVariaTempIndex;
    /**
     * Root view from onCreateView. Being static, it is shared by all instances of this class and
     * holds whichever layout was inflated last.
     */
    private static View mView;
    /**
     * Temperatures in ℃ as they appear on the wheels; wheel listeners and mode presets overwrite
     * them, and device status resets them. They go into the command with TEMP_DIFFER_VALUE added.
     * defRefrigeTempEx is the fridge value the wheel returns to when the holiday value 15 is left.
     */
    private int defaultFreezingTemp, defaultRefrigeTemp, defaultVariaTemp, defRefrigeTempEx;
    /**
     * Offset added to every temperature in a command: 5 ℃ is sent as 45 and -18 ℃ as 22. The fixed
     * mode values 45, 46, 55, 22 and 23 follow the same scheme.
     */
    private final int TEMP_DIFFER_VALUE = 40;
    /**
     * Mode index read from the visible mode view after a wheel edit, then passed to
     * switchToCustomMode.
     */
    private int childId_isChecked = 0;
    private List<DevInfo> devInfoList;
    private int modelIndex = -1; // 机种索引
    /**
     * Mode reported by device status; getTemp applies it through matchModeAfterSQ.
     */
    private int curMode;
    /**
     * Status of the current device, looked up by id in initRefrigeManagerView. getTemp skips the
     * copy when it is null.
     */
    private DeviceStatus statusObj = null;
    /**
     * Delay of the 316 timeout armed by sendAllCtrlCmd; 303 and 304 remove it.
     */
    private final int SETTING_TIMEOUT = 15 * 1000;// 15s
    /**
     * Mirrors whether the save button is enabled; it becomes true after any wheel edit or mode
     * preset.
     */
    private boolean isSaveBtnFoucus = false;
    private String barcodeStr; // 当前选中设备的条形码
    private String barcodePre12; // 当前选中设备的条形码 --- 12位

    /**
     * Created with the fragment and kept across rotation by setRetainInstance; every message code
     * handled below goes through this one handler.
     */
    private FridgeHandler myHandler = new FridgeHandler(this);

    /** 设置成功后查询 */
    private boolean isSetOk = false;

    /**
     * Only inflates the layout; widgets are looked up later by initRefrigeManagerView, which
     * onStart calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("onCreateView()");
        LogUtil.d("store count: " + MainActivity.mDeviceStroageCount);

        mView = inflater.inflate(R.layout.frigermanager_threezone_layout, container, false);
        return mView;
    }

    /**
     * Runs before onStart, so barcodeStr is already set when onStart matches it to a modelIndex.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i("onActivityCreated()");
        setRetainInstance(true);// 在设备旋转时保留该Fragment
        mContext = getActivity();
        // The three toasts are built once here and reused by 303, 304 and 316; toastCancel in
        // onDestroyView hides any still showing.
        toastTimeout = FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.setting_timeout), false);
        toastSetSuceess = FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.set_success), false);
        toastSetFail = FridgeCommonUtil.makeResText(mContext, mContext.getResources().getString(R.string.set_failed), false);
        LogUtil.d("id fm---->" + MainActivity.mDeviceId);
        dataParseDevObj = SlidFragActivity.dataParseObj;
        commandDevObj = CommandDev.getCmdDevInstance();
        // Single-element list holding the current device, passed to ParseDataFromDev.checkOnce on
        // each 320 poll.
        devInfoList = new ArrayList<DevInfo>();
        devInfoList.add(MainActivity.mDevInfo);
        /********** get the model of currunt device ************/
        barcodeStr = MainActivity.mDevInfo.getBarCode();
        LogUtil.d("currunt device's barcode is：" + barcodeStr);
        barcodePre12 = DealDevBarcode.getInstance().getPreBarcode(barcodeStr);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("onPause");

    }

    /**
     * Rebuilds the screen and restarts the message cycle each time the fragment becomes visible,
     * since onStop removed all timers and loops.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("onStart :" + isAdded());
        // A fresh start never uses the post-success branch of stopQuery.
        isSetOk = false;

        /*************************** 设备类型配置 ****************************/
        modelIndex = DealDevBarcode.getInstance().matchFMBarcode(barcodeStr);
        LogUtil.d(" modelIndex :" + modelIndex);
        // The setup needs the inflated mView and an activity. saveBtnStatus must follow
        // initRefrigeManagerView, because that is where saveCmdBtn is found; the button starts
        // disabled until an edit.
        if (isAdded()) {
            mContext = getActivity();
            initRefrigeManagerView();
            isSaveBtnFoucus = false;
            saveBtnStatus(isSaveBtnFoucus);
        }

        // Without a device id nothing is refreshed or queried. 322 starts its 150 ms loop, 301
        // refreshes at once and schedules a query 15 s later, and an offline device is queried at
        // once through 324.
        if (MainActivity.mDeviceId != null) {
            myHandler.sendEmptyMessage(322);
            myHandler.sendEmptyMessage(301);
            if (DeviceStatus.getInstance().getModeFridge() == DefContants.MODE_OFFLINE) {
                myHandler.sendEmptyMessage(324);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.i("onAttach activity:" + activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.i("onDetach");

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("onResume");

    }

    /**
     * Clears the polling, timers and both loops so none keeps running while the fragment is
     * stopped; onStart posts them again.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i("onStop");
        removeAllMsg(myHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("onDestroy");
    }

    /**
     * Passes null to SipService.setMidlHandler, undoing the registration done in startQuery and
     * sendAllCtrlCmd, cancels the toasts and drops pending refresh, timeout and reply messages.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i("onDestroyView");
        SipService.setMidlHandler(null);
        toastCancel();
        myHandler.removeMessages(301);
        myHandler.removeMessages(316);
        myHandler.removeMessages(303);
        myHandler.removeMessages(304);
        myHandler.removeMessages(319);
    }

    /**
     * Looks up every widget, shows the mode view for modelIndex and hands it this fragment's
     * handler, sets up the wheels, then loads temperatures and mode from device status. Called
     * from onStart and from each 301 refresh through freshFridgeManageUI. For a modelIndex other
     * than 0, 1 or 2, no mode view gets the handler and visibilities stay as inflated.
     */
    private void initRefrigeManagerView() {
        statusObj = SlidFragActivity.getStatusByID(MainActivity.mDeviceId);
        leftAllLayout = (LinearLayout) mView.findViewById(R.id.ll_left_all);
        midlAllLayout = (LinearLayout) mView.findViewById(R.id.ll_mid_all);
        rightLayout = (LinearLayout) mView.findViewById(R.id.ll_right_all);
        fridgeModeView = (FridgeModeView) mView.findViewById(R.id.modeView_fm);
        fridgeModeViewNoSuperCool = (FridgeModeViewNoSuperCool) mView.findViewById(R.id.modeView_fm_nosuper);
        fridgeModeViewThree = (FridgeModeViewThree) mView.findViewById(R.id.modeView_fm_three);
        switch (modelIndex) {
            case 0:// common
                fridgeModeView.setVisibility(View.VISIBLE);
                fridgeModeViewNoSuperCool.setVisibility(View.GONE);
                if (fridgeModeViewThree != null) {
                    fridgeModeViewThree.setVisibility(View.GONE);
                }
                fridgeModeView.setFmModeHandler(myHandler);
                break;
            case 1:// no supercool
                fridgeModeView.setVisibility(View.GONE);
                if (fridgeModeViewThree != null) {
                    fridgeModeViewThree.setVisibility(View.GONE);
                }
                fridgeModeViewNoSuperCool.setVisibility(View.VISIBLE);
                fridgeModeViewNoSuperCool.setFmModeNoSuperHandler(myHandler);
                break;
            case 2:// model three
                fridgeModeView.setVisibility(View.GONE);
                fridgeModeViewNoSuperCool.setVisibility(View.GONE);
                if (fridgeModeViewThree != null) {
                    fridgeModeViewThree.setVisibility(View.VISIBLE);
                    fridgeModeViewThree.setFmModeThreeHandler(myHandler);
                }
                break;
            default:
                break;
        }

        // The wheels post 312–314 to position themselves; those messages run after getTemp has
        // loaded the status temperatures, so the wheels land on the device values rather than on
        // stale ones.
        initWheelView();
        getTemp(modelIndex);

        /*************************************************************************************/
        // 操作命令发送按钮
        saveCmdBtn = (ImageButton) mView.findViewById(R.id.cmd_send_btn);
        // The click only posts 317; the handler then stops querying and sends the command.
        saveCmdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myHandler.sendEmptyMessage(317);
            }
        });
    }

    /**
     * Copies zone temperatures and mode from statusObj, keeping the previous values, initially 0,
     * when it is null. A fridge value of 15 is the holiday value (sent as 55), so the fridge wheel
     * is rebuilt to 2..8 at the stored defRefrigeTempEx.
     */
    private void getTemp(int modelIndex) {

        /************************* get temper after *******************************/
        if (statusObj != null) {
            defaultFreezingTemp = statusObj.getmFreezingTemp();
            defaultRefrigeTemp = statusObj.getmRefrigerateTemp();
            defaultVariaTemp = statusObj.getmRetainfreshnessTemp();
            curMode = statusObj.getModeFridge();
        }
        LogUtil.d("curMode :" + curMode + "  freezing temp :" + defaultFreezingTemp + "  refrige temp:" + defaultRefrigeTemp + "  varia temp :" + defaultVariaTemp);
        matchModeAfterSQ(curMode, modelIndex);
        if (defaultRefrigeTemp == 15) {// quit holiday time
            fresh2WheelForHolidayEx();
        }
    }

    /**
     * @Fun: matchModeAfterSQ
     * @Description: 机械手动操作后，初始化温度、模式
     * @param: @param curMode
     * @param: @param modelIndex
     * @return: void
     * @throws:
     */
    private void matchModeAfterSQ(int curMode, int modelIndex) {
        // Each inner case passes curMode through unchanged, so for modes 0–5 this equals
        // setChecked(curMode) on the active view; any other mode, or an unknown modelIndex, leaves
        // the current selection.
        switch (modelIndex) {
            case 0:// common
                switch (curMode) {
                    case 0:
                        fridgeModeView.setChecked(0);
                        break;
                    case 1:
                        fridgeModeView.setChecked(1);
                        break;
                    case 2:
                        fridgeModeView.setChecked(2);
                        break;
                    case 3:
                        fridgeModeView.setChecked(3);
                        break;
                    case 4:
                        fridgeModeView.setChecked(4);
                        break;
                    case 5:
                        fridgeModeView.setChecked(5);
                        break;
                    default:
                        break;
                }
                break;
            case 1:// no supercool
                switch (curMode) {
                    case 0:
                        fridgeModeViewNoSuperCool.setChecked(0);
                        break;
                    case 1:
                        fridgeModeViewNoSuperCool.setChecked(1);
                        break;
                    case 2:
                        fridgeModeViewNoSuperCool.setChecked(2);
                        break;
                    case 3:
                        fridgeModeViewNoSuperCool.setChecked(3);
                        break;
                    case 4:
                        fridgeModeViewNoSuperCool.setChecked(4);
                        break;
                    case 5:
                        fridgeModeViewNoSuperCool.setChecked(5);
                        break;
                    default:
                        break;
                }
                break;
            case 2:// model three
                switch (curMode) {
                    case 0:
                        fridgeModeViewThree.setChecked(0);
                        break;
                    case 1:
                        fridgeModeViewThree.setChecked(1);
                        break;
                    case 2:
                        fridgeModeViewThree.setChecked(2);
                        break;
                    case 3:
                        fridgeModeViewThree.setChecked(3);
                        break;
                    case 4:
                        fridgeModeViewThree.setChecked(4);
                        break;
                    case 5:
                        fridgeModeViewThree.setChecked(5);
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    /**
     * @Fun: initWheelView
     * @Description: 初始化wheelview
     * @param:
     * @return: void
     * @throws:
     */
    private void initWheelView() {
        /************************* regist listener --> wheelview *******************************/

        if (MainActivity.mDeviceStroageCount == 3) {
            // Three zones: all three wheels get listeners and ranges. The third wheel uses -18..-5
            // for model 0 and -20..-5 for models 1 and 2, matching the two third-zone lookup
            // tables; any other model leaves it without a range.
            midlAllLayout.setVisibility(View.VISIBLE);
            wheelView_frezing = (WheelView) mView.findViewById(R.id.wheelView_frezing);
            wheelView_refrigerate = (WheelView) mView.findViewById(R.id.wheelView_refrigerate);
            wheelView_VariaTemp = (WheelView) mView.findViewById(R.id.wheelView_variaTemp);
            wheelView_frezing.addChangingListener(wheelListener_frezing);
            wheelView_refrigerate.addChangingListener(wheelListener_refrigerate);
            wheelView_VariaTemp.addChangingListener(wheelListener_VariaTemp);
            wheelView_frezing.addScrollingListener(wheelScrollListener_frezing);
            wheelView_refrigerate.addScrollingListener(wheelScrollListener_refrigerate);
            wheelView_VariaTemp.addScrollingListener(wheelScrollListener_VariaTemp);
            // The ranges here must agree with the lookup tables; the last argument picks which
            // positioning message the wheel posts, 2 for 312, 0 for 313 and 1 for 314.
            showfmanageWheelView(wheelView_frezing, getActivity(), -25, -15, 2);
            showfmanageWheelView(wheelView_refrigerate, getActivity(), 2, 8, 0);
            switch (modelIndex) {
                case 0:// common
                    showfmanageWheelView(wheelView_VariaTemp, getActivity(), -18, -5, 1);
                    break;
                case 1:
                case 2:// equals model one and model three
                    showfmanageWheelView(wheelView_VariaTemp, getActivity(), -20, -5, 1);
                    break;
                default:
                    break;
            }

        } else {
            // Two zones: the third wheel is not looked up here, so no 314 is posted and
            // setVarialTemp adds no third-zone field.
            midlAllLayout.setVisibility(View.GONE);
            wheelView_frezing = (WheelView) mView.findViewById(R.id.wheelView_frezing);
            wheelView_refrigerate = (WheelView) mView.findViewById(R.id.wheelView_refrigerate);
            wheelView_frezing.addChangingListener(wheelListener_frezing);
            wheelView_refrigerate.addChangingListener(wheelListener_refrigerate);
            wheelView_frezing.addScrollingListener(wheelScrollListener_frezing);
            wheelView_refrigerate.addScrollingListener(wheelScrollListener_refrigerate);
            showfmanageWheelView(wheelView_frezing, getActivity(), -25, -15, 2);
            showfmanageWheelView(wheelView_refrigerate, getActivity(), 2, 8, 0);
        }
    }

    /**
     * @Fun: showfmanageWheelView
     * @Description: set wheelview
     * @param: @param wheelViewObj
     * @param: @param mContext
     * @param: @param lowerValue
     * @param: @param upperValue
     * @param: @param areaFlag 0--refrigerate 1--varia 2--freezing
     * @return: void
     * @throws:
     */
    private void showfmanageWheelView(WheelView wheelViewObj, Context mContext, int lowerValue, int upperValue, int areaFlag) {
        // A null wheel is skipped entirely. Colors and cyclic scrolling need a context, and
        // getActivity() returns null while the fragment is detached.
        if (wheelViewObj != null) {
            wheelViewObj.setVisibleItems(3); // Number of items
            if (mContext != null) {
                wheelViewObj.setTextColor(mContext.getResources().getColor(R.color.wheel_uplow_text), mContext.getResources().getColor(R.color.write_fmmanage));
                wheelViewObj.setCyclic(true);
            }

            // Text sizes are set only for densities 240, 320, 400 and 480; any other density keeps
            // the wheel's own sizes.
            switch (MainActivity.densityDpi) {
                case 240:
                    wheelViewObj.setMidlTextSize(40);
                    wheelViewObj.setmTDTextSize(28);
                    wheelViewObj.setItemPaddingTop(25);
                    break;
                case 320:
                    wheelViewObj.setMidlTextSize(50);
                    wheelViewObj.setmTDTextSize(42);
                    wheelViewObj.setItemPaddingTop(45);
                    break;
                case 400:
                    wheelViewObj.setMidlTextSize(64);
                    wheelViewObj.setmTDTextSize(48);
                    wheelViewObj.setItemPaddingTop(60);
                    break;
                case 480:
                    wheelViewObj.setMidlTextSize(80);
                    wheelViewObj.setmTDTextSize(60);
                    wheelViewObj.setItemPaddingTop(75);
                    break;
                default:
                    break;
            }
            wheelViewObj.setLabel("℃"); // Unit
            // The adapter is replaced on each call, so the wheel's position is lost until the
            // posted 312–314 runs.
            wheelViewObj.setAdapter(new NumericWheelAdapter(lowerValue, upperValue));

            // Positioning is posted instead of done here, so it uses the temperature held when the
            // message runs, not the one held now.
            switch (areaFlag) {
                case 0:// refrigerate
                    myHandler.sendEmptyMessage(313);
                    break;
                case 1:// varia
                    myHandler.sendEmptyMessage(314);
                    break;
                case 2:// freezing
                    myHandler.sendEmptyMessage(312);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @Fun: getCheckedModelId
     * @Description: 获得选中模式Id
     * @param: @param modelIndex
     * @param: @return
     * @return: int
     * @throws:
     */
    private int getCheckedModeId(int modelIndex) {

        // This local shadows the field of the same name; callers store the result into the field
        // themselves. An unknown modelIndex gives 0.
        int childId_isChecked = 0;
        switch (modelIndex) {
            case 0:// common
                childId_isChecked = fridgeModeView.getIndexMode();
                break;
            case 1:// no supercool
                childId_isChecked = fridgeModeViewNoSuperCool.getIndexMode();
                break;
            case 2:// model three
                childId_isChecked = fridgeModeViewThree.getIndexMode();
                break;
            default:
                break;
        }
        return childId_isChecked;
    }

    /**
     * After a finished wheel scroll, moves the mode view to its custom entry, index 5, 4 or 3 for
     * models 0, 1 and 2, unless the current mode is the one kept for that zone. Model 0 keeps mode
     * 0 on a fridge edit and mode 1 on a freezer edit; models 1 and 2 keep mode 0 on a fridge edit
     * only. Third-zone edits, storage 1, change nothing. The method returns curMode unchanged, and
     * callers ignore it.
     */
    private int switchToCustomMode(int storage, int curMode) {
        LogUtil.i("storage----->" + storage + "   curMode--->" + curMode);

        switch (modelIndex) {
            case 0:// common
                switch (storage) {
                    case 0:// refrigerator
                        if (curMode != 0) {
                            fridgeModeView.setChecked(5);
                        }
                        break;
                    case 2:// Freezing
                        if (curMode != 1) {
                            fridgeModeView.setChecked(5);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:// no supercool
                switch (storage) {
                    case 0:// refrigerator
                        if (curMode != 0) {
                            fridgeModeViewNoSuperCool.setChecked(4);
                        }
                        break;
                    case 2:// Freezing
                        fridgeModeViewNoSuperCool.setChecked(4);
                        break;
                    default:
                        break;
                }
                break;
            case 2:// model three
                switch (storage) {
                    case 0:// refrigerator
                        if (curMode != 0) {
                            fridgeModeViewThree.setChecked(3);
                        }
                        break;
                    case 2:// Freezing
                        fridgeModeViewThree.setChecked(3);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return curMode;
    }

    /**
     * @Fun: fresh2WheelForHoliday
     * @Description: fresh Holiday
     * @param:
     * @return: void
     * @throws:
     */
    private void fresh2WheelForHoliday() {
        // Turns the fridge wheel into a single fixed entry, not cyclic, to show the holiday value
        // 15. It also ends the 322 and 325 loops.
        wheelView_refrigerate.setVisibleItems(3);
        wheelView_refrigerate.setCyclic(false);
        wheelView_refrigerate.setAdapter(new NumericWheelAdapter(15, 15));
        // The adapter has one entry, so index 0 is 15.
        wheelView_refrigerate.setCurrentItem(0);
        if (myHandler != null) {
            myHandler.removeMessages(322);
            myHandler.removeMessages(325);
        }

    }

    /**
     * Fires on each step while the wheel moves; it tracks the value and postpones the refresh, but
     * the save button and the custom-mode switch wait for the scroll to finish.
     */
    OnWheelChangedListener wheelListener_frezing = new OnWheelChangedListener() {
        @SuppressWarnings("cast")
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            LogUtil.v(" onChanged freezing");
            // stopQuery runs on every step, each time pushing the 301 refresh back to 10 s later.
            stopQuery(myHandler, isSetOk);
            sucsessToastCancel();
            defaultFreezingTemp = Integer.parseInt(wheel.getTextItem(wheel.getCurrentItem()));
            LogUtil.d("!!!!!!!!!----frezing change value--->" + wheel.getTextItem(wheel.getCurrentItem()));
            area_manager_pos = 2;
            childId_isChecked = getCheckedModeId(modelIndex);
            LogUtil.d("get checked mode index freezing---->" + fridgeModeViewThree.getIndexMode());

            // While the fridge holds the holiday value 15, a freezer change rebuilds the fridge
            // wheel to 2..8 at the stored defRefrigeTempEx.
            if (defaultRefrigeTemp == 15) {
                fresh2WheelForHolidayEx();
            }
        }
    };
    /**
     * Scroll start only pauses querying; scroll end is the point that counts as an edit.
     */
    OnWheelScrollListener wheelScrollListener_frezing = new OnWheelScrollListener() {

        @SuppressWarnings("cast")
        public void onScrollingStarted(WheelView wheel) {
            stopQuery(myHandler, isSetOk);
            sucsessToastCancel();
        }

        @SuppressWarnings("cast")
        public void onScrollingFinished(WheelView wheel) {
            // Only a finished scroll enables saving and may switch the mode view to custom.
            isSaveBtnFoucus = true;
            saveBtnStatus(isSaveBtnFoucus);
            defaultFreezingTemp = Integer.parseInt(wheel.getTextItem(wheel.getCurrentItem()));
            LogUtil.d("----frezing *** current temp value--->" + wheel.getTextItem(wheel.getCurrentItem()));
            area_manager_pos = 2;
            childId_isChecked = getCheckedModeId(modelIndex);
            LogUtil.d("get checked mode index freezing---->" + fridgeModeView.getIndexMode());
            switchToCustomMode(area_manager_pos, childId_isChecked);
            if (defaultRefrigeTemp == 15) {
                fresh2WheelForHolidayEx();
            }
        }
    };
    /**
     * Unlike the freezer listener, this one does not read the mode or rebuild any wheel.
     */
    OnWheelChangedListener wheelListener_refrigerate = new OnWheelChangedListener() {
        @SuppressWarnings("cast")
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            LogUtil.i("  onChanged refrigerate ");
            stopQuery(myHandler, isSetOk);
            defaultRefrigeTemp = Integer.parseInt(wheel.getTextItem(wheel.getCurrentItem()));
            LogUtil.d("!!!!!!!!----supercool change value---->" + wheel.getTextItem(wheel.getCurrentItem()));
            area_manager_pos = 0;
        }
    };
    /**
     * Scroll start restores the cyclic 2..8 adapter before anything else, so a fridge wheel left
     * on the single holiday entry 15 scrolls through the normal range.
     */
    OnWheelScrollListener wheelScrollListener_refrigerate = new OnWheelScrollListener() {
        @SuppressWarnings("cast")
        public void onScrollingStarted(WheelView wheel) {
            LogUtil.i("refrigerate scroll start !");
            fresh2WheelForOther();
            stopQuery(myHandler, isSetOk);
            sucsessToastCancel();
        }

        @SuppressWarnings("cast")
        public void onScrollingFinished(WheelView wheel) {
            LogUtil.i("refrigerate scroll finished !");
            isSaveBtnFoucus = true;
            saveBtnStatus(isSaveBtnFoucus);
            defaultRefrigeTemp = Integer.parseInt(wheel.getTextItem(wheel.getCurrentItem()));
            LogUtil.d("----supercool *** current temp value--->" + wheel.getTextItem(wheel.getCurrentItem()));
            area_manager_pos = 0;
            childId_isChecked = getCheckedModeId(modelIndex);
            LogUtil.d("get checked mode index refrigerate ---->" + fridgeModeView.getIndexMode());
            switchToCustomMode(area_manager_pos, childId_isChecked);
        }
    };
    /**
     * Third-zone value; setVarialTemp and customRadioBtnCmd send it only for three-zone devices.
     */
    OnWheelChangedListener wheelListener_VariaTemp = new OnWheelChangedListener() {
        @SuppressWarnings("cast")
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            LogUtil.i(" onChanged VariaTemp");
            stopQuery(myHandler, isSetOk);
            defaultVariaTemp = Integer.parseInt(wheel.getTextItem(wheel.getCurrentItem()));
            area_manager_pos = 1;

        }
    };
    /**
     * switchToCustomMode does nothing for storage 1, so a third-zone edit keeps the current mode.
     */
    OnWheelScrollListener wheelScrollListener_VariaTemp = new OnWheelScrollListener() {
        @SuppressWarnings("cast")
        public void onScrollingStarted(WheelView wheel) {
            LogUtil.i("varia scroll start !");
            stopQuery(myHandler, isSetOk);
            sucsessToastCancel();
        }

        @SuppressWarnings("cast")
        public void onScrollingFinished(WheelView wheel) {
            LogUtil.i("varia scroll finished !");
            isSaveBtnFoucus = true;
            saveBtnStatus(isSaveBtnFoucus);
            defaultVariaTemp = Integer.parseInt(wheel.getTextItem(wheel.getCurrentItem()));
            LogUtil.d("----Varia *** current temp value--->" + wheel.getTextItem(wheel.getCurrentItem()));
            area_manager_pos = 1;
            childId_isChecked = getCheckedModeId(modelIndex);
            LogUtil.d("get checked mode index VariaTemp---->" + fridgeModeView.getIndexMode());
            switchToCustomMode(area_manager_pos, childId_isChecked);
        }

    };

    /**
     * @Fun: fresh2WheelForOther
     * @Description: restore the normal refrigerator range 2..8
     * @param:
     * @return: void
     * @throws:
     */
    private void fresh2WheelForOther() {
        // Sets no position; callers that need one call setCurrentItem afterwards.
        wheelView_refrigerate.setCyclic(true);
        wheelView_refrigerate.setVisibleItems(3);
        wheelView_refrigerate.setAdapter(new NumericWheelAdapter(2, 8));
    }

    /***********************
     * Supcool 模块特殊处理，增加休假模式
     * 
     **********************************************/
    private void fresh2WheelForHolidayEx() {
        // Reads statusObj directly. Example: defRefrigeTempEx 4 is index 2 of mRefrigeRange, so
        // the wheel shows 4; a value outside 2..8 gives index 0, which shows 2.
        wheelView_refrigerate.setCyclic(true); // Cyclic
        wheelView_refrigerate.setVisibleItems(3); // Number of items
        wheelView_refrigerate.setAdapter(new NumericWheelAdapter(2, 8));
        defRefrigeTempEx = statusObj.getmDefRefrigeTempEx();
        int index = getCurSupcoolTempIndex(defRefrigeTempEx);
        wheelView_refrigerate.setCurrentItem(index);
    }

    /**
     * Lets other components post to the same handler, so their messages are handled in order with
     * this fragment's own.
     */
    public Handler getFmHandler() {
        return myHandler;
    }

    /**
     * @Fun: freshRefrigeratorUI
     * @Description: 刷新温度模式
     * @param: @param modelIndex
     * @return: void
     * @throws:
     */
    private void freshRefrigeratorUI(int modelIndex) {
        // Uses the statusObj found by the last initRefrigeManagerView without looking it up again
        // or checking it for null. 303, 316 and 319 call this directly, while 301 goes through
        // freshFridgeManageUI, which looks the status up again first.
        LogUtil.d("get fridge mode --->" + statusObj.getModeFridge());
        // getTemp already selects the mode for 0–5; the switch below also hands any other status
        // mode to setChecked.
        getTemp(modelIndex);
        switch (modelIndex) {
            case 0:// common
                if (fridgeModeView != null) {
                    fridgeModeView.setChecked(statusObj.getModeFridge());
                }
                break;
            case 1:// no supercool
                if (fridgeModeViewNoSuperCool != null) {
                    fridgeModeViewNoSuperCool.setChecked(statusObj.getModeFridge());
                }
                break;
            case 2:// model three
                if (fridgeModeViewThree != null) {
                    fridgeModeViewThree.setChecked(statusObj.getModeFridge());
                }
                break;
            default:
                break;
        }
        // Runs last, so its holiday handling replaces the 2..8 wheel that getTemp may have just
        // built.
        setWheelItem();

    }

    /**
     * Positions every wheel from statusObj. Example: status freezer -18 and fridge 5 give indexes
     * 7 and 3.
     */
    private void setWheelItem() {
        defaultFreezingTemp = statusObj.getmFreezingTemp();
        defaultRefrigeTemp = statusObj.getmRefrigerateTemp();
        defaultVariaTemp = statusObj.getmRetainfreshnessTemp();
        mFreezingTempIndex = getCurFreezeTempIndex(defaultFreezingTemp);
        mRefrigerTempIndex = getCurSupcoolTempIndex(defaultRefrigeTemp);
        wheelView_frezing.setCurrentItem(mFreezingTempIndex);

        // 15 means holiday: the fridge wheel shows only 15 and the 322 and 325 loops stop.
        // Otherwise the normal range is restored before positioning, because the wheel may still
        // hold the single-entry adapter.
        if (defaultRefrigeTemp == 15) {
            fresh2WheelForHoliday();
        } else {
            fresh2WheelForOther();
            wheelView_refrigerate.setCurrentItem(mRefrigerTempIndex);
        }

        if (MainActivity.mDeviceStroageCount == 3) {
            midlAllLayout.setVisibility(View.VISIBLE);
            // Uses the table that matches the third wheel's range for this model.
            mVariaTempIndex = getCurVariaTempIndex(defaultVariaTemp, modelIndex);
            wheelView_VariaTemp = (WheelView) mView.findViewById(R.id.wheelView_variaTemp);
            if (wheelView_VariaTemp != null) {
                wheelView_VariaTemp.setCurrentItem(mVariaTempIndex);
            }

        } else {
            midlAllLayout.setVisibility(View.GONE);
            // On a 360×640 screen the right column gets a 130 px left margin when the middle one
            // is hidden.
            if (MainActivity.screenHeight == 640 && MainActivity.screenWidth == 360) {
                ((ViewGroup.MarginLayoutParams) rightLayout.getLayoutParams()).setMargins(130, 0, 0, 0);
            }
        }

    }

    /**
     * Linear scan that keeps the last match; a value not in the table gives 0, which is -25.
     * Example: -18 gives 7.
     */
    private int getCurFreezeTempIndex(int mCurrentTemp) {
        int index = 0;
        for (int i = 0; i < mFreezingRange.length; i++) {
            if (mCurrentTemp == mFreezingRange[i]) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Same scan over 2..8; the holiday value 15 is not listed and gives 0.
     */
    private int getCurSupcoolTempIndex(int mCurrentTemp) {
        int index = 0;
        for (int i = 0; i < mRefrigeRange.length; i++) {
            if (mCurrentTemp == mRefrigeRange[i]) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Example: -12 is index 6 in the model 0 table and index 8 in the table for models 1 and 2; an
     * unknown model or value gives 0.
     */
    private int getCurVariaTempIndex(int mCurrentTemp, int modelIndex) {
        int index = 0;
        switch (modelIndex) {
            case 0:// common
                for (int i = 0; i < mVariaTempRange_1B04400040.length; i++) {
                    if (mCurrentTemp == mVariaTempRange_1B04400040[i]) {
                        index = i;
                    }
                }
                break;
            case 1:// no supercool
            case 2:// model three
                for (int i = 0; i < mVariaTempRange_cross.length; i++) {
                    if (mCurrentTemp == mVariaTempRange_cross[i]) {
                        index = i;
                    }
                }
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * @Fun: getSupcoolTempAtIndex
     * @Description: get mRefrigeRange temp by index
     * @param: @param index
     * @param: @return
     * @return: int SupcoolTemp
     * @throws:
     */
    private int getSupcoolTempAtIndex(int index) {
        // Inverse of getCurSupcoolTempIndex: index 3 gives 5, and an index outside 0–6 gives 0.
        int supcoolTemp = 0;
        for (int i = 0; i < mRefrigeRange.length; i++) {
            if (index == i) {
                supcoolTemp = mRefrigeRange[i];
            }
        }
        return supcoolTemp;
    }

    /**
     * Adds the quick-freeze flag and the current wheel temperatures, each plus 40, when mode index
     * 0 is selected; otherwise it adds nothing. Example: fridge 4 and freezer -22 go out as 44 and
     * 18.
     */
    private void quickFreezeRadioBtnCmd(int modelIndex) {
        switch (modelIndex) {
            case 0:// common
                if (fridgeModeView.getIndexMode() == 0) {
                    LogUtil.d("quick freeze default : 1 ");
                    commandDevObj.setmQuickFreezeState(1);
                    commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                } else {
                    LogUtil.d("quick freeze  : 0 ");
                }
                break;
            case 1:// no super cool
                if (fridgeModeViewNoSuperCool.getIndexMode() == 0) {
                    LogUtil.d("quick freeze one : 1 ");
                    commandDevObj.setmQuickFreezeState(1);
                    commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                } else {
                    LogUtil.d("quick freeze one : 0 ");
                }
                break;
            case 2:
                if (fridgeModeViewThree.getIndexMode() == 0) {
                    LogUtil.d("quick freeze second  : 1 ");
                    commandDevObj.setmQuickFreezeState(1);
                    commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                } else {
                    LogUtil.d("quick freeze second : 0 ");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rapid cool exists only for model 0, at index 1; other models never add it.
     */
    private void rapidCoolRadioBtnCmd(int modelIndex) {
        switch (modelIndex) {
            case 0:// common
                if (fridgeModeView.getIndexMode() == 1) {
                    LogUtil.d("rapid cool  : 1 ");
                    commandDevObj.setmRapidCoolState(1);
                    commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                } else {
                    LogUtil.d("rapid cool  : 0 ");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends fixed values, not the wheels: 45 and 22 are 5 ℃ and -18 ℃, the same pair preset 308
     * puts on the wheels. The mode sits at index 2 for model 0 and at index 1 for models 1 and 2.
     * The third zone still comes from its wheel through setVarialTemp.
     */
    private void intelligentRadioBtnCmd(int modelIndex) {

        switch (modelIndex) {
            case 0:// common
                if (fridgeModeView.getIndexMode() == 2) {
                    LogUtil.d("smart default model: 1 ");
                    commandDevObj.setmIntelligenceState(1);
                    commandDevObj.setmRefrigerateTemp(45);// added temp --->5
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(22);// refer as smart mode
                                  // temp
                } else {
                    LogUtil.d("smart default model: 0 ");
                }
                break;
            case 1:// no supercool
                if (fridgeModeViewNoSuperCool.getIndexMode() == 1) {
                    LogUtil.d("smart no supercool/model three: 1 ");
                    commandDevObj.setmIntelligenceState(1);
                    commandDevObj.setmRefrigerateTemp(45);// added temp --->5
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(22);// refer as smart mode
                                  // temp
                } else {
                    LogUtil.d("smart no supercool/model three : 0 ");
                }
                break;
            case 2:// model three
                if (fridgeModeViewThree.getIndexMode() == 1) {
                    LogUtil.d("smart model three: 1 ");
                    commandDevObj.setmIntelligenceState(1);
                    commandDevObj.setmRefrigerateTemp(45);// added temp --->5
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(22);// refer as smart mode
                                  // temp
                } else {
                    LogUtil.d("smart model three : 0 ");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 46 and 23 are 6 ℃ and -17 ℃, matching preset 309. The mode is at index 3 for model 0 and 2
     * for model 1; model 2 has no energy-saving entry here.
     */
    private void saveEnergyRadioBtnCmd(int modelIndex) {

        switch (modelIndex) {
            case 0:// common
                if (fridgeModeView.getIndexMode() == 3) {
                    LogUtil.d("save energy : 1 ");
                    commandDevObj.setmSaveEnergyState(1);
                    commandDevObj.setmRefrigerateTemp(46);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(23);
                } else {
                    LogUtil.d("save energy : 0 ");
                }
                break;
            case 1:// model one
                if (fridgeModeViewNoSuperCool.getIndexMode() == 2) {
                    LogUtil.d("save energy  no supercool: 1 ");
                    commandDevObj.setmSaveEnergyState(1);
                    commandDevObj.setmRefrigerateTemp(46);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(23);
                } else {
                    LogUtil.d("save energy no supercool: 0 ");
                }

                break;
            default:
                break;
        }

    }

    /**
     * 55 is the holiday fridge value 15 ℃ and 22 is -18 ℃, matching preset 310. The mode is at
     * index 4, 3 and 2 for models 0, 1 and 2.
     */
    private void holidayRadioBtnCmd(int modelIndex) {
        switch (modelIndex) {
            case 0:// common
                if (fridgeModeView.getIndexMode() == 4) {
                    LogUtil.d("holiday: 1");
                    commandDevObj.setmHolidyState(1);
                    commandDevObj.setmRefrigerateTemp(55);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(22);
                } else {
                    LogUtil.d("holiday: 0");
                }
                break;
            case 1:// no supercool
                if (fridgeModeViewNoSuperCool.getIndexMode() == 3) {
                    LogUtil.d("holiday no supercool: 1");
                    commandDevObj.setmHolidyState(1);
                    commandDevObj.setmRefrigerateTemp(55);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(22);
                } else {
                    LogUtil.d("holiday no supercool: 0");
                }
                break;
            case 2:
                if (fridgeModeViewThree.getIndexMode() == 2) {
                    LogUtil.d("holiday model thre : 1");
                    commandDevObj.setmHolidyState(1);
                    commandDevObj.setmRefrigerateTemp(55);
                    setVarialTemp();
                    commandDevObj.setmFreezingTemp(22);
                } else {
                    LogUtil.d("holiday model thre : 0");
                }
            default:
                break;
        }
    }

    /**
     * Sends every wheel value plus 40 and no mode flag. Example for three zones: fridge 4, third
     * zone -12 and freezer -20 go out as 44, 28 and 20.
     */
    private void customRadioBtnCmd(int modelIndex) {

        switch (modelIndex) {
            case 0:// common
                LogUtil.d("=======MODE INDEX ===== " + fridgeModeView.getIndexMode());
                if (fridgeModeView.getIndexMode() == 5) {

                    LogUtil.d("=======INTO PPPPPP===== ");
                    // With two zones the third-zone field is left out.
                    if (MainActivity.mDeviceStroageCount == 3) {
                        LogUtil.d("custom default: device count is 3 ");
                        commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmRetainfreshnessTemp(defaultVariaTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                    } else {
                        LogUtil.d("custom default: device count is 2 ");
                        commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                    }

                }
                break;
            case 1: // no supercool
                // With no supercool, index 4 or 5 counts as custom. For model three, indexes 3–5
                // do. These are the same indexes switchToCustomMode forces when the user scrolls a wheel.
                if (fridgeModeViewNoSuperCool.getIndexMode() == 4 || fridgeModeViewNoSuperCool.getIndexMode() == 5) {

                    if (MainActivity.mDeviceStroageCount == 3) {
                        LogUtil.d("custom model one: device count is 3 ");
                        commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmRetainfreshnessTemp(defaultVariaTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                    } else {
                        LogUtil.d("custom model one: device count is 2 ");
                        commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                    }

                }
                break;

            case 2: // model three
                LogUtil.d(" INTO CUSTOM MODEL TWO " + fridgeModeViewThree.getIndexMode());
                if (fridgeModeViewThree.getIndexMode() == 3 || fridgeModeViewThree.getIndexMode() == 4 || fridgeModeViewThree.getIndexMode() == 5) {

                    if (MainActivity.mDeviceStroageCount == 3) {
                        LogUtil.d(" INTO CUSTOM MODEL TWO 三室");
                        commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmRetainfreshnessTemp(defaultVariaTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                    } else {
                        LogUtil.d(" INTO CUSTOM MODEL TWO 两室");
                        commandDevObj.setmRefrigerateTemp(defaultRefrigeTemp + TEMP_DIFFER_VALUE);
                        commandDevObj.setmFreezingTemp(defaultFreezingTemp + TEMP_DIFFER_VALUE);
                    }

                }
                break;

            default:
                break;
        }

    }

    /**
     * Two-zone devices get no third-zone field. Example: -10 ℃ is sent as 30.
     */
    private void setVarialTemp() {
        if (MainActivity.mDeviceStroageCount == 3) {
            commandDevObj.setmRetainfreshnessTemp(defaultVariaTemp + TEMP_DIFFER_VALUE);
        }
    }

    /**
     * Builds one settings command: InitSendSettingFrigerCmd starts it for the device, the six mode
     * methods each add fields only when their mode index is selected, and sendCmdToDev sends it.
     * Each method tests a different index, so at most one adds fields. Pending refresh and query
     * messages are removed first so device status is not applied over the edit while the reply is
     * awaited.
     */
    public void sendAllCtrlCmd(int modelIndex) {
        LogUtil.i("send all fridge ctrl cmd  to dev");

        if (fridgeModeView != null) {
            LogUtil.i("index normal :" + fridgeModeView.getIndexMode() + "      modelIndex ：" + modelIndex);
        }
        if (fridgeModeViewNoSuperCool != null) {
            LogUtil.i("index model 2 :" + fridgeModeViewNoSuperCool.getIndexMode() + "      modelIndex ：" + modelIndex);
        }
        if (fridgeModeViewThree != null) {
            LogUtil.i("index model 3 :" + fridgeModeViewThree.getIndexMode() + "      modelIndex ：" + modelIndex);
        }

        myHandler.removeMessages(316);
        myHandler.removeMessages(301);
        myHandler.removeMessages(324);
        myHandler.removeMessages(322);
        // Registers the handler with SipService before sending, the same call startQuery makes;
        // stopQuery and onDestroyView pass null instead.
        SipService.setMidlHandler(myHandler);
        // Must come before the mode methods, which only call setters, and sendCmdToDev must come
        // after all of them.
        commandDevObj.InitSendSettingFrigerCmd(MainActivity.mDeviceId);
        quickFreezeRadioBtnCmd(modelIndex);
        rapidCoolRadioBtnCmd(modelIndex);
        intelligentRadioBtnCmd(modelIndex);
        saveEnergyRadioBtnCmd(modelIndex);
        holidayRadioBtnCmd(modelIndex);
        customRadioBtnCmd(modelIndex);
        commandDevObj.sendCmdToDev(MainActivity.mDeviceId, MainActivity.domainStr);
        // Armed after sending; 303 and 304 remove it, otherwise 316 resets the screen 15 s later.
        myHandler.sendEmptyMessageDelayed(316, SETTING_TIMEOUT);

    }

    /**
     * Full rebuild used by 301: looks every widget and the status up again, then applies the
     * status.
     */
    public void freshFridgeManageUI() {
        LogUtil.d("*************fresh fridge ui ***********" + modelIndex);
        initRefrigeManagerView();
        freshRefrigeratorUI(modelIndex);
    }

    /**
     * Non-static inner class, so it calls the fragment's fields and methods directly. Messages
     * 303, 304, 306–310 and 319 are not posted anywhere in this class; the handler is handed to
     * the mode views, to SipService and out through getFmHandler.
     */
    private class FridgeHandler extends Handler {
        WeakReference<FridgeManagerFragment> fridgeWeakReference;

        FridgeHandler(FridgeManagerFragment fragment) {
            fridgeWeakReference = new WeakReference<FridgeManagerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // 301 is the refresh that stopQuery schedules 10 s after the last edit, and the
                // one onStart posts at once.
                case 301:
                    LogUtil.d("----msg fresh ui ----");
                    freshFridgeManageUI();
                    // After each full refresh, a device query is scheduled 15 s later; the 325
                    // loop, which would keep dropping it, ends with the edit window.
                    myHandler.removeMessages(325);
                    myHandler.sendEmptyMessageDelayed(324, QUERY_QUEST_DIVER_TIME);
                    break;
                // Set success: isSetOk true makes the next stopQuery restart the loops and stop
                // the timed check. The screen shows the stored status, a query follows in 15 s,
                // and save stays disabled until the next edit.
                case 303:
                    LogUtil.i("recv set success");
                    LogUtil.d("5555555555555555555555555555555555555555");
                    isSetOk = true;
                    toastSetSuceess.show();
                    toastTimeout.cancel();
                    myHandler.removeMessages(322);
                    myHandler.removeMessages(325);
                    myHandler.removeMessages(316);
                    myHandler.removeMessages(301);
                    myHandler.removeMessages(322);
                    freshRefrigeratorUI(modelIndex);
                    // 323 shares the 324 path, so polling resumes 15 s after a success.
                    myHandler.sendEmptyMessageDelayed(323, QUERY_AFTER_SETOK_TIME);
                    saveBtnStatus(false);
                    break;
                // Failure cancels the timeout but keeps the edited values and the enabled save
                // button, so the user can save again.
                case 304:
                    LogUtil.i("recv set fail");
                    isSetOk = false;
                    toastSetFail.show();
                    toastTimeout.cancel();
                    myHandler.removeMessages(316);
                    break;
                // 306–310 are mode presets: each pauses querying, enables save and moves the
                // wheels. 306 puts the freezer at index 0, -25 ℃, and restores the normal fridge
                // range.
                case 306:
                    LogUtil.d("click freezing !");
                    stopQuery(myHandler, isSetOk);
                    sucsessToastCancel();
                    isSaveBtnFoucus = true;
                    saveBtnStatus(isSaveBtnFoucus);
                    fresh2WheelForOther();
                    wheelView_frezing.setCurrentItem(0);
                    defaultFreezingTemp = -25;
                    // The fridge value is read back from the wheel index through mRefrigeRange,
                    // e.g. index 3 gives 5.
                    defaultRefrigeTemp = getSupcoolTempAtIndex(wheelView_refrigerate.getCurrentItem());
                    break;
                case 307:
                    // Fridge wheel to index 0, which is 2 ℃.
                    LogUtil.d("click supercool !");
                    stopQuery(myHandler, isSetOk);
                    sucsessToastCancel();
                    isSaveBtnFoucus = true;
                    saveBtnStatus(isSaveBtnFoucus);
                    fresh2WheelForOther();
                    wheelView_refrigerate.setCurrentItem(0);
                    defaultRefrigeTemp = getSupcoolTempAtIndex(wheelView_refrigerate.getCurrentItem());
                    LogUtil.d("supercool =======〉" + defaultRefrigeTemp);
                    break;
                case 308:
                    // Index 7 is -18 ℃ and index 3 is 5 ℃, the pair intelligentRadioBtnCmd sends
                    // as 22 and 45.
                    LogUtil.d("click smart !");
                    stopQuery(myHandler, isSetOk);
                    sucsessToastCancel();
                    isSaveBtnFoucus = true;
                    saveBtnStatus(isSaveBtnFoucus);
                    wheelView_frezing.setCurrentItem(7);
                    defaultFreezingTemp = -18;
                    fresh2WheelForOther();
                    wheelView_refrigerate.setCurrentItem(3);
                    defaultRefrigeTemp = 5;
                    break;
                case 309:
                    // Index 8 is -17 ℃ and index 4 is 6 ℃, the pair saveEnergyRadioBtnCmd sends as
                    // 23 and 46.
                    LogUtil.d("click eco !");
                    stopQuery(myHandler, isSetOk);
                    sucsessToastCancel();
                    isSaveBtnFoucus = true;
                    saveBtnStatus(isSaveBtnFoucus);
                    wheelView_frezing.setCurrentItem(8);
                    defaultFreezingTemp = -17;
                    fresh2WheelForOther();
                    wheelView_refrigerate.setCurrentItem(4);
                    defaultRefrigeTemp = 6;
                    break;
                case 310:
                    // Freezer to -18 ℃ and the fridge wheel to the single holiday entry;
                    // holidayRadioBtnCmd sends 55 whatever defaultRefrigeTemp holds.
                    LogUtil.d("click holiday !");
                    stopQuery(myHandler, isSetOk);
                    sucsessToastCancel();
                    isSaveBtnFoucus = true;
                    saveBtnStatus(isSaveBtnFoucus);
                    wheelView_frezing.setCurrentItem(7);
                    defaultFreezingTemp = -18;
                    fresh2WheelForHoliday();
                    defaultRefrigeTemp = getSupcoolTempAtIndex(wheelView_refrigerate.getCurrentItem());
                    break;
                // 312–314 move one wheel to the index of its current temperature;
                // showfmanageWheelView posts them.
                case 312:
                    int freezingIndex = getCurFreezeTempIndex(defaultFreezingTemp);
                    LogUtil.d("index 00 wheel--->" + freezingIndex);
                    wheelView_frezing.setCurrentItem(freezingIndex);
                    break;
                case 313:
                    int refrigerateIndex = getCurSupcoolTempIndex(defaultRefrigeTemp);
                    LogUtil.d("index 01 wheel--->" + refrigerateIndex);
                    wheelView_refrigerate.setCurrentItem(refrigerateIndex);
                    break;
                // Posted only for three zones, after wheelView_VariaTemp has been looked up.
                case 314:
                    int variaTempIndex = getCurVariaTempIndex(defaultVariaTemp, modelIndex);
                    wheelView_VariaTemp.setCurrentItem(variaTempIndex);
                    break;
                // No reply within 15 s: the screen returns to the stored status and no query is
                // scheduled here; the next stopQuery, through its 301, or onStart starts the cycle
                // again.
                case 316:
                    LogUtil.i("setting timeout");
                    isSetOk = false;
                    // Drops a save still queued behind the timeout.
                    myHandler.removeMessages(317);
                    myHandler.removeMessages(324);
                    myHandler.removeMessages(325);
                    myHandler.removeMessages(322);
                    freshRefrigeratorUI(modelIndex);
                    toastTimeout.show();
                    break;
                // stopQuery runs first and schedules 301 in 10 s; sendAllCtrlCmd then removes that
                // 301 again.
                case 317:
                    LogUtil.e(" 11111111111111111111111111111111111111111111111111111111 ");
                    stopQuery(myHandler, isSetOk);
                    sendAllCtrlCmd(modelIndex);
                    break;
                // Query result: refresh from status, leave the post-success state and cancel a
                // pending full refresh. 319 messages still queued are dropped while the 322 loop
                // runs.
                case 319:
                    LogUtil.d("recv query suceess ");
                    freshRefrigeratorUI(modelIndex);
                    isSetOk = false;
                    myHandler.removeMessages(301);
                    break;
                // Polls the device list once and reschedules itself every 15 s; startQuery,
                // stopQuery after a success, and onStop end the chain.
                case 320:// 查询
                    ParseDataFromDev.getInstance().checkOnce(devInfoList);
                    myHandler.sendEmptyMessageDelayed(320, QUERY_QUEST_DIVER_TIME);
                    break;
                case 321:// 停止查询
                    ParseDataFromDev.getInstance().stopCheckOnTime();
                    break;
                // Self-repeating every 150 ms; each run drops queued 319 results. Ended by
                // startQuery, 303, 316, sendAllCtrlCmd, the holiday wheel setup and onStop.
                case 322:
                    LogUtil.e(" 22222222222222222222222222222222222222222222222222  ");
                    myHandler.removeMessages(319);
                    myHandler.sendEmptyMessageDelayed(322, REMOVE_QUERY_OK_DIVER_TIME);
                    break;
                // 323 is the post-success query and 324 the regular one; both restart polling
                // through startQuery.
                case 323:
                case 324://查询母机反馈数据包
                    LogUtil.d("query msg 44444444444444444444444444444444444444");
                    startQuery(myHandler, devInfoList);
                    break;
                case 325:
                    LogUtil.e(" 333333333333333333333333333333333333333333333333333333");
                    myHandler.removeMessages(324);
                    // Self-repeating like 322. This keeps 324 from firing while 325 stays queued,
                    // and only startQuery, a set success, a timeout, the refresh 301 or onStop removes it.
                    myHandler.sendEmptyMessageDelayed(325, REMOVE_START_QUERY_AUTO_FRESH_DIVER_TIME);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs saveCmdBtn, found in initRefrigeManagerView; the reversed drawable marks the enabled
     * state.
     */
    private void saveBtnStatus(boolean isfocus) {
        if (isfocus) {
            saveCmdBtn.setBackgroundResource(R.drawable.add_btn_selector_reverse);
            saveCmdBtn.setEnabled(true);
        } else {
            saveCmdBtn.setBackgroundResource(R.drawable.add_btn_selector);
            saveCmdBtn.setEnabled(false);
        }
    }

    /**
     * Null checks allow this to run before onActivityCreated has built the toasts.
     */
    private void toastCancel() {
        if (toastSetFail != null) {
            toastSetFail.cancel();
        }
        if (toastSetSuceess != null) {
            toastSetSuceess.cancel();
        }

        if (toastTimeout != null) {
            toastTimeout.cancel();
        }
    }

    private void sucsessToastCancel() {
    }

    /**
     * Begins regular polling: registers the handler with SipService, removes the refresh, both
     * loops and any queued poll so one 320 chain exists, calls stopCheckOnTime, then runs 320 at
     * once.
     */
    private void startQuery(Handler handler, List<DevInfo> devInfoList) {
        SipService.setMidlHandler(myHandler);
        handler.removeMessages(301);
        handler.removeMessages(319);
        handler.removeMessages(322);
        handler.removeMessages(320);
        handler.removeMessages(323);
        handler.removeMessages(325);
        ParseDataFromDev.getInstance().stopCheckOnTime();
        handler.sendEmptyMessage(320);
    }

    /**
     * Called from every wheel listener, the presets 306–310 and the save message 317. After a set
     * success it restarts the 325 and 322 loops, queues 321 and removes every pending query;
     * otherwise it only posts 322. Either way the full refresh 301 is moved to 10 s from now.
     */
    private void stopQuery(Handler handler, boolean isSetOk) {
        LogUtil.d("stop query :" + isSetOk);
        if (handler != null) {
            // Done first, so SipService holds no handler from this fragment while the user edits.
            SipService.setMidlHandler(null);
            if (isSetOk) {
                handler.removeMessages(325);
                handler.removeMessages(322);
                handler.removeMessages(321);
                // The loops are removed and then reposted, so one pending copy of each remains.
                handler.sendEmptyMessage(325);
                handler.sendEmptyMessage(322);
                handler.sendEmptyMessage(321);
                handler.removeMessages(319);
                handler.removeMessages(301);
                handler.removeMessages(324);
                handler.removeMessages(320);
                handler.removeMessages(323);
            } else {
                // Without a prior success only the 322 loop starts; queued 320 and 324 queries are
                // kept.
                handler.sendEmptyMessage(322);
            }
            // Example: edits at 0 s and 4 s leave a single refresh at 14 s.
            handler.removeMessages(301);
            handler.sendEmptyMessageDelayed(301, QUERY_DIVER_TIME);
        }
    }

    /**
     * Cancels polling, queries, the 301 refresh, the 316 timeout and both loops; wheel
     * positioning, save and reply messages are left in the queue.
     */
    private void removeAllMsg(Handler handler) {
        if (handler != null) {
            handler.removeMessages(321);
            handler.removeMessages(320);
            handler.removeMessages(323);
            handler.removeMessages(322);
            handler.removeMessages(321);
            handler.removeMessages(301);
            handler.removeMessages(324);
            handler.removeMessages(316);
            handler.removeMessages(325);
        }
    }

}
