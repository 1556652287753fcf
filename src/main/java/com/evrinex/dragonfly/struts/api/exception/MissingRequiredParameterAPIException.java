package com.evrinex.dragonfly.struts.api.exception;

/**
 * When a missing parameter is detected
 */
public class MissingRequiredParameterAPIException extends APIException {

	private final String[] paramNames;
	
	public MissingRequiredParameterAPIException(String[] paramaterNames) {
		// The array is stored as given, not copied; the error code stays 0 and no message is set.
		this.paramNames = paramaterNames;
	}
	
	/**
	 * get the parameters missing 
	 */
	public String[] getParamNames() {
		return this.paramNames;
	}	
}
