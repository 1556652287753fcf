/*
 * Counts the design snapshots created within 30 days before the current GMT time, and the distinct
 * users behind them, then emails the result. main runs the query against the database named in the
 * settings and always passes the outcome to sendNotification. sendNotification builds the mail and
 * sends it on a separate thread. A failed query is signalled by the "error" value of count rather
 * than by an exception.
 */
package com.evrinex.dragonfly.util;

import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.notification.SendEmail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;

public class QueryUniqueRAASUsers {
    
    // the report database: the read copy of the main database named in the settings
    private static String CONNECT_URI = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.slave.connecturi");

    /**
     * TO_DAYS compares whole days, so a row counts when the bound day minus its creation day is at
     * most 30. With the parameter on day 100, rows from day 70 onward are counted. The query
     * returns one aggregate row, which is read by column label below.
     */
    private static String SQL_QUERY_UNIQUE_RAAS = "select count(*), count(distinct userId) from DesignSnapshot where TO_DAYS(?) - TO_DAYS(createDateTime) <= 30";
    
    private static String RECIPIENTS = "recipient1@mail.example;recipient2@mail.example;recipient3@mail.example;recipient4@mail.example;recipient5@mail.example";
    private static String SENDER = "noreply@mail.example";
    private static String ERROR_SUBJECT = "Weekly report for RAAS unique users of HS in last 30 days (%s)";
    private static String ERROR_MSG = "Error occured when generating the report, please check.";
    private static String SUCCESS_MSG = "Last 30 days (from %s to %s), there are <b>%s</b> RAAS snapshots in Homestyler, by <b>%s</b> unique users.";
    
    public static void main(String[] args) {
        QueryUniqueRAASUsers qu = new QueryUniqueRAASUsers();
        qu.queryUniqueRAASUsers();
    }
    
    private void queryUniqueRAASUsers() {
        // "error" is the marker that sendNotification tests. It remains only if the query or the
        // reads below throw.
        String count = "error";
        String countUnique = "";
        String time = DateTimeUtil.GetCurrentGMTDateTimetoString();
        try {
            QueryRunner runner = new QueryRunner(createDataSource());
            // MapHandler keeps the first row as a map keyed by column label. The keys used below
            // must therefore match the labels the driver reports for the two aggregates.
            Map<String, Object> map = runner.query(SQL_QUERY_UNIQUE_RAAS,
                    new MapHandler(), time);
            // Casting to Number accepts whichever numeric type the driver returns for a count.
            count=((Number)map.get("count(*)")).toString();
            countUnique=((Number)map.get("count(distinct userId)")).toString();
            
        } catch (Exception ex) {
           Logger.error(QueryUniqueRAASUsers.class, "Find unique RAAS users failed, sql=" + SQL_QUERY_UNIQUE_RAAS, ex);
        }
        
        // Runs even after a failure, so the recipients get an error mail instead of nothing.
        sendNotification(count, countUnique, time);
    }
    
    private void sendNotification(String count, String countUnique, String time){
        try {
            // parse(String) reads only the leading yyyy-MM-dd part of time and ignores the rest.
            // Text that does not start that way throws, the exception is logged, and no mail is
            // sent.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = sdf.parse(time);
            String dateTo = sdf.format(currentDate);
            String subject=String.format(ERROR_SUBJECT, dateTo);            
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            // Moving back 30 days makes dateFrom match the query's window: day 100 gives a range
            // from day 70 to day 100.
            c.add(Calendar.DATE, -30);
            String dateFrom = sdf.format(c.getTime());            
            // The same subject template is used either way; only the body switches to the error
            // text.
            String body=count.equals("error")?ERROR_MSG:String.format(SUCCESS_MSG, dateFrom, dateTo, count, countUnique);
            String[] receivers = RECIPIENTS.split(";");
            String from = SENDER;
            // The mail is sent on its own thread, so main can return before sending finishes.
            Thread emailThread = new Thread(new SendEmail(receivers, subject, body, from));
            emailThread.start();      
        } catch (Exception ex) {
            Logger.error(QueryUniqueRAASUsers.class, "Convert date failed", ex);
        }    
    }
    
    /**
     * Builds a new pooled data source on each call. It uses the driver, slave username and slave
     * password settings, plus the URL read when the class loads.
     */
    private DataSource createDataSource() {
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.driver"));
        ds.setUsername(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.slave.username"));
        ds.setPassword(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.slave.password"));
        ds.setUrl(CONNECT_URI);
        return ds;
    }
}
