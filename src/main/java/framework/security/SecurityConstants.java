/*
 * Shared string names for redirects, XML, form fields, cookies and session attributes.
 */
package framework.security;

/**
 * These are compile-time constants, so Java inlines them into callers, and changing one requires
 * recompiling every class that uses it.
 */
public class SecurityConstants {
	public static final String REDIRECT_URL_KEY = "redirectUrl";
	public static final String LOGIN_XML_ELEMENT_NAME = "loginResult";
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "password"; 
	public static final String EMAIL_ADDRESS_VARIABLE = "email";
	public static final String LOGIN_COOKIE_NAME = "loginCookie";
	public static final String USER_OBJECT_SESSION_ATTRIBUTE = "userObject";
}
