/*
 * Stand-in for com.amazonaws.cloudwatch.AmazonCloudWatchException of Amazon's old CloudWatch Java library (2009, before the AWS SDK for Java), which is not served on Maven Central.
 */
package com.amazonaws.cloudwatch;

public class AmazonCloudWatchException extends Exception {

    private static final long serialVersionUID = 1L;

    public AmazonCloudWatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
