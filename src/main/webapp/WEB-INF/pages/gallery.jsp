<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, java.net.URLEncoder, com.evrinex.dragonfly.pages.*, com.evrinex.dragonfly.api.bean.DesignSet, com.evrinex.dragonfly.api.search.*, com.evrinex.dragonfly.api.rm.ResourceManager, com.evrinex.dragonfly.framework.locale.City" %><%@ include file="page.jspf" %><%
	// the gallery: DesignGallery, or on the zh_CN site DesignGallery_CN with its facets
	boolean cn = "zh_CN".equals(ResourceManager.getCurrentLocale());
	DesignGallery gallery = cn ? new DesignGallery_CN(request, response) : new DesignGallery(request, response);
	// my designs need a signed-in user: sign in first, then come back to this page
	if (gallery.getUser() == null && gallery.getRequestType().toUpperCase().contains("OPENMYDESIGNS")) {
		response.sendRedirect("/login?returnURL=" + URLEncoder.encode(WordpressContentManager.getOriginalRequestUrl(request), "UTF-8"));
		return;
	}
	DesignQueryResult result = gallery.queryDesign();
	int pageNumber = Math.max(gallery.getStartIndex(), 1);
	// the paging links keep the parameters the page was opened with, but its index
	String opened = (String) request.getAttribute("javax.servlet.forward.query_string");
	opened = opened == null ? "" : opened.replaceAll("(^|&)index=[^&]*", "").replaceFirst("^&", "");
	String prefix = gallery.getUrlPrefix() + "?" + (opened.isEmpty() ? "" : opened + "&") + "index=";
%><html><head><title>Gallery</title></head><body>
<h1 id="title">Gallery: <%= h(gallery.getRequestType()) %> / <%= h(gallery.getSorter()) %> / <%= h(gallery.getQueryTags()) %></h1>
<p id="range"><%= result.getObjects().isEmpty() ? 0 : gallery.getCurrentIndex() + 1 %>-<%= gallery.getCurrentEndIndex() %> of <%= gallery.getTotalCount() %></p>
<ol id="designs" start="<%= gallery.getCurrentIndex() + 1 %>">
<%	int position = gallery.getCurrentIndex();
	for (Object item : result.getObjects()) {
		DesignSet designSet = (DesignSet) item;
		String link = "/designprofile/" + URLEncoder.encode(designSet.getId(), "UTF-8") + "?context=gallery&requestType=" + URLEncoder.encode(gallery.getRequestType(), "UTF-8")
				+ "&sorter=" + URLEncoder.encode(gallery.getSorter(), "UTF-8") + "&queryTags=" + URLEncoder.encode(gallery.getQueryTags(), "UTF-8")
				+ "&queryString=" + URLEncoder.encode(gallery.getQueryString(), "UTF-8") + "&partner=" + URLEncoder.encode(gallery.getPartner(), "UTF-8") + "&startIndex=" + position++;
%>  <li class="design"><a href="<%= h(link) %>"><%= h(designSet.getName()) %></a> by <%= h(designSet.getDesigner()) %>, rating <%= DesignGallery.getDesignRating(designSet) %> (<%= DesignGallery.getDesignRatingForUI(designSet) %>/10)</li>
<%	} %>
</ol>
<p id="paging"><% if (pageNumber > 1) { %><a id="previous" href="<%= h(prefix) %><%= pageNumber - 1 %>">previous</a> <% } %>page <%= pageNumber %><% if (gallery.getCurrentEndIndex() < gallery.getTotalCount()) { %> <a id="next" href="<%= h(prefix) %><%= pageNumber + 1 %>">next</a><% } %></p>
<%	if (cn) {
		DesignGalleryUtil util = new DesignGalleryUtil((DesignGallery_CN) gallery, (DbQueryResult_CN) result);
		String[] names = util.getFilterTypeArray();
		List<?> options = util.getFilterOptionsArray();
		for (int i = 0; i < names.length; i++) {
%><div class="facet" id="facet-<%= names[i] %>"><%= names[i] %>:
<%			for (Object option : (List<?>) options.get(i)) {
				FilterOption filterOption = (FilterOption) option;
				util.parseFilterData(names[i], filterOption);
%>  <a href="#" onclick="<%= h(util.getFunction()) %>"><%= h("city".equals(names[i]) ? ((City) filterOption.getValue()).getName() : util.getDisplayName()) %></a> (<%= filterOption.numOfDesign %>)
<%			} %></div>
<%		}
	} %>
</body></html>
