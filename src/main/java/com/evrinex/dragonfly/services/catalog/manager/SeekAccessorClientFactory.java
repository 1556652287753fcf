/*
 * Lazily creates one shared SeekAPIAccessorClient on the first getInstance call, and synchronized
 * keeps concurrent first calls from creating two.
 */
package com.evrinex.dragonfly.services.catalog.manager;

/**
 * @Description: Class of SeekAccessorClientFactory
 */
public class SeekAccessorClientFactory {
	private static ISeekAccessorClient seekAccessorClient = null;
	
	public static synchronized ISeekAccessorClient getInstance() {
		if (seekAccessorClient == null) {
			seekAccessorClient = new SeekAPIAccessorClient();							
		} 		
		return seekAccessorClient;
	}
}
