package com.evrinex.dragonfly.framework.security;

/**
 * This class represents a request object necessary for processing
 * a logout request.
 */
public class LogoutRequest extends BaseRequest 
{
}
