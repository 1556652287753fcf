/*
 * Handles a request by creating an empty JSON object and returning null, so nothing is written to
 * the response and no view name is returned.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CommentDesignSetAction extends BaseAction {

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject json = new JSONObject();
		return null;
	}

}
