package com.evrinex.dragonfly.framework.security;

/**
 * This class represents a request object necessary for processing
 * a login submission request.
 */
public class LoginRequest extends BaseRequest 
{
	public String user;
	public String password;	
	public String openIdProvider;
	public String openIdIdentifier; 	
	public int platform;
}
