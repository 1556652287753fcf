package com.evrinex.search.metrics.model;

/**
 * The kinds of metrics recorded; the name is stored with each metric.
 */
public enum MetricType {
	/** A file downloaded by a user. */
	DOWNLOAD
}
