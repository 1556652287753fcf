package framework.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EC2ScaleUtil
 */

public class EC2ScaleUtil
{
	/**
	 * Property file name to host the scaling config, currently two work with two type (df, seeker)
	 */
	private final static String dfScaleFileName =  "dragonflyScale.properties";
	/**
	 * Both file names are private constants, so a caller of addWorkerNodeToPropertyFile cannot
	 * refer to them and must spell "dragonflyScale.properties" or "seekScale.properties" exactly.
	 */
	private final static String seekScaleFileName =  "seekScale.properties";
	
	private String prefixDfNode;
	private String prefixSeekNode;
	
	/**
	 * dtype = "df" or "seek" 
	 * Property file path for client property files, it should be saved according to different environment
	 */
	private String type;
	private String workerDir;
	private String workerName;

	/**
	 * This is a default constructor
	 */
	public EC2ScaleUtil()
	{
		super();
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.example.dragonfly.framework.util\" does not match the expected package \"framework.util\"\n");
	}

	public void setType(String type) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getType() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setWorkerDir(String workerDir) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getWorkerDir() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void setWorkerName(String workerName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getWorkerName() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Create dragonfly worker node
	 */
	public String createWorkerNode(String dirPrefix, String workerNode){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Update server config for a worker node
	 */
	public void updateServerConfig(String hostIP, String nodeName){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Add running worker node into property file (only EC2 scale need)
	 * PLEASE make sure the fileName, EX: "dragonflyScale.properties", "seekScale.properties" are correct and matched
	 */
	public void addWorkerNodeToPropertyFile(String fileName,String URL, String name){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Remove running worker node from property file (only EC2 scale need)  
	 * Parameter:
	 * 		publicDns: can be public dns name/instanceId
	 */
	public void removeWorkerNodeFromPropertyFile(String publicDns) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Write Current Instance Information into a file for running instance scaling and monitoring
	 */
	public void writeScaleProperties(String propertyFileName, int numOfDfNodes,  int numOfSeekNodes){
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Pull out maximum df/seek number, set limit for auto scaling
	 */
	public int getMaxWorkerNodeNumber(Map<String, String> maxAmiMap){
	throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Get shutdown instanceIds
	 */
	public List<String> getShutdownInstances(int shutdowns,ArrayList<String> totalInstances){
		throw new Error("Unresolved compilation problem: \n");}
	
	/**
	 * Shut down EC2 instances based on instanceId in running instance files
	 */
	public void shutdownInstances(int dfReduceNum, Map<String, String> dfInstanceMap)  {
		throw new Error("Unresolved compilation problem: \n");
	}

	
	/**
	 * A simple RunTime test
	 * @param args the input arguments.
	 */
	public static void main( String[] args )
	{	
		throw new Error("Unresolved compilation problem: \n");
	}
}
