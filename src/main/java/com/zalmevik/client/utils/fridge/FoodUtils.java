/*
 * Static helpers for stored fridge food: day and expiry arithmetic on save times given in epoch
 * seconds, clock and date strings for display, JSON request bodies, and ordering of the food list.
 * Each JSON builder opens one object, writes functype 2 and a request code through the private add
 * helpers, adds the fields that request needs, then closes it. If a JSONException occurs, it is
 * printed and the caller gets null, or an empty string from the shopping builder. The sort helper
 * and its comparator both rely on isNewFood, and the comparator writes the new flag back onto each
 * item it compares.
 */
package com.zalmevik.client.utils.fridge;

import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.client.utils.xx.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Food utils.
 */
public class FoodUtils {
	/**
	 * Request codes written under the request key. The query, insert, delete and purchase-insert
	 * codes are the ones used by the builders below. FUNC_TYPE_FOOD is the functype value every
	 * builder here writes.
	 */
	public static final int REQUEST_UNKNOW = -1;
	public static final int FUNC_TYPE_FOOD = 2;
	public static final int REQUEST_QUERY = 0;
	public static final int REQUEST_INSERT = 1;
	public static final int REQUEST_UPDATE = 2;
	public static final int REQUEST_DELETE = 3;
	public static final int REQUEST_PRUCHASE_QUERY = 4;
	public static final int REQUEST_PRUCHASE_INSERT = 5;
	public static final int REQUEST_PRUCHASE_DELETE = 6;

	/**
	 * JSON keys. food_id carries an int in insert requests and a comma-joined string in shopping
	 * requests.
	 */
	public static final String FUNC_TYPE = "functype";
	public static final String REQUEST = "request";
	public static final String REQUEST_KEY_ID = "_id";
	public static final String REQUEST_KEY_FOOD_ID = "food_id";
	public static final String REQUEST_KEY_LOCATION = "food_location";
	public static final String REQUEST_KEY_SOURCE_ID = "is_send_sms";
	
	/**
	 * Zone id used only by getGmtTime. The start and end time methods add the 8 hours by hand
	 * instead.
	 */
	private static String GMT_8 = "GMT+08";

	/**
	 * Check food saved times.
	 * 
	 * @param createtime
	 *            UTC time when save food.
	 */
	public static int getSavedTime(long createtime) {
		// createtime is in seconds and is scaled to milliseconds before subtracting. The day count
		// is truncated, so a food saved 36 hours ago gives 1, and one saved less than a day in the
		// future gives 0.
		long nowTime = System.currentTimeMillis();
		LogUtil.v("createtime = " + createtime + ", now time = " + nowTime
				/ 1000);
		return (int) ((nowTime - createtime * 1000) / (24 * 60 * 60 * 1000));
	}

	/**
	 * Check out of date.
	 * 
	 * @param createtime
	 *            UTC time when save food.
	 * @param type
	 *            validity unit: 1 day, 2 month, 3 year.
	 * @param day
	 *            validity period in the given unit.
	 */
	public static String checkOutDate(long createtime, int type, int day) {
		String strleftDay = null;
		// Times are in seconds, and a null return means the food is not near expiry. The day and
		// month units report whole days left, while the year unit reports whole years left.
		long nowtime = System.currentTimeMillis() / 1000;
		long rightTime = 0;
		if (type == 1) {
			// Example: a 5-day food saved 3 days ago has 2 days left, so the result is "2d". Once
			// it has expired the count goes negative, such as "-1d", and still passes the test
			// because it is at most 2.
			rightTime = ((long) day * 24 * 60 * 60);
			long leftTime = (createtime + rightTime) - nowtime;
			int leftDay = (int) (leftTime / (24 * 60 * 60));
			if (leftDay <= 2) {
				strleftDay = leftDay + "d";
			}
		}
		if (type == 2) {
			// A month counts as 30 days, and the warning opens at 7 days left instead of 2.
			rightTime = ((long) day * 24 * 60 * 60 * 30);
			long leftTime = (createtime + rightTime) - nowtime;
			int leftDay = (int) (leftTime / (24 * 60 * 60));
			if (leftDay <= 7) {
				strleftDay = leftDay + "d";
			}
		}
		if (type == 3) {
			// A year counts as 365 days, and the remaining time is divided by a whole year. So 1.5
			// years left truncates to 1 and yields "1y", while 2 or more years yields null.
			rightTime = (((long) day * 24 * 60 * 60) * 365);
			long leftTime = (createtime + rightTime) - nowtime;
			int leftDay = (int) (leftTime / (24 * 60 * 60 * 365));
			if (leftDay <= 1) {
				strleftDay = leftDay + "y";
			}
		}
		return strleftDay;
	}

	/**
	 * Check if food is new in 60 sec.
	 * 
	 * @param createtime
	 *            UTC time when save food.
	 * @return yes or no.
	 */
	public static boolean isNewFood(long createtime) {
		// Both times are in seconds. Any save time less than 60 seconds ago counts as new,
		// including one ahead of the clock.
		long nowtime = System.currentTimeMillis() / 1000;
		long time = nowtime - createtime;
		if (time < 60)
			return true;
		else
			return false;
	}

	/**
	 * Get local time.
	 * 
	 * @param time
	 *            UTC time in milliseconds.
	 * @return local time.
	 */
	public static String getTime(long time) {
		// Formats milliseconds as hour and minute in the device's default zone, whereas getGmtTime
		// below always uses GMT+8.
		DateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(time);
	}
	
	public static String getGmtTime(long time) {
		DateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone(GMT_8));
		return format.format(time);
	}
	
	public static TimeZone getTimeZone(){
		return TimeZone.getDefault();
	}

	/**
	 * Get today's midnight in GMT+8.
	 * 
	 * @return the start time in UTC milliseconds.
	 */
	public static long getStartTime() {
		// Shifts the clock by 8 hours before the integer division so the day number follows GMT+8,
		// then steps back a third of a day (8 hours) from that day's UTC start. Example: at 20:00
		// UTC the shifted time is 04:00 the next day, so the result is that next day's UTC
		// midnight minus 8 hours. That is 16:00 UTC today, which is the GMT+8 midnight just
		// passed.
		long time = System.currentTimeMillis();
		long day = (time + (8) * 60 * 60 * 1000) / (24 * 60 * 60 * 1000);
		long startime = (long) ((day - 1.0 / 3) * (24 * 60 * 60 * 1000));
		// The formatted string is only logged, and it uses the default zone.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = format.format(startime);
		LogUtil.w("start time food--->" + s);
		return startime;
	}
	
	/**
	 * Get tomorrow's midnight in GMT+8.
	 * 
	 * @return the end time in UTC milliseconds.
	 */
	public static long getEndTime() {
		long time = System.currentTimeMillis();
		long day = (time + (8) * 60 * 60 * 1000) / (24 * 60 * 60 * 1000);
		// Uses the same day number as getStartTime plus one day, so the two values bound a 24-hour
		// GMT+8 day.
		long endtime = (long) ((day + 1 - 1.0 / 3) * (24 * 60 * 60 * 1000));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(getTimeZone());
		String s = format.format(endtime);
		LogUtil.w("end time food--->" + s);
		return endtime;
	}
	
	public static String getNowDate() {
		long nowtime = System.currentTimeMillis();
		// Reads the day of month to choose an English suffix: st, nd and rd for 1, 2 and 3, and th
		// for the rest. While mLocalLanguage is true, every branch uses the MM-dd pattern instead,
		// so the suffix choice has no effect.
		DateFormat format = new SimpleDateFormat("d");
		String s = format.format(nowtime);
		if (s.equals("1")) {
			if (mLocalLanguage)
				format = new SimpleDateFormat("MM-dd", Locale.CHINESE);
			else
				format = new SimpleDateFormat("MMMd'st'", Locale.ENGLISH);
			s = format.format(nowtime);
		} else if (s.equals("2")) {
			if (mLocalLanguage)
				format = new SimpleDateFormat("MM-dd", Locale.CHINESE);
			else
				format = new SimpleDateFormat("MMMd'nd'", Locale.ENGLISH);
			s = format.format(nowtime);
		} else if (s.equals("3")) {
			if (mLocalLanguage)
				format = new SimpleDateFormat("MM-dd", Locale.CHINESE);
			else
				format = new SimpleDateFormat("MMMd'rd'", Locale.ENGLISH);
			s = format.format(nowtime);
		} else {
			if (mLocalLanguage)
				format = new SimpleDateFormat("MM-dd", Locale.CHINESE);
			else
				format = new SimpleDateFormat("MMMd'th'", Locale.ENGLISH);
			s = format.format(nowtime);
		}
		return s;
	}	
	
	/**
	 * Compares against getCurrentDate, so time must already be an 8-digit yyyyMMdd number in the
	 * default zone, not milliseconds.
	 */
	public static boolean isToday(long time) {
		if (time == getCurrentDate())
			return true;
		else
			return false;
	}

	public static String getDate(long time) {
		DateFormat format = new SimpleDateFormat("MM-dd");
		String s = format.format(time);
		LogUtil.e("PPPPPP :" + s);
		return s;
	}	
	
	public static long getCurrentDate() {
		long time = System.currentTimeMillis();
		// Formats the date digits as yyyyMMdd and parses them as a long, giving the form isToday
		// expects.
		DateFormat format = new SimpleDateFormat("yyyyMMdd");
		return Long.parseLong(format.format(time));
	}	
	
	public static long getTodayTime() {
		return System.currentTimeMillis();
	}	

	/** get json string when inserting record from food. */
	public static String getInsertJsonString(Foods_In_Ice foods) {
		// Keys are written in this order: functype, request (1), _id, food_id, food_location.
		// Example output: {"functype":2,"request":1,"_id":7,"food_id":12,"food_location":3}.
		String jsonString = null;
		try {
			JSONStringer js = new JSONStringer();
			js.object();
			addFuncType(js);
			addRequest(js, REQUEST_INSERT);
			addId(js, foods.get_id());
			addFoodId(js, foods.getFood_id());
			addLocation(js, foods.getFood_location());
			js.endObject();
			jsonString = js.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/** get json string when querying record from food. */
	public static String getQueryJsonString() {
		String jsonString = null;
		try {
			JSONStringer js = new JSONStringer();
			js.object();
			addFuncType(js);
			addRequest(js, REQUEST_QUERY);
			js.endObject();
			jsonString = js.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/** get json string when deleting record from food. */
	public static String getDeleteJsonString(Foods_In_Ice foods) {
		// A deletion carries the record _id and the is_send_sms value under request code 3, and
		// the built string is logged.
		String jsonString = null;
		try {
			JSONStringer js = new JSONStringer();
			js.object();
			addFuncType(js);
			addRequest(js, REQUEST_DELETE);
			addId(js, foods.get_id());
			addSourceId(js, foods.getIs_send_sms());
			js.endObject();
			jsonString = js.toString();
			LogUtil.v("getDeleteJsonString   " + jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/** get json string when inserting record from shopping. */
	public static String getShoppingJsonString(List<Shopping_Details> details) {
		// Starts as an empty string, so a JSONException returns "" rather than the null the other
		// builders return.
		String jsonString = "";
		try {
			JSONStringer js = new JSONStringer();
			js.object();
			addFuncType(js);
			addRequest(js, REQUEST_PRUCHASE_INSERT);
			StringBuilder sb = new StringBuilder();
			// Joins food ids with commas and no leading separator: ids 4, 9 and 15 give "4,9,15".
			// An empty list gives an empty string value.
			for (int i = 0; i < details.size(); i++) {
				String foodid = String.valueOf(details.get(i).getFood_id());
				if (i == 0)
					sb.append(foodid);
				else
					sb.append("," + foodid);
			}
			addFoodIdString(js, sb.toString());
			js.endObject();
			jsonString = js.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/** Sort food by the new flag and the time it was saved */
	public static List<Foods_In_Ice> sortListByLivingTime(List<Foods_In_Ice> srcLists) {
		// Reverses the input first. Collections.sort is stable, so items the comparator rates
		// equal end up in reversed input order. The list is sorted in place and the same object is
		// returned. The system property is set before sorting to request the legacy merge sort.
		ComparatorLivingTime c = new ComparatorLivingTime();
		Collections.reverse(srcLists);
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(srcLists, c);
		return srcLists;
	}

	public static class ComparatorLivingTime implements
			Comparator<Foods_In_Ice> {
		@Override
		public int compare(Foods_In_Ice lhs, Foods_In_Ice rhs) {
			// Marks each side on every comparison, treating getCusfoodinfoid as the save time in
			// seconds: 0 if saved in the last 60 seconds, otherwise 1. A mixed pair puts the new
			// item first by the flag difference. Two new items order larger value first, two old
			// items order smaller value first, and equal values give 0. Example: old values 100
			// and 50 compare as 1, which puts 50 first.
			int ret = -1;
			
			// Mark new added foods, new foods are sorted before old ones
			if (isNewFood(lhs.getCusfoodinfoid())) {
				lhs.setIsnew(0);	// new food 
			} else {
				lhs.setIsnew(1);	// old food 
			}
			if (isNewFood(rhs.getCusfoodinfoid())) {
				rhs.setIsnew(0);	// new food 
			} else {
				rhs.setIsnew(1);	// old food 
			}
			
			if (lhs.getIsnew() != rhs.getIsnew()) {
				ret = lhs.getIsnew() - rhs.getIsnew();
			} else if (lhs.getIsnew() == 0 && rhs.getIsnew() == 0){
				// both of them are new added foods
				if (lhs.getCusfoodinfoid() < rhs.getCusfoodinfoid()) {
					ret = 1;
				} else if (lhs.getCusfoodinfoid() <= rhs.getCusfoodinfoid()){
					ret = 0;
				}
				
			} else {
				// both of them are old foods
				if (lhs.getCusfoodinfoid() > rhs.getCusfoodinfoid()) {
					ret = 1;
				} else if (lhs.getCusfoodinfoid() >= rhs.getCusfoodinfoid()){
					ret = 0;
				}				
			}
			return ret;
		}

	}

	/**
	 * Read only by getNowDate, which picks the MM-dd pattern while this is true.
	 */
	private static boolean mLocalLanguage = true;

	/**
	 * Each add helper writes one key and value pair, so it must be called between object() and
	 * endObject().
	 */
	private static void addFuncType(JSONStringer js) throws JSONException {
		js.key(FUNC_TYPE);
		js.value(FUNC_TYPE_FOOD);
	}

	private static void addRequest(JSONStringer js, int requestCode)
			throws JSONException {
		js.key(REQUEST);
		js.value(requestCode);
	}

	private static void addId(JSONStringer js, int id) throws JSONException {
		js.key(REQUEST_KEY_ID);
		js.value(id);
	}

	private static void addFoodId(JSONStringer js, int foodId)
			throws JSONException {
		js.key(REQUEST_KEY_FOOD_ID);
		js.value(foodId);
	}

	private static void addFoodIdString(JSONStringer js, String foodIdString)
			throws JSONException {
		js.key(REQUEST_KEY_FOOD_ID);
		js.value(foodIdString);
	}

	private static void addLocation(JSONStringer js, int location)
			throws JSONException {
		js.key(REQUEST_KEY_LOCATION);
		js.value(location);
	}

	private static void addSourceId(JSONStringer js, int sourceId)
			throws JSONException {
		js.key(REQUEST_KEY_SOURCE_ID);
		js.value(sourceId);
	}
}
