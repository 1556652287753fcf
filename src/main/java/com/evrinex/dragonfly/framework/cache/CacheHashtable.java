/*
 * Stores cache entries in a HashMap for BaseCache, whose synchronized set, get and remove route
 * through the replacement strategy into the hooks here. Entries hold whatever the strategy passes
 * in, such as Node wrappers. The whole object, strategy included, can be written to a file with
 * Java serialization.
 */
package com.evrinex.dragonfly.framework.cache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class CacheHashtable extends BaseCache implements Serializable {

	private static final long serialVersionUID = 5372876745689151098L;

	protected HashMap cache = null;

	public CacheHashtable() {
		super();
	}

	/**
	 * @param replacementStrategy
	 * @param initialSize
	 */
	public CacheHashtable(ICacheReplacement replacementStrategy, int initialSize) {
		super(replacementStrategy, initialSize);
		this.cache = new HashMap(initialSize);
	}

	/**
	 * 
	 * @param key
	 *            - Object
	 * @param value
	 *            - Object
	 */
	@Override
	public void putIntoCache(Object key, Object value) {
		this.cache.put(key, value);
	}

	/**
	 * 
	 * @param key
	 *            - Object
	 * @return object
	 */
	@Override
	public Object getFromCache(Object key) {
		return this.cache.get(key);
	}

	/**
	 * 
	 * @param key
	 *            - Object
	 * @return object
	 */
	@Override
	public Object removeFromCache(Object key) {
		return this.cache.remove(key);
	}

	/**
	 * get number of non null items in cache
	 * 
	 * @return get number of non null items in cache
	 */
	@Override
	public synchronized int getCount() {
		return this.cache.size();
	}

	public synchronized void clear() {
		this.cache.clear();
	}

	/**
	 * 
	 * @param newSize
	 *            - int
	 */
	@Override
	public void resizeCache(int newSize) {
		// Entries are copied into a map sized newSize and none is dropped. INITIAL_SIZE becomes
		// newSize, so getSize and the strategies' capacity check see the new limit.
		HashMap newCache = new HashMap(newSize);
		Object key;

		Iterator keys = this.cache.keySet().iterator();
		while (keys.hasNext()) {
			key = keys.next();
			newCache.put(key, this.cache.get(key));
		}
		this.cache = newCache;
		this.INITIAL_SIZE = newSize;
	}

	/**
	 * Returns an iterator over a view backed by the map, not a copy.
	 */
	public Iterator getKeys() {
		return this.cache.keySet().iterator();
	}

	public Collection getElements() {
		return this.cache.values();
	}

	public void persist(String filename) throws IOException {
		// Append is off, so an existing file is overwritten; fos is closed in finally even when
		// writing fails.
		FileOutputStream fos = new FileOutputStream(filename, false);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
			oos.close();
		} finally {
			fos.close();
		}
	}
}
