/*
 * Declares a string-keyed cache API with plain values, per-key hash fields and per-key sets, plus
 * expiring variants of set. Most mutators report their outcome as a boolean.
 */
package com.evrinex.dragonfly.framework.cache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public interface IMemoryCache {

	// the basic cache realted functions
	public Object get(String key);

	public boolean set(String key, Object value);
	/**
	 * Takes the expiry as an amount plus its TimeUnit, while the three-argument set at the end
	 * takes only a long time.
	 */
	public boolean set(String key, Object value, long time, TimeUnit timeunit);

	// hash functions
	public Object hashget(String key, String field);

	public Map<String, Object> hashget(String key);

	public boolean hashset(String key, String field, Object value);

	public boolean hashremove(String key, String... fields);

	// set functions
	public Set<Object> smembers(String key);

	public boolean sadd(String key, Object... values);

	public boolean sremove(String key, Object... values);

	// deprecated methods
	@Deprecated
	public void removeKeys(String key);

	@Deprecated
	public Object getCachedValues(String key);

	@Deprecated
	public Object getCachedValue(String key);

	public boolean remove(String ... key);

	public boolean set(String key, Object value, long time);
}
