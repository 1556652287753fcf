package com.evrinex.framework.util;

import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Hands out the one commons-httpclient 3 connection manager that the outgoing HTTP calls share
 * (<code>new HttpClient(HTTPConnectionUtil.getConnectionManager())</code>), so connections are pooled
 * and reused across threads, and the client parameters those calls use.
 */
public final class HTTPConnectionUtil {

	/** Connection timeout (ms) of the shared manager's connections. */
	private static final int CONNECTION_TIMEOUT = 30000;

	/** Socket read timeout (ms) of the shared manager's connections. */
	private static final int SO_TIMEOUT = 120000;

	/** Connections kept open per host. */
	private static final int MAX_CONNECTIONS_PER_HOST = 20;

	/** Connections kept open in all. */
	private static final int MAX_TOTAL_CONNECTIONS = 200;

	/** How long (ms) a call waits for a free pooled connection. */
	private static final long CONNECTION_MANAGER_TIMEOUT = 60000L;

	/** The shared, thread-safe connection manager. */
	private static final MultiThreadedHttpConnectionManager CONNECTION_MANAGER = createConnectionManager();

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private HTTPConnectionUtil() {
	}

	/**
	 * Returns the shared connection manager. Its parameters are shared too: a caller that changes
	 * them (e.g. timeouts) changes them for every caller.
	 * 
	 * @return the one MultiThreadedHttpConnectionManager of the JVM
	 */
	public static MultiThreadedHttpConnectionManager getConnectionManager() {
		return CONNECTION_MANAGER;
	}

	/**
	 * Returns new client parameters, with httpclient's defaults and a limit on how long a call waits
	 * for a free connection from the shared manager. Each call gets its own copy.
	 * 
	 * @return the client parameters
	 */
	public static HttpClientParams getClientParams() {
		HttpClientParams params = new HttpClientParams();
		params.setConnectionManagerTimeout(CONNECTION_MANAGER_TIMEOUT);
		params.setSoTimeout(SO_TIMEOUT);
		return params;
	}

	private static MultiThreadedHttpConnectionManager createConnectionManager() {
		MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams params = manager.getParams();
		params.setConnectionTimeout(CONNECTION_TIMEOUT);
		params.setSoTimeout(SO_TIMEOUT);
		params.setDefaultMaxConnectionsPerHost(MAX_CONNECTIONS_PER_HOST);
		params.setMaxTotalConnections(MAX_TOTAL_CONNECTIONS);
		return manager;
	}
}
