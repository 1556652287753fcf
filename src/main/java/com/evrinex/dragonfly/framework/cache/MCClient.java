/*
 * Hands out ResultSetCache's instance as the local cache and RedisCache's as the centralized one.
 */
package com.evrinex.dragonfly.framework.cache;

public class MCClient {

	public static IMemoryCache getLocalCache() {
		return  ResultSetCache.getInstance();
	}

	public static IMemoryCache getCentralizedCache() {
		return  RedisCache.getInstance();
	}

}
