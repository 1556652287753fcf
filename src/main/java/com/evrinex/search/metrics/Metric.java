package com.evrinex.search.metrics;

import com.evrinex.search.metrics.model.MetricType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One measured event: its type, whether it went well and named fields describing it. Recording
 * the metric stores it with the time and the web context of the current thread (see
 * {@link MetricLogger}).
 */
public class Metric {

	/**
	 * Whether the event measured went well.
	 */
	public enum Status {
		Success, Failure
	}

	private final MetricType type;

	private Status status = Status.Success;

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	/**
	 * Creates a metric of the given type, with the status Success and no fields.
	 * 
	 * @param type the kind of event
	 */
	public Metric(MetricType type) {
		this.type = type;
	}

	public MetricType getType() {
		return this.type;
	}

	public Status getStatus() {
		return this.status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Sets a field of the metric; a second value for the same name replaces the first.
	 * 
	 * @param name the field name
	 * @param value the value, may be null
	 */
	public void addField(String name, String value) {
		this.fields.put(name, value);
	}

	/**
	 * Returns the fields in the order they were first set.
	 * 
	 * @return the fields, not a copy
	 */
	public Map<String, String> getFields() {
		return this.fields;
	}

	/**
	 * Stores the metric with the current time and the thread's web context.
	 */
	public void record() {
		MetricLogger.log(this);
	}
}
