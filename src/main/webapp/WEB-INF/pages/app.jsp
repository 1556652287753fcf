<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map, com.evrinex.dragonfly.framework.security.User" %><%@ include file="page.jspf" %><%
	// a partner app's page that sign-in sends to (/app/mytaobao, /app/redstar): the signed-in member, or the
	// partner's user whom the session keeps for registration; the app page asked for (__appPage cookie)
	User user = User.getUserContext(request, response);
	Map<?, ?> partner = (Map<?, ?>) session.getAttribute("open_id_map");
	String appPage = "";
	if (request.getCookies() != null) {
		for (Cookie cookie : request.getCookies()) {
			if ("__appPage".equals(cookie.getName())) {
				appPage = cookie.getValue();
			}
		}
	}
%><html><head><title>App</title></head><body>
<h1 id="app"><%= h(request.getParameter("app")) %></h1>
<% if (user != null) { %><p id="user"><%= h(user.getScreenName()) %></p>
<p id="email"><%= h(user.getEmailAddress()) %></p>
<% } else if (partner != null) { %><p id="registration"><%= h(partner.get("email")) %></p>
<% } else { %><p><a id="signin" href="/login">Sign in</a></p>
<% } %><p id="appPage"><%= h(appPage) %></p>
</body></html>
