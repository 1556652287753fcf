package com.evrinex.dragonfly.framework.cache;

/**
 * Eviction policy that BaseCache delegates to. It calls the cache's protected hooks itself to
 * store, read and remove.
 */
public interface ICacheReplacement {
	/**
	 * 
	 * @param cache - The Cache
	 * @param key - Obect
	 * @param value - Object
	 * @return object
	 */
	public Object put(BaseCache cache,Object key, Object value);
	
	/**
	 * 
	 * @param cache - The Cache
	 * @param key - Object
	 * @return object - null if no object is in the cache
	 */
	public Object get(BaseCache cache,Object key);
	
	/**
	 * 
	 * @param cache - The Cache
	 * @param key - Object
	 * @return object - null if no object is in the cache
	 */
	public Object remove(BaseCache cache,Object key);

}
