/*
 * Sets an image's adminRank in the ImageDesign table, then pushes the same rank to the mobile
 * service for the image's adaAssetId, and reports the outcome as JSON. executeAction always runs
 * the update first and the mobile call afterwards, even when the update matched no row.
 * updateToMobile returns null on success and a message otherwise, and executeAction folds that
 * message into the response.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jettison.json.JSONObject;

public class SetAdminRank extends BaseAction {
	
	private String id;
	private int adminRank;

	public String getId() {
		return (id);
	}

	public void setId(String value) {
		this.id = value;
	}

	public int getAdminRank() {
		return (adminRank);
	}

	public void setAdminRank(int value) {
		this.adminRank = value;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		response.setHeader("content-type", "text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		JSONObject json = new JSONObject();

		User user = User.getUserContext(request, response);
		String updateString = "update ImageDesign set adminRank=? where id=? ";
		Object[] param = { adminRank, id };
		int updateResult = ImageGalleryUtil.runUpdate(updateString, param);
		
		// The session id is looked up from the current user's id and passed to the mobile update
		// call.
		String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());
		
		String resp = updateToMobile(sessionId);
		
		// Failure means the update touched other than exactly one row or updateToMobile returned a
		// message; success writes only errCode -1.
		if (updateResult != 1 || !StringUtil.isEmpty(resp)) {
			json.put("msg", "Update adminRank in ImageDesign table fail!" + resp);
			json.put("id", id);
		} else {
			json.put("errCode", -1);
		}

		out.write(json.toString());
		return null;
	}

	private String updateToMobile(String sessionId) {
		
		// This check runs after the database update has already run with the same id.
		if (StringUtil.isEmpty(id)) {
			Logger.error(SetAdminRank.class, "id is empty ERROR!!");
			return "id is empty";
		}
		
		Object[] params = { id };
		String selectSql = "select adaAssetId from ImageDesign where id = ?";
		List<Map<String, Object>> result = ImageGalleryUtil.runQuery(selectSql, params);
		if (result.isEmpty()) {
			Logger.error(SetAdminRank.class, "id not exist in ImageDesign table, id=" + id);
			return "id not exist in ImageDesign";
		}
		// Only the first row is used, and the cast expects adaAssetId to come back as a String.
		String adaId = (String)result.get(0).get("adaAssetId");
		if (StringUtil.isEmpty(adaId)) {
			Logger.error(SetAdminRank.class, "adaId is empty, id=" + id);
			return "adaId is empty";
		}
		
		try {
			MobileAPIManager.getInstance().updateOrder(sessionId, adaId, 2, adminRank);
		} catch (Exception e) {
			return e.getMessage();
		}
		
		return null;
	}
}
