package com.evrinex.dragonfly.struts.api.persistence;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.api.model.APIAuthorizationMappings;
import com.evrinex.dragonfly.struts.api.model.ConsumerAuthInfo;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use this Singleton class to access the API authorization mappings.
 */
public class APIAuthorizationMappingsManager {
	
	// Singleton that manages loading and accessing XML Auth mappings
	private static volatile APIAuthorizationMappingsManager singleton;
	private APIAuthorizationMappings apiAuthMappings = null;
	private Map<String, ConsumerAuthInfo> consumerKeyToConsumerMap = null;
	/**
	 * Used only in log messages; the mappings themselves are read from API_CONFIG_FILE.
	 */
	private static final String MAPPINGS_FILE_LOCATION = PropertiesManager.getProperties().getProperty(
					"com.evrinex.dragonfly.struts.api.persistence", "APIAuthMappings.xml");
	/**
	 * Read once when the class loads. It must be a string that new URL accepts, or loading logs an
	 * error and leaves no mappings.
	 */
	private static final String API_CONFIG_FILE = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.struts.api.config", "http://config-host.example/ApiConfig.xml");
	
	private static final XStream xstream;
	
	static{
		xstream = new XStream(new DomDriver());
		
		//restrict unmarshalling to the types used by the mappings file
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		// Any Collection type is allowed so the implicit consumer and api lists can be built.
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypes(new Class[] {
				APIAuthorizationMappings.class,
				ConsumerAuthInfo.class,
				String.class
		});
		
		// The root XML element must be named APIAuthMapping.
		xstream.alias("APIAuthMapping", APIAuthorizationMappings.class);

		//add the consumers array
		xstream.addImplicitCollection(APIAuthorizationMappings.class, 
								"consumers", 
								"Consumer",
								ConsumerAuthInfo.class);
		xstream.alias("Consumer", ConsumerAuthInfo.class);
		
		//add the api's array
		xstream.addImplicitCollection(ConsumerAuthInfo.class, "apis", "api", String.class);
		
	}
	
	private APIAuthorizationMappingsManager(){
		// Loading happens only here, once per instance. A failed load is not retried, and every
		// authorization check then returns false.
		loadAPIAuthMappingsFile();
	}
	
	public static APIAuthorizationMappingsManager getSingleton(){
		if(singleton == null){
			//concurrent lock before instantiating
			synchronized(APIAuthorizationMappingsManager.class){
				if(singleton == null){
					singleton = new APIAuthorizationMappingsManager();
				}
			}
		}
		return singleton;
	}
	
	/**
	 * Checks to see if a consumer key is authorized for a particular api.
	 * 
	 * @param consumerKey
	 * @param apiName
	 * @return false if either argument is empty or the consumer is unknown
	 */
	public boolean isConsumerAuthorizedForAPI(String consumerKey, String apiName){
		if(StringUtil.isEmpty(consumerKey) || StringUtil.isEmpty(apiName)){
			return false;
		}
		// Null when the load failed or listed no consumers, so every key is denied.
		if(consumerKeyToConsumerMap == null){
			return false;
		}
		ConsumerAuthInfo consumerAuthInfo = consumerKeyToConsumerMap.get(consumerKey);
		if(consumerAuthInfo == null){
			return false;
		}
		return consumerAuthInfo.isAuthorizedForAPI(apiName);
	}
	
	/**
	 * Loads the auth mappings XML from the configured API config URL and builds up
	 * the consumer key map from it. The apiAuthMappings object will be left
	 * untouched if an exception occurs.
	 */
	private void loadAPIAuthMappingsFile(){
		//use a try-finally to close the input stream if necessary
		InputStream inStream = null;
		try{
			URL myUrl = new URL(API_CONFIG_FILE);
			inStream = myUrl.openStream();
			// If reading or fromXML throws, apiAuthMappings keeps its earlier value, which is null
			// on the first load.
			apiAuthMappings = (APIAuthorizationMappings)xstream.fromXML(inStream);
			
		} catch (Exception e) {
			Logger.error(APIAuthorizationMappingsManager.class, 
							"Failed to download auth mappings file from " + MAPPINGS_FILE_LOCATION, e);
		} finally{
			// A failure to close is only logged and does not undo a successful load.
			try{
				// close the InputStream
				if(inStream != null){
					inStream.close();
				}
			} catch(Exception e){
				Logger.warn(APIAuthorizationMappingsManager.class, 
						"Failed to download auth mappings file from " + MAPPINGS_FILE_LOCATION, e);
			}
		}
		
		if(apiAuthMappings == null){
			Logger.warn(APIAuthorizationMappingsManager.class, 
					"Unmarshalling of xml was not sucessful. Location = " + MAPPINGS_FILE_LOCATION);
			return;
		}
		
		List<ConsumerAuthInfo> consumerAuthInfoList = apiAuthMappings.getConsumers();
		
		if(consumerAuthInfoList == null || consumerAuthInfoList.isEmpty()){
			Logger.warn(APIAuthorizationMappingsManager.class,
					"Consumer auth info list is empty. Location = " + MAPPINGS_FILE_LOCATION);
			return;
		}
		
		if(consumerKeyToConsumerMap == null){
			consumerKeyToConsumerMap = new HashMap<String, ConsumerAuthInfo>();
		}
		// Cleared before refilling so keys that are no longer in the mappings stop matching.
		consumerKeyToConsumerMap.clear();
		
		for(ConsumerAuthInfo consumerAuthInfo : consumerAuthInfoList){
			if(consumerAuthInfo != null){
				// With duplicate keys, the later Consumer replaces the earlier one.
				consumerKeyToConsumerMap.put(consumerAuthInfo.getKey(), consumerAuthInfo);
			}
		}
		
	}
	
}
