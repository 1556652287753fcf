package com.evrinex.dragonfly.api.session.manager;

import com.evrinex.dragonfly.api.session.UserSession;
import com.evrinex.dragonfly.framework.persistence.session.UserSessionPersister;
import com.evrinex.dragonfly.framework.util.Logger;

/**
 * Adds, finds and refreshes user sessions (table UserSession, cached in the centralized cache)
 * through UserSessionPersister. Lookups return null when no session is found or the lookup
 * fails.
 */
public class UserSessionManager {

	UserSessionManager() {
	}

	/**
	 * Stores a new session. An unset create time or last update time becomes the current time.
	 * Returns false when the session has no id or user id, or the insert fails.
	 */
	public boolean addSession(UserSession session) {
		if (session == null) {
			return false;
		}

		long now = System.currentTimeMillis();
		if (session.getCreateDateTime() == 0l) {
			session.setCreateDateTime(now);
		}
		// A new session has just been used: an unset last update time would sort it below older
		// sessions of the same user.
		if (session.getLastUpdateTime() == 0l) {
			session.setLastUpdateTime(session.getCreateDateTime());
		}

		boolean added = UserSessionPersister.addSession(session);
		if (!added) {
			Logger.warn(UserSessionManager.class, "session not added, sessionId=" + session.getSessionID()
					+ ", userId=" + session.getUserID() + ", platform=" + session.getPlatform());
		}
		return added;
	}

	/**
	 * The session with this id, or null.
	 */
	public UserSession getSession(String sessionId) {
		if (sessionId == null) {
			return null;
		}
		return UserSessionPersister.getSession(sessionId);
	}

	/**
	 * The most recently used session of this user on this platform (0 site, 1 API), or null.
	 */
	public UserSession getUserSession(String userId, int platform) {
		if (userId == null) {
			return null;
		}
		return UserSessionPersister.getUserSession(userId, platform);
	}

	/**
	 * Sets the session's last update time to now. Returns false when no session was updated.
	 */
	public boolean updateActiveTime(String sessionId) {
		if (sessionId == null) {
			return false;
		}
		return UserSessionPersister.updateActiveTime(sessionId, System.currentTimeMillis());
	}

}
