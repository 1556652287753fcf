package com.evrinex.dragonfly.framework.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtil {

	/** Milliseconds in a second. */
	public static final long MILLIS_PER_SECOND = 1000L;

	/**
	 * getInternalDate tries these patterns in order, after the four locale styles. The first
	 * pattern that parses wins.
	 */
	private static final String[] datePatterns = {"yyyy.MM.dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyyy.MMMMM.dd HH:mm:ss", "yyyyy-MMMMM-dd HH:mm:ss", "yyMMddHHmmssZ"};
	
	static SimpleDateFormat fileNameFormatter = new SimpleDateFormat("yyyyMMdd");
	static SimpleDateFormat dirNameFormatter = new SimpleDateFormat("yyyy/MM/dd/");
	static SimpleDateFormat awsDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat awsRequestDateFormatter = new SimpleDateFormat(
	"EEE, dd MMM yyyy HH:mm:ss ");
	/**
	 * Read once, when the class loads. The default is 2.
	 */
	static int AWS_ACTION_EXPIRATION_TIME_IN_DAYS = PropertiesManager.getProperties().getIntProperty("com.evrinex.aws.action.expiration.time.in.days",2);
	
	/**
	 * Configured minutes converted to milliseconds: the default 60 gives 3,600,000. The
	 * multiplication is done in int before widening to long.
	 */
	static long ResultSet_Duration = PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.db.resultset.duration", 60) * 60 * 1000;  
		
	private DateUtil(){}
	
	/**
	 * Makes up to four attempts, stopping at the first that parses. Attempt one uses the string as
	 * given. Attempt two replaces letters with spaces and trims. Attempt three keeps only the text
	 * before the first space. Attempt four then turns '-' into '/'. Returns null when nothing
	 * parses or on any exception, which is logged.
	 */
	public static Date getDate(String string) {
		Date date = null;
		String localString = string;
		try {
			for (int i = 0; i < 4; i++) {
				date = getInternalDate(localString);
				if (date != null) {
					return date;
				}
				if (i == 0) {
					localString = localString.replaceAll("[A-Za-z]", " ").trim();
				} else if (i == 1) {
					int indexer = localString.indexOf(' ');
					// With no space left there is nothing to cut, so the search ends with null.
					if (indexer == -1) {
						return null;
					}
					localString = localString.substring(0, indexer);
				} else {
					localString = localString.replace('-', '/');
				}
			}//end for loop
		} catch (Exception e) {
			Logger.warn(DateUtil.class, "Date could not be extracted from this string: '" + string + "'.", e);
		}
		return null;
	}
	/**
	 * Tries DateFormat styles 0 to 3 in the default locale, then each pattern. Every failed parse
	 * is logged at error level, so one unparsable input logs up to 4 + 5 = 9 errors.
	 */
	private static Date getInternalDate(String stringDate) {
		Date date = null;
		for (int i = 0; i < 4; i++) {
			DateFormat dateFormat = DateFormat.getDateInstance(i);
			try {
				date = dateFormat.parse(stringDate);
				if (date == null) {
					continue;
				}
				return date;
			} catch (ParseException e) {
				Logger.error(DateUtil.class,e);
			}
		}
		for (int i = 0; i < datePatterns.length; i++) {
			DateFormat dateFormat = new SimpleDateFormat(datePatterns[i]);
			try {
				date = dateFormat.parse(stringDate);
				if (date == null) {
					continue;
				}
				return date;
			} catch (ParseException e) {
				Logger.error(DateUtil.class,e);
			}
		}
		return date;
	}
	
	public static String getFilenameFromTodaysDate() {
		synchronized (fileNameFormatter) {
			return fileNameFormatter.format(new Date(System.currentTimeMillis()));
		}
	}

	public static String getFilenameFromDate(long time) {
		synchronized (fileNameFormatter) {
			return fileNameFormatter.format(new Date(time));
		}
	}
	
	/** Returns the date as a yyyy/MM/dd/ directory path.
	 */
	public static String getDirNameFromDate(long time) {
		// A time of 0 falls back to the current time.
		synchronized (dirNameFormatter) {
			if (time == 0) {
				return dirNameFormatter.format(new Date (System.currentTimeMillis()));
			}
			return dirNameFormatter.format(new Date(time));
		}
	}
	/***
	 * @return the start of the current UTC day plus eight hours
	 */
	public static long getTodayAt12() {
		long currentTime = System.currentTimeMillis();
		// Truncates to a whole multiple of 86,400,000 ms, which is midnight UTC. For example, 36
		// hours after the epoch becomes 24 hours.
		currentTime -= currentTime % (60 * 60 * 1000 * 24);
		// Adds 28,800,000 ms, so that example yields 32 hours after the epoch.
		currentTime += (3600*1000*8);
		return currentTime;
	}

	/**
	 * Amazon needs a future expiration date. The time zones don't matter, since
	 * they only provide a date.
	 * 
	 * @return Date two days from now in format yyyy-MM-dd
	 */
	public static String getAmazonAWSExpirationDate() {
		// 172,800,000 ms ahead of now, formatted in the JVM default time zone.
		synchronized (awsDateFormatter) {
			return awsDateFormatter.format(new Date(System.currentTimeMillis() + (60 * 60 * 1000 * 24 * 2)));
		}
	}
	
	public static String getAmazonAWSTodaysDate() {
		// set their time zone forcefully
		String date;
		synchronized (awsRequestDateFormatter) {
			awsRequestDateFormatter.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
			// The pattern ends in a space, so appending "GMT" yields "... HH:mm:ss GMT".
			date = awsRequestDateFormatter.format(new Date())
					+ "GMT";
		}
		return date; 
	}
	
	/**
	 * Returns true if the duration between the last called time stamp and current timestamp is greater than
	 * the configured result set duration (60 minutes by default).
	 * @param lastTimestamp last called time stamp
	 * @return true if the configured duration has passed since the last called time stamp else false
	 */
	public static boolean isResultSetExpired(long lastTimestamp) {
		
		Date d = new Date();
		long time = d.getTime();
		
		// Strictly greater: exactly the configured duration is not yet expired. A future
		// lastTimestamp gives a negative difference and does not expire.
		if ((time - lastTimestamp) > ResultSet_Duration) {
			return true; 
		}
		
		return false;
	}
	
	
	/**
	 * Returns true if the duration between the last called time stamp and current timestamp is greater than
	 * the given duration. A duration of 0 never expires.
	 * @param lastTimestamp last called time stamp
	 * @param duration duration in milliseconds
	 * @return true if the given duration has passed since the last called time stamp else false
	 */
	public static boolean isResultSetExpired(long lastTimestamp, long duration) {
		
		// Zero means no expiry. Any other duration is compared strictly, as in the one-argument
		// form.
		if(duration == 0)
			return false;
		Date d = new Date();
		long time = d.getTime();
		
		if ((time - lastTimestamp) > duration) {
			return true; 
		}
		
		return false;
	}
	
	/**
	 * Returns the current timestamp.
	 * @return current timestamp (long)
	 */
	public static long getCurrentTimestamp() {
		
		Date d = new Date();
		return d.getTime();
		
	}
	
	public static void main(String[] argv){
	    System.out.println(getAmazonAWSExpirationDate());
	}
}
