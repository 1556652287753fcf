package framework.raas.monitoring;

import javax.servlet.http.HttpServletResponse;

import unnamed.Document;
import unnamed.Element;
import unnamed.GetMethod;
import unnamed.HttpClient;
import unnamed.JSONArray;
import unnamed.JSONObject;
import unnamed.Logger;
import unnamed.PropertiesManager;
import unnamed.RAASConstants;
import unnamed.SAXBuilder;
import unnamed.XPath;

/**
 * Routines to monitor the conversion nodes
 */
public class ConversionMonitoring {

	/**
	 * Appended to the host and port of a conversion node, and also to the render farm URL in
	 * getStatusForAllRAASNodes.
	 */
	private static final String CS_STATUS_QUERY_ACTION = "/conversionstatusrequest.do";
	private static final String JKSTATUS = "/monitor?mime=xml";
	private static final String ROUTER = "router_df";
	private static String DEFAULT_PORT_FOR_TOMCAT = null;
	private static int DEFAULT_CONVERSION_MONITORING_SERVICE_COUNT;

	/** constructor */
	public ConversionMonitoring() {
		// These statics are set only here, so the port stays null until an instance is
		// constructed, and each new instance re-reads both properties for all callers.
		DEFAULT_PORT_FOR_TOMCAT = PropertiesManager.getProperty(RAASConstants.DEFAULT_PORT_FOR_TOMCAT,
				RAASConstants.DEFAULT_PORT_FOR_TOMCAT_VALUE);

		// A value that is not an integer makes the constructor throw NumberFormatException.
		DEFAULT_CONVERSION_MONITORING_SERVICE_COUNT = Integer.parseInt(PropertiesManager.getProperty(
				RAASConstants.DEFAULT_CONVERSION_MONITORING_SERVICE_COUNT,
				RAASConstants.DEFAULT_CONVERSION_MONITORING_SERVICE_COUNT_VALUE));

	}

	/**
	 * Query the conversion status of a single conversion node
	 * 
	 * @param theHostName
	 *            host of the conversion node
	 * @return the response body, or null if the request failed
	 */
	public String getStatusConversionNode(final String theHostName) {
		final String url = "http://" + theHostName + ":" + DEFAULT_PORT_FOR_TOMCAT + CS_STATUS_QUERY_ACTION;
		String responseBody = null;

		GetMethod get = new GetMethod(url);
		HttpClient httpClient = new HttpClient();
		try {
			httpClient.executeMethod(get);
			responseBody = get.getResponseBodyAsString();
		} catch (final Exception e) {
			final String message = "Failed to retrive the response for Conversion Nodes";
			Logger.getLogger(RAASConstants.TRIVIAL_LOGGER).severe(message);
		} finally {
			// Release the connection.
			get.releaseConnection();
		}
		return responseBody;
	}

	/**
	 * Reads the jk status of the render farm and lists the members of the
	 * router balancer as JSON
	 * 
	 * @return a JSON array of the conversion nodes
	 */
	public String getStatusForAllConversionNodes() {
		final JSONArray clusterNodes = new JSONArray();
		final String renderHost = PropertiesManager.getProperty(RAASConstants.RENDERFARM_URL,
				RAASConstants.RENDERFARM_URL_DEFAULT_VALUE);
		try {
			final SAXBuilder builder = new SAXBuilder();
			// the status document must not pull in external entities
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Reads the XML status page of the render farm at its URL plus "/monitor?mime=xml".
			final Document document = builder.build(renderHost + JKSTATUS);
			// local-name() matches the balancer element in any namespace; only the balancer named
			// router_df is listed.
			final Element router = (Element) XPath.selectSingleNode(document,
					"//*[local-name()='balancer'][@name='" + ROUTER + "']");
			if (router != null) {
				// Every child element is taken as a member and reported by its name and state
				// attributes.
				for (final Object child : router.getChildren()) {
					final Element member = (Element) child;
					final JSONObject node = new JSONObject();
					node.put("name", member.getAttributeValue("name"));
					node.put("state", member.getAttributeValue("state"));
					clusterNodes.put(node);
				}
			}
		} catch (final Exception e) {
			final String message = "Failed to retrive the response for route_df";
			Logger.getLogger(RAASConstants.TRIVIAL_LOGGER).severe(message);
		}

		return clusterNodes.toString();
	}

	/**
	 * Collects the status of the RAAS nodes
	 * 
	 * @return a JSON array of the node states
	 */
	public String getStatusForAllRAASNodes() {
		final JSONArray raasNodes = new JSONArray();
		final String clusterUrl = PropertiesManager.getProperty(RAASConstants.RENDERFARM_URL,
				RAASConstants.RENDERFARM_URL_DEFAULT_VALUE);

		// Only one status object is fetched, so the array holds at most one entry and is "[]" when
		// the request fails.
		final JSONObject clusterStatus = getStatus(clusterUrl + CS_STATUS_QUERY_ACTION);
		if (clusterStatus != null) {
			raasNodes.put(clusterStatus);
		}

		return raasNodes.toString();
	}

	private JSONObject getStatus(final String url) {

		//Get the json response from the url
		JSONObject jsonObject = null;

		GetMethod get = new GetMethod(url);
		HttpClient httpClient = new HttpClient();

		try {
			int result = httpClient.executeMethod(get);
			String jsonResponse = get.getResponseBodyAsString();

			//Instantiate a JSONObject with the JSON response
			if (result == HttpServletResponse.SC_OK) {
				jsonObject = new JSONObject(jsonResponse);
			}
		} catch (final Exception e) {
			Logger.getLogger(RAASConstants.TRIVIAL_LOGGER).severe("Failed to retrive the status from " + url);
		} finally {
			// Release the connection.
			get.releaseConnection();
		}

		return jsonObject;
	}

	public void restartConversionServiceNode(final String ip) {
	}

}
