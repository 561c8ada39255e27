package com.zalmevik.client.utils.xx;

import android.os.Handler;
import android.os.Looper;

import com.zalmevik.client.service.MyInterface;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries the devices for their status and reads the answers into their DeviceStatus
 * (SlidFragActivity.getStatusByID), then tells the handler of SipService.setMidlHandler: fridge
 * 319 query answer, 303 setting accepted, 304 setting refused, 301 other report; washer 381 query
 * answer or report, 382 control answer. The message's obj is the device id.
 *
 * <p>Status text: the frame syntax of CommandDev ({@code key=value} pairs joined by ";"), first
 * {@code ack=query|set} (what it answers), {@code result=ok|refused} and {@code dev=fridge|washer},
 * then the device's fields as plain numbers:
 * <pre>
 * fridge: power quickFreeze rapidCool intelligence saveEnergy holiday (0/1) refrigerateTemp
 *         freezingTemp retainfreshnessTemp defRefrigerateTemp (°C + 40; the last is the
 *         refrigerator's temperature before holiday mode)
 * washer: power start(1 wait..6 end) preset prgm(1..16) speed degree kidlock immersion airing
 *         hilevel prewash strong disinfect tubelight economic mute stain presethrs presetmins
 *         washtime stainparams year month day hour minute weekday currentsta(0..7) currdegree
 *         lefttime softening abluentSwitch softener abluent abluentleft softeningleft
 *         totallefttime washsettime totalrinsings (times in minutes)
 * </pre>
 * A field that is left out keeps its last value.
 */
public class ParseDataFromDev {

	/**
	 * Temperatures travel as °C + 40 so that freezer values stay non-negative: 22 on the wire is
	 * -18 °C.
	 */
	private static final int TEMP_DIFFER_VALUE = 40;
	/** DeviceStatus joins its hi/lo pairs as hi * 256 + lo. */
	private static final int HI_LO_UNIT = 256;

	private static ParseDataFromDev instance = null;

	/**
	 * Main-looper handler: the periodic query always runs on the main thread, whichever thread
	 * called checkOnTime.
	 */
	private final Handler checkHandler = new Handler(Looper.getMainLooper());
	private List<DevInfo> checkList = null;
	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			// stopCheckOnTime sets checkList to null, which ends the chain here without a
			// reschedule.
			if (checkList != null) {
				checkOnce(checkList);
				// The next round is scheduled after the queries are sent, so CHECK_TIME counts
				// from the end of each round.
				checkHandler.postDelayed(this, CommanVariable.CHECK_TIME);
			}
		}
	};

	/**
	 * Synchronized so that two threads cannot make two instances, each with its own handler and
	 * timer chain.
	 */
	public static synchronized ParseDataFromDev getInstance() {
		if (instance == null) {
			instance = new ParseDataFromDev();
		}
		return instance;
	}

	/** One status query to each device of the list (a device listed twice is asked once). */
	public void checkOnce(List<DevInfo> devs) {
		MyInterface myInterface = SipService.getMyInterface();
		if (devs == null || myInterface == null) {
			LogUtil.w("checkOnce: " + (devs == null ? "no devices" : "no cloud client"));
			return;
		}
		List<String> asked = new ArrayList<String>();
		// The loop runs over a copy, so the caller may change its list meanwhile without a
		// ConcurrentModificationException.
		for (DevInfo dev : new ArrayList<DevInfo>(devs)) {
			// Null devices and null ids are skipped. A duplicate id is asked only once per round.
			if (dev == null || dev.getDevId() == null || asked.contains(dev.getDevId())) {
				continue;
			}
			asked.add(dev.getDevId());
			myInterface.sendToDev(dev.getDevId(), dev.getDomain(), CommandDev.QUERY_FRAME);
		}
	}

	/** Queries the devices now and then every CommanVariable.CHECK_TIME ms until stopCheckOnTime(). */
	public void checkOnTime(List<DevInfo> devs) {
		// Removing first keeps a single chain running when checkOnTime is called again.
		checkHandler.removeCallbacks(checkRunnable);
		checkList = devs;
		// Posted rather than run, so the first round also runs on the main thread.
		checkHandler.post(checkRunnable);
	}

	public void stopCheckOnTime() {
		checkHandler.removeCallbacks(checkRunnable);
		checkList = null;
	}

	/** A status text from the device devId (see the class comment). */
	public void parse(String devId, String data) {
		LogUtil.i("data from " + devId + ": " + data);
		DeviceStatus status = SlidFragActivity.getStatusByID(devId);
		// Without a status entry or data, nothing changes and no message is sent.
		if (status == null || data == null) {
			LogUtil.w("no status entry for " + devId);
			return;
		}
		Map<String, String> fields = new HashMap<String, String>();
		// Pairs without "=" or starting with "=" are dropped. A repeated key keeps its last value.
		// A value may itself contain "=".
		for (String pair : data.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		String dev = fields.get("dev");
		String ack = fields.get("ack");
		// Any result other than "refused", including a missing one, counts as accepted.
		boolean refused = "refused".equals(fields.get("result"));
		int what;
		if ("fridge".equals(dev)) {
			parseFridge(status, fields);
			if ("query".equals(ack)) {
				what = 319;
			} else if ("set".equals(ack)) {
				what = refused ? 304 : 303;
			} else {
				what = 301;
			}
		} else if ("washer".equals(dev)) {
			parseWasher(status, fields);
			// For the washer, everything except ack=set counts as a query answer or report.
			what = "set".equals(ack) ? 382 : 381;
		} else {
			LogUtil.w("unknown device data: " + data);
			return;
		}
		// With no handler set, the status is still updated but no one is told.
		Handler handler = SipService.getMidlHandler();
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, devId));
		}
	}

	/** The field's number, or current when the field is missing or not a number. */
	private static int num(Map<String, String> fields, String key, int current) {
		String value = fields.get(key);
		if (value == null) {
			return current;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			LogUtil.w("bad value " + key + "=" + value);
			return current;
		}
	}

	private void parseFridge(DeviceStatus status, Map<String, String> f) {
		// The model comes from the barcode. It is computed once and passed to each flag setter.
		int model = DealDevBarcode.getInstance().matchFMBarcode(status.getmBarCodeStr());
		status.setPoweronoff(num(f, "power", status.getPoweronoff()));
		status.setmRefrigerateTemp(num(f, "refrigerateTemp",
				status.getmRefrigerateTemp() + TEMP_DIFFER_VALUE) - TEMP_DIFFER_VALUE);
		status.setmFreezingTemp(num(f, "freezingTemp",
				status.getmFreezingTemp() + TEMP_DIFFER_VALUE) - TEMP_DIFFER_VALUE);
		status.setmRetainfreshnessTemp(num(f, "retainfreshnessTemp",
				status.getmRetainfreshnessTemp() + TEMP_DIFFER_VALUE) - TEMP_DIFFER_VALUE);
		status.setmDefRefrigeTempEx(num(f, "defRefrigerateTemp",
				status.getmDefRefrigeTempEx() + TEMP_DIFFER_VALUE) - TEMP_DIFFER_VALUE);
		status.setmQuickFreezeState(num(f, "quickFreeze", status.getmQuickFreezeState()), model);
		status.setmRapidCoolState(num(f, "rapidCool", status.getmRapidCoolState()), model);
		status.setmIntelligenceState(num(f, "intelligence", status.getmIntelligenceState()), model);
		status.setmSaveEnergyState(num(f, "saveEnergy", status.getmSaveEnergyState()), model);
		status.setmHolidyState(num(f, "holiday", status.getmHolidyState()), model);
		// custom mode (all flags 0) and the offline check come from the flags and the barcode
		status.setModeFridge(status.getmBarCodeStr());
	}

	private void parseWasher(DeviceStatus status, Map<String, String> f) {
		status.setmPowerWasher(num(f, "power", status.getmPowerWasher()));
		status.setmStartWasher(num(f, "start", status.getmStartWasher()));
		status.setmPresetWasher(num(f, "preset", status.getmPresetWasher()));
		status.setmPrgmWasher(num(f, "prgm", status.getmPrgmWasher()));
		status.setmSpeed(num(f, "speed", status.getmSpeed()));
		status.setmDegree(num(f, "degree", status.getmDegree()));
		status.setmKidlock(num(f, "kidlock", status.getmKidlock()));
		status.setmImmersion(num(f, "immersion", status.getmImmersion()));
		status.setmAiring(num(f, "airing", status.getmAiring()));
		status.setmHilevel(num(f, "hilevel", status.getmHilevel()));
		status.setmPrewash(num(f, "prewash", status.getmPrewash()));
		status.setmStrong(num(f, "strong", status.getmStrong()));
		status.setmDisinfect(num(f, "disinfect", status.getmDisinfect()));
		status.setmTubelight(num(f, "tubelight", status.getmTubelight()));
		status.setmEconomic(num(f, "economic", status.getmEconomic()));
		status.setmMute(num(f, "mute", status.getmMute()));
		status.setmStain(num(f, "stain", status.getmStain()));
		// Hours and minutes are taken only as a pair; if either is missing the old preset stays. A
		// pair member that is not a number becomes 0.
		if (f.containsKey("presethrs") && f.containsKey("presetmins")) {
			int hrs = num(f, "presethrs", 0);
			int mins = num(f, "presetmins", 0);
			status.setmPresethrs(hrs);
			status.setmPresetmins(mins);
			// The no-argument setters are called after the parts they follow are set; keep this
			// order.
			status.setmPresetTime();
			status.setmPresetTimeHi(hrs);
			status.setmPresetTimeLo(mins);
			status.setmPresetTimeQuery();
		}
		status.setmWashtime(num(f, "washtime", status.getmWashtime()));
		status.setmStainparams(num(f, "stainparams", status.getmStainparams()));
		if (f.containsKey("year")) {
			int year = num(f, "year", 0);
			// Split as hi * 256 + lo: 2024 gives 7 and 232.
			status.setmYearHi(year / HI_LO_UNIT);
			status.setmYearLo(year % HI_LO_UNIT);
		}
		status.setmMonth(num(f, "month", status.getmMonth()));
		status.setmDay(num(f, "day", status.getmDay()));
		status.setmHour(num(f, "hour", status.getmHour()));
		status.setmMinute(num(f, "minute", status.getmMinute()));
		status.setmWeekday(num(f, "weekday", status.getmWeekday()));
		status.setmCurrentsta(num(f, "currentsta", status.getmCurrentsta()));
		status.setmCurrdegree(num(f, "currdegree", status.getmCurrdegree()));
		if (f.containsKey("lefttime")) {
			int left = num(f, "lefttime", 0);
			// 90 minutes gives 0 and 90; 300 gives 1 and 44. A negative value gives negative
			// parts: -1 gives 0 and -1.
			status.setmLefttimehi(left / HI_LO_UNIT);
			status.setmLefttimelo(left % HI_LO_UNIT);
			status.setmLefttime();
		}
		status.setmSoftening(num(f, "softening", status.getmSoftening()));
		status.setmAbluentSwith(num(f, "abluentSwitch", status.getmAbluentSwith()));
		status.setmSoftener(num(f, "softener", status.getmSoftener()));
		status.setmAbluent(num(f, "abluent", status.getmAbluent()));
		status.setmAbluentleft(num(f, "abluentleft", status.getmAbluentleft()));
		status.setmSofteningleft(num(f, "softeningleft", status.getmSofteningleft()));
		if (f.containsKey("totallefttime")) {
			int total = num(f, "totallefttime", 0);
			status.setmTotalLeftTimeHi(total / HI_LO_UNIT);
			status.setmTotalLeftTimeLo(total % HI_LO_UNIT);
			status.setmTotalLeftTime();
		}
		status.setmWashsetTime(num(f, "washsettime", status.getmWashsetTime()));
		status.setmTotalRinsings(num(f, "totalrinsings", status.getmTotalRinsings()));
		// Called last, so it sees the prgm value just read.
		status.setWashOnOffLineFlag(status.getmPrgmWasher());
	}
}
