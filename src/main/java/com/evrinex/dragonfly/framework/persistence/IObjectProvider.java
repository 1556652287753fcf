package com.evrinex.dragonfly.framework.persistence;

import java.util.Collection;

/**
 * 
 * 
 * Holds and provides List of Dragonfly framework objects
 * 
 * 
 */
public interface IObjectProvider {

    /**
     * Get the list of all the objects
     * 
     * @return Collection of framework objects
     */

    public Collection<Object> getObjects();

    /**
     * Add an object to the list of objects This function is used by specific persistence types like JAXB to add objects
     * to ObjectProvider
     * 
     * @param obj
     *            An Object
     */
    public void add(Object obj);

}
