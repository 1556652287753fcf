<%@ page contentType="text/html; charset=UTF-8" import="com.evrinex.dragonfly.framework.util.Base64, com.evrinex.dragonfly.api.rm.ResourceManager" %><%@ include file="page.jspf" %><%
	// the link of the reset-password mail (/resetpassword/<code>?el=<Base64 of the address>): a form that
	// sets the new password through /updateaccount.do
	byte[] email = null;
	try {
		email = request.getParameter("el") == null ? null : Base64.decode(request.getParameter("el"));
	} catch (IllegalArgumentException e) {
		// not Base64: the link is as invalid as one with a wrong code
	}
%><html><head><title>Reset password</title></head><body>
<h1>Reset your password</h1>
<% if (request.getParameter("el") != null && email == null) { %><p id="error"><%= h(ResourceManager.getString("msg_resetcode_error")) %></p>
<% } %><form id="reset" method="post" action="/updateaccount.do">
<input type="hidden" name="changepassword" value="true"/>
<input type="hidden" name="code" value="<%= h(request.getParameter("code")) %>"/>
<input name="email" value="<%= email == null ? "" : h(new String(email, "UTF-8")) %>"/>
<input name="currentpassword" type="password"/>
<button>Set password</button>
</form>
</body></html>
