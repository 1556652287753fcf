<%@ page contentType="text/html; charset=UTF-8" import="com.evrinex.dragonfly.pages.Designer_CN, com.evrinex.dragonfly.framework.security.User" %><%@ include file="page.jspf" %><%
	// the designer (the editor) on a design set (id), or on a new design without one: whether the
	// signed-in user owns the set and may open it
	Designer_CN designer = new Designer_CN(request, User.getUserContext(request, response), request.getParameter("partner"));
	if (!designer.isFound()) {
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
		return;
	}
	boolean open = designer.allowOpen();
%><html><head><title>Designer</title></head><body>
<h1>Designer</h1>
<p id="design"><%= h(request.getParameter("id")) %></p>
<p id="owner">owner: <%= designer.isOwner() %></p>
<p id="open">open: <%= open %></p>
<p id="partner">partner: <%= h(designer.getPartner()) %></p>
<%= open ? "<div id=\"editor\" data-design=\"" + h(request.getParameter("id")) + "\"></div>" : "<p id=\"closed\">This design can't be opened.</p>" %>
</body></html>
