package com.evrinex.search.metrics;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;

import org.apache.commons.dbutils.QueryRunner;
import org.json.JSONObject;

/**
 * Stores recorded metrics: each one is logged and inserted as a row of the table Metric (type,
 * status, time, the client's address and the URL of the web context, the fields as a JSON object),
 * where the metrics site counts them over time. The web context of a thread is set around the
 * work that records metrics with {@link #pushContext(WebContext)} and {@link #popContext()}.
 */
public final class MetricLogger {

	private static final String INSERT_METRIC = "INSERT INTO Metric (metricType, status, recordTime, clientIp, requestUrl, fields) VALUES (?, ?, ?, ?, ?, ?)";

	/** The web contexts of each thread, innermost first. */
	private static final ThreadLocal<LinkedList<WebContext>> CONTEXTS = new ThreadLocal<LinkedList<WebContext>>() {
		@Override
		protected LinkedList<WebContext> initialValue() {
			return new LinkedList<WebContext>();
		}
	};

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private MetricLogger() {
	}

	/**
	 * Makes the context the thread's current web context, until the matching popContext.
	 * 
	 * @param context the web context of the work that follows
	 */
	public static void pushContext(WebContext context) {
		CONTEXTS.get().addFirst(context);
	}

	/**
	 * Drops the thread's current web context; the one pushed before it, if any, is current again.
	 */
	public static void popContext() {
		LinkedList<WebContext> contexts = CONTEXTS.get();
		if (!contexts.isEmpty()) {
			contexts.removeFirst();
		}
		if (contexts.isEmpty()) {
			CONTEXTS.remove();
		}
	}

	/**
	 * Logs the metric and stores it with the current time and web context. A failure to store it
	 * is logged, not thrown: metrics never stop the work they measure.
	 * 
	 * @param metric the metric to store
	 */
	static void log(Metric metric) {
		LinkedList<WebContext> contexts = CONTEXTS.get();
		WebContext context = contexts.isEmpty() ? null : contexts.getFirst();
		String clientIp = context == null ? null : context.getClientIp();
		String requestUrl = context == null ? null : context.getRequestUrl();
		String fields = new JSONObject(metric.getFields()).toString();
		Logger.info(MetricLogger.class, "metric " + metric.getType() + " " + metric.getStatus() + " ip=" + clientIp
				+ " url=" + requestUrl + " " + fields);
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			run.update(INSERT_METRIC, metric.getType().name(), metric.getStatus().name(),
					new Timestamp(System.currentTimeMillis()), clientIp, requestUrl, fields);
		} catch (SQLException e) {
			Logger.error(MetricLogger.class, "metric could not be stored", e);
		}
	}
}
