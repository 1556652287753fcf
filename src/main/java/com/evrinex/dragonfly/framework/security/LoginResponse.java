package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.framework.xstream.XStream;

/**
 * This class represents the response object that is returned as a
 * result of a login request.
 */
@SuppressWarnings("deprecation")
public class LoginResponse extends BaseResponse
{
	static
	{
		XStream.alias("loginResult", LoginResponse.class);
		XStream.alias("SecureUser", com.evrinex.dragonfly.framework.security.SecureUser.class);
	}

	public String redirectUrl = null;
	public boolean isSuccessful = false;
	// third-party login provider of the user
	public String provider = null;
	
	public SecureUser secureUser = null;
}
