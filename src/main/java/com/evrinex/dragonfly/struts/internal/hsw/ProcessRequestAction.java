package com.evrinex.dragonfly.struts.internal.hsw;

import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessRequestAction extends BaseAction {
	/**
	 * Starts processing the pending admin request in a background thread.
	 */

	@Override
    protected String executeAction(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

		
		Thread th = new Thread(new ProcessRequest());
		th.start();
		return null;
	}

}
