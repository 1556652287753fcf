package com.evrinex.dragonfly.services.catalog.manager;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

public class CatalogManagerFactory {
    // Static storage for the CatalogManager (i.e. singleton).
	private static CatalogManager catalogManager = null;

	/**
	 * get the CatalogManager instance based on the configuration
	 * 
	 * @return the CatalogManager implementation
	 * @throws Exception
	 * 		if the configured class name is not a valid 
	 * 		CatalogManager implementation
	 */
	static public CatalogManager getInstance() throws Exception {
		// The property is read on every call, but once an instance exists, later changes to the
		// property are ignored.
		String className = PropertiesManager.getProperties().getProperty("com.evrinex.catalogManager");
		// If the stored CatalogManager has already been constructed, return it.
		if (catalogManager != null) {
			return catalogManager;
		}
		return getInstance(className);
	}

	/**
	 * get the instance based on the className
	 * 
	 * @param className 
	 * 		the name of the CatalogManager class
	 * @return the CatalogManager implementation
	 * @throws Exception
	 * 		exception occurs if the given class name is not a valid 
	 * 		CatalogManager implementation
	 */
	static public CatalogManager getInstance(String className) throws Exception {
		// If the class name is actually set, construct the 
		// CatalogManager to be used throughout the system and return it.
		if (className != null 
				&& className.trim().length() != 0
				&& !className.equalsIgnoreCase("null")) {
			try {
				// The class needs an accessible no-argument constructor; otherwise newInstance
				// throws, and that is rethrown below.
				Class c = Class.forName(className);
				Object object = c.newInstance();
				if (object instanceof CatalogManager) {
					// Each successful call replaces the shared instance, even one that
					// getInstance() already built.
					catalogManager = (CatalogManager) object;
				} else {
					throw new Exception(
							"Class type is not an instance of CatalogManager: "
									+ className);
				}

			} catch (InstantiationException ie) {
				throw new Exception("Unable to instantiate class: " + className, ie);
			} catch (IllegalAccessException iae) {
				throw new Exception("Illegal access exception for class: " + className, iae);
			} catch (ClassNotFoundException cnfe) {
				throw new Exception("Class not found: " + className, cnfe);
			}
			
			return catalogManager;
		}
		
		// A null, blank or literal "null" class name yields null and leaves any stored instance
		// unchanged.
		return null;
	}
}
