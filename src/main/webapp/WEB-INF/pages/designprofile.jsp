<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder, java.util.List, com.evrinex.dragonfly.api.contentmanager.ContentManager, com.evrinex.dragonfly.framework.raas.client.Snapshot, com.evrinex.dragonfly.pages.DesignProfileUtil, com.evrinex.dragonfly.api.bean.*, com.evrinex.dragonfly.api.rm.ResourceManager" %><%@ include file="page.jspf" %><%
	// the design profile: DesignSetProfile, or on the zh_CN site DesignSetProfile_CN, with the set's images and
	// rendered panoramas; an unknown or inactive set is not found
	DesignSetProfile profile;
	boolean cn = "zh_CN".equals(ResourceManager.getCurrentLocale());
	try {
		profile = cn ? new DesignSetProfile_CN(request, response) : new DesignSetProfile(request, response);
	} catch (Exception e) {
		if (!DesignSetProfile.designNotFind.equals(e.getMessage())) {
			throw e;
		}
		response.sendError(HttpServletResponse.SC_NOT_FOUND, DesignSetProfile.designNotFind);
		return;
	}
	// the neighbours in the listing the page was opened from keep that listing's parameters
	String sibling = "?context=" + URLEncoder.encode(profile.getContext(), "UTF-8") + "&requestType=" + URLEncoder.encode(profile.getRequestType() == null ? "" : profile.getRequestType(), "UTF-8")
			+ "&sorter=" + URLEncoder.encode(profile.getSorter() == null ? "" : profile.getSorter(), "UTF-8") + "&queryTags=" + URLEncoder.encode(profile.getQueryTags() == null ? "" : profile.getQueryTags(), "UTF-8")
			+ "&queryString=" + URLEncoder.encode(profile.getQueryString(), "UTF-8") + "&partner=" + URLEncoder.encode(profile.getQueryPartner(), "UTF-8");
%><html><head><title><%= profile.getName() %></title></head><body>
<h1 id="name"><%= profile.getName() %></h1>
<p id="description"><%= profile.getDescription() %></p>
<p id="designer">by <a href="<%= h(profile.getDesignerProfileLink()) %>"><%= profile.getDesignerName() %></a><%= profile.getIsOwnerOfDesign() ? " (yours)" : "" %></p>
<p id="rating">rating <%= h(profile.getDesignRating()) %> from <%= profile.getRatingTimes() %> votes, viewed <%= profile.getViewedTimes() %> times</p>
<p id="info"><%= DesignProfileUtil.getRoomInfo(profile) %>; <%= cn ? DesignProfileUtil.getFloorInfo(profile) + "; " : "" %>tags: <%= h(profile.getTags()) %></p>
<p id="levels"><%= profile.getDesignLevels() %></p>
<div id="images">
<%	String[] large = profile.getLargeImageUrls();
	String[] small = profile.getSmallImageUrls();
	for (int i = 0; large != null && i < large.length; i++) { %>  <a href="<%= h(large[i]) %>"><img src="<%= h(small[i]) %>" alt="<%= i < profile.getDesignLevelsArray().size() ? profile.getDesignLevelsArray().get(i) : "" %>"/></a>
<%	} %></div>
<div id="panoramas">
<%	List<Snapshot> panoramas = profile.panoramas();
	for (int i = 0; panoramas != null && i < panoramas.size(); i++) {
		String id = panoramas.get(i).getId(); %>  <a href="<%= h(ContentManager.generateSnapshotImgUrl(id)) %>"><img src="<%= h(ContentManager.generatePanoramaThumbUrl(id)) %>" alt="<%= h(panoramas.get(i).getName()) %>"/></a>
<%	} %></div>
<p id="paging"><%	if (profile.getShowPagination()) {
		if (profile.getPreviousDesignSetId().length() > 0) { %><a id="previous" href="/designprofile/<%= h(URLEncoder.encode(profile.getPreviousDesignSetId(), "UTF-8") + sibling) %>&amp;startIndex=<%= profile.getArchiveStartIndex() - 1 %>">previous</a> <% }
		%><%= profile.getArchiveStartIndex() + 1 %> of <%= profile.getTotalCount() %><%
		if (profile.getNextDesignSetId().length() > 0) { %> <a id="next" href="/designprofile/<%= h(URLEncoder.encode(profile.getNextDesignSetId(), "UTF-8") + sibling) %>&amp;startIndex=<%= profile.getArchiveStartIndex() + 1 %>">next</a><% }
	} %></p>
</body></html>
