/*
 * Lets Struts handle a request only when the caller is allowed to reach it. The servlet path is
 * checked after any ";" parameters are cut off. A path with no ".do", or one ending in one of four
 * named actions, goes straight to Struts. Any other ".do" path needs both a user context and an
 * admin session attribute, or the text "Not admin login" is written instead. A request that is not
 * HTTP is neither passed on nor answered.
 */
package com.evrinex.dragonfly.struts.internal.util;

import com.evrinex.dragonfly.framework.security.User;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

public class AdminAuthFilter extends StrutsPrepareAndExecuteFilter {

	private final static String ACTION = ".do";

	@Override
	public final void doFilter ( ServletRequest req, ServletResponse resp, FilterChain chain ) throws IOException,
			ServletException {
		if ( req instanceof HttpServletRequest ) {
			HttpServletRequest httpReq = ( HttpServletRequest ) req;
			// Cutting at ";" means "/x/loginadmin.do;jsessionid=1" still matches its suffix below.
			String path = stripPathParameters ( httpReq.getServletPath() );

			// This looks for ".do" anywhere in the path, while the exempt actions must match as
			// suffixes.
			if ( ( path.indexOf ( ACTION ) == -1 )

					// url.do
					|| path.endsWith ( "/loginadmin.do" )
					|| path.endsWith ( "/raasrerenderquery.do" )
					|| path.endsWith ( "/simplewordverify.do" )
					|| path.endsWith ( "/processRequest.do" ) ) {
				super.doFilter ( req, resp, chain );
			} else {

				User user = User.getUserContext ( httpReq, (HttpServletResponse)resp );
				
				// getSession() with no argument creates a session when none exists, so an
				// anonymous caller gets an empty session and a null attribute.
				Object sessionObj = httpReq.getSession().getAttribute("ADMIN_SESSION_KEY");

				if ( user != null && sessionObj != null ) {
					super.doFilter ( req, resp, chain );
				} else {
					resp.getWriter().write("Not admin login");
				}
			}
		}

	}

	private static String stripPathParameters ( String path ) {
		if ( path == null ) {
			return "";
		}
		int semicolon = path.indexOf ( ';' );
		// For example, "/a.do;k=v" becomes "/a.do", and a path with no ";" is returned unchanged.
		return semicolon >= 0 ? path.substring ( 0, semicolon ) : path;
	}

}
