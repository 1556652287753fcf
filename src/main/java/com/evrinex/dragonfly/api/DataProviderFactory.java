/*
 * Lazily builds and caches two IDataProvider objects by reflectively instantiating class names
 * read from PropertiesManager. getSolrInstance first checks a host property, and when it is empty
 * it reuses the default provider, so both cached fields then point at one object. A failure to
 * load or construct a class is logged and yields null. Null is not cached, so the next call tries
 * again.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

public class DataProviderFactory {
	
	/**
	 * Set by the first successful getInstance call and reused after that.
	 */
	private static IDataProvider defaultInstance;
	
	private static IDataProvider solrInstance;

	private DataProviderFactory() { }
	
	public static IDataProvider getInstance(){
		if(defaultInstance == null){
			String className =  PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.api.dataprovider");
			defaultInstance = getInstance(className);
		}
		return defaultInstance;
	}
	

	public static IDataProvider getSolrInstance()
	{
		if(solrInstance == null)
		{
			String host =  PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.solr.host");
			if(StringUtil.isEmpty(host))
			{
				solrInstance = getInstance();
			}
			else
			{
				String className =  PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.api.datasolrprovider");
				solrInstance = getInstance(className);
			}
		}
		
		return solrInstance;
	}
	
	private static IDataProvider getInstance(final String className){
		IDataProvider dataProvider = null;
		try {
			// A null or unknown class name ends in the catch blocks below instead of escaping to
			// the caller.
			Class c = Class.forName(className);
			// newInstance needs an accessible no-argument constructor. A class that does not
			// implement IDataProvider fails the cast, and the final catch handles that.
			dataProvider =(IDataProvider) c.newInstance();
		} catch (ClassNotFoundException e) {
			Logger.error( DataProviderFactory.class , e);
		} catch (InstantiationException e) {
			Logger.error( DataProviderFactory.class , e);
		} catch (IllegalAccessException e) {
			Logger.error( DataProviderFactory.class , e);
		}catch (Exception e) {
			Logger.error( DataProviderFactory.class, e);
		}
		return dataProvider;
	}
}
