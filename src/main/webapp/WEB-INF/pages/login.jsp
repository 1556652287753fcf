<%@ page contentType="text/html; charset=UTF-8" import="com.evrinex.dragonfly.config.OpenIDConfigurationManager" %><%@ include file="page.jspf" %><%
	// the sign-in page: the partner's OpenID (Janrain/RPX) settings, whose token URL brings the provider's
	// answer to /openidlogin.do with the page to return to (returnURL, else this page)
	String settings = OpenIDConfigurationManager.getJanrainSettings(request.getParameter("partner"), request.getParameter("returnURL"));
%><html><head><title>Sign in</title>
<script type="text/javascript">
window.janrain = window.janrain || {}; janrain.settings = janrain.settings || {};
<%= settings.replace("</", "<\\/") %>
</script></head><body>
<h1>Sign in</h1>
<div id="janrainEngageEmbed"></div>
<form id="signin" method="post" action="/login.do"><input name="user"/> <input name="password" type="password"/> <button>Sign in</button></form>
</body></html>
