package com.evrinex.dragonfly.struts.api.exception;

/**
 * error when missing a required oauth param field
 */
public class MissingRequiredOauthParamsException extends
		MissingRequiredParameterAPIException {

	/**
	 * Passes no error code, so this exception reports 0 and carries no message.
	 */
	public MissingRequiredOauthParamsException(String[] paramaterNames) {
		super(paramaterNames);
	}

}
