package com.evrinex.dragonfly.framework.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class contains the essential data necessary to request any type
 * of activity from an implementation of the ILoginService interface.
 */
public class BaseRequest 
{
	public String requestId;
	public HttpServletRequest wcRequest;
	public HttpServletResponse wcResponse;
}
