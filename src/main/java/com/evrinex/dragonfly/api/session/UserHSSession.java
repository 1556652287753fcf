package com.evrinex.dragonfly.api.session;

/**
 * A remembered login on the web site (platform 0), made by "remember me" at login and read back
 * from the "user.cookie" cookie.
 */
public class UserHSSession extends UserSession {

	private static final long serialVersionUID = 1L;

	public static final int PLATFORM = 0;

	@Override
	public int getPlatform() {
		return PLATFORM;
	}

}
