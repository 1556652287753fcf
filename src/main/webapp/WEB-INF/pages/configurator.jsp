<%@ page contentType="text/html; charset=UTF-8" import="java.util.*, com.evrinex.dragonfly.pages.ConfiguratorPages" %><%@ include file="page.jspf" %><%
	// a product of the configurator service (/configurator/<id>), its materials per part, and the frames of
	// the chosen variation (variation=part:material, repeatable; the defaults fill the other parts)
	ConfiguratorPages pages = ConfiguratorPages.getInstance();
	String id = request.getParameter("id");
	ConfiguratorPages.ApiResponseData product = pages.getConfiguratorData(id);
	if (product.getProductName() == null) {
		response.sendError(HttpServletResponse.SC_NOT_FOUND, "no such product");
		return;
	}
	String[] variation = request.getParameterValues("variation");
	List<String> images = variation == null ? new ArrayList<String>() : pages.configuratorImages(id, variation);
%><html><head><title><%= h(product.getProductName()) %></title></head><body>
<h1 id="name"><%= h(product.getProductName()) %></h1>
<p id="description"><%= h(product.getDescription()) %></p>
<ul id="parts">
<%	for (Map.Entry<String, List<ConfiguratorPages.MaterialDetail>> part : product.getMaterialMap().entrySet()) { %>  <li class="part"><%= h(part.getKey()) %> (default <%= h(product.getDefaultMaterialMap().get(part.getKey())) %>):
<%		for (ConfiguratorPages.MaterialDetail material : part.getValue()) { %>    <a href="?variation=<%= h(part.getKey() + ":" + material.getSkuId()) %>"><img src="<%= h(product.getVariationImageUrlPrefix() + "/" + material.getThumb()) %>" alt="<%= h(material.getSkuId()) %>"/></a>
<%		} %>  </li>
<%	} %></ul>
<div id="frames">
<%	for (String image : images) { %>  <img class="frame" src="<%= h(image) %>" alt=""/>
<%	} %></div>
</body></html>
