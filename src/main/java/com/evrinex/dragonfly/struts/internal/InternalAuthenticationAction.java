/*
 * A Struts action with no work of its own: executeAction always returns "success", so a request
 * reaching it goes to the view mapped to that result.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InternalAuthenticationAction extends BaseAction {
	
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		/** no need to do anything in the action **/
		return "success";
	}
}
