/*
 * Builds ICache instances, either by deserializing a persisted cache from a file or by wrapping a
 * new CacheHashtable around a replacement strategy and size. The int-only form uses
 * CacheReplacementNONE. main exercises an LRU cache of size 100 and persists it.
 */
package com.evrinex.dragonfly.framework.cache;

import com.evrinex.dragonfly.framework.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class CacheFactory {


	/**
	 * reades a cache instance from file
	 * 
	 * @param filename
	 *            - String
	 * @return ICache
	 */
	public static ICache create(String filename) {
		// Any failure, including a missing file or an object that is not an ICache, is logged and
		// yields null instead of an exception. The stream is closed in finally either way.
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(filename));
			return (ICache) ois.readObject();
		} catch (Exception e) {
			Logger.error(CacheFactory.class, e);
			return null;
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (IOException ioe) {
				Logger.error(CacheFactory.class, ioe);
			}
		}
	}

	/**
	 * creates a new cache instance
	 * 
	 * @param replacementStrategy
	 * @param size
	 * @return ICache
	 */
	public static ICache create(ICacheReplacement replacementStrategy, int size) {
		return new CacheHashtable(replacementStrategy, size);
	}

	/**
	 * creates a new cache instace with no replacement strategy
	 * 
	 * @param size
	 * @return ICache
	 */
	public static ICache create(int size) {
		return CacheFactory.create(new CacheReplacementNONE(), size);
	}

	public static void main(String[] argv) {
		try {
			ICache cache = CacheFactory.create(new CacheReplacementLRU(), 100);
			System.out.println(Runtime.getRuntime().freeMemory());
			Long id;
			for (int i = 0; i < 100; i++) {
				id = new Long(i);
				cache.set(id, id);
			}

			// These reads move keys 9 down to 3 to the LRU tail, so the next set on the full cache
			// evicts the list head, key 0.
			cache.get(new Long("9"));
			cache.get(new Long("8"));
			cache.get(new Long("7"));
			cache.get(new Long("6"));
			cache.get(new Long("5"));
			cache.get(new Long("4"));
			cache.get(new Long("3"));
			Long tmp;
			for (int i = 10; i < 20; i++) {
				id = new Long(i);
				tmp = (Long) cache.set(id, id);
				if (tmp != null)
					System.out.println(tmp);
			}
			System.out.println(cache.getCount());
			cache.persist("c:\\cache");

		} catch (Exception e) {
			Logger.error(CacheFactory.class, e);
		}

	}
}
