/*
 * Stand-in for the appliances behind the cloud (the real fridge and washer, reached over the LAN
 * or the SIP cloud, can't be had here): the simulated fridge and washer of the data file
 * stubs/appliances.properties. MyInterface.sendToDev hands each frame of CommandDev to
 * handleFrame, which applies a setting within the device's ranges (a refused setting changes
 * nothing), runs the washer's program (a running wash advances on each status query; when it ends
 * the washer pushes a message to its user) and answers the status text that ParseDataFromDev
 * reads (formats in the class comments of CommandDev and ParseDataFromDev).
 */
package com.zalmevik.client.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class SimAppliances {
	private static final String TAG = "SimAppliances";
	private static final String DATA_FILE = "appliances.properties";

	public static final int TYPE_FRIDGE = 2;
	public static final int TYPE_WASHER = 3;

	/** Washer states (start) and phases (currentsta), as CommanVariable numbers them. */
	private static final int WAIT_START = 1, RUNNING = 2, PAUSED = 3, END = 6;
	private static final int PHASE_WAIT = 0, PHASE_PREWASH = 2, PHASE_MAINWASH = 3,
			PHASE_RINSE = 4, PHASE_SPIN = 5, PHASE_END = 6;
	private static final int ROOM_DEGREE = 20;

	/** Programs 1..16: name, minutes, water degree, spin speed, rinses. */
	private static final String[] PROGRAM_NAMES = { "Cotton", "Mixed", "Super fast", "Bulky",
			"Sportswear", "Shirt", "Sterilization", "Hypoallergenic", "Drum clean", "Spin only",
			"Rinse and spin", "Underwear", "Down jacket", "Silk", "Wool", "Synthetics" };
	private static final int[] PROGRAM_MINUTES = { 90, 60, 15, 80, 50, 45, 110, 100, 80, 10, 25,
			50, 70, 40, 45, 55 };
	private static final int[] PROGRAM_DEGREE = { 40, 40, 20, 40, 30, 40, 90, 60, 90, 0, 0, 40,
			30, 30, 30, 40 };
	private static final int[] PROGRAM_SPEED = { 1000, 800, 800, 800, 800, 600, 1200, 1000, 400,
			1000, 1000, 800, 600, 400, 400, 800 };
	private static final int[] PROGRAM_RINSES = { 2, 2, 1, 3, 2, 2, 2, 4, 1, 0, 1, 2, 3, 2, 2, 2 };
	private static final int SPIN_ONLY = 10, RINSE_SPIN = 11;

	private static final String[] FRIDGE_FLAGS = { "quickFreeze", "rapidCool", "intelligence",
			"saveEnergy", "holiday" };
	private static final String[] FRIDGE_SET = { "quickFreeze", "rapidCool", "intelligence",
			"saveEnergy", "holiday", "refrigerateTemp", "freezingTemp", "retainfreshnessTemp" };
	/** Fields of the washer frame that change the wash itself (refused while it runs). */
	private static final String[] WASHER_PROGRAM_SET = { "prgm", "prewash", "airing", "immersion",
			"strong", "disinfect", "hilevel", "stain" };
	private static final String[] WASHER_ANYTIME_SET = { "tubelight", "kidlock", "mute" };
	/** °C + 40 */
	private static final int TEMP_DIFFER_VALUE = 40;

	public interface PushListener {
		void onPush(String devId, String cmdtype, String msginfo, String msgdetail);
	}

	public static class Appliance {
		public String devId, passwd, domain, mcuver, nickname;
		public int type;
		/** The reported fields, in status order (fridge temperatures °C + 40). */
		final LinkedHashMap<String, Integer> state = new LinkedHashMap<String, Integer>();
		int minutesPerQuery = 1;
		/** An appliance switched off or out of reach answers nothing and isn't found on the LAN. */
		boolean online = true;

		public boolean isOnline() {
			return online;
		}
	}

	private static SimAppliances instance;

	private final LinkedHashMap<String, Appliance> appliances = new LinkedHashMap<String, Appliance>();
	private PushListener pushListener;
	private String noticeType;
	private String warningType;

	public static synchronized SimAppliances get() {
		if (instance == null) {
			instance = new SimAppliances();
		}
		return instance;
	}

	private SimAppliances() {
		load();
	}

	/** Back to the data file's appliances and states (the push listener stays). */
	public synchronized void reset() {
		load();
	}

	private void load() {
		Properties p = new Properties();
		InputStream in = SimAppliances.class.getClassLoader().getResourceAsStream(DATA_FILE);
		if (in == null) {
			throw new IllegalStateException(DATA_FILE + " not on the classpath");
		}
		try {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("can't read " + DATA_FILE, e);
		}
		appliances.clear();
		noticeType = p.getProperty("push.notice.cmdtype", "");
		warningType = p.getProperty("push.warning.cmdtype", "");
		for (String id : p.getProperty("appliances", "").split(",")) {
			id = id.trim();
			if (id.isEmpty()) {
				continue;
			}
			Appliance a = new Appliance();
			a.devId = id;
			a.type = Integer.parseInt(p.getProperty(id + ".type").trim());
			a.passwd = p.getProperty(id + ".passwd", "");
			a.domain = p.getProperty(id + ".domain", "");
			a.mcuver = p.getProperty(id + ".mcuver", "");
			a.nickname = p.getProperty(id + ".nickname", "");
			a.minutesPerQuery = Integer.parseInt(p.getProperty(id + ".minutesPerQuery", "1").trim());
			for (Map.Entry<String, String> e : fields(p.getProperty(id + ".state", "")).entrySet()) {
				a.state.put(e.getKey(), Integer.parseInt(e.getValue()));
			}
			appliances.put(id, a);
		}
	}

	public synchronized List<Appliance> list() {
		return new ArrayList<Appliance>(appliances.values());
	}

	public synchronized Appliance find(String devId) {
		return appliances.get(devId);
	}

	/** Switches the appliance on or off (for tests: an offline device). */
	public synchronized void setOnline(String devId, boolean online) {
		Appliance a = appliances.get(devId);
		if (a != null) {
			a.online = online;
		}
	}

	public synchronized void setPushListener(PushListener listener) {
		pushListener = listener;
	}

	/** "k=v;k=v" -> map */
	private static LinkedHashMap<String, String> fields(String text) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (text == null) {
			return map;
		}
		for (String pair : text.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return map;
	}

	/** A pushed message, delivered once the appliance's state is settled. */
	private static class Push {
		String devId, cmdtype, msginfo, msgdetail;
	}

	/**
	 * Applies a setting frame or answers a query: returns the device's status text, or null when
	 * there is no such appliance.
	 */
	public String handleFrame(String devId, String frame) {
		List<Push> pushes = new ArrayList<Push>();
		String answer;
		synchronized (this) {
			Appliance a = appliances.get(devId);
			if (a == null || !a.online) {
				Log.w(TAG, "no appliance " + devId + " online");
				return null;
			}
			Map<String, String> f = fields(frame);
			String cmd = f.get("cmd");
			boolean ok;
			if ("query".equals(cmd)) {
				if (a.type == TYPE_WASHER) {
					tick(a, pushes);
				}
				ok = true;
			} else if ("set".equals(cmd)) {
				if (a.type == TYPE_FRIDGE && "fridge".equals(f.get("dev"))) {
					ok = setFridge(a, f);
				} else if (a.type == TYPE_WASHER && "washer".equals(f.get("dev"))) {
					ok = setWasher(a, f);
				} else {
					ok = false;
				}
			} else {
				ok = false;
			}
			answer = status(a, cmd == null ? "unknown" : cmd, ok);
			Log.i(TAG, devId + " <- " + frame + " -> " + answer);
		}
		deliver(pushes);
		return answer;
	}

	/**
	 * Makes the appliance report a fault to its user, as a warning carrying what the fault report
	 * form needs: msginfo [{"typecn":typecn}] (the fault types), msgdetail the description.
	 */
	public void pushFault(String devId, String typecn, String detail) {
		List<Push> pushes = new ArrayList<Push>();
		synchronized (this) {
			if (!appliances.containsKey(devId)) {
				return;
			}
			String types;
			try {
				types = new JSONArray().put(new JSONObject().put("typecn", typecn)).toString();
			} catch (JSONException e) {
				types = "[]";
			}
			pushes.add(push(devId, warningType, types, detail));
		}
		deliver(pushes);
	}

	private static Push push(String devId, String cmdtype, String msginfo, String msgdetail) {
		Push p = new Push();
		p.devId = devId;
		p.cmdtype = cmdtype;
		p.msginfo = msginfo;
		p.msgdetail = msgdetail;
		return p;
	}

	private void deliver(List<Push> pushes) {
		PushListener listener;
		synchronized (this) {
			listener = pushListener;
		}
		for (Push p : pushes) {
			Log.i(TAG, "push from " + p.devId + ": " + p.cmdtype + " / " + p.msgdetail);
			if (listener != null) {
				listener.onPush(p.devId, p.cmdtype, p.msginfo, p.msgdetail);
			}
		}
	}

	private static String status(Appliance a, String ack, boolean ok) {
		StringBuilder sb = new StringBuilder();
		sb.append("ack=").append(ack).append(";result=").append(ok ? "ok" : "refused")
				.append(";dev=").append(a.type == TYPE_FRIDGE ? "fridge" : "washer");
		for (Map.Entry<String, Integer> e : a.state.entrySet()) {
			sb.append(';').append(e.getKey()).append('=').append(e.getValue());
		}
		if (a.type == TYPE_WASHER) {
			Calendar now = Calendar.getInstance();
			int weekday = now.get(Calendar.DAY_OF_WEEK) - 1; // 1 Monday .. 7 Sunday
			sb.append(";year=").append(now.get(Calendar.YEAR))
					.append(";month=").append(now.get(Calendar.MONTH) + 1)
					.append(";day=").append(now.get(Calendar.DAY_OF_MONTH))
					.append(";hour=").append(now.get(Calendar.HOUR_OF_DAY))
					.append(";minute=").append(now.get(Calendar.MINUTE))
					.append(";weekday=").append(weekday == 0 ? 7 : weekday);
		}
		return sb.toString();
	}

	/** The frame's numbers for these keys (only those given), or null when one isn't a number. */
	private static Map<String, Integer> numbers(Map<String, String> f, String[] keys) {
		Map<String, Integer> values = new LinkedHashMap<String, Integer>();
		for (String key : keys) {
			if (f.containsKey(key)) {
				try {
					values.put(key, Integer.parseInt(f.get(key)));
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		return values;
	}

	private static boolean in(int v, int low, int high) {
		return v >= low && v <= high;
	}

	// ============================ fridge ============================

	/** Freezer -25..-15 °C, refrigerator 2..8 °C (15 in holiday mode), variable zone -20..-5 °C. */
	private static boolean setFridge(Appliance a, Map<String, String> f) {
		Map<String, Integer> given = numbers(f, FRIDGE_SET);
		if (given == null) {
			return false;
		}
		Map<String, Integer> next = new LinkedHashMap<String, Integer>(a.state);
		next.putAll(given);
		int modes = 0;
		for (String flag : FRIDGE_FLAGS) {
			int v = next.get(flag);
			if (!in(v, 0, 1)) {
				return false;
			}
			modes += v;
		}
		int refrigerate = next.get("refrigerateTemp") - TEMP_DIFFER_VALUE;
		int freezing = next.get("freezingTemp") - TEMP_DIFFER_VALUE;
		int variable = next.get("retainfreshnessTemp") - TEMP_DIFFER_VALUE;
		boolean holiday = next.get("holiday") == 1;
		if (modes > 1 || !in(freezing, -25, -15) || !in(variable, -20, -5)
				|| !(in(refrigerate, 2, 8) || (holiday && refrigerate == 15))) {
			return false;
		}
		if (refrigerate != 15) {
			next.put("defRefrigerateTemp", refrigerate + TEMP_DIFFER_VALUE);
		}
		a.state.putAll(next);
		return true;
	}

	// ============================ washer ============================

	private static int program(Appliance a) {
		int prgm = a.state.get("prgm");
		return in(prgm, 1, 16) ? prgm : 1;
	}

	/** The program's minutes with the chosen options. */
	private static int duration(Appliance a) {
		Map<String, Integer> s = a.state;
		return PROGRAM_MINUTES[program(a) - 1] + 15 * s.get("prewash") + 15 * s.get("strong")
				+ 20 * s.get("immersion") + 30 * s.get("airing");
	}

	/** The program's own values and time, shown while the washer waits. */
	private static void showProgram(Appliance a) {
		int i = program(a) - 1;
		Map<String, Integer> s = a.state;
		s.put("speed", PROGRAM_SPEED[i]);
		s.put("degree", PROGRAM_DEGREE[i]);
		s.put("totalrinsings", PROGRAM_RINSES[i]);
		s.put("washsettime", duration(a));
		s.put("lefttime", duration(a));
		s.put("totallefttime", duration(a));
		s.put("washtime", 0);
	}

	private static int phase(Appliance a) {
		Map<String, Integer> s = a.state;
		int total = Math.max(1, s.get("washsettime"));
		double done = (total - s.get("lefttime")) / (double) total;
		int prgm = program(a);
		if (prgm == SPIN_ONLY) {
			return PHASE_SPIN;
		}
		if (prgm == RINSE_SPIN) {
			return done < 0.7 ? PHASE_RINSE : PHASE_SPIN;
		}
		if (s.get("prewash") == 1 && done < 0.15) {
			return PHASE_PREWASH;
		}
		return done < 0.5 ? PHASE_MAINWASH : done < 0.85 ? PHASE_RINSE : PHASE_SPIN;
	}

	private static void setPhase(Appliance a) {
		int phase = phase(a);
		a.state.put("currentsta", phase);
		boolean heating = phase == PHASE_PREWASH || phase == PHASE_MAINWASH;
		a.state.put("currdegree", heating ? Math.max(ROOM_DEGREE, a.state.get("degree")) : ROOM_DEGREE);
	}

	private static void begin(Appliance a) {
		showProgram(a);
		a.state.put("start", RUNNING);
		setPhase(a);
	}

	/** One status query's worth of washing. */
	private void tick(Appliance a, List<Push> pushes) {
		Map<String, Integer> s = a.state;
		if (s.get("start") != RUNNING) {
			return;
		}
		int left = Math.max(0, s.get("lefttime") - a.minutesPerQuery);
		s.put("lefttime", left);
		s.put("totallefttime", left);
		s.put("washtime", s.get("washsettime") - left);
		if (left > 0) {
			setPhase(a);
			return;
		}
		s.put("start", END);
		s.put("currentsta", PHASE_END);
		s.put("currdegree", ROOM_DEGREE);
		s.put("kidlock", 0);
		pushes.add(push(a.devId, noticeType, "[]", a.nickname + ": washing finished ("
				+ PROGRAM_NAMES[program(a) - 1] + ")."));
	}

	/**
	 * Program 1..16, stain 0..6, options 0/1 (not while a wash runs or is paused); drum light,
	 * child lock and mute 0/1 at any time; start 1 starts or resumes, 0 pauses.
	 */
	private static boolean setWasher(Appliance a, Map<String, String> f) {
		Map<String, Integer> wash = numbers(f, WASHER_PROGRAM_SET);
		Map<String, Integer> anytime = numbers(f, WASHER_ANYTIME_SET);
		Map<String, Integer> start = numbers(f, new String[] { "start" });
		if (wash == null || anytime == null || start == null) {
			return false;
		}
		for (Map.Entry<String, Integer> e : wash.entrySet()) {
			String key = e.getKey();
			int v = e.getValue();
			if (key.equals("prgm") ? !in(v, 1, 16) : key.equals("stain") ? !in(v, 0, 6) : !in(v, 0, 1)) {
				return false;
			}
		}
		for (int v : anytime.values()) {
			if (!in(v, 0, 1)) {
				return false;
			}
		}
		if (start.containsKey("start") && !in(start.get("start"), 0, 1)) {
			return false;
		}
		Map<String, Integer> s = a.state;
		int state = s.get("start");
		boolean changed = false;
		for (Map.Entry<String, Integer> e : wash.entrySet()) {
			changed |= !e.getValue().equals(s.get(e.getKey()));
		}
		if (changed && (state == RUNNING || state == PAUSED)) {
			return false;
		}
		s.putAll(anytime);
		if (changed) {
			s.putAll(wash);
			s.put("stainparams", s.get("stain"));
			s.put("start", WAIT_START);
			s.put("currentsta", PHASE_WAIT);
			showProgram(a);
			state = WAIT_START;
		}
		if (start.containsKey("start")) {
			if (start.get("start") == 1) {
				if (state == PAUSED) {
					s.put("start", RUNNING);
				} else if (state != RUNNING) {
					begin(a);
				}
			} else if (state == RUNNING) {
				s.put("start", PAUSED);
			}
		}
		return true;
	}
}
