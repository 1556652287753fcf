package framework.util;

import ReservationDescription.Instance;

import java.util.List;

import unnamed.Jec2;
import unnamed.LaunchConfiguration;

/**
 * EC2InstanceUtil
 * 
 * This is a simple class that permits the start and stop instance on Amazon EC2
 */

public class EC2InstanceUtil
{
	/**
	 *AWS account ID and secrete key
	 */
	private String awsAccessId;
	private String awsSecretKey;
	
	private Jec2 ec2 = null;
		
	/**
	 * This is a default constructor
	 */
	public EC2InstanceUtil()
	{
		super();
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.framework.util\" does not match the expected package \"framework.util\"\n\tThe import com.amazonaws cannot be resolved\n\tThe import com.amazonaws cannot be resolved\n\tThe import com.amazonaws cannot be resolved\n\tThe import com.amazonaws cannot be resolved\n\tThe import com.cymelia cannot be resolved\n\tThe import com.cymelia cannot be resolved\n\tThe import com.cymelia cannot be resolved\n\tJec2 cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tLaunchConfiguration cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tAmazonEC2 cannot be resolved to a type\n\tAmazonEC2Client cannot be resolved to a type\n\tMonitorInstancesRequest cannot be resolved to a type\n\tMonitorInstancesRequest cannot be resolved to a type\n\tAmazonEC2 cannot be resolved to a type\n\tAmazonEC2Client cannot be resolved to a type\n\tUnmonitorInstancesRequest cannot be resolved to a type\n\tUnmonitorInstancesRequest cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tThe method checkInstanceState(String) from the type EC2InstanceUtil refers to the missing type Instance\n");
}
	
	
	/**
	 * Creat and run instance with the settings from LaunchConfiguration
	 * Parameter:
	 * Launchconfiguration:
	 * 		amiImageId:
	 * 		numOfInstances: 
	 * 		securityGroup:
	 * 		publicKeyName:
	 */
	public void runInstance(LaunchConfiguration amiLunchConfig)
	{
		throw new Error("Unresolved compilation problems: \n\tLaunchConfiguration cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n");
	}
	
	/**
	 * Terminate EC2 instances
	 */
	public void terminateInstances(List<String> instanceIds)
	{
		throw new Error("Unresolved compilation problem: \n\tJec2 cannot be resolved to a type\n");
	}

	/**
	 * Enable CloudWatch monitoring for this instance
	 */
	public void monitorInstance(String instanceId){
		throw new Error("Unresolved compilation problems: \n\tAmazonEC2 cannot be resolved to a type\n\tAmazonEC2Client cannot be resolved to a type\n\tMonitorInstancesRequest cannot be resolved to a type\n\tMonitorInstancesRequest cannot be resolved to a type\n");
	}
	
	/**
	 * Disable CloudWatch monitoring for this instance 
	 */
	public void unmonitorInstance(String instanceId){
		throw new Error("Unresolved compilation problems: \n\tAmazonEC2 cannot be resolved to a type\n\tAmazonEC2Client cannot be resolved to a type\n\tUnmonitorInstancesRequest cannot be resolved to a type\n\tUnmonitorInstancesRequest cannot be resolved to a type\n");
	}
	
	/**
	 * Return instance Id for an running EC2 instance based on DNS name
	 */
	public String getInstanceIdByDnsName(String dns){
		throw new Error("Unresolved compilation problems: \n\tReservationDescription cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n");
	}
	
	/**
	 * Return instance Id from an instance dump file
	 */
	public String getInstanceIdFromFile(String fileName){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	/**
	 * Dump all instanceId returned into an property file
	 */
	public void writeInstanceInfoIntoFile(String name, String DnsOfNewStartedInstance){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/*
	 * Check instance state
	 */
	public Instance checkInstanceState(String instanceId)
	{
		throw new Error("Unresolved compilation problems: \n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tJec2 cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n\tReservationDescription cannot be resolved to a type\n");
	}
	
	/*
	 * Capture current disk status of an existing EC2 instance to an AMI
	 */
	public void registerAMI(String instanceId, String description){
		throw new Error("Unresolved compilation problem: \n\tJec2 cannot be resolved to a type\n");
	}
	
	/**
	 * A simple RunTime test
	 * @param args the input arguments.
	 */
	public static void main( String[] args )
	{	
		throw new Error("Unresolved compilation problems: \n\tReservationDescription cannot be resolved to a type\n\tThe method checkInstanceState(String) from the type EC2InstanceUtil refers to the missing type Instance\n");
	}
}
