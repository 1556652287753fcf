package com.evrinex.dragonfly.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates with a SimpleDateFormat pattern in the default time zone.
 */
public final class DateTimeFormat {

	private DateTimeFormat() {
	}

	/**
	 * @param pattern a SimpleDateFormat pattern, e.g. "MM/dd/yy HH:mm"
	 * @param date the date
	 * @return the formatted date
	 */
	public static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
