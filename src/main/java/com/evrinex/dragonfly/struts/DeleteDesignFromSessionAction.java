/*
 * Marks a design id as deleted in the session's current design state and reports success with a
 * status message such as DesignID+42 for id 42. When the session has no design state, no response
 * body is written.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.bean.DesignState;
import com.evrinex.dragonfly.api.util.DesignActionUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Delete designs from session.
 * 
 * 
 */
public class DeleteDesignFromSessionAction extends BaseAction {

	private String id = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		PrintWriter out = response.getWriter();

		DesignState currentDesignState = DesignActionUtil
				.getDesignState(request);

		if (currentDesignState != null) {
			currentDesignState.updateDeletedList(id);
			String responseStr = wrapStatus("Success", "DesignID" + "+" + id);
			out.write(responseStr);
		}
		return null;
	}

}
