package com.evrinex.dragonfly.struts.api.exception;

/**
 * Error when the OAuth timestamp checks fail
 */
public class OAuthRequestExpiredException extends APIException {

	public OAuthRequestExpiredException() {
		// Always reports code 6, with no message or cause attached.
		super(6);
	}
}
