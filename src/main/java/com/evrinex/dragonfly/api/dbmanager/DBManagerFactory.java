/*
 * Builds an IDBManager by reflection from a class name, which comes either from the caller or from
 * the com.evrinex.api.dbmanager property. An empty name yields null rather than an exception. A
 * missing class, a failed instantiation or a class that does not implement IDBManager surfaces as
 * PersistenceException.
 */
package com.evrinex.dragonfly.api.dbmanager;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

public class DBManagerFactory
{
    public static IDBManager getInstance() throws PersistenceException
    {
        // Whatever this property holds goes through the emptiness check in the overload below.
        String className = PropertiesManager.getProperties().getProperty("com.evrinex.api.dbmanager");
        return getInstance(className);
    }
    
    /**
     * 
     * @param className
     * @return null if the class name is empty
     */
    public static IDBManager getInstance(String className) throws PersistenceException
    {
        if(StringUtil.isEmpty(className))
            return null;
        IDBManager idbm = null;
        try
        {
            // Class.forName loads the class, and newInstance needs an accessible no-argument
            // constructor. The object is type-checked against IDBManager before any cast.
            Class c = Class.forName(className);
            Object o = c.newInstance();
            if(!(o instanceof IDBManager))
                throw new PersistenceException("Class type is not an instance of IDBManager: " + className);
            else
                idbm = (IDBManager) c.newInstance();
        }
        catch(InstantiationException e)
        {
            throw new PersistenceException("Unable to instantiate class: " + className, e);
        }
        catch(IllegalAccessException e)
        {
            throw new PersistenceException("Illegal access exception for class: " + className, e);
        }
        catch(ClassNotFoundException e)
        {
            throw new PersistenceException("Class not found: " + className, e);
        }
        return idbm;
    }
}
