package com.zalmevik.client.ui.washer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.xx.washerview.WasherMorefucView;
import com.zalmevik.client.utils.fridge.SysApplication;
import com.zalmevik.client.utils.xx.CommanVariable;
import com.zalmevik.client.utils.xx.CommandDev;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The washer's main screen: current program, state and time left, the program chooser, the extra
 * options and stains (WasherMorefucView), start, and the settings entry.
 */
public class WasherActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code for the mode chooser; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQUEST_CHOOSE_MODE = 1;

	/**
	 * The 16 program names in Mode order (index = program - 1). Filled from the application's
	 * resources when the class is first used, so the other washer screens can read it even when
	 * this screen was never opened; onCreate fills it again from this screen's resources.
	 */
	public static String[] modeArray = readModeArray(SysApplication.getInstance());

	private ImageView img_back;
	private TextView tx_title;
	private TextView tx_program;
	private TextView tx_state;
	private TextView tx_time_left;
	private LinearLayout ll_choose_mode;
	private WasherMorefucView morefucView;
	private Button btn_start;
	private Button btn_setting;

	// mode index 0..15 (program - 1)
	private int currentMode = 0;
	private String deviceIdStr;
	private String domainStr;

	/**
	 * Stays this empty DevInfo when the "devinfo" extra is missing or is not valid JSON.
	 */
	private DevInfo mDevInfo = new DevInfo();
	private CommandDev commandDevObj = null;
	private DeviceStatus statusObj = null;
	/**
	 * Holds only this washer, so each poll queries just this device.
	 */
	private ArrayList<DevInfo> devInfoList = new ArrayList<DevInfo>();
	/**
	 * The handler reaches the activity through a weak reference and drops messages that arrive
	 * after the activity has been collected.
	 */
	private MyHandler handler = new MyHandler(this);

	/**
	 * The status poll of this screen: every CommanVariable.CHECK_TIME it takes the "midl" slot again
	 * and queries the washer. The screens it opens release the slot (WashSettingActivity) or stop
	 * ParseDataFromDev's polling (WashingActivity) in their onDestroy, which runs after this
	 * screen's onResume, so a registration made only in onResume would be lost.
	 */
	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			SipService.setMidlHandler(handler);
			ParseDataFromDev.getInstance().checkOnce(devInfoList);
			// The poll reschedules itself. onPause removes it, and onResume removes it before
			// restarting, so only one chain ever runs.
			handler.postDelayed(this, CommanVariable.CHECK_TIME);
		}
	};

	/**
	 * Entries must stay in program order: index i is program i + 1, both on screen and in the
	 * program sent to the device. A null context, when the class is used before the application
	 * object exists, gives 16 null entries, which getModeIndex skips.
	 */
	private static String[] readModeArray(Context context) {
		if (context == null) {
			return new String[16];
		}
		return new String[] { context.getString(R.string.cotton), context.getString(R.string.mixed_wash),
				context.getString(R.string.super_fast_wash), context.getString(R.string.large_wash),
				context.getString(R.string.sportswear), context.getString(R.string.shirt),
				context.getString(R.string.sterilization), context.getString(R.string.hypoallergenic),
				context.getString(R.string.drum_clean), context.getString(R.string.dehydration_only),
				context.getString(R.string.rinse_dehydration), context.getString(R.string.underwear),
				context.getString(R.string.down_jacket), context.getString(R.string.silk),
				context.getString(R.string.wool), context.getString(R.string.fiber) };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_activity_washer);
		// Refilled here so the names follow this activity's resources.
		modeArray = readModeArray(this);

		if (getIntent().getStringExtra("devinfo") != null) {
			try {
				mDevInfo = DevInfo.fromJson(new JSONObject(getIntent().getStringExtra("devinfo")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		deviceIdStr = mDevInfo.getDevId();
		domainStr = mDevInfo.getDomain();
		devInfoList.add(mDevInfo);

		commandDevObj = CommandDev.getCmdDevInstance();
		// Like the washing screen, this needs the device's cached status (EditDevFragment keeps one
		// for every washer in the list).
		statusObj = SlidFragActivity.getStatusByID(deviceIdStr);
		// A program outside 1..16, such as an unknown or offline value, leaves mode 0.
		if (statusObj.getmPrgmWasher() >= 1 && statusObj.getmPrgmWasher() <= 16) {
			currentMode = statusObj.getmPrgmWasher() - 1;
		}
		LogUtil.v("deviceIdStr: "+deviceIdStr+", domainStr: "+domainStr+", currentMode: "+currentMode);
		// Runs after currentMode is set, because the options view is initialised for that mode.
		initView();

		// A washer that is already running opens straight into the washing screen.
		if (getIntent().getBooleanExtra("enterWashingActivity", false)) {
			startWashingActivity();
		}
	}

	private void initView(){
		img_back = (ImageView) findViewById(R.id.img_back);
		tx_title = (TextView) findViewById(R.id.tx_title);
		if (mDevInfo.getNickName() != null && !mDevInfo.getNickName().equals("")) {
			tx_title.setText(mDevInfo.getNickName());
		} else {
			tx_title.setText(getResources().getString(R.string.washer));
		}
		tx_program = (TextView) findViewById(R.id.wsh_main_tx_program);
		tx_state = (TextView) findViewById(R.id.wsh_main_tx_state);
		tx_time_left = (TextView) findViewById(R.id.wsh_main_tx_time_left);
		ll_choose_mode = (LinearLayout) findViewById(R.id.wsh_main_ll_choose_mode);
		btn_start = (Button) findViewById(R.id.wsh_main_btn_start);
		btn_setting = (Button) findViewById(R.id.wsh_main_btn_setting);
		morefucView = (WasherMorefucView) findViewById(R.id.wsh_main_morefuc_view);
		// WasherMorefucView posts its option and stain codes to this handler, which passes them to
		// sendMoreFuc.
		morefucView.initSetWashMoreView(statusObj, handler, this, currentMode);

		img_back.setOnClickListener(this);
		ll_choose_mode.setOnClickListener(this);
		btn_start.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		LogUtil.i("onResume");
		super.onResume();
		// Registered and polled only while this screen is in front: the screens it opens take the
		// handler slot and start their own polling in their onStart, which runs after onPause here.
		handler.removeCallbacks(pollRunnable);
		// Runs the first poll now instead of after CHECK_TIME.
		pollRunnable.run();
		freshStatus();
	}

	@Override
	protected void onPause() {
		LogUtil.i("onPause");
		super.onPause();
		handler.removeCallbacks(pollRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			LogUtil.i("R.id.img_back");
			finish();
			break;

		case R.id.wsh_main_ll_choose_mode:
			LogUtil.i("R.id.wsh_main_ll_choose_mode");
			Intent intent = new Intent(this, ModeChooseActivity.class);
			Bundle bundle = new Bundle();
			// The chooser gets the mode name, not the index, and returns a name that getModeIndex
			// maps back.
			bundle.putString("currentMode", modeArray[currentMode]);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CHOOSE_MODE);
			break;

		case R.id.wsh_main_btn_start:
			LogUtil.i("R.id.wsh_main_btn_start");
			// Init rebuilds the frame from the last status, so start=1 goes out with the current
			// program and options unchanged.
			commandDevObj.InitSendSettingWasherCmd(deviceIdStr, this);
			commandDevObj.setmStartWasher(1);
			commandDevObj.sendCmdToDev(deviceIdStr, domainStr);
			// Opens the washing screen at once, without waiting for the device to answer.
			startWashingActivity();
			break;

		case R.id.wsh_main_btn_setting:
			LogUtil.i("R.id.wsh_main_btn_setting");
			Intent settingIntent = new Intent(this, WashSettingActivity.class);
			settingIntent.putExtra("devinfo", mDevInfo.generateJsonStr());
			startActivity(settingIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CHOOSE_MODE || resultCode != RESULT_OK || data == null) {
			return;
		}
		String chooseMode = data.getStringExtra("choose_mode");
		int index = getModeIndex(chooseMode);
		LogUtil.d("choose_mode: "+chooseMode+", index: "+index);
		// A name that matches no entry changes nothing and sends nothing.
		if (index < 0) {
			return;
		}
		currentMode = index;

		// The chooser lists the modes by how often they were chosen.
		HashMap<Integer, Integer> mapMode = getWasherModeCounts();
		// Counts are keyed by mode index 0..15; a first choice stores 1.
		Integer count = mapMode.get(index);
		mapMode.put(index, count == null ? 1 : count + 1);
		saveWasherModeCounts(mapMode);

		commandDevObj.InitSendSettingWasherCmd(deviceIdStr, this);
		// Device programs are 1..16, so index 5 is sent as prgm=6.
		commandDevObj.setmPrgmWasher(index + 1);
		commandDevObj.sendCmdToDev(deviceIdStr, domainStr);

		tx_program.setText(modeArray[currentMode]);
		morefucView.freshMoreFucChkStatus(currentMode);
	}

	/**
	 * Returns the first index whose name equals modeStr, or -1. Null entries and a null modeStr
	 * never match.
	 */
	private int getModeIndex(String modeStr) {
		for (int i = 0; i < modeArray.length; i++) {
			if (modeArray[i] != null && modeArray[i].equals(modeStr)) {
				return i;
			}
		}
		return -1;
	}

	private void startWashingActivity() {
		Intent intent = new Intent(this, WashingActivity.class);
		intent.putExtra("devinfo", mDevInfo.generateJsonStr());
		// Passed as the 0..15 index, not the program number.
		intent.putExtra("currentMode", currentMode);
		startActivity(intent);
	}

	/**
	 * Program, state and time left as the device list shows them, then the options for the mode.
	 */
	private void freshStatus() {
		String none = getResources().getString(R.string.line_hor);
		if (statusObj.getmPrgmWasher() >= 1 && statusObj.getmPrgmWasher() <= 16) {
			currentMode = statusObj.getmPrgmWasher() - 1;
			tx_program.setText(modeArray[currentMode]);
		} else {
			tx_program.setText(none);
		}

		// The array index is the device's state code, so this order must match codes 0..7.
		String[] washstatus = { getResources().getString(R.string.hold_on), getResources().getString(R.string.appointment),
				getResources().getString(R.string.pre_wash), getResources().getString(R.string.main_wash),
				getResources().getString(R.string.rinse), getResources().getString(R.string.dehydration),
				getResources().getString(R.string.wash_finish), getResources().getString(R.string.drying) };
		if (statusObj.getmCurrentsta() >= 0 && statusObj.getmCurrentsta() <= 7) {
			tx_state.setText(washstatus[statusObj.getmCurrentsta()]);
		} else {
			tx_state.setText(none);
		}

		// Shown as the raw number. A negative value, such as the unknown marker, shows the
		// placeholder.
		if (statusObj.getmLefttime() >= 0) {
			tx_time_left.setText(String.valueOf(statusObj.getmLefttime()));
		} else {
			tx_time_left.setText(none);
		}

		morefucView.freshMoreFucChkStatus(currentMode);
	}

	/**
	 * Turns a WasherMorefucView code into a one-field setting command: 384..389 option on,
	 * 401..406 option off (prewash, airing, immersion, strong, disinfect, high water level),
	 * 395..400 select stain 1..6, 407..412 cancel the stain.
	 */
	private void sendMoreFuc(int what) {
		// Starting from the last status means only the one field set below differs from what the
		// device has.
		commandDevObj.InitSendSettingWasherCmd(deviceIdStr, this);
		switch (what) {
		case 384:
			commandDevObj.setmPrewash(1);
			break;
		case 385:
			commandDevObj.setmAiring(1);
			break;
		case 386:
			commandDevObj.setmImmersion(1);
			break;
		case 387:
			commandDevObj.setmStrong(1);
			break;
		case 388:
			commandDevObj.setmDisinfect(1);
			break;
		case 389:
			commandDevObj.setmHilevel(1);
			break;
		case 401:
			commandDevObj.setmPrewash(0);
			break;
		case 402:
			commandDevObj.setmAiring(0);
			break;
		case 403:
			commandDevObj.setmImmersion(0);
			break;
		case 404:
			commandDevObj.setmStrong(0);
			break;
		case 405:
			commandDevObj.setmDisinfect(0);
			break;
		case 406:
			commandDevObj.setmHilevel(0);
			break;
		// stain code = list position + 1: mud, wine, coffee, fruit juice, blood, grass
		case 395:
		case 396:
		case 397:
		case 398:
		case 399:
		case 400:
			// Code 395 becomes stain 1, and 400 becomes stain 6.
			commandDevObj.setmStain(what - 394);
			break;
		case 407:
		case 408:
		case 409:
		case 410:
		case 411:
		case 412:
			// Only one stain can be set, so every cancel code clears it to 0.
			commandDevObj.setmStain(0);
			break;
		default:
			// Other codes send nothing; the next Init replaces the frame started above.
			return;
		}
		commandDevObj.sendCmdToDev(deviceIdStr, domainStr);
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("onDestroy");
		super.onDestroy();
		// Drops status refreshes still queued, so they do not run on a destroyed screen.
		handler.removeMessages(381);
		handler.removeMessages(382);
	}

	public static class MyHandler extends Handler
	{
		WeakReference<WasherActivity> activityWeakReference;

		MyHandler(WasherActivity activity)
		{
			activityWeakReference = new WeakReference<WasherActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			WasherActivity activity = activityWeakReference.get();
			if (activity == null) {
				return;
			}
			// Codes 381 and 382 only redraw. Every other code goes to sendMoreFuc, which ignores
			// codes it does not know.
			switch (msg.what) {
				// washer control refresh
				case 382:
				// washer status query finished
				case 381:
					LogUtil.i("washer status: "+msg.what);
					activity.freshStatus();
					break;

				// codes of WasherMorefucView (384..412)
				default:
					LogUtil.i("more fuc: "+msg.what);
					activity.sendMoreFuc(msg.what);
					break;
			}
		}
	}
}
