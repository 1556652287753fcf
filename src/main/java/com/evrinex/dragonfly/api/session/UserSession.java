package com.evrinex.dragonfly.api.session;

import java.io.Serializable;

/**
 * A remembered login: a session id handed to a client (a "user.cookie" cookie on the site, a
 * sessionId in the partner/mobile API) and the user it stands for. Kept in table UserSession and
 * in the centralized cache, hence Serializable. Each subclass names the platform it belongs to.
 */
public abstract class UserSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sessionID;
	private String userID;
	private long createDateTime;
	private long lastUpdateTime;

	/**
	 * The platform column of table UserSession: 0 for the site, 1 for the API.
	 */
	public abstract int getPlatform();

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Milliseconds since the epoch; 0 when unset.
	 */
	public long getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(long createDateTime) {
		this.createDateTime = createDateTime;
	}

	/**
	 * Milliseconds since the epoch; 0 when unset.
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

}
