package com.evrinex.dragonfly.framework.raas.monitoring;

import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.struts.WebAppServer;

import org.junit.Test;

/**
 * ConversionMonitoring finds the conversion nodes on the mod_jk status page (the stand-in of bin/servers.sh
 * and the worker.properties bin/servers.d/60-raas.sh writes), asks each for /conversionstatusrequest.do (here
 * the program in an embedded Jetty) and probes the node's first translation-service port.
 */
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
}
