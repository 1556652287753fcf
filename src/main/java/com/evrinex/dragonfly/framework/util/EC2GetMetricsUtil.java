/*
 * Reports EC2 CPU use for the backend nodes behind a jk status page, or for one named server.
 * parseJKStatus fetches the page as XML and fills dfMap and seekMap with worker name to host for
 * the router_df and router_seek balancers. getAllMetricsDataPoint then maps each worker to its
 * instance id and asks CloudWatch, through MySQLWatchDogUtil, for CPUUtilization, and
 * getStatisticForAllMetrics prints both results as one aligned table. The maps stay empty until
 * parseJKStatus has run, so it has to come first. main uses the node table for two arguments and
 * the single-server query for five or more.
 */
package com.evrinex.dragonfly.framework.util;

import com.amazonaws.cloudwatch.model.Datapoint;
import com.amazonaws.cloudwatch.model.Dimension;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class EC2GetMetricsUtil {
	private final String router_df = "router_df";
	private final String router_seek = "router_seek";
	/**
	 * Replaced whole, not merged, when a balancer of the matching name is found, so a later
	 * balancer with the same name wins.
	 */
	private Map<String, String> dfMap = new HashMap<String, String>();
	private Map<String, String> seekMap = new HashMap<String, String>();

	public Map<String, String> getDfMap() {
		return this.dfMap;
	}

	public Map<String, String> getSeekMap() {
		return this.seekMap;
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getWorkersFromJKStatus(Element e) {
		List<Element> children = (List<Element>) e.getChildren();
		Map<String, String> hostMap = new HashMap<String, String>();
		for (Element child : children) {
			List<Attribute> attrs = (List<Attribute>) child.getAttributes();
			String name = "";
			String host = "";
			for (Attribute attr : attrs) {
				if ("name".equals(attr.getName())) {
					name = attr.getValue();
				} else if ("host".equals(attr.getName())) {
					host = attr.getValue();
				}
			}
			if (!"".equals(name) && !"".equals(host)) {
				hostMap.put(name, host);
			}
		}
		return hostMap;
	}

	@SuppressWarnings("unchecked")
	public void parseJKStatus(String jkStatusPage) {
		if (jkStatusPage.indexOf("mime=xml") < 0) {
			jkStatusPage = jkStatusPage + (jkStatusPage.indexOf('?') < 0 ? "?" : "&") + "mime=xml";
		}
		if (!jkStatusPage.startsWith("http://") && !jkStatusPage.startsWith("https://")) {
			jkStatusPage = "http://" + jkStatusPage;
		}

		try {
			URL url = new URL(jkStatusPage);
			SAXBuilder sb = new SAXBuilder();
			// do not resolve external entities or DTDs
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			InputStream in = url.openStream();
			Document doc;
			try {
				doc = sb.build(in);
			} finally {
				in.close();
			}
			Element root = doc.getRootElement();
			String xpath = "//jk:balancer";
			List<Element> balancers = XPath.selectNodes(root, xpath);
			for (Element element : balancers) {
				List<Attribute> attrs = (List<Attribute>) element
						.getAttributes();
				for (Attribute attr : attrs) {
					if ("name".equals(attr.getName())) {
						if (router_df.equals(attr.getValue())) {
							this.dfMap = getWorkersFromJKStatus(element);
						} else if (router_seek.equals(attr.getValue())) {
							this.seekMap = getWorkersFromJKStatus(element);
						}
					}
				}
			}
		} catch (IOException e) {
			System.out
					.println("Invalid jkstatus page URL, please verify...");
			e.printStackTrace();
		} catch (JDOMException e) {
			System.out
					.println("Invalid jkstatus page URL, please verify...");
			e.printStackTrace();
		}
	}

	/**
	 * Hosts are queried in sorted key order. duration is in minutes and sets both the window and
	 * the period in seconds. For 10, the start is 600,000 ms back and the period is 600. Only the
	 * newest datapoint is kept (the list comes newest first), and a node with none maps to null.
	 */
	public Map<String, Datapoint> getAllMetricsDataPoint(Map<String, String> host,
			int duration) {
		ArrayList<String> keys = new ArrayList<String>(host.keySet());
		Collections.sort(keys);

		EC2InstanceUtil ec2Util = new EC2InstanceUtil();
		MySQLWatchDogUtil wd = new MySQLWatchDogUtil();
		wd.setOnlyGetMetrics(true);
		Date currentGMTDate = wd.getCurrentGMTDate();
		long start = currentGMTDate.getTime() - duration * 60 * 1000;
		Date startDate = new Date(start);
		String startTime = wd.formatDate(startDate);
		String endTime = wd.formatDate(currentGMTDate);
		List<String> statistics = new ArrayList<String>();
		statistics.add("Average");
		statistics.add("Maximum");
		statistics.add("Minimum");
		statistics.add("Sum");

		Map<String, Datapoint> datapointMap = new HashMap<String, Datapoint>();
		for (String key : keys) {
			String url = host.get(key);
			// The worker's host attribute is used as the DNS name for the instance lookup.
			String instanceId = ec2Util.getInstanceIdByDnsName(url);
			Dimension dimension = new Dimension();
			dimension.setName("InstanceId");
			dimension.setValue(instanceId);
			List<Dimension> dimensions = new ArrayList<Dimension>();
			dimensions.add(dimension);
			List<Datapoint> datapoints = wd.getMetricStatistics("CPUUtilization",
					dimensions, statistics, "AWS/EC2", duration * 60, startTime,
					endTime);
			if (datapoints != null && datapoints.size() > 0) {
			    datapointMap.put(key, datapoints.get(0));
			} else {
			    datapointMap.put(key, null);
			}
		}

		return datapointMap;
	}

	public void getStatisticForAllMetrics(Map<String, Datapoint> dfDatapoint,
			Map<String, Datapoint> seekDatapoint) {
		MySQLWatchDogUtil wd = new MySQLWatchDogUtil();

		ArrayList<String> dfKeys = new ArrayList<String>(dfDatapoint.keySet());
		Collections.sort(dfKeys);
		ArrayList<String> seekKeys = new ArrayList<String>(seekDatapoint.keySet());
		Collections.sort(seekKeys);

		// One width taken over both maps keeps the df and seek rows in the same columns.
		int maxKeyLength = 0;
		for (String key : dfKeys) {
			if (maxKeyLength < key.length()) {
				maxKeyLength = key.length();
			}
		}
		for (String key : seekKeys) {
			if (maxKeyLength < key.length()) {
				maxKeyLength = key.length();
			}
		}

		System.out.println(padRight("Node", maxKeyLength)
				+ "  CPU-Average(%) CPU-Max(%)  CPU-Min(%) ");
		System.out.println("df nodes:");
		for (String key : dfKeys) {
			Datapoint datapoint = dfDatapoint.get(key);
			// A node without a datapoint still gets a row, with NULL in place of the numbers.
			if(datapoint == null) {
			    System.out.println(padRight(key, maxKeyLength)
	                                    + "  NULL    NULL   NULL    NULL");
			} else {
                            System.out.println(padRight(key, maxKeyLength)
                                    + "    "
                                    + wd.formatDouble(datapoint.getAverage())
                                    + "        "
                                    + wd.formatDouble(datapoint.getMaximum())
                                    + "      "
                                    + wd.formatDouble(datapoint.getMinimum()));
			}
		}
		System.out.println("seek nodes:");
		for (String key : seekKeys) {
			Datapoint datapoint = seekDatapoint.get(key);
			if(datapoint == null) {
			    System.out.println(padRight(key, maxKeyLength)
                                    + "  NULL   NULL   NULL    NULL");
			} else {
        			System.out.println(padRight(key, maxKeyLength)
        			        + "    "
        			        + wd.formatDouble(datapoint.getAverage())
        			        + "        "
        			        + wd.formatDouble(datapoint.getMaximum())
        			        + "      "
        			        + wd.formatDouble(datapoint.getMinimum()));
			}
		}
	}

	/**
	 * Pads text with spaces on the right to the given width, for the columns of the table.
	 */
	private static String padRight(String text, int width) {
		// Math.max keeps the width at least 1, because with both maps empty the width is 0 and
		// "%-0s" would throw; padRight("df1", 5) gives "df1  ".
		return String.format("%-" + Math.max(width, 1) + "s", text);
	}

	public static void main(String[] args) {
		if (args.length == 2) {
			String duration = args[0];
			String monitorPage = args[1];
			EC2GetMetricsUtil ec2MetricsUtil = new EC2GetMetricsUtil();
			ec2MetricsUtil.parseJKStatus(monitorPage);
			Map<String, Datapoint> dfDatapoint = ec2MetricsUtil.getAllMetricsDataPoint(
					ec2MetricsUtil.getDfMap(), Integer.parseInt(duration));
			Map<String, Datapoint> seekDatapoint = ec2MetricsUtil.getAllMetricsDataPoint(
					ec2MetricsUtil.getSeekMap(), Integer.parseInt(duration));
			ec2MetricsUtil.getStatisticForAllMetrics(dfDatapoint, seekDatapoint);
		} else if (args.length < 5) {
			return;
		} else {
			String server = args[0];
			String interval = args[1];
			String startTime = args[2];
			String endTime = args[3];
			String duration = args[4];

			MySQLWatchDogUtil wd = new MySQLWatchDogUtil();
			EC2InstanceUtil ec2Util = new EC2InstanceUtil();

			// An argument still holding the literal text "${startTime}" counts as not given;
			// "${duration}" and "${endTime}" are treated the same way.
			if ("${startTime}".equals(startTime)) {
				if ("${duration}".equals(duration)) {
					System.out
							.println("startTime or duration should be specified!!!");
					return;
				} else {
					Date currentGMTDate = wd.getCurrentGMTDate();
					// Here duration is read as seconds, with a 60-second margin added: 300 puts
					// the start 360,000 ms, six minutes, before now.
					long start = currentGMTDate.getTime()
							- (Integer.parseInt(duration) + 60) * 1000;
					Date startDate = new Date(start);
					startTime = wd.formatDate(startDate);
					endTime = wd.formatDate(currentGMTDate);
				}
			} else {
				// With a start but no end, the end becomes the current GMT time.
				if ("${endTime}".equals(endTime)) {
					endTime = wd.formatDate(wd.getCurrentGMTDate());
				}
			}

			String instanceId = ec2Util.getInstanceIdByDnsName(server);
			// An empty instance id means no instance matched the server name, so nothing is
			// queried.
			if ("".equals(instanceId)) {
				System.out
						.println("The instance with this server name doesn't exist!!!");
				return;
			}

			wd.setOnlyGetMetrics(true);
			wd.setInstanceId(instanceId);

			Dimension dimension = new Dimension();
			dimension.setName("InstanceId");
			dimension.setValue(instanceId);

			List<Dimension> dimensions = new ArrayList<Dimension>();
			dimensions.add(dimension);

			List<String> statistics = new ArrayList<String>();
			statistics.add("Average");
			statistics.add("Maximum");
			statistics.add("Minimum");
			statistics.add("Sum");

			// interval goes straight into the period argument, the same slot the two-argument mode
			// fills with duration times 60.
			List<Datapoint> datapoints = wd.getMetricStatistics("CPUUtilization",
					dimensions, statistics, "AWS/EC2", Integer.parseInt(interval),
					startTime, endTime);

			wd.parseMetricStatistics(datapoints, instanceId);
		}
	}
}
