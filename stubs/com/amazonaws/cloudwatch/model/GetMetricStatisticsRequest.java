/*
 * Stand-in for com.amazonaws.cloudwatch.model.GetMetricStatisticsRequest of Amazon's old CloudWatch Java library (2009, before the AWS SDK for Java), which is not served on Maven Central.
 * Only the members the project and the stand-in client call.
 */
package com.amazonaws.cloudwatch.model;

import java.util.List;

public class GetMetricStatisticsRequest {

    private String measureName;
    private String namespace;
    private String startTime;
    private String endTime;
    private String unit;
    private Integer period;
    private List<Dimension> dimensions;
    private List<String> statistics;

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    public List<String> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<String> statistics) {
        this.statistics = statistics;
    }

    @Override
    public String toString() {
        return "GetMetricStatistics[" + namespace + "/" + measureName + " " + dimensions + " " + statistics + " unit="
                + unit + " period=" + period + " " + startTime + ".." + endTime + "]";
    }
}
