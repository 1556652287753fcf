<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="page.jspf" %><%
	// the end of the QQ / Taobao sign-in popup: the sign-in answer is in the qqOauthRedir or tbOauthRedir
	// cookie (URL-encoded); the page hands it to the window that opened the popup and closes
	String answer = "";
	if (request.getCookies() != null) {
		for (Cookie cookie : request.getCookies()) {
			if ("qqOauthRedir".equals(cookie.getName()) || "tbOauthRedir".equals(cookie.getName())) {
				answer = java.net.URLDecoder.decode(cookie.getValue(), "UTF-8");
			}
		}
	}
%><html><head><title>Signed in</title></head><body>
<p id="answer"><%= h(answer) %></p>
<script type="text/javascript">
if (window.opener && window.opener.onSignIn) { window.opener.onSignIn(document.getElementById('answer').textContent); }
window.close();
</script>
</body></html>
