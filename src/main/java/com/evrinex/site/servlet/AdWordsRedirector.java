package com.evrinex.site.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Ad words redirector servlet class. This redirects AdWords requests
 * to the site root, passing the query string on as the fragment.
 */
public class AdWordsRedirector extends HttpServlet {
  /** The logger. */
  private static final Logger LOGGER = Logger.getLogger(AdWordsRedirector.class);
 
  /**
   * Handles the request. Redirects to "/#" followed by the query string.
   *
   * @param request The request.
   * @param response The response.
   * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   * @throws ServletException servlet exception
   * @throws IOException error writing to the response
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String queryString = request.getQueryString();
    queryString = queryString == null ? "" : queryString;
    StringBuilder builder = new StringBuilder();
    builder.append(request.getScheme()).append("://");
    builder.append(request.getServerName());
    int port = request.getServerPort();
    if (port != 80) {
      builder.append(":");
      builder.append(Integer.toString(port));
    }
    builder.append("/#");
    builder.append(queryString);
    LOGGER.info(request.getRequestURL().toString() + "?" + queryString);
    response.sendRedirect(builder.toString());
  }
}
