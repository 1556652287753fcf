/*
 * Returns one process-wide ILoginService, created on the first call from the class named by the
 * com.evrinex.dragonfly.loginservice property. When the property is empty, a DragonflyLoginService
 * is created instead. Both methods are synchronized, so concurrent first calls create and cache
 * only one instance.
 */
package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

public class LoginServiceFactory
{
	private static ILoginService factory;
	private LoginServiceFactory() 
	{
	}
	
	public static synchronized ILoginService getInstance() throws SecurityException
	{
		if (factory == null)
		{
			String clazz = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.loginservice");
			factory = getInstance(clazz);
		}
		return factory;
	}
	
	
	private static synchronized  ILoginService getInstance(String clazz) throws SecurityException
	{		
		if (StringUtil.isEmpty(clazz))
		{
			return new DragonflyLoginService();
		}
		
		ILoginService service = null;
		try
		{		
			Class c = Class.forName(clazz);
			Object object = c.newInstance();
			// A configured class that is not an ILoginService, cannot be found or cannot be
			// instantiated fails with SecurityException. Nothing is cached in that case, so the
			// next call tries again.
			if (!(object instanceof ILoginService))
			{
				throw new SecurityException("Class type is not an instance of ILoginService: " + clazz);
			}
			service = (ILoginService)c.newInstance();
		} 
		catch (InstantiationException e) 
		{
			throw new SecurityException("Unable to instantiate class: " + clazz, e);
		} 
		catch (IllegalAccessException e) 
		{
			throw new SecurityException("Illegal access exception for class: " + clazz, e);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new SecurityException("Class not found: " + clazz, e);
		}
		
		return service;
	}
}
