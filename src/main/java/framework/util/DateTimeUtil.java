package framework.util;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {

    public static String GetCurrentGMTDateTimetoString() {

        SimpleDateFormat simpleDateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        return simpleDateFormat.format(GetCurrentGMTDateTime());

    }

	/*****************************************************************************
     * Function:  GetCurrentGMTDateTime
     * Explanation:  Get the current date/time for the GMT timezone
     *****************************************************************************/
    public static Date GetCurrentGMTDateTime() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar calendar = Calendar.getInstance(timeZone);
        return calendar.getTime();
    }

    /*****************************************************************************
     * Function:  GetCurrentLocaleDateTime
     * Explanation:  Get the current date/time for the default Locale
     *****************************************************************************/
    public static String GetCurrentLocaleDateTime() {

        // First Get Current GMT datetime.
        Date gmtDateTime = GetCurrentGMTDateTime();

        // Now format based on local properties.
        Format dgFormatter = DateFormat.getDateTimeInstance();
        String sReturn = dgFormatter.format((Object) gmtDateTime);
        return sReturn;
    }

}
