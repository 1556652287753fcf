package com.evrinex.dragonfly.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Each formatter here is built per call and formats as "yyyy-MM-dd HH:mm:ss".
 * ConvertGMTDateTimetoString hands the long straight to format, which takes a Number as epoch
 * milliseconds: 0 gives "1970-01-01 00:00:00". GetCurrentLocaleDateTime sets no zone, so it uses
 * the JVM default time zone. The GMT methods pin the zone explicitly, so their output does not
 * depend on where the JVM runs.
 */
public class DateTimeUtil {
    /* This method returns back GMT formatted Date Time String in the form "yyyy-MM-dd HH:mm:ss" */
    public static String GetCurrentGMTDateTimetoString(){
        
        /* Get Current time in the form of value in milliseconds from
         * the standard base time (January 1,1970). */
        Date now = new Date();
        
        /* Create formatter */
        SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        /* Create new TimeZone with GMT */
        TimeZone timezone = TimeZone.getTimeZone("GMT");
        
        /* Attach the timezone to the formatter */
        gmtFormatter.setTimeZone(timezone);
        
        /* Return the formatted result */
        return gmtFormatter.format(now);
    }
    
    /* This method returns back GMT formatted Date. You will get a Date Object with GMT */
    public static Date GetCurrentGMTDateTime(){
        
        /* Get Current time in the form of value in milliseconds from
         * the standard base time (January 1,1970). */
        Date now = new Date();
        
        /* Get the calender Object */
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        
        /* Set the milliseconds */
        cal.setTimeInMillis(now.getTime()-TimeZone.getDefault().getOffset(now.getTime()));
        
        /* Return the time in the form of Date Object */
        return cal.getTime();
    }
    
    /* This method converts a long value (milliseconds from the base time) to 
     * GMT formatted Date Time String in the form "yyyy-MM-dd HH:mm:ss" */
    public static String ConvertGMTDateTimetoString(long dateTime){
        
        /* Create formatter */
        SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        /* Create new TimeZone with GMT */
        TimeZone timezone = TimeZone.getTimeZone("GMT");
        
        /* Attach the timezone to the formatter */
        gmtFormatter.setTimeZone(timezone);
        
        /* Return the formatted result */
        return gmtFormatter.format(dateTime);
    }
    
    /* This method returns back local time formatted Date Time String in the form "yyyy-MM-dd HH:mm:ss" */
    public static String GetCurrentLocaleDateTime(){
        
        /* Get Current time in the form of value in milliseconds from
         * the standard base time (January 1,1970). */
        Date now = new Date();
        
        /* Create formatter */
        SimpleDateFormat ltFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        /* Return the formatted result */
        return ltFormatter.format(now);
    }
}
