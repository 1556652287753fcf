package com.evrinex.framework.spring;

import com.evrinex.dragonfly.framework.InitializerException;

import org.springframework.beans.BeansException;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Looks up beans by name in the Spring context of the web application, the one Spring's
 * ContextLoaderListener starts from web.xml. Callers that hold no ServletContext (static
 * initializers, helpers) use this instead of WebApplicationContextUtils.
 */
public final class Spring {

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private Spring() {
	}

	/**
	 * Returns the bean of the given name from the web application's Spring context.
	 * 
	 * @param name the bean name
	 * @return the bean
	 * @throws InitializerException if no Spring context is started for the web application, or it
	 *             can't give the bean
	 */
	public static Object getBean(String name) throws InitializerException {
		WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
		if (context == null) {
			throw new InitializerException("no Spring context is started for this web application (ContextLoaderListener in web.xml)");
		}
		try {
			return context.getBean(name);
		} catch (BeansException e) {
			throw new InitializerException("Spring bean '" + name + "' is not available", e);
		}
	}
}
