/*
 * Creates and caches the process-wide ILocationService. The first successful getInstance call
 * reads the class name from the properties, builds the service and keeps it in a static field,
 * which later calls return.
 */
package com.evrinex.dragonfly.framework.locale;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

/**
 * Builds the ILocationService from the class named in the property
 * com.evrinex.dragonfly.locationservice.
 */
public class LocationServiceFactory {

	/**
	 * Stays null after a failed build, so the next call reads the property and tries again.
	 */
	private static ILocationService factory = null;

	private LocationServiceFactory() {
	}

	public synchronized static ILocationService getInstance()
			throws LocationException {
		if (factory == null) {
			String clazz = PropertiesManager.getProperties().getProperty(
					"com.evrinex.dragonfly.locationservice");
			factory = getInstance(clazz);
		}
		return factory;
	}

	private synchronized static ILocationService getInstance(String clazz)
			throws LocationException {
		// An empty or missing property falls back to DragonflyLocationService_CN.
		if (StringUtil.isEmpty(clazz)) {
			return new DragonflyLocationService_CN();
		}

		ILocationService service = null;
		try {
			// The class needs an accessible no-argument constructor. A class of the wrong type
			// raises LocationException.
			Class c = Class.forName(clazz);
			Object object = c.newInstance();
			if (!(object instanceof ILocationService))
				throw new LocationException(
						"Class type is not an instance of ILocationService: "
								+ clazz);
			service = (ILocationService) c.newInstance();
		} catch (InstantiationException e) {
			throw new LocationException("Unable to instantiate class: " + clazz,
					e);
		} catch (IllegalAccessException e) {
			throw new LocationException(
					"Illegal access exception for class: " + clazz, e);
		} catch (ClassNotFoundException e) {
			throw new LocationException("Class not found: " + clazz, e);
		}
		return service;
	}
}
