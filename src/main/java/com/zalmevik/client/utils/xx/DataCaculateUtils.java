package com.zalmevik.client.utils.xx;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date helpers for the service-date list: a day some whole days after a given time, as a formatted
 * date and as a weekday label.
 */
public class DataCaculateUtils {

	private static final String[] WEEK_DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };

	public DataCaculateUtils() {
	}

	/**
	 * Formats the day that lies offset days after time with fmt; the time of day is kept.
	 */
	public String getFormatTime(int offset, SimpleDateFormat fmt, long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Calendar.add rolls over month and year ends, so Jan 31 plus 1 gives Feb 1; a negative
		// offset counts back.
		cal.add(Calendar.DAY_OF_MONTH, offset);
		return fmt.format(cal.getTime());
	}

	/**
	 * Weekday name of the day that lies offset days after time. The given calendar is reset to
	 * that day.
	 */
	public String getWeekOfDate(int offset, Calendar cal, long time) {
		// The caller's calendar keeps this day afterwards.
		cal.setTimeInMillis(time);
		cal.add(Calendar.DAY_OF_MONTH, offset);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
