/*
 * Stand-in for com.amazonaws.cloudwatch.model.Datapoint of Amazon's old CloudWatch Java library (2009, before the AWS SDK for Java), which is not served on Maven Central.
 * Only the members the project and the stand-in client call.
 */
package com.amazonaws.cloudwatch.model;

public class Datapoint {

    private String timestamp;
    private Double samples;
    private Double average;
    private Double minimum;
    private Double maximum;

    /** The time of the point, ISO 8601 in UTC (e.g. 2009-05-19T10:15:00Z). */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Double getSamples() {
        return samples;
    }

    public void setSamples(Double samples) {
        this.samples = samples;
    }

    public Double getAverage() {
        return average;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public Double getMinimum() {
        return minimum;
    }

    public void setMinimum(Double minimum) {
        this.minimum = minimum;
    }

    public Double getMaximum() {
        return maximum;
    }

    public void setMaximum(Double maximum) {
        this.maximum = maximum;
    }

    @Override
    public String toString() {
        return "Datapoint[" + timestamp + " samples=" + samples + " average=" + average + " minimum=" + minimum
                + " maximum=" + maximum + "]";
    }
}
