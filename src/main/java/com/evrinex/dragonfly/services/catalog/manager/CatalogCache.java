/*
 * Declares a keyed object cache that callers fill, query, empty or refresh.
 */
package com.evrinex.dragonfly.services.catalog.manager;

public interface CatalogCache {

	public void addToCache(Object key, Object value);

	public Object getFromCache(Object key);

	public void clearCache();

	public void refreshCache();

}
