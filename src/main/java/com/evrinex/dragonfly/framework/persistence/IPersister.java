package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;

import java.util.Collection;

/**
 * 
 * 
 * Common interface to persisters
 * 
 * 
 */
public interface IPersister {

    /**
     * Serialize a given object to a Dragonfly framework acceptable form
     * 
     * @param obj
     *            object to be serialized
     * 
     * @throws PersistenceException
     *             If serialization fails
     */
    public void serialize(Object obj) throws PersistenceException;

    /**
     * Serialize a given object to a Dragonfly framework acceptable form
     * 
     * @param obj
     *            object to be serialized
     * @param pretty
     *            boolean val to make it prettyPrint
     * 
     * @throws PersistenceException
     *             If serialization fails
     */
    public void serialize(Object obj, boolean pretty) throws PersistenceException;

    /**
     * Deserialize file/folder content into Dragonfly framework objects
     * 
     * @param clazz
     *            Framework type specific class like StringObject etc
     * @param fileName
     *            Name of file to deserialize from
     * @param objProvider
     *            An object to add the deserialized objects to.
     * @throws PersistenceException
     *             If deserialization fails
     */

    public void deserialize(Class clazz, String fileName, IObjectProvider objProvider) throws PersistenceException;
    
    /**
     * Deserialize file/folder content into Dragonfly framework objects
     * 
     * @param clazz
     *            Framework type specific class like StringObject etc
     * @param fileName
     *            Name of file to deserialize from
     * @throws PersistenceException
     *             If deserialization fails
     */

    public Collection<Object> deserialize(Class clazz, String fileName) throws PersistenceException;

}
