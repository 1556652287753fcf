<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, org.json.JSONObject, com.evrinex.dragonfly.pages.*, com.evrinex.dragonfly.bean.AutoVersion" %><%@ include file="page.jspf" %><%
	// the home page: the CMS's home content with the featured designs, brand images and news put into it,
	// the ads and the banners
	AutoVersion version = new AutoVersion(application);
	String content = WordpressContentManager.getContent(Arrays.asList(WordpressPages.HOME_CONTENT_PATH), null, request.getParameter("partner")).get(WordpressPages.HOME_CONTENT_PATH);
%><html><head><title>Home</title></head><body>
<div id="banners">
<%	for (Object item : HomeBannerImages.getXmlcontents()) {
		JSONObject banner = (JSONObject) item; %>  <a class="banner" href="<%= h(banner.getString("href")) %>" target="<%= h(banner.getString("target")) %>"><img src="<%= h(version.getVersionFileWithQueryString(banner.getString("imagesname"))) %>" alt=""/></a> <span class="credits">Architect: <%= h(banner.getString("Architect")) %>, photography: <%= h(banner.getString("Photography")) %></span>
<%	} %></div>
<div id="ads"><%= HomeAdsContent.outputHomeads(request, response) %></div>
<%= HomeContentCNRenderer.renderHomePage(request, response, content) %>
</body></html>
