/*
 * Keeps all cache entries in one HashMap and locks the instance for each operation, so adds,
 * lookups and clears from several threads never interleave.
 */
package com.evrinex.dragonfly.services.catalog.manager;

import java.util.HashMap;

public class CatalogCacheImpl implements CatalogCache {

	private HashMap cache = null;
	
	public CatalogCacheImpl() {		
		// Starts with an initial capacity of 1000; the map still grows past it.
		cache = new HashMap(1000);
	}
	
	public CatalogCacheImpl(int initialSize) {		
		cache = new HashMap(initialSize);
	}
	
	@Override
	public final synchronized void addToCache(Object key, Object value) {
		cache.put(key, value);
	}

	@Override
	public final synchronized Object getFromCache(Object key) {
		// Returns null both for an absent key and for a key stored with a null value.
		return cache.get(key);
	}

	@Override
	public final synchronized void clearCache() {
		cache.clear();
	}

	@Override
	public final synchronized void refreshCache() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
