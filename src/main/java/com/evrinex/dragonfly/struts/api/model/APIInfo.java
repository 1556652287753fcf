package com.evrinex.dragonfly.struts.api.model;

import com.evrinex.dragonfly.struts.api.reponse.ResponseType;

/**
 * An APIInfo is an immutable data structure which provides API's key attributes
 *
 */
public class APIInfo {
	//the name of the api --> <Endpoint>
	private final String name;
	//the version of the api
	private final String version;
	// the response type of api
	private final ResponseType responseType;
	
	/**
	 * The fields are final and there are no setters, so an instance never changes after
	 * construction; null arguments are stored as given.
	 */
	public APIInfo(String name, String version, ResponseType respType) {
		this.name = name;
		this.version = version;
		this.responseType = respType;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the responseType
	 */
	public ResponseType getResponseType() {
		return responseType;
	}
}
