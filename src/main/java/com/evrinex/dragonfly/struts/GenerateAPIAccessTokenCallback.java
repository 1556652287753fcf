/*
 * Carries an access token, a request id and a callback URL as bean properties that the framework
 * fills through the setters. Its action entry point reads none of them and returns null.
 */
package com.evrinex.dragonfly.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GenerateAPIAccessTokenCallback extends BaseAction {

	/**
	 * Plain holders with no validation; each getter returns whatever the matching setter last
	 * stored, or null if it was never set.
	 */
	private String accessToken;
	private String requestId;
    
    private String callbackUrl;	
	
    
    
    public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId =requestId;
	}
    
	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl (String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
	
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		return null;
	}

}
