package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.persistence.APIAccessTokenCache;
import com.evrinex.dragonfly.struts.api.reponse.ResponseType;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This action will be called by the external application. It takes required input
 * params from request and generate redirect url.
 *
 */
public class GenerateAPIAccessTokenAction extends BaseAction {

	/**
	 * These field names equal the parameter names in APIConstants (consumerKey, requestId,
	 * callbackUrl), so keep both in step when renaming.
	 */
	private String consumerKey;
	private String requestId;
	private String callbackUrl;

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	/**
	 * Issues an access token for the consumer key and redirects to the callback URL with it and the
	 * request id (the parameters GenerateAPIAccessTokenCallback takes). A missing consumer key or
	 * callback URL is answered with error 2.
	 */
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (StringUtil.isEmpty(consumerKey) || StringUtil.isEmpty(callbackUrl)) {
			APIUtil.writeSerializedErrorResponse(new APIException(APIErrorCodes.MISSING_REQUIRED_API_PARAMETER),
					ResponseType.JSON, response);
			return null;
		}
		String accessToken = APIAccessTokenCache.getSingleton().generateAccessToken(consumerKey);
		response.sendRedirect(generateRedirectUrl(accessToken, requestId));
		return null;
	}

	private String generateRedirectUrl(String key, String id) throws Exception {
		StringBuilder url = new StringBuilder(callbackUrl);
		url.append(callbackUrl.indexOf('?') < 0 ? '?' : '&');
		url.append(APIConstants.ACCESS_TOKEN).append('=').append(URLEncoder.encode(key, "UTF-8"));
		if (!StringUtil.isEmpty(id)) {
			url.append('&').append(APIConstants.REQUEST_ID).append('=').append(URLEncoder.encode(id, "UTF-8"));
		}
		return url.toString();
	}

}
