/*
 * Shows a running wash for one washer. It reads the device description from the launching intent,
 * looks up that device's shared DeviceStatus, and lays out the title, tip, remaining time, wave
 * animation and a progress bar labelled in washing, rinsing and dehydration stages. A local ticker
 * advances the bar every ten seconds. Status refreshes, delivered through the handler registered
 * with SipService, rewrite the tip, time, animation and pause/start button from that status. The
 * pause button sends a washer setting command through CommandDev, and onDestroy clears the
 * handler's queued messages and its SipService slot.
 */
package com.zalmevik.client.ui.washer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.utils.washer.Mode;
import com.zalmevik.client.utils.xx.CommandDev;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WashingActivity extends BaseActivity implements View.OnClickListener{

	private static final int MSG_CHANGE_PROCESS = 0;
	/**
	 * Interval between progress ticks; with timeWhole at 50 ticks the bar takes about 500 seconds
	 * to fill.
	 */
	private static final int DELAY_CHANGE_PROCESS = 10*1000; // 10s
	public static final long TIME_FRESH_UI = 1*1000;
	
	private TextView tx_title;
	private TextView tx_pause;
	private TextView tx_washing;
	private TextView tx_rinsing;
	private TextView tx_dehydration;
	private ImageView img_back;
	private ImageView img_pause;
	private TextView tx_time_left;
	private TextView tx_tip;
	private ImageView img_right_wave1;
	private ImageView img_left_wave1;
	private Animation animToRight1;
	private Animation animToLeft1;
	private ProgressBar progressBarTime;
	
	private int currentMode;
	/**
	 * Progress bar maximum in ticks. The wash and rinse lengths below only place the stage labels
	 * along the bar, as fractions of this total.
	 */
	private int timeWhole = 50;
	private int timeConsumed = 0;
	private int timeWashWhole = 15;
	private int timeRinseWhole = 20;
	private int timeDehydrationWhole = 3;
	private String deviceIdStr;
	private String domainStr;
	
	private DevInfo mDevInfo = new DevInfo();
	private CommandDev commandDevObj = null;
	private DeviceStatus statusObj = null;
	private ArrayList<DevInfo> devInfoList = new ArrayList<DevInfo>();
	/**
	 * Created with the field initialisers, so initView can queue the first tick on it during
	 * onCreate.
	 */
	private MyHandler handler = new MyHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("onCreate");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.washing);

		if (getIntent().getStringExtra("devinfo") != null) {
			LogUtil.i("getIntent().getStringExtra != null");
			try {
				// Only the JSONObject constructor can throw here, because the opt* getters fall
				// back to their defaults. A malformed extra therefore leaves mDevInfo exactly as
				// constructed, and an absent key yields "" or -1.
				JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("devinfo"));
				mDevInfo.setDevId(jsonObject.optString("devId",""));
				mDevInfo.setNickName(jsonObject.optString("devNickName",""));
				mDevInfo.setBarCode(jsonObject.optString("devBarCode",""));
				mDevInfo.setType(jsonObject.optInt("type",-1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		deviceIdStr = mDevInfo.getDevId();
		// The domain is not read from the extra, so it is whatever the DevInfo object holds by
		// itself.
		domainStr = mDevInfo.getDomain();
		
		// Used as an index into WasherActivity.modeArray in initView, so it must be a valid index
		// there; it defaults to 0 when the extra is missing.
		currentMode = getIntent().getIntExtra("currentMode", 0);
		LogUtil.v("currentMode: "+currentMode
				+", deviceIdStr: "+deviceIdStr+", domainStr: "+domainStr);
		
		commandDevObj = CommandDev.getCmdDevInstance();
		// initView dereferences this status at once, so a status must exist for this device id
		// before the screen opens.
		statusObj = SlidFragActivity.getStatusByID(deviceIdStr);
		initView();
		// initView has already queued the first tick, but that message is handled only after
		// onCreate returns, so this reset still takes effect before the first increment.
		timeConsumed = 0;
		setWashingTextLocation();
	}
	
	@Override
	protected void onStart(){
		LogUtil.i("onStart");
		super.onStart();		
		// The handler is registered in onStart so that status refreshes reach this screen while it
		// is visible; onDestroy releases it.
		SipService.setMidlHandler(handler);
		
		devInfoList.add(mDevInfo);
		// Hands ParseDataFromDev a list holding just this device; onDestroy calls stopCheckOnTime
		// on the same instance.
		ParseDataFromDev.getInstance().checkOnTime(devInfoList);
	}
	
	private void initView(){
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_title.setText(WasherActivity.modeArray[currentMode]);
		
		tx_tip = (TextView) findViewById(R.id.tx_tip);
		tx_tip.setText(WasherActivity.modeArray[currentMode]+getResources().getString(R.string.mode_washing));
		
		tx_time_left = (TextView) findViewById(R.id.tx_time_left);
		// A remaining time of 0 is shown here, while the refresh handler only updates the text for
		// values above 0.
		if(statusObj.getmLefttime() >= 0){
			tx_time_left.setText(String.valueOf(statusObj.getmLefttime()));
		}
		img_back = (ImageView) findViewById(R.id.img_back);
		img_pause = (ImageView) findViewById(R.id.img_pause);	
		
		img_right_wave1 = (ImageView) findViewById(R.id.img_right_wave1);
		img_left_wave1 = (ImageView) findViewById(R.id.img_left_wave1);
		
		progressBarTime = (ProgressBar) findViewById(R.id.progressBarTime);
		tx_pause = (TextView) findViewById(R.id.tx_pause);
		tx_washing = (TextView) findViewById(R.id.tx_washing);
		tx_rinsing = (TextView) findViewById(R.id.tx_rinsing);
		tx_dehydration = (TextView) findViewById(R.id.tx_dehydration);
		
		LogUtil.v("statusObj.getmCurrentsta(): "+statusObj.getmCurrentsta()
				+", statusObj.getmPresetTime(): "+statusObj.getmPresetTime());
		// Status 1 and 2 hide the waves and only set a tip text. Every other value starts the
		// animation and the local progress ticker, which runs on its own clock and never reads the
		// device status.
		if(statusObj.getmCurrentsta() == 1){
			setWaveIfVisible(View.INVISIBLE);
			tx_tip.setText(getResources().getString(R.string.subscribe_ok)+statusObj.getmPresetTime()
					+getResources().getString(R.string.finish_wash));
		}else if(statusObj.getmCurrentsta() == 2){
			setWaveIfVisible(View.INVISIBLE);
			tx_tip.setText(getResources().getString(R.string.pre_washing));
		}else{
			setWaveIfVisible(View.VISIBLE);
			startAnimate();
			progressBarTime.setMax(timeWhole);
			handler.sendEmptyMessage(MSG_CHANGE_PROCESS); 
		}

		
		img_back.setOnClickListener(this);
		img_pause.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			LogUtil.i("R.id.img_back");
			finish();
			break;
			
		case R.id.img_pause:
			LogUtil.i("R.id.img_pause");
			// The button toggles on the last reported state: a start state of 3 writes 1, anything
			// else writes 0. Both branches run the same init, set and send sequence and differ
			// only in the value written.
			if(statusObj.getmStartWasher() == 3){
				commandDevObj.InitSendSettingWasherCmd(deviceIdStr, this);
				commandDevObj.setmStartWasher(1);
				commandDevObj.sendCmdToDev(deviceIdStr, domainStr);
			}else{
				commandDevObj.InitSendSettingWasherCmd(deviceIdStr, this);
				commandDevObj.setmStartWasher(0);
				commandDevObj.sendCmdToDev(deviceIdStr, domainStr);
				
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Shows or hides both wave images together.
	 */
	private void setWaveIfVisible(int visibility){
		img_right_wave1.setVisibility(visibility);
		img_left_wave1.setVisibility(visibility);
	}
	
	private void startAnimate(){
        // The null checks make repeated calls harmless, so refreshes arriving while waves run
        // don't restart them. Only stopAnimate resets the fields so that the next call reloads and
        // restarts both animations.
        if (animToRight1 == null) {
        	animToRight1 = AnimationUtils.loadAnimation(this, R.anim.out_to_right1);
        	img_right_wave1.startAnimation(animToRight1);
        }
        
        if (animToLeft1 == null) { 
        	animToLeft1 = AnimationUtils.loadAnimation(this, R.anim.in_from_right1);
        	img_left_wave1.startAnimation(animToLeft1);
        }
	}
	
	private void stopAnimate(){
        if (img_right_wave1 != null) {
        	img_right_wave1.clearAnimation();
        }
        
        if (img_left_wave1 != null) {
        	img_left_wave1.clearAnimation();
        }
        
        animToRight1 = null;
        animToLeft1 = null;
	}
	
	/**
	 * Pushes each stage label right by its starting fraction of the bar. For example, with 15, 20
	 * and 50 and a 500 px bar, rinsing starts at 15/50 × 500 = 150 px and dehydration at 35/50 ×
	 * 500 = 350 px.
	 */
	public void setWashingTextLocation(){
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		int progressWidth = (int) getResources().getDimension(R.dimen.progressbar_width);
		LogUtil.i("setWashingTextLocation--mode: "+currentMode+", progressWidth: "+progressWidth);
		switch (currentMode) {
			// Dehydration-only mode shows one label, left at no padding.
			case Mode.DEHYDRATION:
				tx_washing.setVisibility(View.INVISIBLE);
				tx_rinsing.setVisibility(View.INVISIBLE);
				tx_dehydration.setVisibility(View.VISIBLE);
				break;
			// The rinsing label is left without padding here, so it sits at the bar's start, and
			// dehydration uses the same 35/50 offset as the default case.
			case Mode.RINSE_DEHYDRATION:
				tx_washing.setVisibility(View.INVISIBLE);
				tx_rinsing.setVisibility(View.VISIBLE);
				tx_dehydration.setVisibility(View.VISIBLE);
				// The float cast matters, because integer division 35/50 would give 0 and put
				// every label at the left edge.
				tx_dehydration.setPadding((int) (((float)(timeWashWhole+timeRinseWhole)/timeWhole)*progressWidth), 0, 0, 0);
				break;

			default:
				tx_washing.setVisibility(View.VISIBLE);
				tx_rinsing.setVisibility(View.VISIBLE);
				tx_dehydration.setVisibility(View.VISIBLE);
				LogUtil.v("(float)(timeWashWhole/timeWhole): "+(float) timeWashWhole / timeWhole);
				LogUtil.v("(int) (((float) timeWashWhole / timeWhole) * progressWidth): "+(int) (((float) timeWashWhole / timeWhole) * progressWidth));
				LogUtil.v("(int) (((float) (timeWashWhole + timeRinseWhole) / timeWhole) * progressWidth): "+(int) (((float) (timeWashWhole + timeRinseWhole) / timeWhole) * progressWidth));
				tx_rinsing.setPadding((int) (((float) timeWashWhole / timeWhole) * progressWidth), 0, 0, 0);
				tx_dehydration.setPadding((int) (((float) (timeWashWhole + timeRinseWhole) / timeWhole) * progressWidth), 0, 0, 0);
				break;
		}

	}
	
	@Override
	protected void onStop() {
		LogUtil.i("onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.i("onDestroy");
		super.onDestroy();
		ParseDataFromDev.getInstance().stopCheckOnTime();
		handler.removeMessages(MSG_CHANGE_PROCESS);
		handler.removeMessages(381);
		handler.removeMessages(382);
		// Gives up the slot unless the screen below has taken it back already in its onResume.
		if (SipService.getMidlHandler() == handler) {
			SipService.setMidlHandler(null);
		}
		handler = null;
	}	
	
	/**
	 * Static, with only a weak reference to the activity, so queued delayed messages do not keep a
	 * finished activity reachable through the handler.
	 */
	public static class MyHandler extends Handler
	{
		WeakReference<WashingActivity> activityWeakReference;  

		MyHandler(WashingActivity activity)
		{
			activityWeakReference = new WeakReference<WashingActivity>(activity);  
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			WashingActivity activity = activityWeakReference.get();
			switch (msg.what) {
				case MSG_CHANGE_PROCESS:
					LogUtil.i("MSG_CHANGE_PROCESS");
					// The weak reference is dereferenced without a null check, so a message
					// arriving after the activity is collected would throw here; onDestroy removes
					// the pending message kinds and releases the handler to keep that from happening.
					activity.timeConsumed++;
					// Counts 1 to 50. At each step the bar is set and the next tick is queued 10 s
					// later; the 51st tick finds 51 > 50 and stops queuing, leaving the bar full.
					if(activity.timeConsumed <= activity.timeWhole){
						activity.progressBarTime.setProgress(activity.timeConsumed);
						this.sendEmptyMessageDelayed(MSG_CHANGE_PROCESS, DELAY_CHANGE_PROCESS);
					}else{
						this.removeMessages(MSG_CHANGE_PROCESS);
					}
					break;
					
				// washer control refresh: logs, then falls through to the query refresh
				case 382:
					LogUtil.i("MsgDefCtrl.MSG_WASHER_FRESH_CONTROL--activity.statusObj.getmStartWasher(): "+activity.statusObj.getmStartWasher());
				// washer status query finished
				case 381:
					LogUtil.i("MsgDefCtrl.MSG_WASHER_FRESH_QUERY_OK--getmStartWasher: "+activity.statusObj.getmStartWasher());				
					// Each check below may overwrite tx_tip, so order decides the final text. A
					// start state of 3 and then power 0 win over the stage tip set here.
					if(activity.statusObj.getmLefttime() > 0){
						activity.tx_time_left.setText(String.valueOf(activity.statusObj.getmLefttime()));	
					}
					
					if(activity.statusObj.getmCurrentsta() == 1){
						activity.setWaveIfVisible(View.INVISIBLE);
						activity.tx_tip.setText(activity.getResources().getString(R.string.subscribe_ok)+activity.statusObj.getmPresetTime()
								+activity.getResources().getString(R.string.finish_wash));
					}else if(activity.statusObj.getmCurrentsta() == 2){
						activity.setWaveIfVisible(View.INVISIBLE);
						activity.tx_tip.setText(activity.getResources().getString(R.string.pre_washing));
					}else if(activity.statusObj.getmCurrentsta() >= 3 && activity.statusObj.getmCurrentsta() <= 5){
						activity.tx_tip.setText(WasherActivity.modeArray[activity.currentMode]+activity.getResources().getString(R.string.mode_washing));
						activity.setWaveIfVisible(View.VISIBLE);
						activity.startAnimate();
					}else{
						if(activity.statusObj.getmCurrentsta() > 5){
							activity.tx_tip.setText(activity.getResources().getString(R.string.wash_finish));
						}
						activity.stopAnimate();
					}
					
					// State 3 turns the button into a start button, matching onClick, which sends
					// 1 for this state.
					if(activity.statusObj.getmStartWasher() == 3){
						activity.img_pause.setImageResource(R.drawable.start_washer_selector);
						activity.tx_pause.setText(activity.getResources().getString(R.string.start));
						activity.tx_tip.setText(activity.getResources().getString(R.string.pause_wash));
						activity.stopAnimate();
					}else{
						activity.img_pause.setImageResource(R.drawable.pause_washer_selector);
						activity.tx_pause.setText(activity.getResources().getString(R.string.pause));
					}	
					
					// Checked last, so a power value of 0 forces the paused tip and stopped waves
					// whatever the stage and start state said.
					if(activity.statusObj.getmPowerWasher() == 0){
						activity.tx_tip.setText(activity.getResources().getString(R.string.pause_wash));
						activity.stopAnimate();
					}
					break;

				default:
					break;
			}
		}
	}	
}
