/*
 * Shows a dialog with an hour wheel and a minute wheel for setting a device's boot timer (flag 0)
 * or shutdown timer (flag 1), and on OK writes the chosen time into the shared device command
 * object. Each wheel is a ScrollView around one TextView that lists every value twice, so a wheel
 * can jump back or forward a full round without the visible digits changing. Releasing a wheel
 * starts a 50 ms polling loop on the handler; once the scroll position holds still, locationTo
 * snaps it to a whole row, wraps it into range and derives the hour or minute from the row index.
 * Snapping depends on itemHeight, which the one-shot global layout listener sets from the measured
 * minute dial. The header views and getters reflect the last snapped value, and the registered
 * DateDialogListener is told after OK.
 */
package com.zalmevik.client.utils.xx;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;


/**
 * The anonymous Handler below keeps a reference to this dialog, which is what the HandlerLeak lint
 * check flags.
 */
@SuppressLint("HandlerLeak")
public class TimingSetDialog extends Dialog {

	private CommandDev commandDevObj;
	/**
	 * Supplies the timer values shown in the headers when the dialog opens, looked up by the
	 * device id of SlidFragActivity's static command object.
	 */
	private DeviceStatus statusObj;
	
	/**
	 * The time passed to the constructor; pHour and pMinute set the wheels' first scroll position
	 * in the layout listener.
	 */
	private int pHour;
	private int pMinute;
	private String pAmPmString;
	/**
	 * Last snapped hour (0-23) and minute (0-59), or the constructor values until a wheel snaps.
	 */
	private int setHour;
	private int setMinute;
	private String setAmPmString;
	private String setAmPmString_boot;
	private String setAmPmString_shut;
	
	/**
	 * Time strings sent on OK; a snap updates only the pair that matches boot_shut_flag.
	 */
	private String setHourStr_shut;
	private String setMinutesStr_shut;
	private String setHourStr_boot;
	private String setMinutesStr_boot;
	
	/**
	 * Pixel height of one dial row; 0 until the layout listener runs.
	 */
	private int itemHeight;
	/**
	 * Wheel touched last, 1 for hours and 2 for minutes; the handler passes it to locationTo.
	 */
	private int flag;
	/**
	 * Scroll offset seen at the previous poll, compared to detect that scrolling has stopped.
	 */
	private int lastY;
	
	private DateDialogListener listener;
	
	private LinearLayout llTimeWheel;
	private ScrollView sv01;
	private ScrollView sv02;
	private TextView tv01;
	private TextView tv02;
	private TextView tv_scroll_ampm;
	
	private Button okBtn;
	private View customView;
	private TextView boot_timing_title_tx;
	private TextView hour_title_tv;
	private TextView minites_title_tv;
	private TextView ampm_title_tv;
	
	private String mDeviceId;
	/**
	 * 0 selects boot and 1 shutdown; it picks the title, the header source and which command
	 * fields OK sets.
	 */
	private int boot_shut_flag;
	
	/**
	 * Views are found and wired here, so they exist before show(); SlidFragActivity.commandDevObj
	 * must already be set or getDeviceid fails.
	 */
	public TimingSetDialog(Context context, int hour, int minute,String ampm,int flag ) {
		super(context, R.style.dialog_style);
		customView = LayoutInflater.from(context).inflate(R.layout.time_scroll_24_hour, null);
		this.boot_shut_flag = flag;
		statusObj = SlidFragActivity.getStatusByID(SlidFragActivity.commandDevObj.getDeviceid());
		init(context, hour, minute, ampm);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);
		// Taken in onCreate, which runs during show(), so the OK handler only works on a shown
		// dialog.
		commandDevObj = SlidFragActivity.commandDevObj;
		mDeviceId = commandDevObj.getDeviceid();
	}

	private void init(Context context, int hour, int minute, String ampmText) {
		
		boot_timing_title_tx = (TextView) customView.findViewById(R.id.boot_timing_title);
		LogUtil.d("context=====>" + context);
		// Any flag other than 0 or 1 leaves the layout's title text as is.
		if (boot_shut_flag == 0) {
			boot_timing_title_tx.setText(context.getResources().getString(R.string.bootTiming));
		} else if (boot_shut_flag == 1) {
			boot_timing_title_tx.setText(context.getResources().getString(R.string.shutdownTiming));
		}

		pHour = hour;
		pMinute = minute;
		pAmPmString = ampmText;

		setHour = pHour;
		setMinute = pMinute;
		setAmPmString = pAmPmString;
		// The wheels start at this time, which OK sends until a wheel snaps elsewhere.
		setHourStr_boot = setHourStr_shut = Integer.toString(pHour);
		setMinutesStr_boot = setMinutesStr_shut = Integer.toString(pMinute);

		ampm_title_tv = (TextView) customView.findViewById(R.id.timing_time_ampm);
		hour_title_tv = (TextView) customView.findViewById(R.id.timing_hour_value);
		minites_title_tv = (TextView) customView.findViewById(R.id.timing_time_minites_value);

		tv01 = (TextView) customView.findViewById(R.id.tv01);
		tv02 = (TextView) customView.findViewById(R.id.tv02);
		tv_scroll_ampm = (TextView) customView.findViewById(R.id.am_pm_scroll_tv);

		sv01 = (ScrollView) customView.findViewById(R.id.sv01);
		sv02 = (ScrollView) customView.findViewById(R.id.sv02);

		okBtn = (Button) customView.findViewById(R.id.setBtn);

		llTimeWheel = (LinearLayout) customView.findViewById(R.id.time_scroll_rlay);
		// Headers show the device's current timer from statusObj, not the hour and minute passed
		// in, unpadded via String.valueOf; hours 1-11 get the first label and hours 0 and 12-23
		// the second, the same rule locationTo uses.
		if (boot_shut_flag == 0) {
			minites_title_tv.setText(String.valueOf(statusObj.getOntimermins()));
			hour_title_tv.setText(String.valueOf(statusObj.getOntimerhour()));
			if (statusObj.getOntimerhour() > 0 && statusObj.getOntimerhour() < 12) {
				setAmPmString = "上午";
			} else {
				setAmPmString = "下午";
			}
			ampm_title_tv.setText(setAmPmString);
			tv_scroll_ampm.setText(setAmPmString);
		} else {
			hour_title_tv.setText(String.valueOf(statusObj.getOfftimerhour()));
			minites_title_tv.setText(String.valueOf(statusObj.getOfftimermins()));
			if (statusObj.getOfftimerhour() > 0 && statusObj.getOfftimerhour() < 12) {
				setAmPmString = "上午";
			} else {
				setAmPmString = "下午";
			}
			ampm_title_tv.setText(setAmPmString);
			tv_scroll_ampm.setText(setAmPmString);
		}

		setHourDial(tv01);
		setMinuteDial(tv02);

		// One listener serves both wheels and tells them apart by identity.
		sv01.setOnTouchListener(tListener);
		sv02.setOnTouchListener(tListener);
		ViewTreeObserver observer = sv01.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int tvHeight = tv02.getHeight();
				LogUtil.d("tvHeight--->" + tvHeight + "saddad: " + tv01.getHeight());
				// the minute dial text holds 120 rows (two rounds of 60)
				itemHeight = tvHeight / (24 * 5);
				// Removed after the first run so that later layout passes do not scroll the wheels
				// back to pHour and pMinute.
				if (sv01.getViewTreeObserver().isAlive()) {
					sv01.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				// Three rows tall, so the middle row is the selected value.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight * 3);
				llTimeWheel.setLayoutParams(params);
				sv01.setLayoutParams(new LinearLayout.LayoutParams(tv02.getWidth(), itemHeight * 3));
				sv02.setLayoutParams(new LinearLayout.LayoutParams(tv02.getWidth(), itemHeight * 3));

				// Row k shows k mod 24, so pHour 7 scrolls to row 30 and the visible rows 30, 31,
				// 32 read 06, 07, 08 with 07 in the middle; minutes work alike, pMinute 15 putting
				// row 75 (15) in the middle.
				sv01.scrollTo(0, (pHour + 23) * itemHeight);
				sv02.scrollTo(0, (pMinute + 59) * itemHeight);
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Strings go out as stored: unpadded from init if the wheel never snapped,
				// zero-padded after a snap.
				if (boot_shut_flag == 0) {

					commandDevObj.InitSendSettingCmd();
					commandDevObj.setOntimecontrol("0x04");
					commandDevObj.setOntimerhour(setHourStr_boot);
					commandDevObj.setOntimermins(setMinutesStr_boot);

				} else {

					commandDevObj.InitSendSettingCmd();
					commandDevObj.setOfftimecontrol("0x06");
					commandDevObj.setOfftimerhour(setHourStr_shut);
					commandDevObj.setOfftimermins(setMinutesStr_shut);

				}
				// The listener runs after the command fields are set, so it can read them or this
				// dialog's getters.
				getSettingDate();
				cancel();
				// Drops pending polls so the handler does not snap a wheel after the dialog is
				// closed.
				handler.removeMessages(0);
				handler.removeMessages(1);
			}
		});

	}

	private android.view.View.OnTouchListener tListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Records the wheel so the snap logic knows whether it holds 24 or 60 values.
			if (v == sv01) {
				flag = 1;
			} else if (v == sv02) {
				flag = 2;
			}

			// On release a fling may still be moving the wheel, so the handler polls until it
			// stops.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				ScrollView sv = (ScrollView) v;
				lastY = sv.getScrollY();
				LogUtil.d("lastY-->" + lastY);
				handler.sendMessageDelayed(handler.obtainMessage(0, v), 50);
			}
			// Returning false lets the ScrollView still handle the event and scroll or fling.
			return false;
		}
	};

	// polls the scroll position until it stops, then snaps to the nearest row
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// The wheel comes in as msg.obj; with itemHeight 40, a steady lastY of 1230 gives num
			// 30 and over 30, and since 30 > 20 it snaps to 1240 (row 31), while an over of
			// exactly 20 rounds down.
			ScrollView sv = (ScrollView) msg.obj;
			LogUtil.d("msg.what-->" + msg.what);
			if (msg.what == 0) {
				if (lastY == sv.getScrollY()) {
					int num = lastY / itemHeight;
					int over = lastY % itemHeight;
					if (over > itemHeight / 2) {
						locationTo(itemHeight * (num + 1), sv, flag);
					} else {
						locationTo(itemHeight * num, sv, flag);
					}
				} else {
					// Still moving: store the new offset and check again in 50 ms.
					lastY = sv.getScrollY();
					handler.sendMessageDelayed(handler.obtainMessage(0, sv), 50);
				}
			}
		}
	};

	/**
	 * i is the target offset, a whole number of rows; results at or past one round are pulled back
	 * a round and results at or below 0 pushed forward one, both with an instant scrollTo because
	 * the digits shown do not change.
	 */
	private void locationTo(int i, ScrollView scrollview, int flag) {
		switch (flag) {
		case 1:
			int hourPosition;
			if (i >= itemHeight * 24) {
				hourPosition = i - itemHeight * 24;
				scrollview.scrollTo(0, hourPosition);
			} else if (i > 0) {
				hourPosition = i;
				scrollview.smoothScrollTo(0, i);
			} else {
				hourPosition = i + itemHeight * 24;
				scrollview.scrollTo(0, hourPosition);
			}

			// Top row r puts row r+1 in the middle, and r-23 is congruent to r+1 mod 24; for r 6,
			// (6-23) % 24 is -17 since Java's % keeps the dividend's sign, and adding 24 gives 7.
			setHour = (hourPosition / itemHeight - 23) % 24;

			if (setHour < 0) {
				setHour += 24;
			}

			if (boot_shut_flag == 0) {
				// Hours 1-9 are zero-padded, while 0 and 10-23 are not, so midnight becomes "0".
				if (setHour > 0 && setHour < 10) {
					setHourStr_boot = "0" + Integer.toString(setHour);
				} else {
					setHourStr_boot = Integer.toString(setHour);
				}
				hour_title_tv.setText(setHourStr_boot);
				setSetHourStr_boot(setHourStr_boot);
			} else if (boot_shut_flag == 1) {
				if (setHour > 0 && setHour < 10) {
					setHourStr_shut = "0" + Integer.toString(setHour);
				} else {
					setHourStr_shut = Integer.toString(setHour);
				}
				hour_title_tv.setText(setHourStr_shut);
				setSetHourStr_shut(setHourStr_shut);
			}
			
			// Stores the label in setAmPmString and also in the per-mode field.
			if (boot_shut_flag == 0
					) {
				if (setHour > 0 && setHour < 12) {
					setAmPmString = "上午";
				} else {
					setAmPmString = "下午";
				}
				setAmPmString_boot = setAmPmString;
			} else if (boot_shut_flag == 1
					) {
				if (setHour > 0 && setHour < 12) {
					setAmPmString = "上午";
				} else {
					setAmPmString = "下午";
				}
				setAmPmString_shut = setAmPmString;
			}

			setSetAmPmString(setAmPmString);
			ampm_title_tv.setText(setAmPmString);
			tv_scroll_ampm.setText(setAmPmString);
			break;
		case 2:
			int minutePosition;
			if (i >= itemHeight * 60) {
				minutePosition = i - itemHeight * 60;
				scrollview.scrollTo(0, minutePosition);

			} else if (i > 0) {
				minutePosition = i;
				scrollview.smoothScrollTo(0, minutePosition);
			} else {
				minutePosition = i + itemHeight * 60;
				scrollview.scrollTo(0, minutePosition);
			}

			// Middle row r+1 shows (r+1) mod 60, and r % 60 + 1 yields 1 to 60, so 60 is mapped to
			// 0 below; top row 14 gives 15 and top row 59 gives 60, then 0.
			setMinute = minutePosition / itemHeight % 60 + 1;
			if (boot_shut_flag == 0) {
				// Ends with minutes 0-9 zero-padded and 10-59 plain.
				if (setMinute == 60) {
					setMinute = 0;
					setMinutesStr_boot = "0" + Integer.toString(setMinute);
				} else if (setMinute > 0 && setMinute < 10) {
					setMinutesStr_boot = "0" + Integer.toString(setMinute);
				} else if (setMinute == 0) {
					setMinutesStr_boot = "0" + Integer.toString(setMinute);
				} else {
					setMinutesStr_boot = Integer.toString(setMinute);
				}
				setSetMinutesStr_boot(setMinutesStr_boot);
				minites_title_tv.setText(setMinutesStr_boot);
				
			} else if (boot_shut_flag == 1
					) {
				if (setMinute == 60) {
					setMinute = 0;
					setMinutesStr_shut = "0" + Integer.toString(setMinute);
				} else if (setMinute > 0 && setMinute < 10) {
					setMinutesStr_shut = "0" + Integer.toString(setMinute);
				} else if (setMinute == 0) {
					setMinutesStr_shut = "0" + Integer.toString(setMinute);
				} else {
					setMinutesStr_shut = Integer.toString(setMinute);
				}
				setSetMinutesStr_shut(setMinutesStr_shut);
				minites_title_tv.setText(setMinutesStr_shut);
				
			}

			break;

		default:
			break;
		
		}
	}

	/**
	 * Writes the two labels alternately, three pairs in all.
	 */
	private void setAmPmTextDial(TextView tv) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 2; j++) {
				if (j % 2 == 0) {
					buff.append("上午");
				} else if (j % 2 == 1) {
					buff.append("下午");
				}
			}
		}
		tv.setText(buff);
	}

	/**
	 * Writes 00 to 59 twice, 120 two-character entries with no separator, the count the layout
	 * listener divides by.
	 */
	private void setMinuteDial(TextView tv) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 60; j++) {
				if (j <= 9) {
					buff.append("0" + j);
				} else
					buff.append(j + "");
			}
		}
		tv.setText(buff);
	}

	/**
	 * Writes 00 to 23 twice, 48 two-character entries with no separator.
	 */
	private void setHourDial(TextView tv) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 24; j++) {
				if (j <= 9) {
					buff.append("0" + j);
				} else
					buff.append(j + "");
			}
		}
		tv.setText(buff);
	}

	/**
	 * Only moves the starting position if called before the first layout pass; the OK strings set
	 * from the constructor's hour in init stay unchanged.
	 */
	public void setpHour(int pHour) {
		this.pHour = pHour;
	}

	public void setpMinute(int pMinute) {
		this.pMinute = pMinute;
	}

	public void setOnDateDialogListener(DateDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Passes no values, so the listener reads the result through the getters.
	 */
	public void getSettingDate() {
		if (listener != null) {
			listener.getDate();
		}
	}

	public interface DateDialogListener {
		public void getDate();
	}

	/**
	 * The constructor's hour until the hour wheel snaps, then 0-23.
	 */
	public int getSettingHour() {
		return setHour;
	}

	public int getSettingMinute() {
		return setMinute;
	}

	/**
	 * The constructor's label, which init stores but never displays.
	 */
	public String getpAmPmString() {
		return pAmPmString;
	}

	public void setpAmPmString(String pAmPmString) {
		this.pAmPmString = pAmPmString;
	}

	/**
	 * Starts as the label from the statusObj hour and follows each hour snap.
	 */
	public String getSetAmPmString() {
		return setAmPmString;
	}

	public void setSetAmPmString(String setAmPmString) {
		this.setAmPmString = setAmPmString;
	}

	public String getSetHourStr_boot() {
		return setHourStr_boot;
	}

	public void setSetHourStr_boot(String setHourStr_boot) {
		this.setHourStr_boot = setHourStr_boot;
	}

	public String getSetMinutesStr_boot() {
		return setMinutesStr_boot;
	}

	public void setSetMinutesStr_boot(String setMinutesStr_boot) {
		this.setMinutesStr_boot = setMinutesStr_boot;
	}

	public String getSetHourStr_shut() {
		return setHourStr_shut;
	}

	public void setSetHourStr_shut(String setHourStr_shut) {
		this.setHourStr_shut = setHourStr_shut;
	}

	public String getSetMinutesStr_shut() {
		return setMinutesStr_shut;
	}

	public void setSetMinutesStr_shut(String setMinutesStr_shut) {
		this.setMinutesStr_shut = setMinutesStr_shut;
	}

	public String getSetAmPmString_boot() {
		return setAmPmString_boot;
	}

	public void setSetAmPmString_boot(String setAmPmString_boot) {
		this.setAmPmString_boot = setAmPmString_boot;
	}

	public String getSetAmPmString_shut() {
		return setAmPmString_shut;
	}

	public void setSetAmPmString_shut(String setAmPmString_shut) {
		this.setAmPmString_shut = setAmPmString_shut;
	}
	
}
