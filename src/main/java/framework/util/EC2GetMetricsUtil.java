package framework.util;

import java.util.Map;

import unnamed.Datapoint;
import unnamed.Element;

/**
 * EC2GetMetricsUtil
 *
 * This is a util class for handling JKMonitor, worker status and ec2 metrics
 */

public class EC2GetMetricsUtil {
	private String router_df;
	private String router_seek;
	private Map<String, String> dfMap;
	private Map<String, String> seekMap;
	
	public EC2GetMetricsUtil(){
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.framework.util\" does not match the expected package \"framework.util\"\n\tThe import com.amazonaws cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tThe import org.jdom cannot be resolved\n\tElement cannot be resolved to a type\n\tElement cannot be resolved to a type\n\tElement cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tSAXBuilder cannot be resolved to a type\n\tSAXBuilder cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tElement cannot be resolved to a type\n\tElement cannot be resolved to a type\n\tXPath cannot be resolved\n\tElement cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tJDOMException cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tThe method getAllMetricsDataPoint(Map<String,String>, int) from the type EC2GetMetricsUtil refers to the missing type Datapoint\n\tDatapoint cannot be resolved to a type\n\tThe method getAllMetricsDataPoint(Map<String,String>, int) from the type EC2GetMetricsUtil refers to the missing type Datapoint\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n");
	}

	/**
	 * Get dfMap
	 */
	public Map<String, String> getDfMap() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Get seekMap
	 */
	public Map<String, String> getSeekMap() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	/**
	 * Get dragonfly/seek worker names and respect url
	 */
	public Map<String, String> getWorkersFromJKStatus(Element worksElement){
		throw new Error("Unresolved compilation problems: \n\tElement cannot be resolved to a type\n\tElement cannot be resolved to a type\n\tElement cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n");
	}
	
	
	/**
	 * Parse jkstatus page from Monitoring page, and save dragonfly,seek worker names and there respects
	 */
	public void parseJKStatus(String statusPageUrl){
		throw new Error("Unresolved compilation problems: \n\tSAXBuilder cannot be resolved to a type\n\tSAXBuilder cannot be resolved to a type\n\tDocument cannot be resolved to a type\n\tElement cannot be resolved to a type\n\tElement cannot be resolved to a type\n\tXPath cannot be resolved\n\tElement cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tJDOMException cannot be resolved to a type\n");
	}

	
	/**
	 * Get Metics data points for cloud watch, return metrics name and data point in certain period
	 */
	public Map<String, Datapoint> getAllMetricsDataPoint(Map<String, String> args, int period){
	throw new Error("Unresolved compilation problems: \n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n");
	}
	
	/**
	 * Get Metics statics (max, min, average) for cloud watch, return metrics name and data point in certain period
	 * Only for test/manually use
	 */
	public void getStatisticForAllMetrics(Map<String, Datapoint> maxMap, Map<String, Datapoint> minMap){
		throw new Error("Unresolved compilation problems: \n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n");
	}
	
	/**
	 * A simple RunTime test
	 * @param args the input arguments.
	 */
	public static void main(String[] args){
		throw new Error("Unresolved compilation problems: \n\tDatapoint cannot be resolved to a type\n\tThe method getAllMetricsDataPoint(Map<String,String>, int) from the type EC2GetMetricsUtil refers to the missing type Datapoint\n\tDatapoint cannot be resolved to a type\n\tThe method getAllMetricsDataPoint(Map<String,String>, int) from the type EC2GetMetricsUtil refers to the missing type Datapoint\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDimension cannot be resolved to a type\n\tDatapoint cannot be resolved to a type\n");
	}
}
