/*
 * Handles login attempts and a status poll, replying with status text from wrapStatus. Each login
 * outcome is also stored in the session under "statusCheck", and a request whose requestType is
 * "statusCheck" just returns that stored text, or a not-ready status when none is stored. A
 * request with no user name, or one from a client that already has a user context, is answered
 * with the existing user as XML. Otherwise the login service decides; on success the user gets a
 * FastPass URL and a cookie, and with remember-me a platform session whose id goes into a
 * long-lived cookie.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.session.UserHSSession;
import com.evrinex.dragonfly.api.session.manager.SessionManagerFactory;
import com.evrinex.dragonfly.framework.security.FastPass;
import com.evrinex.dragonfly.framework.security.LoginRequest;
import com.evrinex.dragonfly.framework.security.LoginResponse;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.SecurityConstants;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;
import com.evrinex.dragonfly.framework.xstream.XStream;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Action class for handling login request
 */
public class LoginAction extends BaseAction {
	private String user;
	private String password;
	private String requestType;
	/**
	 * Read only after a successful login with no provider.
	 */
	private boolean isRemeberMe;

	private static final String STATUS_CHECK = "statusCheck";

	public static final String DEFAULT_USER_NAME = "guest";

	public static final String LOGIN_RESPONSE_NOT_READY = "LOGIN_RESPONSE_NOT_READY";

	/**
	 * Get the password value
	 * 
	 * @return password string
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set the password value.
	 * 
	 * @param value
	 *            String to be set
	 */
	public void setPassword(String value) {
		password = value;
	}

	/**
	 * Get the user value
	 * 
	 * @return user string
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Set value for the user.
	 * 
	 * @param value
	 *            String to be set for user
	 */
	public void setUser(String value) {
		user = value;
	}

	/**
	 * Get isRemeberMe value
	 * 
	 * @return
	 */
	public boolean getIsRemeberMe() {
		return isRemeberMe;

	}

	/**
	 * Set isRemeberMe value
	 * 
	 * @param value
	 *            of isRemeberMe to be set.
	 */
	public void setIsRemeberMe(boolean value) {
		isRemeberMe = value;
	}

	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		PrintWriter out = response.getWriter();

		// These defaults reach the client only through a status check made when no outcome is
		// stored.
		String responseKey = LOGIN_RESPONSE_NOT_READY;
		String responseStr = ResourceManager.getString("login_response_not_ready");
		HttpSession session = request.getSession();

		String requestType = getRequestType();

		// The status check answers before any login work and returns the outcome stored by an
		// earlier attempt.
		if (requestType != null && requestType.equals(STATUS_CHECK)) {
			Object attr = session.getAttribute(STATUS_CHECK);
			if (attr != null) {
				responseStr = (String) attr;
			} else {
				responseStr = wrapStatus("Success", responseKey, responseStr);
			}

			out.write(responseStr);

			return null;
		}

		try {

			LoginRequest login = new LoginRequest();

			login.user = getUser();
			login.password = getPassword();
			login.wcRequest = request;
			login.wcResponse = response;

			User cached = User.getUserContext(request, response);

			// An empty user name re-checks an existing login; when neither the session context nor
			// the cookie yields a user, nothing is written and the body stays empty.
			if (StringUtil.isEmpty(login.user)) {
				if (cached != null) {
					responseStr = wrapStatus("Success",
							XStream.toXML(cached));
					session.setAttribute(STATUS_CHECK, responseStr);

					User.setCookie(request, response);

					out.write(responseStr);
				} else {
					User cookieUser = User.getUserFromCookie(request, response);

					if (cookieUser != null) {
						responseStr = wrapStatus("Success",
								XStream.toXML(cookieUser));

						session.setAttribute(STATUS_CHECK, responseStr);
						User.setCookie(request, response);
						out.write(responseStr);
					}
				}

				return null;
			} else if (cached != null) {
				responseStr = wrapStatus("Success", XStream.toXML(cached));
				session.setAttribute(STATUS_CHECK, responseStr);
				User.setCookie(request, response);
				out.write(responseStr);
				return null;
			}

			// The stored outcome is cleared before the login call, so a status check made while it
			// runs gets the not-ready reply.
			request.getSession().removeAttribute(STATUS_CHECK);

			LoginResponse result = LoginServiceFactory.getInstance()
					.login(login);

			if (result.isError()) {
				// The error value from the login service is used as a resource key to look up the
				// message.
				String msg = ResourceManager.getString(result.getError());

				responseStr = wrapStatus("Error", msg);

				session.setAttribute(STATUS_CHECK, responseStr);

				out.write(responseStr);

				return null;
			} else if (StringUtil.isEmpty(result.provider)) {
				User logged = new User(result.secureUser);
				// The FastPass URL is built from the key and secret properties plus the user's
				// email, name and id.
				logged.setFastPassUrl(FastPass
						.url(
								PropertiesManager
										.getProperties()
										.getProperty(
												"com.evrinex.dragonfly.fastpass.gsfn.key"),
								PropertiesManager
										.getProperties()
										.getProperty(
												"com.evrinex.dragonfly.fastpass.gsfn.secret"),
								logged.getEmailAddress(), logged.getUserName(),
								logged.getUserId(), false));

				responseStr = wrapStatus("Success", XStream.toXML(logged));

				session.setAttribute(STATUS_CHECK, responseStr);

				User.setCookie(request, response);

				if (this.getIsRemeberMe()) {
					UserHSSession userSession = (UserHSSession) SessionManagerFactory
							.getUserSessionManager().getUserSession(
									logged.getUserId(), UserHSSession.PLATFORM);

					// An existing platform session for the user is reused with its active time
					// refreshed; otherwise a new one is added with a fresh UUID as its id.
					if (userSession == null) {
						userSession = new UserHSSession();
						userSession.setSessionID(UUIDGenerator.getUUID());
						userSession.setUserID(logged.getUserId());
						// Create user session.
						SessionManagerFactory.getUserSessionManager()
								.addSession(userSession);

					} else {
						// Update last active time.
						SessionManagerFactory.getUserSessionManager()
								.updateActiveTime(userSession.getSessionID());
					}

					// The "user.cookie" cookie carries the platform session id with the
					// remember-me max age.
					User.setCookie(
							request,
							response,
							"user.cookie",
							userSession.getSessionID(),
							SecurityConstants.COOKIE_MAX_AGE_FOR_REMEMBER_ME);
				}

				out.write(responseStr);

				return null;
			} else {
				responseStr = wrapStatus("Error", "provider", result.provider);
				session.setAttribute(STATUS_CHECK, responseStr);

				out.write(responseStr);

				return null;
			}

		} catch (Exception e) {
			// Any exception, including one from the login service, is logged and reported as a
			// connection error, and that reply is stored for status checks too.
			Logger.error(LoginAction.class, e);
			responseStr = wrapStatus("Error", ResourceManager.getString("msg_conn_error"));
			session.setAttribute(STATUS_CHECK, responseStr);
			out.write(responseStr);
		}

		return null;
	}

	/**
	 * Get the request type
	 * 
	 * @return
	 */
	public String getRequestType() {
		return requestType;
	}

	/**
	 * Set request type.
	 * 
	 * @param value
	 *            of requestType.
	 */
	public void setRequestType(String value) {
		requestType = value;
	}
}
