package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.struts.api.reponse.ResponseType;

public class APIConstants {

	public static final String CONSUMER_KEY = "consumerKey";
	public static final String REQUEST_ID = "requestId";
	/* Parameter to get page response in */
	public static final String CALLBACK_URL = "callbackUrl";
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String USER_ID = "userId";
	public static final ResponseType DEFAULT_RESPONSE_TYPE = ResponseType.JSON;
	
	/* Timeout for generated access token in milli seconds */
	public static final int ACCESS_TOKEN_TIMEOUT_IN_MS =
		(PropertiesManager.getProperties().getIntProperty(
				"com.evrinex.dragonfly.struts.api.accessToken.timeout.seconds", 600) * 1000);
	
	/* The name to add for storing and retrieving the oauth info in request context */
	public static final String REQUEST_ATTRIB_OAUTH_INFO = "REQUEST_ATTRIB_OAUTH_INFO";
	/* The name to add for storing and retrieving the api info in request context */
	public static final String REQUEST_ATTRIB_API_INFO = "REQUEST_ATTRIB_API_INFO";
	/* Header key for OAuth info */
	public static final String OAUTH_HEADER = "Authorization";
	/* OAuth version */
	public static final String OAUTH_VERSION = "1.0";
	/* Default Token for OpenId analize, for consumer parner API */
	public static final String DEFAULT_TOKEN = "secret";
	/* Default Profile for User, for consumer parner API */
	public static final String DEFAULT_PROFILE =
			"<xmlProfile>"+
			"<lastName><![CDATA[?]]></lastName>"+
			"<enablePlacementRules>true</enablePlacementRules>"+
			"<showGrid>true</showGrid>"+
			"<inform>false</inform>"+
			"</xmlProfile>";
	/* Default preferred language for User, for consumer parner API */
	public static final String DEFAULT_PREFERREDLANGUAGE = "en_US";
	
	public static final String TYPE_NORMAL = "normal";
	
	public static final String TYPE_FACEBOOK = "facebook";
	
	public static final String TYPE_GOOGLE = "google";
	/*OAuth prefix for Google ID*/
	public static final String GOOGLE_OAUTHID_PREFIX = "https://www.google.com/profiles/";
	/*OpenID prefix for Google ID*/
	public static final String GOOGLE_OPENID_PREFIX = "https://www.google.com/accounts/o8/id";
}
