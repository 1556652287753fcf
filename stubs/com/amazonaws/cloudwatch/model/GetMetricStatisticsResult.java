/*
 * Stand-in for com.amazonaws.cloudwatch.model.GetMetricStatisticsResult of Amazon's old CloudWatch Java library (2009, before the AWS SDK for Java), which is not served on Maven Central.
 */
package com.amazonaws.cloudwatch.model;

import java.util.List;

public class GetMetricStatisticsResult {

    private final List<Datapoint> datapoints;

    public GetMetricStatisticsResult(List<Datapoint> datapoints) {
        this.datapoints = datapoints;
    }

    public List<Datapoint> getDatapoints() {
        return datapoints;
    }
}
