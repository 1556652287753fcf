/*
 * Stand-in for com.amazonaws.cloudwatch.model.Dimension of Amazon's old CloudWatch Java library (2009, before the AWS SDK for Java), which is not served on Maven Central.
 * Only the members the project and the stand-in client call.
 */
package com.amazonaws.cloudwatch.model;

public class Dimension {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
