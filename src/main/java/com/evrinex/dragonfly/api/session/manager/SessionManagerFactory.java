package com.evrinex.dragonfly.api.session.manager;

/**
 * Hands out the user session manager, which keeps remembered logins (site and API sessions).
 */
public class SessionManagerFactory {

	private static final UserSessionManager userSessionManager = new UserSessionManager();

	private SessionManagerFactory() {
	}

	public static UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

}
