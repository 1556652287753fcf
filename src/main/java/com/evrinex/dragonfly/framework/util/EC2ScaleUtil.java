package com.evrinex.dragonfly.framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Edits the mod_jk worker.properties file and JBoss server.xml in place when Dragonfly ("df") or
 * Seek ("seek") worker nodes are added or removed. It also computes scale targets from jkstatus
 * data. Files are read whole, rewritten with CRLF line endings and overwritten, and errors are
 * only printed.
 */
public class EC2ScaleUtil {

	/**
	 * "df" means it is for Dragonfly, we need update the Dragonfly worker.properties file
	 * "seek" means it is for Seek, we need update the seek worker.properties file
	 */
	private String type;

	/**
	 * Jboss configuration file folder
	 */
	private String workerDir;
	
	/**
	 * It is worker.properties file name
	 */
	private String workerName;
	
	private static final String dfScaleFileName = "dragonflyScale.properties";
	
	private static final String seekScaleFileName = "seekScale.properties";
	
	/**
	 * Node names are this prefix followed by a number, e.g. worker12 or workerseek3. The number
	 * parsing below relies on that form.
	 */
	private final String prefixDfNode = "worker";
	
	private final String prefixSeekNode = "workerseek";
	
    public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	public void setWorkerDir(String workerDir) {
		this.workerDir = workerDir;
	}

	public String getWorkerDir() {
		return workerDir;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getWorkerName() {
		return workerName;
	}

	/**
	 * <p>create the new node text</p>
	 * @param nodeName The worker node name, such as worker123
	 * @param hostName The EC2 host name
	 * @return The new text which can be inserted into worker.properties
	 */
	public String createWorkerNode(String nodeName, String hostName) {
		StringBuffer sb = new StringBuffer("");
		
		String title = "";
		
		if("df".equals(getType())){
			title = "Dragonfly";
		}else if("seek".equals(getType())){
			title = "Seek";
		}

		// For nodeName "worker12" and hostName "h1" this yields a " # Dragonfly" line, then "
		// worker.worker12.port=9009", ".host=h1", ".type=ajp13" and ".lbfactor=1" lines, and a
		// blank line. Removal later cuts such a block between its "#" and the next "#".
		sb.append(" # ").append(title).append("\r\n");
		sb.append("  worker.").append(nodeName).append(".port=9009")
				.append("\r\n");
		sb.append("  worker.").append(nodeName).append(".host=" + hostName)
				.append("\r\n");
		sb.append("  worker.").append(nodeName).append(".type=ajp13").append(
				"\r\n");
		sb.append("  worker.").append(nodeName).append(".lbfactor=1").append(
				"\r\n").append("\r\n");

		return sb.toString();
	}

	/**
	 * <p>If JVM is configured with apache, then it is important to
	 * append the jvmRoute information for the worker.
	 * So we need to update the Engine configuration in server.xml</p>
	 * Eg: jvmRoute="worker222">
	 * 
	 * @param workerDir The folder that contains server.xml
	 * @param nodeName The worker node name to set as jvmRoute
	 */
	public void updateServerConfig(String workerDir, String nodeName){
		String filePath = workerDir + "/server.xml";
		File file = new File(filePath);
		if (!file.exists()) {
			System.out.println(filePath + " does not exist");
			return;
		}
		
		try {
			FileReader fr = new FileReader(filePath);
			BufferedReader br = new BufferedReader(fr);

			String line = "";
			StringBuilder sb = new StringBuilder();
			String target = "jvmRoute=\"";
			while ((line = br.readLine()) != null) {
				int index = line.indexOf(target);
				if(index >= 0){
					//line would be in the format of, jvmRoute="worker122"> 
					//we need to insert the node name into the jvmRoute
					String lineBegin = line.substring(0, index + target.length());
					String lineEnd = line.substring(index + target.length());
					// Everything between the opening quote and the closing quote is replaced, so
					// jvmRoute="worker122"> becomes jvmRoute="worker7"> for nodeName worker7.
					// Every line containing jvmRoute=" is rewritten. If the closing quote is not on
					// the same line, the substring call throws and the file is left unwritten.
					line = lineBegin+nodeName+lineEnd.substring(lineEnd.indexOf("\""));
				}
				sb.append(line).append("\r\n");
			}
			
			br.close();
			fr.close();
			File newFile = new File(filePath);
			FileWriter fw = new FileWriter(newFile);
			fw.write(sb.toString());
			fw.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * <p>add worker node in worker.properties file</p>
	 * 
	 * @param workerDir The folder that contains the worker.properties file, could not be empty
	 * @param nodeName The worker node name, such as "worker123", it could not be empty
	 * @param hostName The host name, it could not be empty
	 */
	public void addWorkerNodeToPropertyFile(String workerDir, String nodeName,
			String hostName) {
		String nodeText = createWorkerNode(nodeName, hostName);
		String filePath = workerDir+"/"+getWorkerName();
		File file = new File(filePath);
		if (!file.exists()) {
			System.out.println(filePath + " does not exist");
			return;
		}

		try {
			FileReader fr = new FileReader(filePath);
			BufferedReader br = new BufferedReader(fr);
			StringBuffer sb = new StringBuffer("");

			String line = "";
			String linePrefix = "";
			String titlePrefix = "";
			
			if("df".equals(getType())){
				titlePrefix = "# Dragonfly";
				linePrefix = "worker.router_df.balance_workers=";
			}else if("seek".equals(getType())){
				titlePrefix = "# Seek";
				linePrefix = "worker.router_seek.balance_workers=";
			}
			
			while ((line = br.readLine()) != null) {				
				// The prefix may be preceded by whitespace. The node is appended as ", worker12".
				if (line.trim().indexOf(linePrefix) == 0) {
					line = line + ", " + nodeName;
				}
				sb.append(line).append("\r\n");
			}

			// Both readers are closed before the same path is reopened for writing.
			br.close();
			fr.close();
			
			StringBuilder newSb = new StringBuilder();
			
			// The new block goes before the first "#" that follows the last section title of this
			// type. For example, with the title "#" at 100 and the next "#" at 160, index2 = 59.
			// Text up to 159 is kept, character 159 is dropped, the block and two spaces are
			// inserted, and copying resumes at the "#" at 160.
			int index = sb.toString().lastIndexOf(titlePrefix);
			String subStr = sb.substring(index + 1);
			
			int index2 = subStr.indexOf("#");
			
			newSb.append(sb.substring(0, index + index2));
			
			newSb.append(nodeText).append("  ");
			
			newSb.append(sb.substring(index + index2+1));
			
			System.out.println(newSb.toString());
			
			File newFile = new File(filePath);
			FileWriter fw = new FileWriter(newFile);
			fw.write(newSb.toString());
			fw.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * <p>This method will remove worker node information from property file</p>
	 * 
	 * @param nodeName ,The node name which will be removed from property file, could not be empty
	 * @return true when the node was removed
	 */
	public boolean removeWorkerNodeFromPropertyFile(String nodeName) {
		// Uses the workerDir field, unlike addWorkerNodeToPropertyFile, so setWorkerDir must have
		// been called first.
		String filePath = getWorkerDir()+"/"+getWorkerName();
		File file = new File(filePath);
		if (!file.exists()) {
			System.out.println(filePath + " does not exist");
			return false;
		}

		try {
			FileReader fr = new FileReader(filePath);
			BufferedReader br = new BufferedReader(fr);
			StringBuffer sb = new StringBuffer("");

			String line = "";
			String linePrefix = "";
			
			if("df".equals(getType())){
				linePrefix = "worker.router_df.balance_workers=";
			}else if("seek".equals(getType())){
				linePrefix = "worker.router_seek.balance_workers=";
			}
			
			while ((line = br.readLine()) != null) {
				if (line.trim().indexOf(linePrefix) == 0) {
					//line would be in the format of, 
					//worker.router_df.balance_workers=worker11,worker22,worker33
					//we need to delete the node "worker22" from the line
					int index = line.indexOf(nodeName);
					while (index > 0 && !isWholeName(line, index, nodeName)) {
						index = line.indexOf(nodeName, index + 1);
					}
					if( index > 0){
						String subStr1 = line.substring(0, index);
						int index1 = subStr1.lastIndexOf(",");
						
						if (index1 >= 0) {
							subStr1 = subStr1.substring(0, index1);
						}
						
						String subStr2 = line.substring(index + nodeName.length());
						if (index1 < 0 && subStr2.indexOf(",") >= 0) {
							subStr2 = subStr2.substring(subStr2.indexOf(",") + 1).trim();
						}
						line = subStr1+subStr2;
					}
				}
				sb.append(line).append("\r\n");
			}
			
			br.close();
			fr.close();
			
			// The first "worker.<name>." property is taken as its block. Text from the
			// nearest "#" before it up to the next "#" after it is dropped, which removes the
			// block's title line and properties. A "#" must follow the block.
			int index = sb.toString().indexOf("worker." + nodeName + ".");
			String str1 = sb.toString().substring(0, index);
			String str2 = sb.toString().substring(index, sb.toString().length());
			
			int index1 = str1.lastIndexOf("#");
			str1 = str1.substring(0, index1);
			
			int index2 = str2.indexOf("#");
			str2 = str2.substring(index2);

			File newFile = new File(filePath);
			FileWriter fw = new FileWriter(newFile);
			fw.write(str1+str2);
			fw.close();
			return true;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
	}
	
	private static boolean isWholeName(String text, int index, String nodeName) {
		int end = index + nodeName.length();
		boolean startOk = index == 0 || "=, \t".indexOf(text.charAt(index - 1)) >= 0;
		boolean endOk = end == text.length() || ", \t".indexOf(text.charAt(end)) >= 0;
		return startOk && endOk;
	}
	
	/**<p> write the scale up properties file</p>
	 * 
	 * @param filePath The file path which the property file will be created
	 * @param currentMaxNum The current max worker node number
	 * @param newInstanceCount The new instance counts
	 */
	public void writeScaleProperties(String filePath, int currentMaxNum, int newInstanceCount){
		try {
			File file = new File(filePath);
			FileWriter fw = new FileWriter(file);
			String content = "";
			String prefix = "";
			
			if("df".equals(getType())){
				prefix = prefixDfNode;
			}else if("seek".equals(getType())){
				prefix = prefixSeekNode;
			}
			
			// currentMaxNum 5 and count 2 for "df" write "newInstanceList=worker6,worker7". The
			// count must be at least 1, since the trailing comma is cut from a non-empty list.
			for(int i=1;i<=newInstanceCount;i++){
				String node = prefix + ""+(currentMaxNum+i);
				content = content + node+",";
			}
			content = "newInstanceList="+content.substring(0, content.length()-1);
			fw.write(content);
			fw.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	
	/**
	 * <p>Get the max worker node number</p>
	 * 
	 * @param params jkstatus data in map
	 * @return maxNum: the max number, 0 means it can't find the max
	 */
	public int getMaxWorkerNodeNumber(Map<String, String> params){
        int maxNum = 0;
        String prefix = "";
        
        if("df".equals(getType())){
			prefix = prefixDfNode;
		}else if("seek".equals(getType())){
			prefix = prefixSeekNode;
		}
		
        ArrayList<String> keys = new ArrayList<String>(params.keySet());
        for(String key : keys){
        	int index = key.indexOf(prefix);
        	if(index >= 0){
        		// The key's text after the prefix must be an integer, so "worker12" gives 12. An
        		// empty map returns 0.
        		int num = Integer.parseInt(key.substring(index+prefix.length()));
        		if(num>maxNum){
        			maxNum = num;
        		}
        	}
        }
        return maxNum;
	}
	
	/**
	 * <p> Get the instances need to be shutdown</p>
	 * 
	 * @param count The shutdown instances<code>count</code>
	 * @param nameList The instances live list which could be shutdown
	 * @return the names of the instances to shut down
	 */
	public List<String> getShutdownInstances(int count, ArrayList<String> nameList){
		/* Names are ordered by length first and then alphabetically;
		 * the last <code>count</code> names in that order are shut down.
		 * */
		
		List<String> instances = new ArrayList<String>(count);
		
        // Sorting is lexicographic, so "worker10" comes before "worker9". The split by length
        // below makes worker10 and worker11 be chosen before worker9. The caller's list is sorted
        // in place, and count must not exceed the number of names.
        Collections.sort(nameList);
        	        
        int maxLength = 0;
        // 1000 is a starting value above any expected name length.
        int minLength = 1000;
        
        for(String key : nameList){
        	if(key.length() > maxLength){
        		maxLength = key.length();
        	}
        	
        	if(key.length() < minLength){
        		minLength = key.length();
        	}
        }
        
        //all names have the same length
        if(maxLength == minLength){
        	// The returned list is a view of nameList, not a copy.
        	return nameList.subList(nameList.size()-count, nameList.size());
        }
        
        List<String> maxLengthList = new ArrayList<String>();
        
        List<String> minLengthList = new ArrayList<String>();
        
        for(String key : nameList){
        	if(key.length() == maxLength){
        		maxLengthList.add(key);
        	}else{
        		minLengthList.add(key);
        	}
        }
        
        Collections.sort(maxLengthList);
        
        //if the max length node size is greater or equal to count, we only need sort the maxLengthList
        if(maxLengthList.size() >= count){
        	return maxLengthList.subList(maxLengthList.size()-count, maxLengthList.size());
        }
        
        //if the max length node size is small than count, we need sort minLengthList
        Collections.sort(minLengthList, new Comparator<String>() {
        	public int compare(String a, String b) {
        		if (a.length() != b.length()) {
        			return a.length() - b.length();
        		}
        		return a.compareTo(b);
        	}
        });
        // For worker9, worker10 and worker11 with count 3, both longer names are taken and then
        // the last 1 shorter name, worker9.
        minLengthList = minLengthList.subList(minLengthList.size()-(count-maxLengthList.size()), minLengthList.size());
        
        for(String key : maxLengthList){
        	instances.add(key);
        }
        
        for(String key : minLengthList){
        	instances.add(key);
        }
        
		return instances;
	}
	
	
	/**<p> Shutdown instances</p>
	 * 
	 * @param count The shutdown instances count
	 * @param instanceMap All instances
	 */
	public void shutdownInstances(int count, Map<String,String> instanceMap){
		// Map keys are node names and values are DNS names. Each node is removed from
		// worker.properties before its EC2 ID is looked up, and all IDs are terminated in one call
		// at the end. A node that cannot be removed is not terminated.
		List<String> instanceName = getShutdownInstances(count, new ArrayList<String>(instanceMap.keySet()));
		List<String> instanceIds = new ArrayList<String>();
		
		EC2InstanceUtil ec2InstanceUtil = new EC2InstanceUtil();
		for(String key : instanceName){
			System.out.println(key +" : " +instanceMap.get(key));
			
			//remove node from the worker property file; a node the balancer still lists keeps its instance
			if (!removeWorkerNodeFromPropertyFile(key)) {
				continue;
			}
			
			String instanceId = ec2InstanceUtil.getInstanceIdByDnsName(instanceMap.get(key));
			instanceIds.add(instanceId);
		}
		
		ec2InstanceUtil.terminateInstances(instanceIds);
	}
	
	/**
	 * Command line used as below:
	 * For scale up: <jkstatus-URL> <jboss-configuration-folder> <worker.properties> <product_type> <scale_to_node_number> up
	 * For scale down: <jkstatus-URL> <jboss-configuration-folder> <worker.properties> <product_type> <scale_to_node_number> down
	 * 
	 * The new Dragonfly instance node names will be stored in: <jboss-configuration-folder>/dragonflyScale.properties
	 * The new Seek instance node names will be stored in: <jboss-configuration-folder>/seekScale.properties
	 * 
	 * For adding a node manually: <jboss-configuration-folder> <worker.properties> <node_name> <host_name> <product_type>
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		EC2ScaleUtil ec2ScaleUtil = new EC2ScaleUtil();
        // Six arguments select scale up or down, and five add a node by hand. Any other count does
        // nothing.
        if(args.length ==6){
        	String monitorPage = args[0];
        	String workerDir = args[1];
        	String workerName = args[2];
        	String type = args[3];
        	String upOrDown = args[5];
        	
        	ec2ScaleUtil.setType(type);
        	ec2ScaleUtil.setWorkerDir(workerDir);
        	ec2ScaleUtil.setWorkerName(workerName);
        	
        	int scaleTo = Integer.parseInt(args[4]);
        	if(scaleTo<1){
        		//The Dragonfly or Seek instance number could not be less than 1
        		return;
        	}
        	
        	EC2GetMetricsUtil ec2MetricsUtil = new EC2GetMetricsUtil();
        	ec2MetricsUtil.parseJKStatus(monitorPage);
        	if("df".equals(type)){
        		if(ec2MetricsUtil.getDfMap().size()==0){
        			System.out.println("Existing dragonfly instance size is zero, please check the jkstatus URL!!!");
        			return;
        		}
        		// scaleTo 5 with 3 existing nodes gives 2 new nodes. The word in args[5] must
        		// match the sign, or only a hint is printed, and an equal count does nothing.
        		// Scaling up only writes the list of new node names; no instance is launched here.
        		int newDfInstance = scaleTo-ec2MetricsUtil.getDfMap().size();
        		if(newDfInstance >0){
        			if("down".equals(upOrDown)){
        				System.out.println("Use ec2-scaleup-df-to command!!!!");
        				return;
        			}
        			
        			int currentMaxNum = ec2ScaleUtil.getMaxWorkerNodeNumber(ec2MetricsUtil.getDfMap());
        			ec2ScaleUtil.writeScaleProperties(workerDir+"/"+dfScaleFileName, currentMaxNum, newDfInstance);
        			System.out.println("System needs "+newDfInstance+" new df instances");
        		}else if(newDfInstance < 0){
        			if("up".equals(upOrDown)){
        				System.out.println("Use ec2-scaledown-df-to command!!!");
        				return;
        			}
        			ec2ScaleUtil.shutdownInstances(-newDfInstance, ec2MetricsUtil.getDfMap());
        		}
        	}else if("seek".equals(type)){
        		if(ec2MetricsUtil.getSeekMap().size()==0){
        			System.out.println("Existing seek instance size is zero, please check the jkstatus URL!!!");
        			return;
        		}
        		
        		int newSeekInstance = scaleTo - ec2MetricsUtil.getSeekMap().size();
        		if(newSeekInstance > 0){
        			
        			if("down".equals(upOrDown)){
        				System.out.println("Use ec2-scaleup-seek-to command!!!");
        				return;
        			}
        			
        			int currentMaxNum = ec2ScaleUtil.getMaxWorkerNodeNumber(ec2MetricsUtil.getSeekMap());
        			ec2ScaleUtil.writeScaleProperties(workerDir+"/"+seekScaleFileName, currentMaxNum, newSeekInstance);
        			System.out.println("System needs "+newSeekInstance+" new seek instances");
        		}else if(newSeekInstance < 0){
        			if("up".equals(upOrDown)){
        				System.out.println("Use ec2-scaledown-seek-to command!!!");
        				return;
        			}
        			ec2ScaleUtil.shutdownInstances(-newSeekInstance, ec2MetricsUtil.getSeekMap());
        		}
        	}
        }else if(args.length == 5){
        	String workerDir = args[0];
        	String workerName = args[1];
        	String nodeName = args[2];
        	String hostName = args[3];
        	String type = args[4];
        	
        	ec2ScaleUtil.setType(type);
        	// workerDir is passed as an argument here and not stored. Only "df" also gets its
        	// jvmRoute set in server.xml.
        	ec2ScaleUtil.setWorkerName(workerName);
        	
        	if("df".equals(type)){
        		//add node to server.xml.
        		ec2ScaleUtil.updateServerConfig(workerDir, nodeName);

        		//add node to worker.properties.
        		ec2ScaleUtil.addWorkerNodeToPropertyFile(workerDir, nodeName, hostName);
            }else if("seek".equals(type)){
        		//add node to seek's worker.properties
            	ec2ScaleUtil.addWorkerNodeToPropertyFile(workerDir, nodeName, hostName);
        	}
        }
	}
}
