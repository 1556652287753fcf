/*
 * Stand-in for com.amazonaws.ec2.model.MonitorInstancesRequest of Amazon's old EC2 Java library (2009,
 * before the AWS SDK for Java), which is not served on Maven Central. Only the members the project
 * and the stand-in client call.
 */
package com.amazonaws.ec2.model;

import java.util.List;

public class MonitorInstancesRequest {

    private List<String> instanceId;

    public List<String> getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(List<String> instanceId) {
        this.instanceId = instanceId;
    }
}
