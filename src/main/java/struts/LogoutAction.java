/*
 * Logs out the session's user through the login service and, only on success, clears the user from
 * the session, returning SUCCESS or ERROR.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.LoginServiceFactory;
import unnamed.LogoutRequest;
import unnamed.LogoutResponse;
import unnamed.User;

public class LogoutAction extends BaseAction {

	public LogoutAction() {
		super();
	}

	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		LogoutRequest logoutRequest = new LogoutRequest();
		User currentUser = User.getUser(request.getSession());
		logoutRequest.setUser(currentUser);

		LogoutResponse logoutResponse = LoginServiceFactory.getLoginService().logout(logoutRequest);
		if (logoutResponse == null || !logoutResponse.isSuccess()) {
			return ERROR;
		}

		// Clearing happens only after the service reports success, so a failed logout keeps the
		// session user.
		User.setUser(request.getSession(), null);
		return SUCCESS;
	}
}
