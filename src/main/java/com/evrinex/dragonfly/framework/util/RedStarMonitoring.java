package com.evrinex.dragonfly.framework.util;

/**
 * Names of the custom CloudWatch metrics (namespace "SPM") that the database machines publish and
 * the watch dog reads.
 */
public final class RedStarMonitoring {

	/** MySQL metric whose statistics the watch dog checks (connections and super user samples). */
	public static final String MY_SQL_UPTIME = "MySQLUptime";

	private RedStarMonitoring() {
	}
}
