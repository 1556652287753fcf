package com.evrinex.dragonfly.framework.util;

import java.util.UUID;

/**
 * Generates random (version 4) UUIDs for ids: design, snapshot, session, group and job ids, and
 * short random suffixes for unique tags.
 */
public final class UUIDGenerator {

	/** Number of hex digits in a short UUID. */
	private static final int SHORT_UUID_LENGTH = 8;

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private UUIDGenerator() {
	}

	/**
	 * Returns a new random UUID in its standard 36-character form with dashes, e.g.
	 * 3f2504e0-4f89-41d3-9a0c-0305e82c3301 (the form of UUID.randomUUID().toString()).
	 * 
	 * @return the UUID string
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Returns a short random id: the first 8 hex digits (lower case, no dashes) of a new random UUID.
	 * It is not unique on its own; callers use it as a suffix to make a tag unique.
	 * 
	 * @return the short id
	 */
	public static String getShortUUID() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, SHORT_UUID_LENGTH);
	}
}
