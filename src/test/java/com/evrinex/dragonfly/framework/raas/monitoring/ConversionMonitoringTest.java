package com.evrinex.dragonfly.framework.raas.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.struts.WebAppServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * ConversionMonitoring finds the conversion nodes on the mod_jk status page (the stand-in of bin/servers.sh
 * and the worker.properties bin/servers.d/60-raas.sh writes), asks each for /conversionstatusrequest.do (here
 * the program in an embedded Jetty) and probes the node's first translation-service port.
 */
// by name: the balancer test must load ConversionMonitoring first, as it sets the port the class reads once
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConversionMonitoringTest {

	@Test
	public void everyNodeOfTheBalancerReportsItsTranslationNodes() throws Exception {
		WebAppServer app = new WebAppServer();
		try {
			// the program's port, read once when ConversionMonitoring loads
			PropertiesManager.getProperties().setProperty("com.evrinex.dragonfly.framework.raas.convertor.monitoring.tomcat.port",
					":" + app.port());
			String status = new ConversionMonitoring().getStatusForAllConversionNodes();
			assertTrue(status, status.contains("localhost:" + app.port()) && status.contains("tsNodesStatus"));
		} finally {
			app.stop();
		}
	}

	/** The render service (its stand-in) reports its job statistic and its state, in that order. */
	@Test
	public void everyRaasNodeReportsItsStatisticAndState() throws Exception {
		JSONArray status = (JSONArray) new JSONParser().parse(new ConversionMonitoring().getStatusForAllRAASNodes());
		assertEquals(status.toString(), 2, status.size());
		assertTrue(status.toString(), ((JSONObject) status.get(0)).get("status").toString().startsWith("{\"Jobs\":")
				&& ((JSONObject) status.get(1)).get("status").toString().contains("\"State\":"));
	}
}
