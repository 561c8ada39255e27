package com.zalmevik.client.utils.xx;

import android.content.Context;

import com.zalmevik.client.service.MyInterface;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.common.SlidFragActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the one pending command frame for a device and sends it through the cloud client
 * (SipService.getMyInterface().sendToDev). An Init* method starts a frame, the setters change its
 * fields, sendCmdToDev sends it.
 *
 * <p>Frame format: one text line of {@code key=value} pairs joined by ";", the first pair
 * {@code cmd=set} or {@code cmd=query}, then {@code dev=fridge|washer|ac}. Values are plain
 * decimal numbers. A field that is left out stays as the device has it.
 * <pre>
 * query:  cmd=query
 * fridge: cmd=set;dev=fridge;quickFreeze=0;rapidCool=0;intelligence=1;saveEnergy=0;holiday=0;
 *         refrigerateTemp=45;freezingTemp=22;retainfreshnessTemp=28
 *         (mode flags 0/1: the chosen mode is 1, all 0 = custom; temperatures are °C + 40)
 * washer: cmd=set;dev=washer;start=1;prgm=1;prewash=0;airing=0;immersion=0;strong=0;disinfect=0;
 *         hilevel=0;stain=0;tubelight=0;kidlock=0;mute=0
 *         (start 1 = start/resume, 0 = pause; prgm 1..16; stain 0 none, 1..6; the rest 0/1)
 * ac:     cmd=set;dev=ac;power=1;indegree=26;windspeed=2;mode=1;efficient=1;airfresh=0;
 *         ontimecontrol=1;offtimecontrol=1;ontimerhour=8;ontimermins=30;offtimerhour=22;
 *         offtimermins=0
 *         (only the fields set since InitSendSettingCmd)
 * </pre>
 * The fridge and washer frames start from the device's last reported status, so a setter changes
 * only its own field; a status value still unknown (-1) is left out. The fridge's mode flags
 * start at 0, because the chosen mode is named by setting its flag to 1.
 */
public class CommandDev {

	/**
	 * The same text as the query frame that InitSendQueryCmd builds.
	 */
	public static final String QUERY_FRAME = "cmd=query";

	/**
	 * Example: 5 °C is sent as 45, and -18 °C as 22.
	 */
	private static final int TEMP_DIFFER_VALUE = 40;
	private static final int UNKNOWN = CommanVariable.UNKNOWN_VALUE;

	/**
	 * One shared pending frame. An Init from one screen replaces any frame another screen has not
	 * sent.
	 */
	private static CommandDev cmdDevObj = null;

	private String mDeviceid;
	/**
	 * Insertion order keeps cmd and dev first. Putting an existing key again keeps its first
	 * position.
	 */
	private LinkedHashMap<String, String> mFrame = null;

	public static synchronized CommandDev getCmdDevInstance() {
		if (cmdDevObj == null) {
			cmdDevObj = new CommandDev();
		}
		return cmdDevObj;
	}

	public String getDeviceid() {
		return mDeviceid;
	}

	public void setDeviceid(String deviceid) {
		mDeviceid = deviceid;
	}

	private void newFrame(String cmd, String dev) {
		// Discards the previous frame, whether it was sent or not.
		mFrame = new LinkedHashMap<String, String>();
		mFrame.put("cmd", cmd);
		if (dev != null) {
			mFrame.put("dev", dev);
		}
	}

	private void put(String key, int value) {
		// Fields set before any Init are dropped. Sending does not clear the frame, so setters
		// after a send change the old frame, and a second sendCmdToDev sends it again.
		if (mFrame == null) {
			LogUtil.w("CommandDev: " + key + " set before Init, ignored");
			return;
		}
		mFrame.put(key, String.valueOf(value));
	}

	private void putKnown(String key, int value) {
		// An unknown value is left out so the device keeps its own.
		if (value != UNKNOWN) {
			put(key, value);
		}
	}

	private void put(String key, String value) {
		if (mFrame == null) {
			LogUtil.w("CommandDev: " + key + " set before Init, ignored");
			return;
		}
		// A null value, such as a code that acValue or decimal rejected, is dropped, and any
		// earlier value for the key stays.
		if (value != null) {
			mFrame.put(key, value);
		}
	}

	/** The pending frame as its text line, null when none was started. */
	private String getFrame() {
		if (mFrame == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Values are numbers, so ";" and "=" are not escaped.
		for (Map.Entry<String, String> e : mFrame.entrySet()) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public void sendCmdToDev(String devId, String domain) {
		String frame = getFrame();
		MyInterface myInterface = SipService.getMyInterface();
		LogUtil.i("send to " + devId + ": " + frame);
		// The caller gets no error; a failure shows only in the log.
		if (frame == null || myInterface == null) {
			LogUtil.w("nothing sent: " + (frame == null ? "no frame" : "no cloud client"));
			return;
		}
		myInterface.sendToDev(devId, domain, frame);
	}

	//==================QUERY===========================

	/** Status query for getDeviceid(), sent at once (the device picker has no domain). */
	public void InitSendQueryCmd() {
		newFrame("query", null);
		sendCmdToDev(mDeviceid, "");
	}

	//==================FRIDGE===========================

	public void InitSendSettingFrigerCmd(String devId) {
		newFrame("set", "fridge");
		// All mode flags start at 0. The caller sets the chosen mode's flag to 1, and leaving them
		// all at 0 asks for custom mode.
		put("quickFreeze", 0);
		put("rapidCool", 0);
		put("intelligence", 0);
		put("saveEnergy", 0);
		put("holiday", 0);
		DeviceStatus status = SlidFragActivity.getStatusByID(devId);
		if (status != null) {
			put("refrigerateTemp", status.getmRefrigerateTemp() + TEMP_DIFFER_VALUE);
			put("freezingTemp", status.getmFreezingTemp() + TEMP_DIFFER_VALUE);
			put("retainfreshnessTemp", status.getmRetainfreshnessTemp() + TEMP_DIFFER_VALUE);
		}
	}

	public void setmQuickFreezeState(int state) {
		put("quickFreeze", state);
	}

	public void setmRapidCoolState(int state) {
		put("rapidCool", state);
	}

	public void setmIntelligenceState(int state) {
		put("intelligence", state);
	}

	public void setmSaveEnergyState(int state) {
		put("saveEnergy", state);
	}

	public void setmHolidyState(int state) {
		put("holiday", state);
	}

	/** °C + 40 */
	public void setmRefrigerateTemp(int temp) {
		put("refrigerateTemp", temp);
	}

	/** °C + 40 */
	public void setmFreezingTemp(int temp) {
		put("freezingTemp", temp);
	}

	/** °C + 40 */
	public void setmRetainfreshnessTemp(int temp) {
		put("retainfreshnessTemp", temp);
	}

	//==================WASHER===========================

	public void InitSendSettingWasherCmd(String devId, Context context) {
		newFrame("set", "washer");
		DeviceStatus status = SlidFragActivity.getStatusByID(devId);
		// Without a cached status the frame holds only cmd and dev, plus whatever the caller sets.
		if (status == null) {
			return;
		}
		// The start field is a command (1 run, 0 pause): a running washer keeps running, any
		// other state is left as it is.
		if (status.getmStartWasher() != UNKNOWN) {
			put("start", status.getmStartWasher() == CommanVariable.WORKING_START ? 1 : 0);
		}
		putKnown("prgm", status.getmPrgmWasher());
		putKnown("prewash", status.getmPrewash());
		putKnown("airing", status.getmAiring());
		putKnown("immersion", status.getmImmersion());
		putKnown("strong", status.getmStrong());
		putKnown("disinfect", status.getmDisinfect());
		putKnown("hilevel", status.getmHilevel());
		putKnown("stain", status.getmStain());
		putKnown("tubelight", status.getmTubelight());
		putKnown("kidlock", status.getmKidlock());
		putKnown("mute", status.getmMute());
	}

	/** 1 start/resume, 0 pause */
	public void setmStartWasher(int start) {
		put("start", start);
	}

	/** 1..16 */
	public void setmPrgmWasher(int prgm) {
		put("prgm", prgm);
	}

	public void setmPrewash(int prewash) {
		put("prewash", prewash);
	}

	public void setmAiring(int airing) {
		put("airing", airing);
	}

	public void setmImmersion(int immersion) {
		put("immersion", immersion);
	}

	public void setmStrong(int strong) {
		put("strong", strong);
	}

	public void setmDisinfect(int disinfect) {
		put("disinfect", disinfect);
	}

	public void setmHilevel(int hilevel) {
		put("hilevel", hilevel);
	}

	/** 0 none, 1 mud, 2 wine, 3 coffee, 4 juice, 5 blood, 6 grass */
	public void setmStain(int stain) {
		put("stain", stain);
	}

	public void setmTubelight(int tubelight) {
		put("tubelight", tubelight);
	}

	public void setmKidlock(int kidlock) {
		put("kidlock", kidlock);
	}

	public void setmMute(int mute) {
		put("mute", mute);
	}

	//==================AC===========================

	public void InitSendSettingCmd() {
		// AC frames start empty, so only the fields set afterwards are sent.
		newFrame("set", "ac");
	}

	/**
	 * The AC setters get codes like "0x35": a value v written as (v<<1)|1 and shifted to its
	 * field's place (see CreateCmdFromChat). This gives v back, or null for a code that isn't one.
	 */
	private static String acValue(String code) {
		if (code == null) {
			return null;
		}
		try {
			// The 0x prefix is optional and case-insensitive.
			String hex = code.toLowerCase().startsWith("0x") ? code.substring(2) : code;
			// Values above 0x7fffffff do not fit an int and are rejected like other bad codes.
			int raw = Integer.parseInt(hex, 16);
			// Zero has no marker bit, so it cannot carry a value.
			if (raw <= 0) {
				return null;
			}
			// Drops the field's shift and the low 1 bit: 0x35 = 110101b gives 26, and 0x14 =
			// 10100b gives 2.
			return String.valueOf(raw >> (Integer.numberOfTrailingZeros(raw) + 1));
		} catch (NumberFormatException e) {
			LogUtil.w("bad ac code " + code);
			return null;
		}
	}

	/** "08" -> "8"; null for anything else */
	private static String decimal(String number) {
		if (number == null) {
			return null;
		}
		try {
			// " 08 " gives "8".
			return String.valueOf(Integer.parseInt(number.trim()));
		} catch (NumberFormatException e) {
			LogUtil.w("bad number " + number);
			return null;
		}
	}

	public void setPoweronoff(String code) {
		// An invalid code leaves the field out of the frame.
		put("power", acValue(code));
	}

	public void setIndegree(String code) {
		put("indegree", acValue(code));
	}

	public void setWindspeed(String code) {
		put("windspeed", acValue(code));
	}

	public void setMode(String code) {
		put("mode", acValue(code));
	}

	public void setEfficient(String code) {
		put("efficient", acValue(code));
	}

	public void setAirfresh(String code) {
		put("airfresh", acValue(code));
	}

	/** The caller's code (0x04) only says that the boot timer is being set. */
	public void setOntimecontrol(String code) {
		// Any non-null code sends 1. A null code leaves the field out, so 0 is never sent.
		put("ontimecontrol", code == null ? null : "1");
	}

	/** The caller's code (0x06) only says that the shutdown timer is being set. */
	public void setOfftimecontrol(String code) {
		put("offtimecontrol", code == null ? null : "1");
	}

	public void setOntimerhour(String hour) {
		put("ontimerhour", decimal(hour));
	}

	public void setOntimermins(String mins) {
		put("ontimermins", decimal(mins));
	}

	public void setOfftimerhour(String hour) {
		put("offtimerhour", decimal(hour));
	}

	public void setOfftimermins(String mins) {
		put("offtimermins", decimal(mins));
	}
}
