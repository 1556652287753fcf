<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="page.jspf" %><html><head><title>Partner</title></head><body>
<%-- the partner's frame that partner sign-in sends to: type is registration (the partner's user has no account yet and
     confirms one) or loginsuccess (signed in), with the partner's e-mail, name and the user's identifier --%>
<h1 id="type"><%= h(request.getParameter("type")) %></h1>
<p id="partner"><%= h(request.getParameter("partner")) %></p>
<p id="email"><%= h(request.getParameter("email")) %></p>
<p id="name"><%= h(request.getParameter("name")) %></p>
<p id="id"><%= h(request.getParameter("id")) %></p>
</body></html>
