package com.evrinex.dragonfly.struts.api.persistence;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.api.APIConstants;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import net.oauth.OAuthMessage;

/**
 * This class is a Singleton whose responsibilities are to generate and validate OAuth access tokens. An access token is
 * generated as a value in a key value pair where the key is the consumer key. The generated access tokens are valid
 * for a fixed amount of time. If the consumer wants to make a request after this time span, a new access token needs
 * to be generated. A background thread periodically cleans up any expired access tokens from the cache.
 */
public class APIAccessTokenCache {

	/**
	 * Built lazily by getSingleton; building it also starts the cleanup timer.
	 */
	private static volatile APIAccessTokenCache singleton = null;
	
	//Data structure is a Hashtable of <String, Hashtable<String, AccessToken>>. The outer Hashtable is the cache where the
	// key is the consumerKey and the value is a Hashtable. The inner Hashtable uses the access token String as the key
	// and the AccessToken itself as the value.
	private Hashtable<String, Hashtable<String, AccessToken>> tokenCache = null;
	
	//use a Timer to control the separate thread for scheduled tasks
	private final Timer clearCacheTimer = new Timer();
	
	
	//singleton constructor
	private APIAccessTokenCache(){
		tokenCache = new Hashtable<String, Hashtable<String, AccessToken>>();
		
		// The first cleanup runs at once, then once every ACCESS_TOKEN_TIMEOUT_IN_MS. Tokens
		// expire after that same span, so an expired token can stay in the map for almost one more
		// period. Validation already rejects it by then.
		clearCacheTimer.schedule(new ClearCacheTimerTask(), 0, APIConstants.ACCESS_TOKEN_TIMEOUT_IN_MS);
	}
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from building two
	 * caches, each with its own timer.
	 */
	public static APIAccessTokenCache getSingleton(){
		if(singleton == null){
			synchronized(APIAccessTokenCache.class){
				//re-check
				if(singleton == null){
					singleton = new APIAccessTokenCache();
				}
			}
		}
		return singleton;
	}
	
	/**
	 * Generates the access token for a consumer key
	 * @param consumerKey
	 * @return returns "" if the consumerKey is empty
	 */
	public String generateAccessToken(String consumerKey){
		// An empty key gets "" and nothing is stored; validation rejects empty keys, so this value
		// never passes.
		if(StringUtil.isEmpty(consumerKey)){
			return "";
		}
		//check to see if the token set has been initialized
		Hashtable<String, AccessToken> tokenSet;
		synchronized(tokenCache){
			tokenSet = tokenCache.get(consumerKey);
			// A consumer can hold many live tokens at once. A new token is added next to the earlier
			// ones and does not replace them.
			if(tokenSet == null){
				tokenSet = new Hashtable<String, AccessToken>();
				tokenCache.put(consumerKey, tokenSet);
			}
		}
		AccessToken token = AccessToken.generateNew();
		tokenSet.put(token.tokenValue, token);
		return token.tokenValue;
		
	}
	
	/**
	 * Validates an access token from an Http request 
	 * @param request
	 * @return true if the access is from a valid client false otherwise
	 */
	public boolean validateAccessToken(HttpServletRequest request) {
		try {
			// Any APIException while reading OAuth data from the request counts as invalid access,
			// not as an error.
			OAuthMessage oauthInfo = APIUtil.getOAuthInfoFromRequest(request);
			return validateAccessToken(oauthInfo);
		} catch (APIException e) {
			return false;
		}
	}
	
	/**
	 * Validates an access token from an OAuth message 
	 * @param oauthInfo
	 * @return true if the access is from a valid client false otherwise
	 */
	public boolean validateAccessToken(OAuthMessage oauthInfo) {
		try {
			if(oauthInfo == null){
				return false;
			}
			// An IOException from reading the consumer key or token is treated as invalid access.
			return validateAccessToken(oauthInfo.getConsumerKey(), oauthInfo.getToken());
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Validates an access token for a consumer key
	 * @param consumerKey
	 * @param accessToken
	 * @return true if the access is from a valid client false otherwise
	 */
	public boolean validateAccessToken(String consumerKey, String accessToken){ 
		if(StringUtil.isEmpty(accessToken) || StringUtil.isEmpty(consumerKey)){
			return false;
		}
		Map<String, AccessToken> tokenSet = tokenCache.get(consumerKey);
		if(tokenSet == null || tokenSet.isEmpty()){
			// happens if no tokens have been generated for that consumer
			return false;
		}
		// The inner Map is keyed by access token
		AccessToken token = tokenSet.get(accessToken);
		// check to see if the token is null or expired
		return ((token == null || token.isExpired()) ? false : true);
		
		
	}
	
	/**
	 * This class is an immutable data structure that represents an access token.
	 * Access tokens have an expiration date after which they are no longer valid.
	 */
	private static class AccessToken {
		
		private final long timeOfIssue;
		private final String tokenValue;
		
		private AccessToken(long timeOfIssue, String tokenValue){
			this.timeOfIssue = timeOfIssue;
			this.tokenValue = tokenValue;
		}
		
		/**
		 * Determines if the token is expired
		 */
		private boolean isExpired(){
			// Because of >=, a token is invalid from exactly the timeout onward. For example, with
			// a 60000 ms timeout, a token issued at t=0 passes at 59999 ms and fails at 60000 ms.
			return (new Date().getTime() - timeOfIssue) >= APIConstants.ACCESS_TOKEN_TIMEOUT_IN_MS;
		}
		
		private static AccessToken generateNew(){
			return new AccessToken(new Date().getTime(), UUID.randomUUID().toString());
		}
	}
	
	/**
	 * Timer task to clean up expired access tokens
	 *
	 */
	private static class ClearCacheTimerTask extends TimerTask{

		@Override
		public void run() {
			// Only expired tokens are removed; consumer entries stay even when their inner table
			// becomes empty, which validation treats as having no tokens.
			Hashtable<String, Hashtable<String, AccessToken>> cache = APIAccessTokenCache.getSingleton().tokenCache;
			if(cache == null || cache.size() <= 0){
				//nothing to clean up
				return;
			}
			synchronized(cache){
				for(Hashtable<String, AccessToken> entry : cache.values()){
					synchronized(entry){
						Iterator<Map.Entry<String, AccessToken>> tokenSetItr = entry.entrySet().iterator();
						while(tokenSetItr.hasNext()){
							AccessToken token = tokenSetItr.next().getValue();
							if(token.isExpired()){
								// Removing through the iterator keeps this loop's own removals from
								// causing a ConcurrentModificationException.
								tokenSetItr.remove();
							}
						}
					}
				}
			}
			
		}
	}
}
