/*
 * Writes the stored content of one design, fetched by id from the service that
 * DragonflyAPIServiceFactory returns, as the raw response body. An empty or missing id ends the
 * request with an empty body, and the method returns null either way.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OpenFeatureDesignApiAction extends BaseAction{
	private String id;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter out = response.getWriter();
		if(StringUtil.isEmpty(getId()))
			return null;
		
		DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
		Design design = impl.getDesignContent(getId());
		out.write(design.getContent());
		return null;
	}
}
