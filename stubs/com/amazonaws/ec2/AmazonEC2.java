/*
 * Stand-in for com.amazonaws.ec2.AmazonEC2 of Amazon's old EC2 Java library (2009, before the AWS
 * SDK for Java), which is not served on Maven Central. Only the members the project calls.
 */
package com.amazonaws.ec2;

import com.amazonaws.ec2.model.MonitorInstancesRequest;
import com.amazonaws.ec2.model.UnmonitorInstancesRequest;

public interface AmazonEC2 {

    void monitorInstances(MonitorInstancesRequest request);

    void unmonitorInstances(UnmonitorInstancesRequest request);
}
