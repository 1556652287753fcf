package com.evrinex.dragonfly.framework.security;

/**
 * This class represents the response object that is returned as a
 * result of a logout request.
 */
public class LogoutResponse extends BaseResponse
{
}
