<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="page.jspf" %>
<html><head><title>Signed in</title></head><body>
<h1>Signed in</h1>
<p id="email"><%= h(request.getParameter("email")) %></p>
<p id="name"><%= h(request.getParameter("name")) %></p>
<p id="id"><%= h(request.getParameter("id")) %></p>
</body></html>
