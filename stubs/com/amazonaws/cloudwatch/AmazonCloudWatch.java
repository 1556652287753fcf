/*
 * Stand-in for com.amazonaws.cloudwatch.AmazonCloudWatch of Amazon's old CloudWatch Java library (2009, before the AWS SDK for Java), which is not served on Maven Central.
 * Only the members the project calls.
 */
package com.amazonaws.cloudwatch;

import com.amazonaws.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.cloudwatch.model.GetMetricStatisticsResponse;

public interface AmazonCloudWatch {

    GetMetricStatisticsResponse getMetricStatistics(GetMetricStatisticsRequest request)
            throws AmazonCloudWatchException;
}
