package com.evrinex.dragonfly.api.session;

/**
 * A session of the partner / mobile API (platform 1), whose id the API clients send back as
 * their sessionId.
 */
public class UserAPISession extends UserSession {

	private static final long serialVersionUID = 1L;

	public static final int PLATFORM = 1;

	@Override
	public int getPlatform() {
		return PLATFORM;
	}

}
