/*
 * Tracks translation service nodes, one per port between the configured start and end ports on a
 * single host, and hands out node URLs to callers. The eager singleton builds the node list and
 * schedules itself on a Timer. The timer thread then runs run() at once and again after every
 * interval, polling each node's status endpoint and re-sorting the shared list by load.
 * findAvailableTranslationServiceNode rotates through the ports under a lock without consulting
 * the polled statuses. The static lists and index are shared by every caller and the timer thread.
 */
package com.evrinex.dragonfly.framework.raas.monitoring.ucd;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.raas.monitoring.data.TranslationServiceNodeStatus;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public final class TranslationServiceNodeManager extends TimerTask {
	
	private static final String TS_HOST = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.host", "http://localhost");
	private static final String TS_STATUS_METHOD = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.status.method", "/service/status");
	private static final String TS_RESTART_METHOD = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.restart.method",
			"/service/shutdown?what=restart&auth=YOUR_AUTH_TOKEN");
	
	private static final int TS_PORT_START = PropertiesManager.getProperties().getIntProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.port.start", 7001);
	private static final int TS_PORT_END = PropertiesManager.getProperties().getIntProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.port.end", 7026);
	
	private static final String TS_ROUND_ROBIN_SCHEME = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.rrs", "Accurateness");
	
	/**
	 * Milliseconds between polls; the default 300000 is five minutes.
	 */
	private static final int TS_STATUS_CHECK_INTERVAL = PropertiesManager.getProperties().getIntProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.status.check.interval", 300000);
	private final Timer TSStatusCheckTimer = new Timer();
	
	private static List<TranslationServiceNodeStatus> nodeStatusList = null;
	private static List<String> restartingNodes = null;
	
	private static int currentIndex = 0;
	private static final Object currentIndexLock = new Object();
	
	// created after the settings above so the constructor sees their values
	private static TranslationServiceNodeManager singleton = new TranslationServiceNodeManager();
	
	private enum TSRoundRobinScheme {
		Fastness, Accurateness;
	}
	
	private TranslationServiceNodeManager() {
		TSStatusCheckTimer.schedule(this, 0, TS_STATUS_CHECK_INTERVAL);
		
		nodeStatusList = Collections.synchronizedList(new ArrayList<TranslationServiceNodeStatus>());
		// Ports are walked upward from the smaller bound, whichever way round they are configured.
		// Start 7001 and end 7026 give range 25 and 26 entries, host:7001 through host:7026; start
		// 7026 and end 7001 give the same list.
		int range = TS_PORT_END - TS_PORT_START;
		int basePort = TS_PORT_START;
		//port range may not be in right order, i.e. start bigger than end
		if (range < 0) {
			range = -range;
			basePort = TS_PORT_END;
		}
		// make sure the format is same as TranslationServiceNodeStatus.getHostUrl()
		for (int i = 0; i <= range; i++) {
			String hostUrl = String.format("%s:%d", TS_HOST, basePort++);
			TranslationServiceNodeStatus status = new TranslationServiceNodeStatus();
			status.setHostUrl(hostUrl);
			status.setJobCount(0);
			status.setTotalJobsProcessed(0);
			nodeStatusList.add(status);
		}
		
		restartingNodes = Collections.synchronizedList(new ArrayList<String>());

		
	}
	
	// single instance
	public static TranslationServiceNodeManager getSingleton() {
		if (singleton == null)
			singleton = new TranslationServiceNodeManager();
		
		return singleton;
	}
	
	public String findAvailableTranslationServiceNode() {
		// valueOf needs the property to match a constant name exactly, case included, or it throws
		// IllegalArgumentException.
		return findAvailableTSNodeByScheme(TSRoundRobinScheme.valueOf(TS_ROUND_ROBIN_SCHEME));
	}
	
	public List<TranslationServiceNodeStatus> getStatusForAllTranslationServiceNodes() {
		// The view is live, so callers see later poll updates and re-sorts but cannot add or
		// remove nodes.
		return Collections.unmodifiableList(nodeStatusList);
	}

	@Override
	public void run() {
		int range = TS_PORT_END - TS_PORT_START;
		int basePort = TS_PORT_START;
		//port range may not be in right order, i.e. start bigger than end
		if (range < 0) {
			range = -range;
			basePort = TS_PORT_END;
		}
		
		for (int i = 0; i <= range; i++) {
			String hostUrl = String.format("%s:%d", TS_HOST, basePort++);
			updateTranslationServiceNodeStatus(hostUrl);
		}
		
		// Orders nodes by current job count, then by total jobs processed, both ascending, so the
		// least loaded node comes first.
		Collections.sort(nodeStatusList, new TSNodeAvailabilityComparator());
	}
	
	private String findAvailableTSNodeByScheme(TSRoundRobinScheme scheme) {
		int startPort = 0;
		// The lock gives each caller the next slot in turn. With ports 7001 to 7026, index 0
		// yields 7001 and index 25 yields 7026, after which the index wraps to 0.
		synchronized (currentIndexLock) {
			startPort = TS_PORT_START + currentIndex++;
			if (currentIndex > (TS_PORT_END - TS_PORT_START))
				currentIndex = 0;
		}
		
		// Keeps the returned port no higher than the configured end port.
		if (startPort > TS_PORT_END)
			startPort = TS_PORT_END;
			
		return String.format("%s:%d", TS_HOST, startPort);
	}
	
	private static TranslationServiceNodeStatus findTSNodeByHostUrl(String tsHostUrl) {
		for (TranslationServiceNodeStatus node : nodeStatusList) {
			// Matching is case-insensitive and returns the first hit, or null if no entry has that
			// URL.
			if (node.getHostUrl().compareToIgnoreCase(tsHostUrl) == 0)
				return node;
		}
		
		return null;
	}
	
	private static void updateTranslationServiceNodeStatus(String tsNodeHostUrl) {

		GetMethod get = null;
		try {
			get = new GetMethod(tsNodeHostUrl + TS_STATUS_METHOD);
			HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
			client.executeMethod(get);
			
			// Only the job counts are copied onto the stored entry; availability and host URL from
			// the reply are not applied. A reply that cannot be parsed, or a URL with no entry,
			// leaves the entry unchanged.
			TranslationServiceNodeStatus tsNodeStatus = TranslationServiceNodeStatus.fromBytes(get.getResponseBody());
			
			TranslationServiceNodeStatus node = findTSNodeByHostUrl(tsNodeHostUrl);
			if (tsNodeStatus != null && node != null) {
				node.setJobCount(tsNodeStatus.getJobCount());
				node.setTotalJobsProcessed(tsNodeStatus.getTotalJobsProcessed());
			}
		} catch (IOException e) {
			// Network failures are logged and leave the node's previous counts in place. The
			// finally block returns the connection to the shared manager either way.
			Logger.error(TranslationServiceNodeManager.class, "error", e);
		} finally{
			if(get != null){
				get.releaseConnection();
			}
		}
	}
	
	private static void restartTSNode(final String tsNodeHostUrl) {
		
		// A URL already in restartingNodes is taken out of the list, and no restart is attempted
		// on this call.
		for(String url : restartingNodes){
			if(url.compareToIgnoreCase(tsNodeHostUrl) == 0){
				restartingNodes.remove(url);
				return;
			}
		}
		
		// The restart runs on its own thread, so the caller does not wait on the HTTP request or
		// the script.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				GetMethod get = null;
				try {
					get = new GetMethod(tsNodeHostUrl + TS_RESTART_METHOD);
					HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
					client.executeMethod(get);

				} catch (IOException ex) {

					String os = System.getProperty("os.name");
					String cmd = "";
					// Splitting at the last colon separates host from port, so a URL ending in
					// :7003 gives port 7003 and everything before that colon as the host. The
					// script is chosen by operating system and run from Constants.ROOT_DIR.
					String host = tsNodeHostUrl.substring(0, tsNodeHostUrl.lastIndexOf(":"));
					String port = tsNodeHostUrl.substring(tsNodeHostUrl.lastIndexOf(":") + 1);
					if (os.toLowerCase().contains("windows")) {
						cmd = Constants.ROOT_DIR + File.separator + "RAASStartSingleTS.bat " + host + " " + port;
					} else {
						cmd = Constants.ROOT_DIR + File.separator + "RAASStartSingleTS.sh " + host + " " + port;
					}
					try {
						Runtime.getRuntime().exec(cmd);
					} catch (IOException e) {
						Logger.error(TranslationServiceNodeManager.class, "error", e);
					}
				} finally{
					if(get != null){
						get.releaseConnection();
					}
				}
			}	
		}).start();
	}
	
	private class TSNodeAvailabilityComparator implements Comparator<TranslationServiceNodeStatus> {

		@Override
		public int compare(TranslationServiceNodeStatus node1, TranslationServiceNodeStatus node2) {
			int diff = node1.getJobCount() - node2.getJobCount();
			if (diff != 0)
				return diff;
			else
				return node1.getTotalJobsProcessed() - node2.getTotalJobsProcessed();
		}
		
	}
}
