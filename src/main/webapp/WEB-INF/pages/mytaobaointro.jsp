<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="page.jspf" %><html><head><title>Taobao</title></head><body>
<%-- where the Taobao app sends a visitor whom Taobao did not sign in: what the app is, and the way to sign in --%>
<h1>Homestyler on Taobao</h1>
<p>Design your rooms in 3D with the furniture of Taobao's shops. Sign in with your Taobao account to start.</p>
<p><a id="signin" href="/login?partner=<%= h(request.getParameter("partner")) %>">Sign in</a></p>
</body></html>
