package com.evrinex.dragonfly.framework.cache;

import java.io.Serializable;

/**
 *  
 * 
 * This class represents one cache element instance.
 * It is made that way that elements can be stored in a linked list. These
 * linked lists are required in some caching function. Plus it is possible
 * to store other objects in a node beside the actual cache entry.
 */
public class Node implements Serializable {
    /**
     * Fields are public and linked directly by LinkedList. Each Node carries its key, so eviction
     * can find the storage entry from the list.
     */
    private static final long serialVersionUID = 8630125175011376154L;
    
    /*
     *  prev might points to last node in list 
     *  null if this is first Node
     */
    public Node prev = null;

    /*
     *  unique key in cache 
     */
    public Object key = null;
    
    /*
     * the value in cache
     */
    public Object value = null;

    /*
     *  next points to next node in list
     *  null if this is the last node
     */
    public Node next = null;    
}
