package com.evrinex.dragonfly.framework.cache;

import com.evrinex.dragonfly.framework.util.Logger;

import java.io.Serializable;

/**
 * Evicts the least recently used entry. The list runs from the oldest access at the head to the
 * newest at the tail.
 */
public class CacheReplacementLRU implements ICacheReplacement, Serializable {

	private java.util.LinkedList list;

	public CacheReplacementLRU() {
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
		if (cache.getCount() >= cache.getSize()) {
			// Once count reaches the limit, the head Node, touched longest ago, leaves storage and
			// list before the new one is added.
			Node first = (Node) this.list.getFirst();
			obj = cache.removeFromCache(first.key);
			if (obj instanceof Node)
				popedNode = (Node) obj;
			this.list.remove(first);
		}

		Node node = new Node();
		node.key = key;
		node.value = value;

		this.list.add(node);
		// Example: with limit 3 and keys 1, 2, 3, get(1) then set(4) evicts 2 and returns its
		// value.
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
			item = node.value;

			// A hit moves the Node to the tail, marking it most recently used. A miss leaves the
			// order alone.
			this.list.remove(node);
			this.list.add(node);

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
				this.list.remove(node);
				return node.value;
			} else
				return obj;
		} catch (Exception e) {
			Logger.error(CacheReplacementFIFO.class, e);
			return null;
		}
	}
}
