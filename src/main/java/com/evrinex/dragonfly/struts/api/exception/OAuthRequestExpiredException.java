package com.evrinex.dragonfly.struts.api.exception;

import com.evrinex.dragonfly.struts.api.APIErrorCodes;

/**
 * Error when the OAuth timestamp checks fail
 */
public class OAuthRequestExpiredException extends APIException {

	public OAuthRequestExpiredException() {
		// Always reports code 6, with no message or cause attached.
		super(APIErrorCodes.OAUTH_REQUEST_EXPIRED);
	}
}
