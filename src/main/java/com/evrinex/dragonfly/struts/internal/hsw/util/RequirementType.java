/*
 * Names the request types as string constants in three groups: design queries, design feature
 * setting and membership queries. Each constant's value equals its own name.
 */
package com.evrinex.dragonfly.struts.internal.hsw.util;

public class RequirementType {
	/**
	 * Design Query Type
	 */
	public static final String DESIGN_QUERY_RECORD = "DESIGN_QUERY_RECORD";
	public static final String DESIGN_QUERY_COUNT = "DESIGN_QUERY_COUNT";

	/**
	 * Design Set Type
	 */
	public static final String DESIGN_SET_GENERAL = "DESIGN_SET_GENERAL";
	public static final String DESIGN_SET_FEATURE = "DESIGN_SET_FEATURE";

	/**
	 * Member Query Type
	 */
	public static final String MEMBERSHIP_QUERY_RECORD = "MEMBERSHIP_QUERY_RECORD";
	public static final String MEMBERSHIP_QUERY_COUNT = "MEMBERSHIP_QUERY_COUNT";
	/**
	 * Membership queries come in record and count pairs for each filter: plain, by design count,
	 * by snapshot count and by snapshot time.
	 */
	public static final String MEMBERSHIP_QUERY_RECORD_BY_DESIGN_COUNT = "MEMBERSHIP_QUERY_RECORD_BY_DESIGN_COUNT";
	public static final String MEMBERSHIP_QUERY_COUNT_BY_DESIGN_COUNT = "MEMBERSHIP_QUERY_COUNT_BY_DESIGN_COUNT";
	public static final String MEMBERSHIP_QUERY_RECORD_BY_SNAPSHOT_COUNT = "MEMBERSHIP_QUERY_RECORD_BY_SNAPSHOT_COUNT";
	public static final String MEMBERSHIP_QUERY_COUNT_BY_SNAPSHOT_COUNT = "MEMBERSHIP_QUERY_COUNT_BY_SNAPSHOT_COUNT";
	public static final String MEMBERSHIP_QUERY_RECORD_BY_SNAPSHOT_TIME = "MEMBERSHIP_QUERY_RECORD_BY_SNAPSHOT_TIME";
	public static final String MEMBERSHIP_QUERY_COUNT_BY_SNAPSHOT_TIME = "MEMBERSHIP_QUERY_COUNT_BY_SNAPSHOT_TIME";

}
