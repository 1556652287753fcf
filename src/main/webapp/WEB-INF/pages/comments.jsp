<%@ page contentType="text/html; charset=UTF-8" import="org.json.*, com.evrinex.dragonfly.pages.CommentPage, com.evrinex.dragonfly.community.comment.data.Comment" %><%@ include file="page.jspf" %><%
	// the comments of one asset: /comments/<asset type, e.g. ASSET_TYPE_DESIGNSET>/<asset id>?start=&count=
	CommentPage comments = new CommentPage(request, response, request.getParameter("assetId"), request.getParameter("type"));
	int start = request.getParameter("start") == null ? 0 : Integer.parseInt(request.getParameter("start"));
	int count = request.getParameter("count") == null ? 20 : Integer.parseInt(request.getParameter("count"));
	comments.queryComments(start, count);
%><html><head><title>Comments</title></head><body>
<h1 id="count"><%= comments.getCommentsNum() %> comments</h1>
<ul id="comments">
<%	JSONArray list = comments.getComments();
	for (int i = 0; i < list.length(); i++) {
		// the mobile back end's comments come as Comment, the community service's as JSON
		JSONObject comment = list.get(i) instanceof Comment ? ((Comment) list.get(i)).toJsonObject() : list.getJSONObject(i); %>  <li class="comment"><%= h(comment.optJSONObject("author") == null ? comment.opt("authorDisplayName") : comment.getJSONObject("author").opt("displayName")) %>: <%= h(comment.opt("body")) %></li>
<%	} %></ul>
</body></html>
