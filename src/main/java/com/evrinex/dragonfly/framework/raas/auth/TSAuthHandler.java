package com.evrinex.dragonfly.framework.raas.auth;

/**
 * 
 * Auth handler that treats any non-null credential as authorized.
 */
public class TSAuthHandler implements IAuthHandler {
	
	/**
	 * Returns true when a credential is given, false for null.
	 */
	public Boolean isAuthorized(Credential credential) {
		if (credential == null) {
			return false;
		}
		
		return true;
	}
}
