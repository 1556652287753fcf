<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, com.evrinex.dragonfly.pages.ProcmsDetail, com.evrinex.dragonfly.services.procms.*" %><%@ include file="page.jspf" %><%
	// one design of a professional's project: /procms/design/<professional>-<project>-<asset>/<slug>
	ProfessionalDetail professional = ProcmsDetail.queryProfessionalById(request.getParameter("uid"));
	if (professional == null) {
		response.sendError(HttpServletResponse.SC_NOT_FOUND, "no such professional");
		return;
	}
	String projectId = request.getParameter("projectId");
	Asset asset = ProcmsDetail.getAssetById(professional, request.getParameter("assetId"));
%><html><head><title><%= h(professional.getName()) %></title></head><body>
<h1 id="name"><%= h(professional.getName()) %></h1>
<p id="contact"><%= h(professional.getEmail()) %> <%= h(professional.getPhone1()) %> <%= h(professional.getWeb()) %> <%= h(professional.getAddress()) %></p>
<h2 id="project"><%= h(ProcmsDetail.getProjectNameById(professional, projectId)) %></h2>
<%	if (asset != null) { %><div id="asset"><img src="<%= h(asset.getUrl()) %>" alt=""/> <%= h(asset.getTitle()) %>: <%= h(asset.getDescription()) %> (<%= h(asset.getLike()) %> likes, <%= h(asset.getCommentTimes()) %> comments)</div>
<%	} %><ul id="assets">
<%	for (Asset other : ProcmsDetail.getAssetsByProjectId(professional, projectId)) { %>  <li><a href="/procms/design/<%= h(professional.getId() + "-" + projectId + "-" + other.getAdaId() + "/" + other.getSlugTitle()) %>"><%= h(other.getTitle()) %></a></li>
<%	} %></ul>
</body></html>
