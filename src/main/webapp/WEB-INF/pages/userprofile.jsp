<%@ page contentType="text/html; charset=UTF-8" import="com.evrinex.dragonfly.pages.UserProfile, com.evrinex.dragonfly.framework.security.User" %><%@ include file="page.jspf" %><%
	// a member's profile by its unique tag, on one tab (queryType, e.g. activity, profile-details, HSW_DESIGN_PUBLIC)
	String queryType = request.getParameter("queryType") == null ? "HSW_DESIGN_PUBLIC" : request.getParameter("queryType");
	UserProfile profile = new UserProfile(request, response, queryType, request.getParameter("uniqueTag"));
	User user = profile.getUser();
	if (user == null) {
		response.sendError(HttpServletResponse.SC_NOT_FOUND, "no such member");
		return;
	}
%><html><head><title>Profile</title></head><body>
<h1 id="name"><%= h(StringUtil.isEmpty(user.getScreenName()) ? request.getParameter("uniqueTag") : user.getScreenName()) %></h1>
<p id="kind"><%= profile.isProfessional() ? "professional" : "member" %><%= profile.isOwner() ? ", your profile" : "" %></p>
<pre id="data"><%= h(profile.getPageData().toString(2)) %></pre>
</body></html>
