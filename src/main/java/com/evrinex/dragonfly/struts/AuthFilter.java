/*
 * Stops Struts handling for any HTTP request that has no user context and writes the
 * "head_signin_required" error JSON instead. A request that is not HTTP, or one with a user, goes
 * on to the normal Struts processing in super.doFilter.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.security.User;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

/**
 * Filter the request which needs login and return error code
 * 
 * 
 */
public class AuthFilter extends StrutsPrepareAndExecuteFilter {

	public AuthFilter() {
		super();
	}

	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		if (req instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest) req;
			HttpServletResponse response = (HttpServletResponse) resp;
			// The lookup is given the response as well as the request.
			User user = User.getUserContext(request, response);
			if (user == null) {
				PrintWriter out = response.getWriter();
				String responseStr = BaseAction.wrapStatus(BaseAction.STATUS_ERROR, ResourceManager.getString("head_signin_required"));
				out.write(responseStr);
				// Returning without calling super means no action runs and the rest of the chain
				// is skipped.
				return;
			}

		}
		super.doFilter(req, resp, chain);
	}
}
