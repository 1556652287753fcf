/*
 * Logs the current user out through the login service, clearing that user's favorites cache and
 * the provider id in the session and removing both user cookies. Failures, including a failed
 * logout result, are only logged; the action writes no body and returns null.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.LogoutRequest;
import com.evrinex.dragonfly.framework.security.LogoutResponse;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action class for handling logout request
 */
public class LogoutAction extends BaseAction {
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			LogoutRequest logout = new LogoutRequest();
			logout.wcRequest = request;
			logout.wcResponse = response;

			// The user is read with a null response, before the logout call, so the favorites
			// cache key still has the user id.
			User user = User.getUserContext(request, null);
			if (user != null) {
				request.getSession().setAttribute(
						"FAVORITES_CACHE" + user.getUserId(), null);
			}

			LogoutResponse result = LoginServiceFactory.getInstance().logout(
					logout);
			//clean up the session value.
			request.getSession().setAttribute("provider_id", "");
			// Remove the cookie
			User.removeCookie(request, response);

			// Remove the user cookie.
			User.removeUserCookie(request, response);

			// By this point the cookies are already removed, so a failed logout still clears them.
			if (result.isError())
				throw new Exception("logout failed.");
		} catch (Exception e) {
			Logger.error(LogoutAction.class, e);
		}
		return null;
	}
}
