/*
 * Holds two integer constants, IMAGE as 0 and ARTICLE as 1, for design stream types.
 */
package com.evrinex.dragonfly.api.util;

public class DesignStreamTypeId {
	public static final int IMAGE = 0;
	public static final int ARTICLE = 1;
	
}
