package com.evrinex.dragonfly.struts.api.filters;

import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.persistence.APIAccessTokenCache;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * To process the OAuth requests.
 * <p>  
 * Processing flow for an OAuth-protected request:
 *
 * <pre>
		-Verify the access token
		-Validate the timestamp of the request
		-Validate the signature of the request
 * </pre>
 */
public class APIOauthFilter extends APIFilterBase {

	/**
	 * Order matters: token, then timestamp, then signature. The first check that throws skips the
	 * rest.
	 */
	@Override
	protected boolean proceedFiler(HttpServletRequest req,
			HttpServletResponse resp, FilterChain chain) throws APIException {
		// validate access token
		boolean isValid = APIAccessTokenCache.getSingleton().validateAccessToken(this.getOauthInfo());
		if (!isValid) {
			// Code 5 when the cache does not accept the access token.
			throw new APIException(5);
		}

		// validate timestamp
		APIUtil.validateTimestamp(this.getOauthInfo());

		// validate the signature
		APIUtil.validateOauthSignature(this.getOauthInfo());
		
		return true;
	}
}
