package com.evrinex.dragonfly.framework.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

import com.amazonaws.cloudwatch.AmazonCloudWatch;
import com.amazonaws.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.cloudwatch.AmazonCloudWatchException;
import com.amazonaws.cloudwatch.model.Datapoint;
import com.amazonaws.cloudwatch.model.Dimension;
import com.amazonaws.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.cloudwatch.model.GetMetricStatisticsResponse;
import com.amazonaws.cloudwatch.model.GetMetricStatisticsResult;

/**
 * MySQL watch dog is a java program that restarts the MySQL instance based on
 * different rules.
 * 
 */
public class MySQLWatchDogUtil {
    
    /** instance meta data URL. */
    private static final String ec2Url = "http://169.254.169.254/2007-12-15/meta-data/";
    private String errorMSG = null;
    private String watchDogRestartInstance = null;
    private String watchDogLog;
    private String PROP_FILE = "watchdog.properties";
    /**
     * Extra minutes added to the look-back window. main replaces it with the configured value,
     * default 10.
     */
    public static int checkTimesOffset = 10;

    /** The measurement unit for watch dog check, e.g. minutes. */
    private String currentMeasure ;
    /** The CPU threshold for watch dog check, the range is from 0 to 1 */
    private double currentCPUThreshold;
    /** the instance id. */
    private String currentInstanceId;
    /**current check time, it might be 5(minutes) or it might be 3 (hours)*/
    private int checkTime;
    private boolean onlyGetMetrics;  //used for edit mode only, getMetrics
    private Properties props = new Properties();

    /** Loads the watch dog's own settings, PROP_FILE under the settings folder (rootDir). */
    public MySQLWatchDogUtil() {
        try (java.io.InputStream in = new java.io.FileInputStream(new java.io.File(
                com.evrinex.dragonfly.framework.Constants.ROOT_DIR, PROP_FILE))) {
            props.load(in);
        } catch (java.io.IOException e) {
            Logger.error(MySQLWatchDogUtil.class, "Cannot read " + PROP_FILE, e);
        }
    }
    /**
     * @return the currentMeasure
     */
    public String getCurrentMeasure() {
        return currentMeasure;
    }

    /**
     * @param currentMeasure the currentMeasure to set
     */
    public void setCurrentMeasure(String currentMeasure) {
        this.currentMeasure = currentMeasure;
    }

    /**
     * @return the currentThreshold
     */
    public double getCPUThreshold() {
        return currentCPUThreshold;
    }

    /**
     * @param threshold the currentThreshold to set
     */
    public void setCPUThreshold(double threshold) {
        this.currentCPUThreshold = threshold;
    }

    /**
     * @return the currentInstanceId
     */
    public String getInstanceId() {
        return currentInstanceId;
    }

    /**
     * @param currentInstanceId the currentInstanceId to set
     */
    public void setInstanceId(String currentInstanceId) {
        this.currentInstanceId = currentInstanceId;
    }

    /**
     * @return the checkTime
     */
    public int getCheckTime() {
        return checkTime;
    }

    /**
     * @param currentCheckTime the checkTime to set
     */
    public void setCheckTime(int currentCheckTime) {
        this.checkTime = currentCheckTime;
    }

    /**
     * @param onlyGetMetrics the onlyGetMetrics to set
     */
    public void setOnlyGetMetrics(boolean onlyGetMetrics) {
        this.onlyGetMetrics = onlyGetMetrics;
    }

    /**
     * @return the onlyGetMetrics
     */
    public boolean getOnlyGetMetrics() {
        return onlyGetMetrics;
    } 
    /**
     * Get the public host name of the current instance.
     * @return public host name.
     */
    public String getPublicHostName() {
        // Returns null on a non-200 status, an empty body or any exception. The connection is
        // released in every case.
        String publicHost = null;
        //Amazon EC2 host url.
        HttpClient httpClient = new HttpClient();
        String ec2RequestURL = ec2Url + "public-hostname";
        int status = 400;
        String body = null;
        GetMethod get = null;

        try {
            // create a GET method for the instance meta data.
            get = new GetMethod(ec2RequestURL);
            get.setFollowRedirects(true);

            // send the request and get the status
            status = httpClient.executeMethod(get);

            if (status != 200)
                return publicHost;

            // get the body of the page
            body = get.getResponseBodyAsString();
            if (body == null || (body != null && "".equals(body)))
                return publicHost;

            publicHost = body;
        } catch (Exception e) {
            // the meta data could not be read, no host name available
        } finally {
            if (get != null) {
                get.releaseConnection();
            }
        }

        return publicHost;
    }
    
    /**
     * Calls the get cloud watch metrics API.
     * 
     * @param metricName the name of the metrics
     * @param dimensions the who is the metrics belongs to 
     * @param statistics the statistics means
     * @param unit  the unit measurement: minutes, in this case
     * @param period the period to check: 3 hours
     * @param startTime when check time starts
     * @param endTime when check time ends
     * 
     * @return Array list of metrics.
     */
    public List<Datapoint> getMetricStatistics(String metricName, List<Dimension> dimensions,
                    List<String> statistics, String unit, int period, String startTime, 
                    String endTime)
    {
        // A new client is built on every call with the credentials from props.
        AmazonCloudWatch service = new AmazonCloudWatchClient(this.props
                        .getProperty(FrameworkSettings.AWS_ACCESS_KEY), this.props
                        .getProperty(FrameworkSettings.AWS_SECRET_KEY));

        // create query.
        GetMetricStatisticsRequest request = new GetMetricStatisticsRequest();

        // Null arguments are left unset on the request. The period and the "SPM" namespace are
        // always sent.
        if (metricName != null)
            request.setMeasureName(metricName);
        if (startTime != null)
            request.setStartTime(startTime);
        if (endTime != null)
            request.setEndTime(endTime);
        if (unit != null)
            request.setUnit(unit);
        request.setPeriod(period);
        request.setNamespace("SPM");
        
        // add dimensions if required by metrics
        if (dimensions != null && dimensions.size() > 0)
            request.setDimensions(dimensions);

        // add statistics if required by the query.
        if (statistics == null || statistics.size() == 0) {
            // Null or empty statistics become Minimum, Maximum and Average. A new list is built,
            // so the caller's list is not changed.
            statistics = new ArrayList<String>();
            statistics.add("Minimum");
            statistics.add("Maximum");
            statistics.add("Average");
        }
        request.setStatistics(statistics);

        List<Datapoint> result = null;
        try {
            GetMetricStatisticsResponse response = service.getMetricStatistics(request);
            GetMetricStatisticsResult statisticsResult = response.getGetMetricStatisticsResult();
            List<Datapoint> datapoints = statisticsResult.getDatapoints();

            Logger.debug(MySQLWatchDogUtil.class, "Metrics statics: " + datapoints);
            // The result is null on a failed call or when there are no points, never an empty
            // list, so index 0 exists once a caller passes the null check. A non-empty result is
            // newest first.
            if (datapoints != null && datapoints.size() > 0)
                result = sortDataPoint(datapoints);
        } catch (AmazonCloudWatchException e) {
            // Not rethrown; only the message is kept in errorMSG.
            errorMSG = e.getMessage();
            result = null;
        }

        return result;
    }
    
    /**
     * Checks each data point against the watch dog rules and restarts the
     * instance when a rule is broken.
     * 
     * @param dps the data points to check.
     * @param instanceID the instance the data points belong to.
     */
    public void parseMetricStatistics(List<Datapoint> dps, String instanceID)
    {
        // return if there is no data to parse
        if (dps == null) {
            Logger.debug(MySQLWatchDogUtil.class, "There is no data avaliable for instance: "
                            + instanceID);
            return;
        }

        // One map is reused for every point, and each put replaces the previous point's value.
        HashMap<String, Object> status = new HashMap<String, Object>();
        boolean isOutofRange = false;
        boolean restarted = false;

        for (Datapoint dp : dps) {
            status.put("TimeStamp", dp.getTimestamp());
            status.put("SampleCount", dp.getSamples());
            status.put("Minimum", dp.getMinimum());
            status.put("Maximum", dp.getMaximum());
            status.put("Average", dp.getAverage());

            // Only the first out-of-range point triggers the restart and the email.
            isOutofRange = evaluateMySQLStatus(status);
            // Restart and email happen only when the run setting equals "true", ignoring case. A
            // missing setting only logs.
            if (isOutofRange && !restarted) {
                // if out of range, reboot the instance (never when only getting metrics)
                if (!onlyGetMetrics && "true".equalsIgnoreCase(props
                                .getProperty(FrameworkSettings.WATCH_DOG_CHECK_RUN)))
                {
                    watchDogRestartInstance = instanceID;
                    restarted = true;
                    Logger.debug(MySQLWatchDogUtil.class, "instance ID: " + instanceID);
                    // notify administrator
                    Logger.info(MySQLWatchDogUtil.class, "Instance " + instanceID
                                    + " has been rebooted!");
                    // restart the instance
                    ws.rest.watchdog.WatchDogService.doRestart(instanceID);
                    // The mail reports the point that was out of range.
                    String mailText = buildMailText(Collections.singletonList(dp), instanceID);
                    // get from email address
                    String from = props.getProperty(FrameworkSettings.EMAIL_SENDER,
                                    "deployment@mailer.example");
                    String subject = props.getProperty(FrameworkSettings.SUBJECT_RESTART_ALERT);
                    String file = props.getProperty(FrameworkSettings.MAILSENDER_WATCHDOG_FILE);
                    // The frequency setting below goes through Integer.parseInt. A missing or
                    // non-numeric value throws after the restart has already been requested.
                    Logger.debug(MySQLWatchDogUtil.class, "From : " + from  + ", Subject: " + subject + ", File: " + file + ", Mail Text: " + mailText);
                    // send notification to system manager
                    SystemUtil.sendEmail(Integer.parseInt(props
                                    .getProperty(FrameworkSettings.MAILSENDER_WATCHDOG_FREQUENCY)), file,
                                    null, null,
                                    subject, mailText, from, true);
                } else {

                    Logger.debug(MySQLWatchDogUtil.class, "Settings tell us not to reboot the instance!");
                }
            }
            // for test only
            System.out.println("TimeStamp: " + status.get("TimeStamp") + ",MINIMUM:"
                            + status.get("Minimum") + ",MAX: " + status.get("Maximum")
                            + ",Average: " + status.get("Average"));
            Logger.debug(MySQLWatchDogUtil.class, "TimeStamp: " + status.get("TimeStamp") + 
                    ",MINIMUM:" + status.get("Minimum") + ",MAX: " + status.get("Maximum") + 
                    ", Average: " + status.get("Average"));
        }
    }       
    /**
     * Sort the metric stats chronologically in descending order.
     * 
     * @param list the data list to be sort. 
     * @return sorted list.
     */
    
    private List<Datapoint> sortDataPoint(List<Datapoint> list)
    {
        // Points are keyed by their parsed date, so points sharing a timestamp all map to the
        // index of the last one.
        final int size = list.size();
        final HashMap<Object, Integer> dataPoints = new HashMap<Object, Integer>();
        final ArrayList<Date> timeStamps = new ArrayList<Date>(size);
        for (int i = 0; i < size; i++)
        {
            Datapoint datapoint = list.get(i);
            timeStamps.add(ParseUtil.parseDate(datapoint.getTimestamp()));
            dataPoints.put(timeStamps.get(i), new Integer(i));
        }

        // Descending order puts the newest point first.
        Collections.sort(timeStamps, Collections.reverseOrder());
        ArrayList<Datapoint> datapoints = new ArrayList<Datapoint>(size);
        for (int i = 0; i < size; i++)
        {
            Integer pos = dataPoints.get(timeStamps.get(i));
            datapoints.add(list.get(pos));
        }

        return datapoints;
    }
    /**
     * Truncates the double value to 8 decimal places.
     * 
     * @param value the value to be truncated.
     * @return <code>value</code> truncated to 8 decimal places.
     */
    public double formatDouble(double value)
    {
        // Truncates toward zero: 1.123456789 gives 1.12345678 and -1.123456789 gives -1.12345678.
        // The long cast caps the magnitude near 9.2e10.
        double val = value * Math.pow(10, 8);
        val = (long) val / Math.pow(10, 8);
        return val;
    }

    /**
     * Format the date as a time stamp string in milliseconds. A date that
     * falls in the current minute gives the current time.
     * 
     * @param date date to be formatted
     * @return formatted date string
     */
    public String formatDate(Date date) {
        // current date
        Date currentDate = new Date();
        // milliseconds within the current second
        long subSecondMillis = currentDate.getTime()
                        % DateUtil.MILLIS_PER_SECOND;
        // the relative date
        Date relativeDate = new Date(currentDate.getTime() - subSecondMillis);
        String currentTimeMS = String.valueOf((relativeDate)
                        .getTime());
        String curTimeGMTStr = DateTimeFormat.format("MM/dd/yy HH:mm", new Date(
                        Long.parseLong(currentTimeMS)));
        // formattedDate
        String formattedDate = DateTimeFormat.format("MM/dd/yy HH:mm", date);
        // Get the relative time stamp.
        relativeDate = new Date(ParseUtil.parseDate(formattedDate).getTime() - subSecondMillis);

        // A date in the current minute returns the current time cut to the second. Other dates are
        // cut to the minute by the format, parsed back, and then lose the current sub-second
        // millis. With now at 12:30:45.300, a date of 12:20:10 gives the millis of 12:19:59.700.
        return formattedDate.equals(curTimeGMTStr) ? currentTimeMS : String.valueOf(relativeDate
                        .getTime());
    }
    
    /**
     * Get the format string, keep the decimals.
     * @param value the number as a string
     * @param decimals number of decimals to keep
     * @return the rounded number as a string
     */
    public String formatString(String value, int decimals) {
        double val = Double.valueOf(value);
        // Rounds half up. ("3.14159", 2) gives "3.14", and ("3.10", 2) gives "3.1" because
        // trailing zeros are not kept. A null or non-numeric value throws.
        val = Math.round(val * Math.pow(10, decimals)) / Math.pow(10, decimals);
        return String.valueOf(val);
    }
    
    /**
     * Build mail text.
     * @param dps the data points, most recent first
     * @param instanceID the restarted instance
     * @return the mail text
     */
    private String buildMailText(List<Datapoint> dps, String instanceID) {
        // Never empty here: parseMetricStatistics returns on null, and getMetricStatistics gives
        // null instead of an empty list.
        Datapoint dp = dps.get(0); //find the most close time's datapoint
        String max = formatString(String.valueOf(dp.getMaximum()), 2);
        String average = formatString(String.valueOf(dp.getAverage()), 2);
        String min = formatString(String.valueOf(dp.getMinimum()), 2);
        return "Instance " + instanceID + " has been rebooted! " +
                "MySQL performance does not meet the requirement in last 5 minutes: Maximum: " 
                + max + ", Average: " + average + ", Minimum: " + min;
    }
    
    /**
     * Get current GMT date.
     * @return Date current gmt date
     */
    public Date getCurrentGMTDate() {
        Calendar rightNow = Calendar.getInstance(); 
        TimeZone tz = TimeZone.getDefault(); 
        // getRawOffset leaves out daylight saving. The instant moves back by the raw offset, for
        // example 8 hours in UTC+8, so formatting in the default zone shows GMT standard-time wall
        // clock.
        long gmt_offset = tz.getRawOffset(); 
        rightNow.add(Calendar.MILLISECOND, (int)-gmt_offset); 
        return rightNow.getTime();
    }
    
    public static void main(String[] args) {
        MySQLWatchDogUtil daemonService = new MySQLWatchDogUtil();
        // This check only logs. Its outcome does not stop the metric check below.
        daemonService.checkMySQLStatus(); 

        Properties props = daemonService.props;

        //get units, the value is minutes
        daemonService.setCurrentMeasure(props.getProperty(FrameworkSettings.WATCH_DOG_CHECK_UNITS));
        
        //get check times offset
        checkTimesOffset = ParseUtil.parseInt(props.getProperty(FrameworkSettings.WATCH_DOG_CHECK_TIMES_OFFSET), 10); //default offset is 10

        //get threshold
        daemonService.setCPUThreshold(ParseUtil.parseDouble(props.getProperty(FrameworkSettings.WATCH_DOG_CPU_THRESHOLD), 0.8));
        
        //set instance 
        daemonService.setInstanceId(ParseUtil.parseString(props.getProperty(FrameworkSettings.INSTANCE_ID), ""));
        
        //get check time
        daemonService.setCheckTime(ParseUtil.parseInt(props.getProperty(FrameworkSettings.WATCH_DOG_CHECK_TIME), 10));
        
        Date dNow = daemonService.getCurrentGMTDate();
        Date dBefore = new Date();            
        // The window in ms is (checkTime + checkTimesOffset) minutes; the defaults 10 + 10 give
        // 1,200,000. The product is computed as int, so it overflows once the sum passes 35,791
        // minutes.
        long ntimes = daemonService.getCheckTime() * 60 * 1000 + checkTimesOffset * 60 * 1000; //to milisecond                        
        dBefore.setTime(dNow.getTime() - ntimes);
        String endTime = daemonService.formatDate(dNow);
        String startTime = daemonService.formatDate(dBefore);
        // checkTime times 60; the default 10 gives 600.
        int period = daemonService.getCheckTime() * 60; //set priod = checktime
        // set dimensions.
        Dimension dimension = new Dimension();
        dimension.setName("instanceID");
        // Read raw, so this can be null while the instance id field defaults to "".
        dimension.setValue(props.getProperty(FrameworkSettings.INSTANCE_ID));
        List<Dimension> dimensions = new ArrayList<Dimension>();
        dimensions.add(dimension);

        // get metric name.
        String metricName = RedStarMonitoring.MY_SQL_UPTIME;
        // get statistic means.
        List<String> sList = new ArrayList<String>();
        // evaluateMySQLStatus needs SampleCount. A point without it is judged in range.
        sList.add("SampleCount");
        sList.add("Minimum");
        sList.add("Maximum");
        sList.add("Average");
        //get unit measurement
        String unit = daemonService.getCurrentMeasure();

        List<Datapoint> dps = daemonService.getMetricStatistics(metricName, dimensions, sList, unit,
                        period, startTime, endTime);

        daemonService.parseMetricStatistics(dps, daemonService.getInstanceId());
    }
    
    /** Checks that the MySQL server accepts connections. */
    public void checkMySQLStatus()
    {
        // A new pool is built and closed on every call. Failures are only logged and kept in
        // errorMSG.
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setDriverClassName(props.getProperty(FrameworkSettings.WATCH_DOG_DB_DRIVER));
        dataSource.setUrl(props.getProperty(FrameworkSettings.WATCH_DOG_DB_URL));
        dataSource.setUsername(props.getProperty(FrameworkSettings.WATCH_DOG_DB_USER));
        dataSource.setPassword(props.getProperty(FrameworkSettings.WATCH_DOG_DB_PASSWORD));

        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            Logger.debug(MySQLWatchDogUtil.class, "MySQL connection is available.");
        } catch (SQLException e) {
            errorMSG = e.getMessage();
            Logger.error(MySQLWatchDogUtil.class, "MySQL connection failed.", e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    Logger.debug(MySQLWatchDogUtil.class, e);
                }
            }
            try {
                dataSource.close();
            } catch (SQLException e) {
                Logger.debug(MySQLWatchDogUtil.class, e);
            }
        }
    }
     
    /**
     * Compare status with rules, including the super user check.
     * @param status whose information is collected from getMetricStatistics
     * @return true if out of range, and False if not.
     */
    private boolean evaluateMySQLStatus(HashMap<String, Object> status)
    {
        boolean reStart = false;
        boolean reStartAvg = false;
        boolean reStartMax = false;
        boolean reStartSuper = false;

        // trigger reStart when 5 minutes average connections exceeds
        // threshold(currentThreshold).
        String avgThreshold = props.getProperty(FrameworkSettings.WATCH_DOG_CONNECTIONS_AVG);
        // Defaults when the settings are missing: restart on an average above 5 or a maximum above
        // 7. Both comparisons are strict.
        double conns = 5.0, mark = 7.0;
        // A missing value ends the check as in range before later rules run, so a null Average
        // hides a high Maximum.
        if (status.get("Average") == null)
            return false;
        double conn = Double.parseDouble(status.get("Average") + "");
        if (conn > (ParseUtil.parseDouble(avgThreshold, conns)))
            reStartAvg = true;

        // trigger reStart when 5 minutes max connections exceeds
        // threshold(currentThreshold).
        String maxThreshold = props.getProperty(FrameworkSettings.WATCH_DOG_CONNECTIONS_MAX);
        if (status.get("Maximum") == null)
            return false;
        double connm = Double.parseDouble(status.get("Maximum") + "");
        if (connm > (ParseUtil.parseDouble(maxThreshold, mark)))
            reStartMax = true;
        
        // trigger reStart when the sample count matches the super user setting.
        String superThreshold = props.getProperty(FrameworkSettings.WATCH_DOG_HAS_SUPER);
        if (status.get("SampleCount") == null)
            return false;
        String hasSuper = status.get("SampleCount") + "";
        // Compared as text, so the setting must equal the count's string form exactly. A missing
        // setting never matches.
        if (hasSuper.equals(superThreshold))
            reStartSuper = true;
        
        // Any single rule is enough to restart.
        if (reStartAvg || reStartMax || reStartSuper)
        {
            reStart = true;
        }

        return reStart;
    }
    
}
