/*
 * Stand-in for com.amazonaws.cloudwatch.model.GetMetricStatisticsResponse of Amazon's old CloudWatch Java library (2009, before the AWS SDK for Java), which is not served on Maven Central.
 */
package com.amazonaws.cloudwatch.model;

public class GetMetricStatisticsResponse {

    private final GetMetricStatisticsResult result;

    public GetMetricStatisticsResponse(GetMetricStatisticsResult result) {
        this.result = result;
    }

    public GetMetricStatisticsResult getGetMetricStatisticsResult() {
        return result;
    }
}
