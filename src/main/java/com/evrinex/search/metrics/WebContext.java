package com.evrinex.search.metrics;

import com.evrinex.dragonfly.framework.util.HttpUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * What the metrics recorded while serving a web request tell of the request: the client's address
 * and the URL requested.
 */
public class WebContext {

	private final String clientIp;

	private final String requestUrl;

	/**
	 * Takes the client's address (as forwarded by the front end, else the remote address) and the
	 * URL from the request.
	 * 
	 * @param request the request being served
	 */
	public WebContext(HttpServletRequest request) {
		this.clientIp = HttpUtils.getUserIPAddress(request);
		this.requestUrl = request.getRequestURL().toString();
	}

	public String getClientIp() {
		return this.clientIp;
	}

	public String getRequestUrl() {
		return this.requestUrl;
	}
}
