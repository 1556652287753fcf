package com.evrinex.dragonfly.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Parses setting and metric values, with a default for values that are missing or malformed.
 */
public final class ParseUtil {

	private ParseUtil() {
	}

	/**
	 * Parses a time given as milliseconds, as an ISO 8601 UTC time (2009-05-19T10:15:00Z, with or
	 * without milliseconds, as CloudWatch gives datapoint times) or as "MM/dd/yy HH:mm" in the
	 * default time zone (as DateTimeFormat writes it).
	 *
	 * @return the date, or null when the value is empty or in none of these forms
	 */
	public static Date parseDate(String value) {
		if (StringUtil.isEmpty(value)) {
			return null;
		}
		String text = value.trim();
		if (text.matches("\\d+")) {
			return new Date(Long.parseLong(text));
		}
		String[][] patterns = { { "yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC" }, { "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "UTC" },
				{ "MM/dd/yy HH:mm", null } };
		for (String[] pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern[0]);
			format.setLenient(false);
			if (pattern[1] != null) {
				format.setTimeZone(TimeZone.getTimeZone(pattern[1]));
			}
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		Logger.debug(ParseUtil.class, "Not a date: " + value);
		return null;
	}

	/**
	 * @return the number, or defaultValue when the value is empty or not a number
	 */
	public static double parseDouble(String value, double defaultValue) {
		if (StringUtil.isEmpty(value)) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return the number, or defaultValue when the value is empty or not an integer
	 */
	public static int parseInt(String value, int defaultValue) {
		if (StringUtil.isEmpty(value)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return the trimmed value, or defaultValue when it is null or blank
	 */
	public static String parseString(String value, String defaultValue) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return value.trim();
	}
}
