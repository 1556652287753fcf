/*
 * Result of an account update: a success flag that defaults to false and a user that defaults to
 * null.
 */
package com.evrinex.dragonfly.framework.security;

public class UpdateAccountResponse extends BaseResponse{

	public User secureUser = null;
	public boolean isSuccessful = false;
}
