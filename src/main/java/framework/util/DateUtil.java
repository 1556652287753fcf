/*
 * Static date helpers: parsing against several patterns, fixed-format strings for file names,
 * directory names and AWS-related dates, the start of today, and an expiry check for cached
 * results. Formatting uses the default time zone through static SimpleDateFormat instances that
 * all callers share.
 */
package framework.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {

	/**
	 * Every pattern is tried, and the one that reads the most characters wins.
	 */
	private static String[] datePatterns = {"MM/dd/yy",
							"MM/dd/yyyy", 
							"MM/dd/yyyy HH:mm:ss",
							"HH:mm:ss", 
							"yyyy-MM-dd", 
							"MM/dd/yy HH:mm:ss",
							"yyyy MM dd HH:mm:ss"};
		
	/**
	 * File names take the form yyyy_MM_dd.HHmmss and directory names yyyy_MM_dd.
	 */
	static SimpleDateFormat fileNameFormatter = new SimpleDateFormat("yyyy_MM_dd.HHmmss");
	static SimpleDateFormat dirNameFormatter = new SimpleDateFormat("yyyy_MM_dd");

	static SimpleDateFormat awsDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat awsRequestDateFormatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	static int AWS_ACTION_EXPIRATION_TIME_IN_DAYS = 365;
	/**
	 * 1 * 60 * 1000 ms is one minute, the default window for isResultSetExpired.
	 */
	static long ResultSet_Duration = 1 * 60 * 1000;

	private DateUtil() {

	}

	public static Date getDate(String date) {
		if (null != date) {
			Date olddate = getInternalDate(date);
			return olddate;
		} else {
			return null;
		}
	}

	private static Date getInternalDate(String date) {
		Date internalDate = null;
		int longest = 0;

		for (int i = 0; i < datePatterns.length; i++) {
			SimpleDateFormat formatter = new SimpleDateFormat(datePatterns[i]);

			try {
				ParsePosition pos = new ParsePosition(0);
				// parse with a ParsePosition returns null on failure instead of throwing, and pos
				// shows how far it read.
				Date parsed = formatter.parse(date, pos);

				// For text in MM/dd/yyyy HH:mm:ss form, MM/dd/yyyy stops after 10 characters while
				// MM/dd/yyyy HH:mm:ss reads all 19. MM/dd/yy HH:mm:ss also reads 19 but comes
				// later, and a tie keeps the earlier pattern. If no pattern parses, null is
				// returned.
				if (parsed != null && pos.getIndex() > longest) {
					internalDate = parsed;
					longest = pos.getIndex();
				}
			} catch (Exception pe) {
				// not this pattern, try the next one
			}
		}

		return internalDate;
	}

	public static String getFilenameFromTodaysDate() {
		long time = System.currentTimeMillis();
		return fileNameFormatter.format(new Date(time));
	}

	public static String getFilenameFromDate(long time) {
		return fileNameFormatter.format(new Date(time));
	}

	public static String getDirNameFromDate(long time) {
		return dirNameFormatter.format(new Date(time));
	}

	/*****************************************************************************
	 * Get Today's Date at 12:00:00 AM in Milliseconds
	 *****************************************************************************/
	public static long getTodayAt12() {
		Calendar date = Calendar.getInstance();
		// HOUR is the 12-hour field, so it is zeroed together with AM_PM set to AM to reach local
		// midnight of the current day.
		date.set(Calendar.HOUR, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		date.set(Calendar.AM_PM, Calendar.AM);
		return date.getTimeInMillis();
	}

	/*****************************************************************************
	 * Get Amazon AWS Expiration Date - String
	 * 
	 * The expiration is defined in days since this execution date
	 *****************************************************************************/
	public static String getAmazonAWSExpirationDate() {
	    Calendar date = Calendar.getInstance();
	    // Adds 365 days to now, in yyyy-MM-dd form.
	    date.add(Calendar.DATE, AWS_ACTION_EXPIRATION_TIME_IN_DAYS);
		return awsDateFormatter.format(date.getTime());
	}

	/*****************************************************************************
	 * Get Amazon AWS Request Date - String
	 *****************************************************************************/
	public static String getAmazonAWSTodaysDate() {
	    Calendar date = Calendar.getInstance();
		return awsRequestDateFormatter.format(date.getTime());
	}

	/*****************************************************************************
	 * Check if ResultSet is Expired
	 *****************************************************************************/
	public static boolean isResultSetExpired(long timestamp) {
		return isResultSetExpired(timestamp, ResultSet_Duration);
	}

	public static boolean isResultSetExpired(long timestamp, long duration) {
		long current = (System.currentTimeMillis());
		// A duration of 0 means never expired. Elapsed time equal to the duration still counts as
		// live, and a future timestamp gives a negative gap, so it is not expired. With the
		// default window, 60000 ms old is live and 60001 ms is expired.
		if (current - timestamp <= duration || duration == 0) {
			return false;
		}

		return true;
	}

	/*****************************************************************************
	 * Get Current Timestamp in Milliseconds
	 *****************************************************************************/
	public static long getCurrentTimestamp() {
		Calendar date = Calendar.getInstance();

		return date.getTimeInMillis();
	}

	static public void main(String[] args) {
		System.out.println("getDirNameFromDate: " + dirNameFormatter.format(new Date()));
	}
}
