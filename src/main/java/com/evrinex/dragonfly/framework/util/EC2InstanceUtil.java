package com.evrinex.dragonfly.framework.util;

import com.amazonaws.ec2.AmazonEC2;
import com.amazonaws.ec2.AmazonEC2Client;
import com.amazonaws.ec2.model.MonitorInstancesRequest;
import com.amazonaws.ec2.model.UnmonitorInstancesRequest;
import com.xerox.amazonws.ec2.Jec2;
import com.xerox.amazonws.ec2.LaunchConfiguration;
import com.xerox.amazonws.ec2.ReservationDescription;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps EC2 calls for command-line scripts: launch, state polling, termination, monitoring and AMI
 * registration. Every method catches its own exceptions and reports them only to the log or
 * console, so callers see failure only as an empty or null result.
 */
public class EC2InstanceUtil {
	
	private final String awsAccessId = "YOUR_AWS_ACCESS_KEY_ID";
	private final String awsSecretKey = "YOUR_AWS_SECRET_ACCESS_KEY";
	
	/**
	 * This instance connects to Jec2 library for the communication with EC2.
	 */
	private Jec2 ec2 = null;

	/**
	 * We pass the AWS Access key and Secret key when we create the EC2 client.
	 */
	public EC2InstanceUtil() {
		ec2 = new Jec2(awsAccessId, awsSecretKey);
	}

	public void runInstance(LaunchConfiguration lc) {
		try {
			ReservationDescription rd = ec2.runInstances(lc);
			System.out.println(rd.getReservationId());
		} catch (Exception e) {
			Logger.error(EC2InstanceUtil.class, "run instance error:", e);
		} 
	}
	
	/**
	 * The list may hold "" entries for names whose lookup failed. Errors are only printed.
	 */
	public void terminateInstances(List<String> instanceIds) {
		
		try 
		{
			ec2.terminateInstances(instanceIds);
		} 
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
		}

	}
	

	
	/**
	 * monitor the instance
	 * @param instanceId
	 */
	public void monitorInstance(String instanceId) {
		// A separate client from another library is built on each call with the same keys. Jec2 is
		// not used for monitoring.
		AmazonEC2 service = new AmazonEC2Client(awsAccessId, awsSecretKey);
		MonitorInstancesRequest request = new MonitorInstancesRequest();
		List<String> instanceIds = new ArrayList<String>();
		instanceIds.add(instanceId);
		request.setInstanceId(instanceIds);
		try {
			service.monitorInstances(request);
		} catch (Exception e) {
			Logger.error(EC2InstanceUtil.class, "monitor instance is error:", e);
		}
	}
	
	/**
	 * unmonitor the instance
	 * @param instanceId
	 */
	public void unmonitorInstance(String instanceId) {
		AmazonEC2 service = new AmazonEC2Client(awsAccessId, awsSecretKey);
		UnmonitorInstancesRequest request = new UnmonitorInstancesRequest();
		List<String> instanceIds = new ArrayList<String>();
		instanceIds.add(instanceId);
		request.setInstanceId(instanceIds);
		try {
			service.unmonitorInstances(request);
		} catch (Exception e) {
			Logger.error(EC2InstanceUtil.class, "unmonitor instance is error:", e);
		}
	}
	
	/**
	 * get instance id based on dns name
	 * @return the instance id, or an empty string if none is found
	 */
	public String getInstanceIdByDnsName(String dnsName)
	{
		try 
		{
			// An empty ID array applies no filter, so all reservations are scanned and the first
			// instance whose DNS name matches exactly wins.
			List<ReservationDescription> list = ec2.describeInstances(new String[0]);
			for(ReservationDescription rd : list)
			{
				List<ReservationDescription.Instance> rdInstances = rd.getInstances();
				for(ReservationDescription.Instance rdInstance : rdInstances)
				{
					if(rdInstance.getDnsName().equals(dnsName))
					{
						return rdInstance.getInstanceId();
					}
				}
			}
		} 
		catch (Exception e) 
		{
			Logger.error(EC2InstanceUtil.class, "get instance id error", e);
		} 
		// "" is returned both when nothing matches and when the call fails.
		return "";
	}

	
	/**
	 * <p>Parse the file that contains the instance Id</p>
	 * 
	 * @param filePath The file path that contains the instance info needs to be checked.  Could
	 * 		not be empty.
	 * @return instanceId the interested instance Id
	 */
	public String getInstanceIdFromFile(String filePath) {
		String instanceId = "";
		BufferedReader br = null;
		try {
			//wait 30 seconds before reading the file
			Thread.sleep(30000);
			
			FileReader fr = new FileReader(filePath);
			br = new BufferedReader(fr);
			StringBuffer sb  = new StringBuffer("");
			String line = "";
			while((line = br.readLine()) != null){
				// readLine drops line terminators, so lines are joined with nothing between them
				// and the offsets below count across former line breaks.
				sb.append(line);
			}
			
			String content = sb.toString();
			
			int index = content.indexOf("INSTANCE");
			if(index == -1){
				Logger.info(EC2InstanceUtil.class, "Didn't find any new EC2 instance");
			}else{
				// "INSTANCE" is eight characters, so index + 9 skips it plus one separator, and
				// the next ten characters are taken as the ID. For "INSTANCE\ti-1a2b3c4d\t..." at
				// index 0 this is substring(9, 19) = "i-1a2b3c4d". With fewer than 19 characters
				// after the match the call throws and "" is returned.
				instanceId = content.substring(index + 9, index + 19);
			}
			
			br.close();
			fr.close();
			
			System.out.println("The instance ID is " + instanceId);
		} catch (Exception e) {
			Logger.error(EC2InstanceUtil.class, "file reader error:" + e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					Logger.error(EC2InstanceUtil.class, "file reader error:" + e.getMessage());
				}
			}
		}
		
		return instanceId;
	}
	
	
	/**
	 * <p>This method is to write the new created instance information into a property file
	 * 
	 * @param instanceInfo The instance information that includes instance name(DNS) etc, could be empty
	 * @param filePath The property file path, could not be empty
	 */
	public void writeInstanceInfoIntoFile(String instanceInfo, String filePath){
		try {
			// The file is overwritten with one line, "instance=<value>", without a trailing
			// newline.
			String output = "instance=" + instanceInfo;
			File file = new File(filePath);
			FileWriter fw = new FileWriter(file);
			fw.write(output);
			fw.close();
			
			Logger.info(EC2InstanceUtil.class, "instance info is successfully written into " + filePath);
		} catch (Exception e) {
			Logger.error(EC2InstanceUtil.class, e);
		} 
	}
	
	/**
	 * <p>Check whether the instance is up and running </p>
	 * 
	 * @param instanceId The instance ID need to be checked, could not be empty
	 * @return Return the Instance info if it is up and running, or return null
	 */
	public ReservationDescription.Instance checkInstanceState(String instanceId){
		// Guards against the "" that getInstanceIdFromFile returns when no ID was found.
		if(instanceId ==null || "".equals(instanceId))
			return null;
		
		try {
			long timeStamp = System.currentTimeMillis();
			long currentTimeStamp = 0;
			
			// The deadline is 600000 ms (10 minutes) from before the first 30-second sleep. It is
			// tested only after each check, so there are about 20 checks before the timeout
			// message.
			do{
				System.out.println("waiting for 30 seconds...");
				//wait 30 seconds between checks
				Thread.sleep(30000);
				List<ReservationDescription> list = ec2.describeInstances(new String[]{instanceId});
				if(list.size()==0){
					System.out.println("can't find this instance with ID " + instanceId);
					return null;
				}
				
				ReservationDescription rd = list.get(0);
				List<ReservationDescription.Instance> rdInstanceList = rd.getInstances();
				// Only the first reservation and its first instance are read. A query by a single
				// ID is expected to return just that instance.
				ReservationDescription.Instance rdInstance = rdInstanceList.get(0);
				String state = rdInstance.getState();
				System.out.println("The instance state is : " + state);
				if("running".equals(state)){
					//wait another 10 seconds once the instance is running
					Thread.sleep(10000);
					return rdInstance;
				}else{
					System.out.println("Try to check the state again after 30 seconds...");
				}
				
				currentTimeStamp = System.currentTimeMillis();
			}while(currentTimeStamp -timeStamp <= 600000);
				
			System.out.println("Time is out, please check the EC2 instance with ID " + instanceId);
		} catch (Exception e) {
			Logger.error(EC2InstanceUtil.class, e);
			System.out.println(e.getMessage());
		}
		// null covers every outcome but success: missing ID, unknown instance, timeout or an
		// exception.
		return null;
	}
	
	
	/**
	 * <p>This method is to register new AMI based on the bucket information</p>
	 * 
	 * @param bucket The S3 bucket which the new AMI bundled into
	 * @param outFilePath The file to store the new AMI information
	 */
	public void registerAMI(String bucket, String outFilePath){
		// For bucket "mybucket" the location is "mybucket/image.manifest.xml".
		String imageLocation = bucket + "/image.manifest.xml";
		try {
			String AMIId = ec2.registerImage(imageLocation);
			System.out.println("The new AMI ID is: " + AMIId);
			
			File file = new File(outFilePath);
			FileWriter fw = new FileWriter(file);
			fw.write("image="+AMIId);
			fw.close();
		} catch (Exception e) {
			Logger.error(EC2InstanceUtil.class, e);
		}
	}
	
	/**
	 * <p>Command line entry point of this utility</p> 
	 * @param args
	 */
	public static void main(String[] args){
		// args[0] selects the command, and any other value does nothing. For createInstance, the
		// output file and monitoring happen only when the instance reached "running" within the
		// timeout.
		String command = args[0];
		
		EC2InstanceUtil ec2 = new EC2InstanceUtil();
		
		if("registerAMI".equals(command)){
			String bucket = args[1];
			String outFilePath = args[2];
			
			ec2.registerAMI(bucket, outFilePath);
		}
		
		if("createInstance".equals(command)){
			String dir = args[1];
			String inputFileName = args[2] ;
			String outputFileName = args[3];
			
			String inFilePath = dir + "/" + inputFileName;
			String outFilePath = dir + "/" + outputFileName;
			
			String instanceId = ec2.getInstanceIdFromFile(inFilePath);
			ReservationDescription.Instance rdInstance = ec2.checkInstanceState(instanceId);
			
			if(rdInstance != null){
				ec2.writeInstanceInfoIntoFile(rdInstance.getDnsName(), outFilePath);
                                
				//monitor the newly created EC2 instance
				ec2.monitorInstance(rdInstance.getInstanceId());
			}
		}
		
	}
}
