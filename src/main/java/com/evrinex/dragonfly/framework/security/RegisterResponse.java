package com.evrinex.dragonfly.framework.security;

/**
 * This class represents the response object that is returned as a
 * result of a register request.
 */
public class RegisterResponse extends BaseResponse
{
	public boolean isSuccessful = false;
	public SecureUser secureUser = null;
}
