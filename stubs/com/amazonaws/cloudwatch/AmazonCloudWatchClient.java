/*
 * Stand-in for com.amazonaws.cloudwatch.AmazonCloudWatchClient of Amazon's old CloudWatch Java
 * library (2009, before the AWS SDK for Java), which is not served on Maven Central. Each request is
 * recorded in the log and answered from a data folder named by the setting
 * com.evrinex.aws.cloudwatch.dir: the file <folder>/<namespace>/<measureName>.csv holds one
 * datapoint a line, "timestamp,samples,average,minimum,maximum[,dimensionValue]" (timestamp ISO 8601
 * in UTC, e.g. 2009-05-19T10:15:00Z; lines starting with # are skipped). The answer holds the points
 * between the request's start and end times (milliseconds or ISO 8601) whose dimension value, when
 * the line has one, is one of the request's. No file: no datapoints. The access keys are not checked.
 */
package com.amazonaws.cloudwatch;

import com.amazonaws.cloudwatch.model.Datapoint;
import com.amazonaws.cloudwatch.model.Dimension;
import com.amazonaws.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.cloudwatch.model.GetMetricStatisticsResponse;
import com.amazonaws.cloudwatch.model.GetMetricStatisticsResult;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AmazonCloudWatchClient implements AmazonCloudWatch {

    private static final Log LOG = LogFactory.getLog(AmazonCloudWatchClient.class);

    /** Setting that names the data folder. */
    private static final String FOLDER_SETTING = "com.evrinex.aws.cloudwatch.dir";

    public AmazonCloudWatchClient(String awsAccessKeyId, String awsSecretAccessKey) {
    }

    public GetMetricStatisticsResponse getMetricStatistics(GetMetricStatisticsRequest request)
            throws AmazonCloudWatchException {
        LOG.info("CloudWatch stand-in: " + request);
        List<Datapoint> datapoints = new ArrayList<Datapoint>();
        String folder = PropertiesManager.getProperties().getProperty(FOLDER_SETTING);
        if (folder == null || folder.trim().length() == 0 || request.getNamespace() == null
                || request.getMeasureName() == null) {
            return new GetMetricStatisticsResponse(new GetMetricStatisticsResult(datapoints));
        }
        File file = new File(new File(folder.trim(), request.getNamespace()), request.getMeasureName() + ".csv");
        if (!file.isFile()) {
            return new GetMetricStatisticsResponse(new GetMetricStatisticsResult(datapoints));
        }
        try {
            long start = toMillis(request.getStartTime(), Long.MIN_VALUE);
            long end = toMillis(request.getEndTime(), Long.MAX_VALUE);
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(",");
                long time = toMillis(fields[0].trim(), 0);
                if (time < start || time > end || (fields.length > 5 && !hasDimensionValue(request, fields[5].trim()))) {
                    continue;
                }
                Datapoint datapoint = new Datapoint();
                datapoint.setTimestamp(fields[0].trim());
                datapoint.setSamples(Double.valueOf(fields[1].trim()));
                datapoint.setAverage(Double.valueOf(fields[2].trim()));
                datapoint.setMinimum(Double.valueOf(fields[3].trim()));
                datapoint.setMaximum(Double.valueOf(fields[4].trim()));
                datapoints.add(datapoint);
            }
        } catch (IOException e) {
            throw new AmazonCloudWatchException("Cannot read " + file + ": " + e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new AmazonCloudWatchException("Invalid datapoint in " + file + ": " + e.getMessage(), e);
        }
        return new GetMetricStatisticsResponse(new GetMetricStatisticsResult(datapoints));
    }

    private static boolean hasDimensionValue(GetMetricStatisticsRequest request, String value) {
        if (request.getDimensions() != null) {
            for (Dimension dimension : request.getDimensions()) {
                if (value.equals(dimension.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Milliseconds from a number of milliseconds or an ISO 8601 UTC time; empty gives the default. */
    private static long toMillis(String time, long defaultValue) {
        if (time == null || time.trim().length() == 0) {
            return defaultValue;
        }
        if (time.trim().matches("\\d+")) {
            return Long.parseLong(time.trim());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time.trim()).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid time " + time);
        }
    }
}
