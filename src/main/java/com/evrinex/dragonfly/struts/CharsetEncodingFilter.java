package com.evrinex.dragonfly.struts;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

/**
 * This ensures that struts Actions use the configured character encoding.
 */

public class CharsetEncodingFilter extends StrutsPrepareAndExecuteFilter {

	/**
	 * Static and not final, so it starts as null and every filter instance shares one value.
	 */
	private static String encoding;

	/**
	 * Reads the encoding from the filter's init-param "encoding", then starts Struts.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		encoding = filterConfig.getInitParameter("encoding");
		super.init(filterConfig);
	}

	/**
	 * Declares IOException and ServletException, so callers must handle both checked exceptions.
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		if (encoding != null) {
			request.setCharacterEncoding(encoding);
		}
		super.doFilter(request, response, chain);
	}

}
