/*
 * Stand-in for com.amazonaws.ec2.AmazonEC2Client of Amazon's old EC2 Java library (2009, before the
 * AWS SDK for Java), which is not served on Maven Central. Machines are not commanded from here: each
 * request is only recorded in the log. Only the members the project calls.
 */
package com.amazonaws.ec2;

import com.amazonaws.ec2.model.MonitorInstancesRequest;
import com.amazonaws.ec2.model.UnmonitorInstancesRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AmazonEC2Client implements AmazonEC2 {

    private static final Log LOG = LogFactory.getLog(AmazonEC2Client.class);

    public AmazonEC2Client(String awsAccessKeyId, String awsSecretAccessKey) {
    }

    public void monitorInstances(MonitorInstancesRequest request) {
        LOG.info("EC2 stand-in: MonitorInstances " + request.getInstanceId());
    }

    public void unmonitorInstances(UnmonitorInstancesRequest request) {
        LOG.info("EC2 stand-in: UnmonitorInstances " + request.getInstanceId());
    }
}
