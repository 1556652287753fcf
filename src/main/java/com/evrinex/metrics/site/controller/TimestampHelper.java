package com.evrinex.metrics.site.controller;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Writes timestamps as the labels of the metrics site's charts, in the server's time zone.
 */
public final class TimestampHelper {

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private TimestampHelper() {
	}

	/**
	 * Returns the time to the second, e.g. 14:05:09.
	 * 
	 * @param timestamp the time
	 * @return the label
	 */
	public static String toSecondTime(Timestamp timestamp) {
		return new SimpleDateFormat("HH:mm:ss").format(timestamp);
	}

	/**
	 * Returns the time to the minute, e.g. 14:05.
	 * 
	 * @param timestamp the time
	 * @return the label
	 */
	public static String toMinuteTime(Timestamp timestamp) {
		return new SimpleDateFormat("HH:mm").format(timestamp);
	}
}
