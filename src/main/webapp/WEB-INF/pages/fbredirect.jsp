<%@ page contentType="text/html; charset=UTF-8" %><%
	// Facebook's sign-in dialog comes back here (com.evrinex.dragonfly.social.opengraph.fbRedirectUri) with
	// code or error: the Facebook branch of /openidlogin.do turns the code into the member's sign-in
	String query = request.getQueryString();
	response.sendRedirect("/openidlogin.do?fbLogin=true" + (query == null ? "" : "&" + query));
%>
