package com.evrinex.dragonfly.framework.cache;

import com.evrinex.dragonfly.framework.util.Logger;

import java.io.Serializable;

/**
 * Evicts in insertion order. The list holds one Node per put, and reads leave the order unchanged.
 */
public class CacheReplacementFIFO implements ICacheReplacement, Serializable {

	private java.util.LinkedList list;

	public CacheReplacementFIFO() {
		this.list = new java.util.LinkedList();
	}

	/**
	 * puts the objekt in the cache and returns a replaced objekt if there was
	 * one
	 * 
	 * @param cache
	 * @param key
	 * @param value
	 * @return
	 */
	public final Object put(BaseCache cache, Object key, Object value) {
		Object obj;
		Node popedNode = null;

		// replace
		if (cache.getCount() == cache.getSize()) {
			// Eviction runs only when count exactly equals the limit. The oldest Node is dropped
			// from both storage and list.
			Node first = (Node) this.list.getFirst();
			obj = cache.removeFromCache(first.key);
			if (obj instanceof Node)
				popedNode = (Node) obj;
			list.remove(first);
		}

		// Storage holds the Node, not the raw value, so get and remove can unwrap it and find its
		// list entry.
		Node node = new Node();
		node.key = key;
		node.value = value;

		this.list.add(node);
		cache.putIntoCache(key, node);

		// return
		if (popedNode != null)
			return popedNode.value;
		else
			return null;
	}

	/**
	 * get the value from cache
	 * 
	 * @param cache
	 * @param key
	 * @return
	 */
	public final Object get(BaseCache cache, Object key) {
		Object item;
		item = cache.getFromCache(key);

		if (item instanceof Node) {
			Node node = (Node) item;
			if (node != null)
				item = node.value;
		}
		return item;
	}

	/**
	 * remove object from cache
	 * 
	 * @param cache
	 * @param key
	 * @return
	 */
	public final Object remove(BaseCache cache, Object key) {
		Object obj;
		try {
			obj = cache.removeFromCache(key);

			if (obj instanceof Node) {
				Node node = (Node) obj;
				// List removal matches by equals, which for Node is identity, so it finds this
				// exact entry.
				this.list.remove(node);
				return node.value;
			} else
				return obj;
		} catch (Exception e) {
			// Failures are logged and reported as null, the same as a missing key.
			Logger.error(CacheReplacementFIFO.class, e);
			return null;
		}
	}
}
