/*
 * Creates an IPersister by reflection from a class name, either passed in or read from the
 * com.evrinex.persister property. An empty name yields null rather than an error. Reflection
 * failures, and classes that do not implement IPersister, surface as PersistenceException. A main
 * method exercises the property-driven path.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

public class PersisterFactory {
	
	public static IPersister getInstance(String clazz) throws PersistenceException {
		if(StringUtil.isEmpty(clazz)) {
			return null;
		}
		
		IPersister persister = null;
		
		try {
			// Loading, construction and access failures each map to a PersistenceException
			// carrying the class name; newInstance needs an accessible no-argument constructor.
			Class cls = Class.forName(clazz);
			
			Object object = cls.newInstance();
			//Is the object an instance of IPersister?
			if(!(object instanceof IPersister)) {
				throw new PersistenceException("Class type is not an instance of IPersister: " + clazz);
			}

			// The type check above runs on a separate instance; a new one is created here and
			// returned.
			persister = (IPersister) cls.newInstance();
		} catch (InstantiationException ex) {
			throw new PersistenceException("Unable to instantiate class: " + clazz, ex);
		} catch (IllegalAccessException ex) {
			throw new PersistenceException("Illegal access exception for class: " + clazz, ex);
		} catch (ClassNotFoundException ex) {
			throw new PersistenceException("Class not found: " + clazz, ex);
		}
		
		return persister;
	}
	
	public static IPersister getInstance() throws PersistenceException {
		// The class name comes from the com.evrinex.persister property, and an unset property
		// goes through the same empty-name check.
		String clazz = PropertiesManager.getProperties().getProperty("com.evrinex.persister");
		return getInstance(clazz);
	}
	
	public static void main(String[] args) {
		try {
			IPersister persister = PersisterFactory.getInstance();
			if(persister ==null) {
			   System.out.println("Unable to load persister");
			}
		} catch (PersistenceException ex) {
			Logger.warn(PersisterFactory.class,"Unable to load persister");
		}
	}

}
