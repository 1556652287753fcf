package com.evrinex.dragonfly.framework.cache;

import java.io.Serializable;

/**
 * Cache front end. Every public operation goes to the replacement strategy, which calls back into
 * the protected hooks below to touch storage.
 */
public abstract class BaseCache implements ICache, Serializable {

	ICacheReplacement replacementStrategy;
	int INITIAL_SIZE;

	public BaseCache() {
		super();
	}

	public BaseCache(ICacheReplacement replacementStrategy, int initialSize) {
		super();
		this.replacementStrategy = replacementStrategy;
		this.INITIAL_SIZE = initialSize;
	}


	/**
	 * @see com.evrinex.dragonfly.framework.cache.ICache#set(java.lang.Object,
	 *      java.lang.Object)
	 */
	public final synchronized Object set(Object key, Object value) {
		// Synchronized on this cache, so the strategy's list and the storage change together for
		// one caller at a time.
		return this.replacementStrategy.put(this, key, value);
	}


	/**
	 * @see com.evrinex.dragonfly.framework.cache.ICache#get(java.lang.Object)
	 */
	public final synchronized Object get(Object key) {
		return this.replacementStrategy.get(this, key);
	}

	/**
	 * @see com.evrinex.dragonfly.framework.cache.ICache#remove(java.lang.Object)
	 */
	public final synchronized Object remove(Object key) {
		return this.replacementStrategy.remove(this, key);
	}

	/**
	 * @see com.evrinex.dragonfly.framework.cache.ICache#resize(int)
	 */
	public final synchronized void resize(int newSize) {
		this.resizeCache(newSize);
	}

	/**
	 * @see com.evrinex.dragonfly.framework.cache.ICache#getSize()
	 */
	public final int getSize() {
		// INITIAL_SIZE is the limit that strategies compare getCount against. resizeCache updates
		// it.
		return this.INITIAL_SIZE;
	}

	/**
	 * get number of non null items in cache
	 * 
	 * @return get number of non null items in cache
	 */
	public synchronized int getCount() {
		// Storage subclasses override this with their real count. This base always reports 0.
		return 0;
	}

	/**
	 * 
	 * @param key
	 *            - Object
	 * @param object
	 *            - Object
	 */
	protected abstract void putIntoCache(Object key, Object object);

	/**
	 * 
	 * @param key
	 *            - Object
	 * @return object
	 */
	protected abstract Object getFromCache(Object key);

	/**
	 * 
	 * @param key
	 *            - Object
	 * @return object
	 */
	protected abstract Object removeFromCache(Object key);

	/**
	 * 
	 * @param newSize
	 *            - int
	 */
	protected abstract void resizeCache(int newSize);
}
