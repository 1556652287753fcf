package com.evrinex.dragonfly.framework.cache;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Cache contract. set may return a value evicted to make room, or null. getSize is the limit
 * compared with getCount, and resize changes that limit.
 */
public interface ICache {

	/**
	 * sets a new object to the cache
	 * @param object
	 * @return object if it has replaced an existboject
	 */
	public Object set(Object key, Object instance);


	/**
	 * gets object from cache
	 * @param Primary Key
	 * @return object
	 */
	public Object get(Object key);

	/**
	 * removes object from cache
	 * @param Primary Key
	 * @return object
	 */
	public Object remove(Object key);
  
  public void clear();


  /**
   * returns the max size of the cache
   * @return max size
   */
  public int getSize();  
  
  /**
   * returns the number of actual object in the cache
   * @return number of object
   */
  public int getCount();  
  /**
   * 
   * @param newSize - The new size
   */
  public void resize(int newSize);
  
  /**
   * Provides all keys in cache.
   * @return all keys in cache.
   */
  public Iterator getKeys();

  /**
   * Provides all Object in cache
   * @return  all Object in cache
   */
  public Collection getElements();
    
  /**
   * persists the cache to a file
   */
  public void persist(String filename) throws IOException;

}
