/*
 * Logs a user in or reports the session's current user, answering with the user serialized as XML
 * by XStream. With requestType "statusCheck" it only reads the session. Otherwise it sends the
 * user and password fields to the login service and, on success, stores the returned user in the
 * session.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.HttpSession;
import unnamed.LoginRequest;
import unnamed.LoginResponse;
import unnamed.LoginServiceFactory;
import unnamed.StringUtil;
import unnamed.User;
import unnamed.XStream;

public class LoginAction extends BaseAction {

	private String user;
	private String password;
	private String requestType;

	private final static String STATUS_CHECK = "statusCheck";
	public final static String DEFAULT_USER_NAME = "guest";
	public final static String LOGIN_RESPONSE_NOT_READY = "LOGIN_RESPONSE_NOT_READY";

	public LoginAction() {
		super();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession();

		// A status check only reports the user already stored in the session.
		if (STATUS_CHECK.equals(requestType)) {
			User currentUser = User.getUser(session);
			if (currentUser == null || StringUtil.isEmpty(currentUser.getName())) {
				// A missing user and one with an empty name both count as not logged in.
				return LOGIN_RESPONSE_NOT_READY;
			}
			return new XStream().toXML(currentUser);
		}

		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUser(user);
		loginRequest.setPassword(password);

		LoginResponse loginResponse = LoginServiceFactory.getLoginService().login(loginRequest);
		// A null response is treated like a failed login, and the session is left untouched.
		if (loginResponse == null || !loginResponse.isSuccess()) {
			return ERROR;
		}

		User loggedUser = loginResponse.getUser();
		// The user stored here is what later status checks and logout read back.
		User.setUser(session, loggedUser);
		return new XStream().toXML(loggedUser);
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
}
