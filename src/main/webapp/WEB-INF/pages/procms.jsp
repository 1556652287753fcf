<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, com.evrinex.dragonfly.pages.Procms, com.evrinex.dragonfly.services.procms.*" %><%@ include file="page.jspf" %><%
	// the professionals, filtered by profession and location names joined with "-" (e.g. architect-boston)
	String filters = request.getParameter("filters") == null ? "" : request.getParameter("filters");
	List<Professional> professionals = Procms.queryProfessionalsByFilters(filters);
%><html><head><title>Professionals</title></head><body>
<h1 id="title">Professionals<%= filters.length() > 0 ? ": " + h(Procms.getDisplayValuesByFilters(filters)) : "" %></h1>
<p id="filters">professions: <% for (String name : Procms.getFilterProf().keySet()) { %><a href="/procms/<%= h(Filters.getSingleton().normalize(name)) %>"><%= h(name) %></a> <% } %>
locations: <% for (String name : Procms.getFilterLoc().keySet()) { %><a href="/procms/<%= h(Filters.getSingleton().normalize(name)) %>"><%= h(name) %></a> <% } %></p>
<ul id="professionals">
<%	if (professionals != null) {
		for (Professional professional : professionals) { %>  <li class="professional"><img src="<%= h(professional.getUserPhoto()) %>" alt=""/> <%= h(professional.getName()) %>: <%= h(professional.getProfs()) %> - <%= h(professional.getDescription()) %></li>
<%		}
	} %></ul>
</body></html>
