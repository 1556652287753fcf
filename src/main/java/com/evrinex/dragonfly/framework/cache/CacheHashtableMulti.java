package com.evrinex.dragonfly.framework.cache;

import java.util.HashMap;
import java.util.Vector;

/**
 * Holds several values per key. A second put turns the entry into a Vector, and reads and removes
 * act on its oldest value.
 */
public class CacheHashtableMulti extends CacheHashtable {

	/**
	 * Number of keys currently holding a Vector, added to the map size in getCount.
	 */
	private int multiValueCount = 0;


	/**
	 * @param replacementStrategy
	 * @param initialSize
	 */
	public CacheHashtableMulti(ICacheReplacement replacementStrategy, int initialSize) {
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
	public final void putIntoCache(Object key, Object value) {
		Object oldValue;
		if ((oldValue = get(key)) != null) {
			// A key already holding a Vector just gains one more value. Only the first conversion
			// to a Vector increments multiValueCount.
			if (oldValue instanceof Vector) {
				((Vector) oldValue).add(value);
			} else {
				Vector values = new Vector();
				values.add(oldValue);
				values.add(value);
				this.cache.put(key, values);
				this.multiValueCount++;
			}

		} else {
			this.cache.put(key, value);

		}

	}

	/**
	 * 
	 * @param key
	 *            - Object
	 * @return object
	 */
	@Override
	public final Object getFromCache(Object key) {
		Object value = this.cache.get(key);
		if ((value instanceof Vector)) {
			// A Vector entry returns its oldest value, which stays in place.
			return ((Vector) value).elementAt(0);
		} else
			return this.cache.get(key);
	}

	/**
	 * 
	 * @param key
	 *            - Object
	 * @return object
	 */
	@Override
	public final Object removeFromCache(Object key) {

		Object value = this.cache.get(key);
		if ((value instanceof Vector)) {
			Vector values = (Vector) value;
			// Only the oldest value is taken. Once a single value remains, the key maps to it
			// directly again.
			Object removed = values.remove(0);
			if (values.size() == 1) {
				this.cache.put(key, values.get(0));
				this.multiValueCount--;
			}
			return removed;
		} else
			return this.cache.remove(key);
	}

	/**
	 * get number of non null items in cache
	 * 
	 * @return get number of non null items in cache
	 */
	@Override
	public final int getCount() {

		// Example: keys a and b, with a holding [x, y], gives 2 + 1 = 3.
		return this.cache.size() + this.multiValueCount;
	}
}
