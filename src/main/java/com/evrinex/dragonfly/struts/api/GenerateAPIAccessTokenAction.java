package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GenerateAPIAccessTokenAction extends BaseAction {

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return null;
	}

}
