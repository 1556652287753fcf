/*
 * Mutable bean of six String properties, each with a plain getter and setter and no validation or
 * copying, so any field may be null.
 */
package com.evrinex.dragonfly.framework.security;

/**
 * Instances carry no equality or hashing of their own, so two users with the same id are still
 * distinct objects.
 */
public class SocialCNUser {
	private String id;

	private String name;

	private String identifier;

	private String provider;

	private String sessionKey;

	private String emailAddress;

	public SocialCNUser() {
	}

	/**
	 * Sets only the id; every other property stays null until its setter is called.
	 */
	public SocialCNUser(final String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(final String provider) {
		this.provider = provider;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(final String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

}
