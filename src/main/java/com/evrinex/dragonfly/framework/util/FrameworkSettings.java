package com.evrinex.dragonfly.framework.util;

/**
 * Names of the settings the command-line watch dog (MySQLWatchDogUtil) reads from its own
 * properties file, watchdog.properties.
 */
public final class FrameworkSettings {

	/** AWS access key id for CloudWatch. */
	public static final String AWS_ACCESS_KEY = "aws.access.key";

	/** AWS secret access key for CloudWatch. */
	public static final String AWS_SECRET_KEY = "aws.secret.key";

	/** The EC2 instance the watch dog looks after. */
	public static final String INSTANCE_ID = "watchdog.instance.id";

	/** "true" lets the watch dog restart the instance and send the alert mail. */
	public static final String WATCH_DOG_CHECK_RUN = "watchdog.check.run";

	/** Minutes of metrics looked at. */
	public static final String WATCH_DOG_CHECK_TIME = "watchdog.check.time";

	/** Extra minutes added to the look-back window. */
	public static final String WATCH_DOG_CHECK_TIMES_OFFSET = "watchdog.check.times.offset";

	/** Unit of the metric asked for. */
	public static final String WATCH_DOG_CHECK_UNITS = "watchdog.check.units";

	/** CPU threshold, from 0 to 1. */
	public static final String WATCH_DOG_CPU_THRESHOLD = "watchdog.cpu.threshold";

	/** Average connections above which the instance is restarted. */
	public static final String WATCH_DOG_CONNECTIONS_AVG = "watchdog.connections.avg";

	/** Maximum connections above which the instance is restarted. */
	public static final String WATCH_DOG_CONNECTIONS_MAX = "watchdog.connections.max";

	/** Sample count that tells a super user is connected, which also restarts the instance. */
	public static final String WATCH_DOG_HAS_SUPER = "watchdog.has.super";

	/** JDBC driver class of the watched database. */
	public static final String WATCH_DOG_DB_DRIVER = "watchdog.db.driver";

	/** JDBC URL of the watched database. */
	public static final String WATCH_DOG_DB_URL = "watchdog.db.url";

	/** User of the watched database. */
	public static final String WATCH_DOG_DB_USER = "watchdog.db.user";

	/** Password of the watched database. */
	public static final String WATCH_DOG_DB_PASSWORD = "watchdog.db.password";

	/** Sender address of the alert mail. */
	public static final String EMAIL_SENDER = "watchdog.email.sender";

	/** Subject of the mail telling of a restart. */
	public static final String SUBJECT_RESTART_ALERT = "watchdog.email.subject.restart";

	/** File that records when the last alert mail was sent. */
	public static final String MAILSENDER_WATCHDOG_FILE = "watchdog.email.record.file";

	/** Least number of minutes between two alert mails. */
	public static final String MAILSENDER_WATCHDOG_FREQUENCY = "watchdog.email.frequency";

	private FrameworkSettings() {
	}
}
