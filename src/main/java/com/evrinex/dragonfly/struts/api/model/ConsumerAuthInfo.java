package com.evrinex.dragonfly.struts.api.model;

import java.util.List;

/**
 * One Consumer of the API authorization mappings file: the consumer key and the names of the
 * APIs that consumer may call. XStream fills the fields from the file
 * (&lt;Consumer&gt;&lt;key&gt;...&lt;/key&gt;&lt;api&gt;...&lt;/api&gt;...&lt;/Consumer&gt;).
 */
public class ConsumerAuthInfo {
	
	private String key = null;
	private List<String> apis = null;

	/**
	 * @return the consumer key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param apiName the api name
	 * @return true if apiName is one of this consumer's apis
	 */
	public boolean isAuthorizedForAPI(String apiName) {
		return apis != null && apis.contains(apiName);
	}

}
