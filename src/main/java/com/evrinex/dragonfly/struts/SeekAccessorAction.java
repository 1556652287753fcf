/*
 * Serves accessor requests. GET and POST both run doGet, which sets the thread locale from the
 * request, gets the body from handleRequest, marks the response as expired at once and prints the
 * body. handleRequest parses the request parameters, sets the content type from their type and
 * delegates output to SeekAccessorUtil.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.services.seekaccessor.SeekAccessorUtil;
import com.evrinex.dragonfly.services.seekaccessor.data.RequestParams;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that answers SEEK accessor requests as XML or JSON
 */
public class SeekAccessorAction extends HttpServlet {
	@Override
	public final void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		LocaleHelper.setThreadLocale(request);
		String resp = handleRequest(request, response);

		// Expires is set to the current time, so caches treat the response as already stale.
		response.setDateHeader("Expires", new Date().getTime());
		if (resp != null)
			response.getWriter().println(resp);

		response.getWriter().flush();
	}

	@Override
	public final void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		this.doGet(request, response);
	}

	public String handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		RequestParams requestParams = SeekAccessorUtil.getRequestParams(request);
		// The content type must be set before anything is written to the response.
		setContentType(response, requestParams.getType());
		String result = "";

		try {
			result = SeekAccessorUtil.responseOutput(requestParams);
		} catch (Exception ex) {
            // Any failure producing output becomes a ServletException with a fixed message.
            throw new ServletException("Error occured in SeekAccessorUtil.responseOutput!");
		}

		return result;
	}
	
	private void setContentType(HttpServletResponse response, String type){
		String contentTypeHeaderValue="charset=UTF-8";
		// A type other than xml or json leaves only the charset in the header.
		if(type.equalsIgnoreCase("xml")){
			contentTypeHeaderValue = "text/xml; "+ contentTypeHeaderValue;
		}else if(type.equalsIgnoreCase("json")){
			contentTypeHeaderValue = "application/json; "+ contentTypeHeaderValue;
		}
		response.setHeader("content-type",contentTypeHeaderValue);
	}
}
