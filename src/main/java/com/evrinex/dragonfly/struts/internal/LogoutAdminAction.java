/*
 * Logs an admin out through the login service, but only when the request has a user context and
 * the admin session key is set. The key is removed only if the logout reports no error. The action
 * returns "success" in every case, including when nothing was logged out.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.LogoutRequest;
import com.evrinex.dragonfly.framework.security.LogoutResponse;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogoutAdminAction extends BaseAction {

	
  @Override
  protected String executeAction(HttpServletRequest request,
		HttpServletResponse response) throws Exception {

	  User user = User.getUserContext(request, response);
	  
  	  // clear loggedIn if possible
	  if (user != null
        && request.getSession().getAttribute(LoginAdminAction.ADMIN_SESSION_KEY) != null) {

      LogoutRequest logout = new LogoutRequest();
      logout.wcRequest = request;
      logout.wcResponse = response;

      LogoutResponse result = LoginServiceFactory.getInstance().logout(logout);
      if (!result.isError()) {        
        // clear out admin session
        request.getSession().removeAttribute(LoginAdminAction.ADMIN_SESSION_KEY);
      }
    }

	return "success";
  }
}
