/*
 * Holds the shared string keys that the login code uses for form fields, XML, cookies and the
 * session attribute. It also holds the remember-me cookie lifetime, which is read once from
 * properties when the class loads.
 */
package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

public class SecurityConstants 
{

         public static final String REDIRECT_URL_KEY = "redirectUrl";
    public static final String LOGIN_XML_ELEMENT_NAME = "loginResult";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String EMAIL_ADDRESS_VARIABLE = "email";
    public static final String LOGIN_COOKIE_NAME = "loginCookie";
    /**
     * Session key under which the login service stores the encrypted user token string, not a User
     * object.
     */
    public static final String USER_OBJECT_SESSION_ATTRIBUTE = "userObject";
    public static final String USER_LOGIN_REMEMBER_ME_COOKIE_NAME = "user.cookie";

    // Gets cookie age in seconds. 
    // Default value is 2592000 (30 days)
    public static final int COOKIE_MAX_AGE_FOR_REMEMBER_ME = 
	PropertiesManager.getProperties().getIntProperty(
                "com.evrinex.dragonfly.cookie.age",  2592000);
    
}
