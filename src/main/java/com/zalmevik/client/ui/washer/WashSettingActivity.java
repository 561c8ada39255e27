/*
 * Settings screen for one washer. Three toggles (tube light, child lock, mute) send setting
 * commands through the shared CommandDev, and two rows open dialogs for choosing the stop ring and
 * the fault ring. onCreate reads the device from the "devinfo" intent extra, looks up its
 * DeviceStatus, wires the listeners and shows the stored ring names. onStart registers this
 * screen's handler with SipService and asks ParseDataFromDev to check the device once. Messages
 * 381 and 382 on that handler redraw the toggles from the status object, and onDestroy unregisters
 * the handler.
 */
package com.zalmevik.client.ui.washer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.washer.dialog.FaultRingDialog;
import com.zalmevik.client.ui.washer.dialog.WashStopRingDialog;
import com.zalmevik.client.utils.washer.CommanVaribleWash;
import com.zalmevik.client.utils.xx.CommandDev;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WashSettingActivity extends BaseActivity {

	private ImageView backImg;
	private ToggleButton tubelight_tb, kidlock_tb, mute_tb;
	private CommandDev commandDevObj = null;
	private DeviceStatus statusObj = null;
	private int num_1 = 1;
	private int num_0 = 0;
	private Context mContext = null;
	private DevInfo mDevInfo;// dev 信息
	private TextView stopRingType_text, troubleRingType_text;
	private RelativeLayout washRing_stop_rl, troubleRing_rl;
	// 停机铃声
	private WashStopRingDialog mStopRingDialog;
	private String stopRingName;
	public static boolean isFirst_StopRing = true;
	public static boolean isCancelOrOk_StopRing = false;
	
	//故障铃声
	private FaultRingDialog mfaultRingDialog ;
	private String faultRingName;
	public static boolean isFirst_FaultRing = true;
	public static boolean isCancelOrOk_FaultRing = false;

	private Button okBtn_Fault, cancelBtn_Fault;

	/**
	 * Ring display names; the index returned by getRingVluFromTable selects the entry, so that
	 * value must lie in 0..3.
	 */
	private String[] beans_stop = null;
	private String[] beans_fault = null;
	private final int MSG_DISSMISS_STOPDIALOG = 777;
	private final int MSG_DISSMISS_FAULTDIALOG = 778;

	public WashSettingActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("onCreate");
		setContentView(R.layout.xx_wash_setting_activity);

		mContext = this;
		beans_stop = new String[] { mContext.getResources().getString(R.string.little_apple),
				mContext.getResources().getString(R.string.dudu),
				mContext.getResources().getString(R.string.gudong),
				mContext.getResources().getString(R.string.dingdong) };
		// Differs from beans_stop only in its first entry, so the same stored index 0 shows a
		// different name for the fault ring.
		beans_fault = new String[] { mContext.getResources().getString(R.string.fengring),
			mContext.getResources().getString(R.string.dudu),
			mContext.getResources().getString(R.string.gudong),
			mContext.getResources().getString(R.string.dingdong) };
		mDevInfo = new DevInfo();
		// Without the extra, mDevInfo keeps the values of a freshly built DevInfo, and the status
		// lookup below uses that id.
		if (getIntent().getStringExtra("devinfo") != null) {
			LogUtil.i("devinfo is not null");
			try {
				JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("devinfo"));
				// optString and optInt defaults give an empty string or -1 for missing keys.
				// Malformed JSON is only printed, leaving mDevInfo as it was before the parse.
				mDevInfo.setDevId(jsonObject.optString("devId", ""));
				mDevInfo.setNickName(jsonObject.optString("devNickName", ""));
				mDevInfo.setBarCode(jsonObject.optString("devBarCode", ""));
				mDevInfo.setType(jsonObject.optInt("type", -1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		commandDevObj = CommandDev.getCmdDevInstance();
		// Kept in a field and read again on every toggle click and every handler refresh.
		statusObj = SlidFragActivity.getStatusByID(mDevInfo.getDevId());
		LogUtil.d("statusObj :" + statusObj);

		tubelight_tb = (ToggleButton) this.findViewById(R.id.tubelight_tb);
		kidlock_tb = (ToggleButton) this.findViewById(R.id.kidlock_tb);
		mute_tb = (ToggleButton) this.findViewById(R.id.mute_tb);

		washRing_stop_rl = (RelativeLayout) findViewById(R.id.washRing_stop_rl);
		stopRingType_text = (TextView) findViewById(R.id.stopRingType_text);
		troubleRingType_text = (TextView) findViewById(R.id.troubleRingType_text);
		troubleRing_rl = (RelativeLayout) findViewById(R.id.troubleRing_rl);

		backImg = (ImageView) findViewById(R.id.img_slid);

		// Must run after the findViewById calls, because it attaches listeners to those views.
		clickListener();

		mStopRingDialog = new WashStopRingDialog(mContext, R.style.FrigerModeDialogStyle, beans_stop);
		mfaultRingDialog = new FaultRingDialog(mContext, R.style.FrigerModeDialogStyle, beans_fault);
		
		// Reads the stored ring value with 0 as the default and uses it as an index. A stored
		// value of 2 shows the third entry, R.string.gudong.
		stopRingName = beans_stop[mStopRingDialog.getRingVluFromTable(CommanVaribleWash.stopRingString, 0,
				mContext)];
		faultRingName = beans_fault[mfaultRingDialog.getRingVluFromTable(CommanVaribleWash.faultRingString, 0,
				mContext)];
		stopRingType_text.setText(stopRingName);
		troubleRingType_text.setText(faultRingName);

		// Runs after both dialogs exist, so the null checks inside always pass here.
		dissMissDialogListener();

	}

	/**
	 * [按钮点击事件]
	 */
	private void clickListener() {
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("click checked");
				finish();
			}
		});
		tubelight_tb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sends the opposite of the device's last reported value, not the button's own
				// checked state; a value other than 0 or 1 sends nothing. Each send first prepares
				// the washer setting command for this device, then changes one field, then sends
				// it.
				if (statusObj.getmTubelight() == 0) {
					commandDevObj.InitSendSettingWasherCmd(mDevInfo.getDevId(), mContext);
					commandDevObj.setmTubelight(1);
					commandDevObj.sendCmdToDev(mDevInfo.getDevId(), mDevInfo.getDomain());
				} else if (statusObj.getmTubelight() == 1) {
					commandDevObj.InitSendSettingWasherCmd(mDevInfo.getDevId(), mContext);
					commandDevObj.setmTubelight(0);
					commandDevObj.sendCmdToDev(mDevInfo.getDevId(), mDevInfo.getDomain());
				}
			}
		});

		kidlock_tb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 童锁只在洗衣机状态为 2 时可切换
				if (statusObj.getmStartWasher() == 2) {
					if (statusObj.getmKidlock() == 0) {
						commandDevObj.InitSendSettingWasherCmd(mDevInfo.getDevId(), mContext);
						commandDevObj.setmKidlock(1);
						commandDevObj.sendCmdToDev(mDevInfo.getDevId(), mDevInfo.getDomain());
					} else if (statusObj.getmKidlock() == 1) {
						commandDevObj.InitSendSettingWasherCmd(mDevInfo.getDevId(), mContext);
						commandDevObj.setmKidlock(0);
						commandDevObj.sendCmdToDev(mDevInfo.getDevId(), mDevInfo.getDomain());
					}
				}
			}
		});
		
		mute_tb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Same 0/1 flip as the tube light, applied to the mute field.
				if (statusObj.getmMute() == 0) {
					commandDevObj.InitSendSettingWasherCmd(mDevInfo.getDevId(), mContext);
					commandDevObj.setmMute(1);
					commandDevObj.sendCmdToDev(mDevInfo.getDevId(), mDevInfo.getDomain());
				} else if (statusObj.getmMute() == 1) {
					commandDevObj.InitSendSettingWasherCmd(mDevInfo.getDevId(), mContext);
					commandDevObj.setmMute(0);
					commandDevObj.sendCmdToDev(mDevInfo.getDevId(), mDevInfo.getDomain());
				}

			}
		});

		washRing_stop_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRingDialog(mStopRingDialog);
			}
		});

		troubleRing_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRingDialog(mfaultRingDialog);
			}
		});
	}

	/**
	 * Window gravity is set before show so the dialog opens at the bottom. Touching outside
	 * cancels it, which fires the cancel listener and, because Android dismisses a cancelled
	 * dialog, the dismiss listener too.
	 */
	private void showRingDialog(Dialog washRingDialog) {
		washRingDialog.setCanceledOnTouchOutside(true);
		washRingDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		washRingDialog.show();
	}

	/**
	 * [dismiss dialog]
	 */
	private void dissMissDialogListener() {
		if (mfaultRingDialog != null) {
			mfaultRingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					LogUtil.i("dissmiss fault dlg!");
					faultRingName = beans_fault[mfaultRingDialog.getRingVluFromTable(CommanVaribleWash.faultRingString, 0,
							mContext)];
					LogUtil.d("faultRingName :" + faultRingName);
					troubleRingType_text.setText(faultRingName);
				}
			});
		}
		// Cancel and dismiss both refresh the label, so a cancelled dialog updates it twice with
		// the same value.
		if (mfaultRingDialog != null) {
			mfaultRingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					LogUtil.i("cancel fault dlg!");
					faultRingName = beans_fault[mfaultRingDialog.getRingVluFromTable(CommanVaribleWash.faultRingString, 0,
							mContext)];
					LogUtil.d("faultRingName :" + faultRingName);
					troubleRingType_text.setText(faultRingName);
				}
			});
		}
		if (mStopRingDialog != null) {
			mStopRingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					LogUtil.i("dissmiss stop dlg!");
					stopRingName = beans_stop[mStopRingDialog.getRingVluFromTable(CommanVaribleWash.stopRingString, 0,
							mContext)];
					stopRingType_text.setText(stopRingName);
				}
			});
		}
		if (mStopRingDialog != null) {
			mStopRingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogUtil.i("cancel stop dlg!");
					stopRingName = beans_stop[mStopRingDialog.getRingVluFromTable(CommanVaribleWash.stopRingString, 0,
							mContext)];
					stopRingType_text.setText(stopRingName);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("onStart");
		// SipService holds one handler slot; from here on, device messages reach this screen until
		// onDestroy clears it.
		SipService.setMidlHandler(handler);
		// The list keeps its earlier entries, so it holds mDevInfo once for every onStart call.
		devInfoList.add(mDevInfo);
		ParseDataFromDev.getInstance().checkOnce(devInfoList);
	}

	/**
	 * Declared as an inner class, so handleMessage calls the outer activity's matchTbtnStatus
	 * directly. Both 381 and 382 trigger the same redraw, and any other code is ignored.
	 */
	private class MyHandler extends Handler {

		WeakReference<WashSettingActivity> activityWeakReference;

		MyHandler(WashSettingActivity activity) {
			activityWeakReference = new WeakReference<WashSettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unused")
			WashSettingActivity activity = activityWeakReference.get();
			switch (msg.what) {
			case 381: // 设备状态变化
				matchTbtnStatus();
				break;
			case 382: // MSG_WASHER_FRESH_CONTROL
				LogUtil.i("MSG_WASHER_FRESH_CONTROL");
				matchTbtnStatus();
				break;
			}

		}
	};
	/**
	 * The no-argument Handler constructor binds to the looper of the thread building the activity,
	 * so messages run there.
	 */
	private MyHandler handler = new MyHandler(this);
	private ArrayList<DevInfo> devInfoList = new ArrayList<DevInfo>();

	/**
	 * [设置按钮的是否选中，是否可用]
	 */
	private void matchTbtnStatus() {
		if (statusObj != null) {
			LogUtil.d("tube light:" + statusObj.getmTubelight());

			if (statusObj.getmTubelight() == 1) {
				tubelight_tb.setChecked(true);
			} else {
				tubelight_tb.setChecked(false);
			}
			LogUtil.d("tube kidlock  =====:" + statusObj.getmKidlock());
			if (statusObj.getmKidlock() == 1) {
				kidlock_tb.setChecked(true);
			} else {
				kidlock_tb.setChecked(false);
			}
			
			LogUtil.d("tube mute  =====:" + statusObj.getmMute());
			if (statusObj.getmMute() == 1) {
				mute_tb.setChecked(true);
			} else {
				mute_tb.setChecked(false);
			}

			// With start state 2, tube light and child lock are enabled and mute is disabled. Any
			// other state enables tube light and mute and disables child lock.
			if (statusObj.getmStartWasher() == 2) {
				tubelight_tb.setEnabled(true);
				kidlock_tb.setEnabled(true);
				mute_tb.setEnabled(false);
			} else {
				tubelight_tb.setEnabled(true);
				kidlock_tb.setEnabled(false);
				mute_tb.setEnabled(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		// This callback and the resume and stop callbacks below only log.
		super.onRestart();
		LogUtil.i("reStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("=========onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i("onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("onDestroy");
		// The handler is cleared here rather than in onStop, so refresh messages can still update
		// the views while the screen is stopped.
		SipService.setMidlHandler(null);
	}
}
