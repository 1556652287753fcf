/*
 * Passes every call straight to the cache hooks with no eviction or bookkeeping, so put always
 * returns null and capacity is never enforced.
 */
package com.evrinex.dragonfly.framework.cache;

public class CacheReplacementNONE implements ICacheReplacement {

	public final Object put(BaseCache cache, Object key, Object value) {

		cache.putIntoCache(key, value);

		// return
		return null;

	}


	public final Object get(BaseCache cache, Object key) {


		return cache.getFromCache(key);
	}

	
	public final Object remove(BaseCache cache, Object key) {

		return cache.removeFromCache(key);
	}
}
