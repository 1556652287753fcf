package com.evrinex.dragonfly.framework.raas.auth;

/**
 * Decides whether a given credential is authorized.
 * 
 *
 */
public interface IAuthHandler 
{
	public Boolean isAuthorized(Credential credential);
}
