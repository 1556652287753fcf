package com.evrinex.dragonfly.struts.api.filters;

import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.persistence.APIAuthorizationMappingsManager;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * custom filter for verifying whether a certain consumer (i.e., API key) is allowed
 * to access a certain API.
 */
public class APIAuthorizationFilter extends APIFilterBase {

	/**
	 * Runs only after the base class has resolved the API and OAuth info, so both getters are
	 * non-null here.
	 */
	@Override
	protected boolean proceedFiler(HttpServletRequest req,
			HttpServletResponse resp, FilterChain chain) throws APIException {
		try {
			// lookup the authorization
			boolean isAuthorized = APIAuthorizationMappingsManager.getSingleton().isConsumerAuthorizedForAPI(
					this.getOauthInfo().getConsumerKey(), this.getApiInfo().getName());

			if (!isAuthorized) {
				// Code 3 when the consumer key is not mapped to this API; the base class writes
				// the error and stops the chain.
				throw new APIException(APIErrorCodes.UNAUTHORIZED_API_ACCESS);
			}
		} catch (IOException e) {
			// Lookup I/O failures keep code 0 with the cause attached.
			throw new APIException(e);
		}
		return true;
	}

}
