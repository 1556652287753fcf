/*
 * Creates the DragonflyAPIService implementation named by a configuration property through
 * reflection, and caches the result of the no-argument getInstance. The public one-argument
 * overload builds a fresh object on every call and caches nothing. On any failure to load or
 * construct the class it logs the error and returns null.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

public class DragonflyAPIServiceFactory {
	
	private static DragonflyAPIService defaultInstance;
	
	public static DragonflyAPIService getInstance(){
		// A null result is not stored, so a failed lookup is repeated on the next call.
		if(defaultInstance == null){
			String className =  PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.api.service");
			defaultInstance = getInstance(className);
		}
		return defaultInstance;
	}
	public static DragonflyAPIService getInstance(final String className){
		DragonflyAPIService service = null;
		try {
			Class c = Class.forName(className);
			service = (DragonflyAPIService) c.newInstance();
		} catch (ClassNotFoundException e) {
			Logger.error(DragonflyAPIServiceFactory.class , e);
		} catch (InstantiationException e) {
			Logger.error(DragonflyAPIServiceFactory.class , e);
		} catch (IllegalAccessException e) {
			Logger.error(DragonflyAPIServiceFactory.class , e);
		}catch (Exception e) {
			Logger.error(DragonflyAPIServiceFactory.class , e);
		}
		return service;
	}
}
