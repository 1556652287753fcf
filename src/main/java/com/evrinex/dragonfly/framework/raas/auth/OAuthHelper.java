package com.evrinex.dragonfly.framework.raas.auth;

import com.evrinex.dragonfly.framework.raas.RAASException;

import java.util.List;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;

public class OAuthHelper {

	public static final String OAUTH_VERSION = "1.0";
	
	/**
	 * 
	 * Builds the query string needed to invoke the given URL with the OAuth
	 * HTTP Authorization header.
	 * 
	 * @param url
	 *            is the URL to be invoked.
	 * @param httpVerb
	 *            is the HTTP verb to use (e.g. GET, POST, PUT, DELETE).
	 * @param consumerKey
	 *            is the OAuth Consumer Key.
	 * @param consumerSecret
	 *            is the OAuth Consumer Secret.
	 * @param accessToken
	 *            is the OAuth Access Token.
	 * @param accessTokenSecret
	 *            is the OAuth Access Token Secret.
	 * 
	 * @return the oauth query url string
	 * @throws RAASException
	 */
	public static String buildQueryUrl(String url, String httpVerb, String consumerKey, String consumerSecret,
			String accessToken, String accessTokenSecret) throws RAASException
	{
		String authUrl;

		try
		{
			OAuthConsumer consumer = new OAuthConsumer(null, consumerKey,
					consumerSecret, null);

			OAuthAccessor accessor = new OAuthAccessor(consumer);
			accessor.accessToken = accessToken;
			accessor.tokenSecret = accessTokenSecret;
			OAuthMessage message = accessor.newRequestMessage(httpVerb, url,
					null);

			authUrl = "OAuth realm=\"\"";
			List<Map.Entry<String, String>> parameters = message.getParameters();
			for (Map.Entry<String, String> parameter : parameters)
			{
				authUrl += ", ";
				authUrl += OAuth.percentEncode(parameter.getKey().toString());
				authUrl += "=\"";
				authUrl += OAuth.percentEncode(parameter.getValue().toString());
				authUrl += "\"";
			}
		}
		catch (Exception e)
		{
			throw new RAASException(2014);
		}

		return authUrl;
	}
	
	public static String buildQueryUrl2(
			String url, 
			String httpVerb, 
			String consumerKey, 
			String consumerSecret) throws RAASException
	{
		return (OAuthHelper.buildQueryUrl(url, httpVerb, consumerKey, consumerSecret, "", ""));
	}
}
