<%@ page contentType="text/html; charset=UTF-8" import="com.evrinex.dragonfly.community.splunk.SplunkManager" %><%
	// a click on a brand's product (guid, url): when url belongs to the product guid, the event goes to
	// Splunk and the visitor goes on to the product's page
	SplunkManager.getInstance().postRequest(request);
	String url = request.getParameter("url");
	if (url == null || url.length() == 0 || !SplunkManager.getInstance().validateRequest(request)) {
		response.sendError(HttpServletResponse.SC_BAD_REQUEST, "url is missing or not the product's");
		return;
	}
	response.sendRedirect(url);
%>
