/*
 * Connects the application to a remote community service over HTTP for users, assets, likes,
 * comments, search, asset details and follow relationships. Each public method checks its required
 * inputs, builds either a form POST or a query-string GET against ADAConstants.ADA_Base_Url with
 * the tenant id, adds the auth_ts/auth_hash pair when ADAConstants.generateAuthHashPair returns
 * exactly two values, executes it on an HttpClient over HTTPConnectionUtil's connection manager,
 * and releases the connection in a finally block. Request and parsing failures are mostly caught,
 * logged and turned into null, false, zero or empty results. Publishing returns the remote id and,
 * on first publish, records the local-to-remote mapping through CommunityPersister or the
 * AssetType hooks, which likes and comments also call after a remote success. Single asset details
 * are cached per id in the centralized cache.
 */
package com.evrinex.dragonfly.community.ada;

import com.evrinex.dragonfly.community.AssetDetail;
import com.evrinex.dragonfly.community.AssetType;
import com.evrinex.dragonfly.community.CommunityAssetInfo;
import com.evrinex.dragonfly.community.CommunityPreferences;
import com.evrinex.dragonfly.community.CommunityUserInfo;
import com.evrinex.dragonfly.community.EmailFrequency;
import com.evrinex.dragonfly.community.ICommunityManager;
import com.evrinex.dragonfly.community.comment.AddResponse;
import com.evrinex.dragonfly.community.comment.data.Comment;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.persistence.community.CommunityPersister;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.DateUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every call builds its own request and HttpClient, so calls share nothing but the
 * connection manager returned by HTTPConnectionUtil and the centralized cache.
 */
public class ADACommunityManager implements ICommunityManager  {
	
	public ADACommunityManager(){	
	}

	/**
	 * Form-encodes one query value as UTF-8 (a space becomes '+', '&' becomes %26) so user and
	 * asset ids cannot break the query string; null passes through unchanged. Every Java platform
	 * must support UTF-8, so the checked exception is only rewrapped as unchecked to keep callers
	 * free of it.
	 */
	private static String encode(String value)
	{
		if(value == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Creates or updates the remote record of an asset and returns the remote asset id, or null
	 * when inputs are missing, the service rejects the call, the response lacks an id, or the
	 * local mapping cannot be stored.
	 */
	public String publishAsset(String adaUserId, CommunityAssetInfo adaAssetInfo)
	{		
		// The negated OR means the user id, view URL, asset type and local id must all be present;
		// if any one is missing no request is made and control falls through to the final return
		// null.
		if(!(StringUtil.isEmpty(adaUserId) || StringUtil.isEmpty(adaAssetInfo.getViewURL()) || adaAssetInfo.getAssetType() == null || StringUtil.isEmpty(adaAssetInfo.getId())))
		{
			if(StringUtil.isEmpty(adaAssetInfo.getTitle()))
			{
				// Writes the default title back into the caller's object, so the caller sees
				// "Asset" afterwards too.
				adaAssetInfo.setTitle("Asset");
			}
			// The current time in milliseconds is appended as a bare query string, which gives
			// every POST a distinct URL without adding a named parameter.
			String requestUrl = ADAConstants.ADA_Base_Url + "/a/publish-asset?" + System.currentTimeMillis();
			PostMethod post = new PostMethod(requestUrl);
			post.addParameter("iuid", adaUserId);
			post.addParameter("viewUrl", adaAssetInfo.getViewURL());
			AssetType assetType = adaAssetInfo.getAssetType();
			post.addParameter("assetType", assetType.getAssetTypeName());
			post.addParameter("title", adaAssetInfo.getTitle());
			post.addParameter("tenantId", ADAConstants.Client_ID);
			if(!StringUtil.isEmpty(adaAssetInfo.getThumbUrl()))
			{
				// A semicolon-separated list becomes repeated imageUrl parameters, e.g.
				// "a.jpg;b.jpg" sends imageUrl twice; String.split drops trailing empty pieces but
				// keeps empty middle ones, so "a.jpg;;b.jpg" also sends an empty value.
				String[] images = adaAssetInfo.getThumbUrl().split(";");
				for(String image: images)
				{
					post.addParameter("imageUrl", image);
				}
			}
			if(!StringUtil.isEmpty(adaAssetInfo.getKeywords()))
			{
				// Keywords follow the same split rule as images, each piece becoming its own
				// keyword parameter.
				String[] keywords = adaAssetInfo.getKeywords().split(";");
				for(String keyword: keywords)
				{
					post.addParameter("keyword", keyword);
				}
			}
			if(adaAssetInfo.getPublishStatus() != null)
				post.addParameter("status", adaAssetInfo.getPublishStatus().toString());
			if(!StringUtil.isEmpty(adaAssetInfo.getReasonForStatus()))
				post.addParameter("reason", adaAssetInfo.getReasonForStatus());
			
			// Index 0 is sent as auth_ts and index 1 as auth_hash; a null list or any other size
			// means the request goes out with neither field.
			List<String> authPair = ADAConstants.generateAuthHashPair();
			if(authPair != null && authPair.size() == 2)
			{
				post.addParameter("auth_ts", authPair.get(0));
				post.addParameter("auth_hash", authPair.get(1));
			}
			boolean isAssetUpdate = false;
			// A remote asset id already on the info marks this call as an update: the id tells the
			// service which asset to change, and the flag later skips storing the local mapping,
			// which already exists.
			if(!StringUtil.isEmpty(adaAssetInfo.getAssetID()))
			{
				post.addParameter("assetId", adaAssetInfo.getAssetID());
				isAssetUpdate = true;
			}
			
			post.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
			String response = null;
			try
			{
				int status = client.executeMethod(post);
				
				response = post.getResponseBodyAsString();
	            
				// Any status other than 200 logs the response body with the user and view URL and
				// returns null; the finally block still releases the connection.
				if(status != 200)
				{	            		
					Logger.error(ADACommunityManager.class, "Ada Publish Asset ERROR!! " + response + ", iuid=" + adaUserId + ", " + requestUrl + ", viewUrl=" + adaAssetInfo.getViewURL());
					return null;
				}
					
				JSONObject object = new JSONObject(response);		
				
				// JSONObject.get throws when assetId is absent and the cast throws when it is not
				// a string; both land in the catch below and the method returns null.
				String iassetId = (String)object.get("assetId");
				if(!StringUtil.isEmpty(iassetId))
				{
					// For a new asset the local id to remote id mapping must be saved through the
					// asset type; if that hook returns false the method returns null even though
					// the remote asset now exists. Updates short-circuit past the hook.
					if(isAssetUpdate || assetType.publishAssetPersistence(adaAssetInfo.getId(), iassetId))
					{
						return iassetId;
					}
				}
			}
			catch(Exception ex)
			{
				Logger.error(ADACommunityManager.class, "publish asset ERROR!! iuid=" + adaUserId + ", viewUrl=" + adaAssetInfo.getViewURL(), ex);
			}
			finally
			{
				post.releaseConnection();
			}
		}
	
		return null;
	}
	
	/**
	 * Accepts only infos that already carry a remote asset id, so publishAsset always takes its
	 * update path from here; returns null when the user id or that asset id is empty.
	 */
	public String updateAsset(String adaUserId, CommunityAssetInfo assetInfo)
	{		
		if(!(StringUtil.isEmpty(adaUserId) || StringUtil.isEmpty(assetInfo.getAssetID())))
		{
			return publishAsset(adaUserId, assetInfo);
		}
		return null;
	}
	
	/**
	 * Registers or updates a user remotely and returns the remote user id (iuid); email, unique
	 * key and local user id are required, otherwise null is returned with no request.
	 */
	public String publishUser(CommunityUserInfo adaUserInfo)
	{
		if(StringUtil.isEmpty(adaUserInfo.getEmailAddress()) || StringUtil.isEmpty(adaUserInfo.getUniqueKeyForUser()) || StringUtil.isEmpty(adaUserInfo.getUserId()))
		{
			return null;
		}
			
		String requestUrl = ADAConstants.ADA_Base_Url + "/a/update-user?" + System.currentTimeMillis();
		PostMethod post = new PostMethod(requestUrl);
		post.addParameter("email", adaUserInfo.getEmailAddress());
		post.addParameter("uniqueKey", adaUserInfo.getUniqueKeyForUser());
		post.addParameter("displayName", adaUserInfo.getScreenName());
		post.addParameter("tenantId", ADAConstants.Client_ID);
		if(false == StringUtil.isEmpty(adaUserInfo.getProfileImageUrl())){
			post.addParameter("imageUrl", adaUserInfo.getProfileImageUrl());
		}
		// Builds a brace-wrapped preference string by hand. With locale "en_US@x" and no email
		// frequency the result is {'locale':'en_US'}; with neither value it stays "{}" and the
		// prefs parameter is not sent.
		if(false == (adaUserInfo.getPreferences() == null)){
			StringBuilder prefs = new StringBuilder("{");
			String localeString = adaUserInfo.getPreferences().getLocale();
			if(false == StringUtil.isEmpty(localeString)){
			    // Drops everything from the first '@' on, e.g. "de_DE@euro" becomes "de_DE"; an
			    // '@' at position 0 is not stripped because the test is greater than zero.
			    if(localeString.indexOf("@") > 0 ){
				   localeString = localeString.substring(0, localeString.indexOf("@"));
			    }
			    // Caps the locale at ten characters, e.g. "zh_Hant_TW_x" becomes "zh_Hant_TW".
			    if(localeString.length() > 10){
				   localeString = localeString.substring(0, 10);
			    }
				prefs.append("'locale':'").append(localeString).append("'");
			}
			if(adaUserInfo.getPreferences().getEmailFrequency() != null){
				// The string is only "{" (length 1) until the locale is added, so a length above
				// two means a locale is present and a comma must separate it from the next entry.
				if(prefs.length() > 2){
					prefs.append(",");
				}
				// The email frequency is appended in its string form with no key written here.
				prefs.append(adaUserInfo.getPreferences().getEmailFrequency());
			}
			prefs.append("}");
			// "{}" has length 2, so only a string holding at least one entry is sent.
			if(prefs.length() > 2){
				post.addParameter("prefs", prefs.toString());
			}
		}		
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			post.addParameter("auth_ts", authPair.get(0));
			post.addParameter("auth_hash", authPair.get(1));
		}
		boolean isUserUpdate = false;
		// An iuid already on the info marks an update: it is sent to identify the remote user and
		// the local save after the call is skipped.
		if(!StringUtil.isEmpty(adaUserInfo.getIuid()))
		{
			post.addParameter("iuid", adaUserInfo.getIuid());
			isUserUpdate = true;
		}
		
		post.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		String iuid = null;
		try
		{
			int status = client.executeMethod(post);
			response = post.getResponseBodyAsString();
            
			// A 200 response must carry the new or existing iuid; a missing key throws and is
			// handled by the catch below.
			if(status == 200)
			{		
				JSONObject object = new JSONObject(response);
				iuid = (String)object.get("iuid");
			}
			else if (status == 401)
			{
				JSONObject object = new JSONObject(response);
				JSONArray array = object.optJSONArray("validation");
				if(array != null && array.length() > 0)
				{
					JSONObject errorData = array.getJSONObject(0).optJSONObject("errorData");
					if (errorData != null) {
						if(errorData.has("EXISTING_USER_ID")) {
							iuid = errorData.getString("EXISTING_USER_ID");
						}
					}
				}
				
				Logger.warn(ADACommunityManager.class, "Ada Publish User WARN!! " + response + "," + requestUrl + ", userId="+ adaUserInfo.getUserId() + ", uniqueKey=" + adaUserInfo.getUniqueKeyForUser());
			}
			else
			{
                // Records the unique key in a centralized-cache set for users whose publish
                // failed; being a set, a key failing repeatedly is stored once.
                MCClient.getCentralizedCache().sadd("ADA_FAILURE_USER_CACHE_KEY", adaUserInfo.getUniqueKeyForUser());
				Logger.error(ADACommunityManager.class, "Ada Publish User ERROR!! " + response + "," + requestUrl + ", userId="+ adaUserInfo.getUserId() + ", uniqueKey=" + adaUserInfo.getUniqueKeyForUser());
				return null;
			}

			// Reached with an empty iuid when, for example, a 401 carried no EXISTING_USER_ID;
			// nothing is saved locally.
			if(StringUtil.isEmpty(iuid))
			{
				return null;
			}
			
			if(isUserUpdate)
			{
				return iuid;
			}
			
			// Stores the iuid against the local user id; the iuid is returned only if at least one
			// row changed, otherwise the method falls through to null.
			int updates = CommunityPersister.saveIuidForUser(adaUserInfo.getUserId(), iuid);
			if(updates > 0)
			{
				return iuid;
			}
		}
		catch(Exception ex)
		{
			// Exceptions from the request, JSON parsing or the local save also add the unique key
			// to the failure set.
			MCClient.getCentralizedCache().sadd("ADA_FAILURE_USER_CACHE_KEY", adaUserInfo.getUniqueKeyForUser());
			Logger.error(ADACommunityManager.class, "publish user ERROR!! userId=" + adaUserInfo.getUniqueKeyForUser(), ex);
		}
		finally
		{
			post.releaseConnection();
		}
		
		return null;
	}
	
	/**
	 * Returns null for a null user; otherwise publishes with preferences derived entirely from the
	 * user.
	 */
	public String publishUser(User user)
	{
		if(user == null) return null;
		return publishUser(user,null);
	}

	
	/**
	 * Maps a User onto CommunityUserInfo and publishes it. The screen name joins user name and
	 * last name when both are present and differ, e.g. "x" and "y" give "x y"; when the last name
	 * is empty or equals the user name, the user's own screen name is used.
	 */
	public String publishUser(User user, CommunityPreferences prefs )
	{
		CommunityUserInfo userInfo = new CommunityUserInfo();
		userInfo.setUserId(user.getUserId());
		userInfo.setEmailAddress(user.getEmailAddress());
		String lastName = user.getUserProperty("lastName");
		if(!StringUtil.isEmpty(user.getUserName()) && !StringUtil.isEmpty(lastName) && !lastName.equals(user.getUserName()))
		{
			userInfo.setScreenName(user.getUserName() + " " + lastName);
		}
		else{
			userInfo.setScreenName(user.getScreenName());
		}
		String uniqueKey = null;
		if(user.getUserId().indexOf("http://")==0 || user.getUserId().indexOf("https://")==0){
			uniqueKey = "?" + user.getUserId();
		}
		else {
			uniqueKey = user.getUserId();
		}		
		userInfo.setUniqueKeyForUser(uniqueKey);
		// Caller-supplied preferences are filled in place, so the caller's object gains the locale
		// and frequencies set below.
		if(prefs==null)
			prefs = new CommunityPreferences();
		// The user's preferred language fills the locale only when the caller has not already set
		// one.
		if(!StringUtil.isEmpty(user.getPreferredLanguage()) && StringUtil.isEmpty(prefs.getLocale()))
			prefs.setLocale(user.getPreferredLanguage());
		if(!StringUtil.isEmpty(user.getPhoto()))
			userInfo.setProfileImageUrl(user.getPhoto());
		if(!StringUtil.isEmpty(user.getAdaUserId()))
			userInfo.setIuid(user.getAdaUserId());
		// When the preferences carry no frequency, all six are set together: to the configured
		// defaults in ADAConstants when the user opted into community mail, otherwise to NONE.
		if(!prefs.hasFrequency())
		{
			if(user.getCommunityInform())
			{
				prefs.setCommentFrequency(EmailFrequency.valueOf(ADAConstants.COMMENT_FREQUENCY));
				prefs.setMessageFrequency(EmailFrequency.valueOf(ADAConstants.MESSAGE_FREQUENCY));
				prefs.setFeatureFrequency(EmailFrequency.valueOf(ADAConstants.FEATURE_FREQUENCY));
				prefs.setSubscriptionFrequency(EmailFrequency.valueOf(ADAConstants.SUBSCRIPTION_FREQUENCY));
				prefs.setWatchlistFrequency(EmailFrequency.valueOf(ADAConstants.WATCHLIST_FREQUENCY));
				prefs.setLikeFrequency(EmailFrequency.valueOf(ADAConstants.LIKE_FREQUENCY));
			}
			else
			{
				prefs.setCommentFrequency(EmailFrequency.NONE);
				prefs.setMessageFrequency(EmailFrequency.NONE);
				prefs.setFeatureFrequency(EmailFrequency.NONE);
				prefs.setSubscriptionFrequency(EmailFrequency.NONE);
				prefs.setWatchlistFrequency(EmailFrequency.NONE);
				prefs.setLikeFrequency(EmailFrequency.NONE);
			}
		}
		userInfo.setPreferences(prefs);
		return publishUser(userInfo);
	}
	
	/**
	 * Requires a local user id before delegating; whether publishUser creates or updates is
	 * decided there by the presence of an iuid.
	 */
	public String updateUser(CommunityUserInfo adaUserInfo)
	{		
		String iuid = adaUserInfo.getUserId();
		if(StringUtil.isEmpty(iuid))
		{
			return null;
		}
			
		return publishUser(adaUserInfo);
	}

	/**
	 * Reads the stored iuid from the local database without contacting the service; an empty input
	 * or any lookup error gives null.
	 */
	public String getCommunityUserId(String userId)
	{
		if(StringUtil.isEmpty(userId))
		{
			return null;
		}
		
		try
		{
			return CommunityPersister.getIuidFromUserId(userId);
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "get iuid ERROR!! userId=" + userId, ex);
		}
		
		return null;
	}
	
	/**
	 * Each asset type resolves its own remote id; a null type gives null.
	 */
	public String getCommunityAssetId(String assetId, AssetType assetType)
	{
		if(assetType == null)
		{
			return null;
		}
		return assetType.getCommunityAssetId(assetId);
	}

	/**
	 * Likes or unlikes a remote asset, then mirrors the change locally through the asset type.
	 * Returns false when user ids or the remote asset id are empty or the remote call fails;
	 * otherwise the result of the local hook, or true when there is no local context.
	 */
	public boolean likeAsset(String userId, String adaUserId, String assetId, String adaAssetId, AssetType assetType, boolean like) 
	{
		if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(adaUserId) || StringUtil.isEmpty(adaAssetId))
		{
			return false;
		}

		String requestUrl = ADAConstants.ADA_Base_Url + "/a/like-asset?" + System.currentTimeMillis();
		PostMethod post = new PostMethod(requestUrl);
		post.addParameter("iuid", adaUserId);
		post.addParameter("assetId", adaAssetId);
		post.addParameter("tenantId", ADAConstants.Client_ID);
		
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			post.addParameter("auth_ts", authPair.get(0));
			post.addParameter("auth_hash", authPair.get(1));
		}
		// The service receives like=false only for an unlike; a like sends no like parameter at
		// all.
		if( !like ){
			post.addParameter("like", "false");
		}
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(post);
			
			response = post.getResponseBodyAsString();
            
			if(status != 200)
			{	            		
				Logger.error(ADACommunityManager.class, "Ada Like Asset ERROR!! " + response + ", " + requestUrl);
				return false;
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "post like action ERROR!! userId=" + userId + ", assetId=" + assetId, ex);
			return false;
		}
		finally
		{
			post.releaseConnection();
		}


		// With no asset type or local asset id there is nothing to persist locally, so the remote
		// success alone counts.
		if(assetType == null || StringUtil.isEmpty(assetId))
		{
			return true;
		}
		
		return assetType.likePersistence(userId, assetId, like);
	}	
	
	
	/**
	 * Returns the userCount from the asset's likes, or 0 when the status is not 200, the body is
	 * empty, the key is missing or parsing fails, so 0 does not tell "no likes" from an error.
	 * Note the parameter order: asset id first, then user id.
	 */
	public int viewAssetLikes(String assetId,String userId)
	{
		int result = 0;
		
		StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/view-asset-likes?").append("tenantId=").append(ADAConstants.Client_ID).append("&iuid=").append(encode(userId)).append("&assetId=").append(encode(assetId));
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		String requestUrl = requestUrlBuilder.toString();
        Logger.debug(this.getClass(),requestUrl);
		GetMethod get = new GetMethod(requestUrl);
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{			
			int status = client.executeMethod(get);			
			response = get.getResponseBodyAsString();            
			if(status != 200)
			{
				Logger.error(ADACommunityManager.class, "Ada View Like ERROR!! " + response + ", " + requestUrl);
			}
			else
			{
                Logger.debug(this.getClass(),response);
				if(!StringUtil.isEmpty(response))
				{				
					JSONObject object = new JSONObject(response);
					if(object.has("userCount"))
					{
						result = object.getInt("userCount");
					}
				}
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "view like action ERROR!! adaUserId=" + userId + " assetId=" + assetId, ex);
		}
		finally
		{
			get.releaseConnection();
		}
		
		return result;
	}
	
	/**
	 * Returns the remote asset ids the user has liked, optionally narrowed by asset type names
	 * sent as repeated assetType values; an empty user id or any failure gives an empty list.
	 */
	public List<String> viewLikes(String adaUserId, String... assetType)
	{
		List<String> results = new ArrayList<String>();
		
		if(StringUtil.isEmpty(adaUserId))
		{
			return results;
		}
		
		StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/view-likes?").append("tenantId=").append(ADAConstants.Client_ID).append("&iuid=").append(encode(adaUserId));
		
		// A null or empty varargs array adds no filter.
		if(assetType != null && assetType.length > 0){
			for(int i = 0; i < assetType.length; i++){
				requestUrlBuilder.append("&assetType=").append(encode(assetType[i]));
			}
		}
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		String requestUrl = requestUrlBuilder.toString();
        Logger.debug(this.getClass(),requestUrl);
		GetMethod get = new GetMethod(requestUrl);
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{			
			int status = client.executeMethod(get);			
			response = get.getResponseBodyAsString();
            
			if(status == 200)
			{
                Logger.debug(this.getClass(),response);
				if(!StringUtil.isEmpty(response))
				{
                    JSONObject object = new JSONObject(response);		
                    // A missing "likes" key or a non-array value throws into the catch; if parsing
                    // fails part way, ids already added stay in the returned list.
                    JSONArray array = (JSONArray)object.get("likes");
					for(int i=0;i<array.length();i++){
						String adaAssetId = array.getString(i);
						results.add(adaAssetId);
					}
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada View Like ERROR!! " + response + ", " + requestUrl); 
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "view like action ERROR!! adaUserId=" + adaUserId, ex);
		}
		finally
		{
			get.releaseConnection();
		}
		
		return results;
	}

	/**
	 * Posts a comment, optionally as a reply, and returns the service's view of it in an
	 * AddResponse. The response is unsuccessful straight away when the community user id,
	 * community asset id or body is empty.
	 */
	@Override
	public AddResponse addComment(String userId, String communityUserId, String assetId, String communityAssetId, AssetType assetType, String body, String inReplyTo) {
		AddResponse addResponse = new AddResponse();
		if(StringUtil.isEmpty(communityUserId) || StringUtil.isEmpty(communityAssetId) || StringUtil.isEmpty(body))
		{
			addResponse.setSuccessful(false);
			return addResponse;
		}
		
		String requestUrl = ADAConstants.ADA_Base_Url + "/a/add-comment?" + System.currentTimeMillis();
		PostMethod post = new PostMethod(requestUrl);
		post.addParameter("assetId", communityAssetId);
		post.addParameter("iuid", communityUserId);
		post.addParameter("body", body);
		if(!StringUtil.isEmpty(inReplyTo))
		{
			post.addParameter("inReplyTo", inReplyTo);
		}
		post.addParameter("tenantId", ADAConstants.Client_ID);
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			post.addParameter("auth_ts", authPair.get(0));
			post.addParameter("auth_hash", authPair.get(1));
		}
		post.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(post);
			response = post.getResponseBodyAsString();
            
			if(status != 200)
			{	            		
				Logger.error(ADACommunityManager.class, "Ada Add Comment ERROR!! " + response + ", " + requestUrl);
				addResponse.setSuccessful(false);
			}
			if(StringUtil.isEmpty(response)){
				Logger.error(ADACommunityManager.class, "response is empty!!" + requestUrl);
				addResponse.setSuccessful(false);
			}
			// The success flag is set true only after id, body, timestamp and the author's id,
			// displayName and uniqueKey all parse; a missing one throws into the catch before that
			// point.
			JSONObject json = new JSONObject(response);	
			addResponse.setId(json.getString("id"));
			addResponse.setBody(json.getString("body"));
			addResponse.setTimestamp(json.getString("timestamp"));
			JSONObject jsonAuthor = json.getJSONObject("author");			
			addResponse.setAuthorId(jsonAuthor.getString("id"));
			addResponse.setAuthorName(jsonAuthor.getString("displayName"));
			addResponse.setAuthorUniqueKey(jsonAuthor.getString("uniqueKey"));
			// The author image is optional and left unset when absent.
			if( jsonAuthor.has("imageUrl")){
				addResponse.setAuthorImage(jsonAuthor.getString("imageUrl"));
			}
			addResponse.setSuccessful(true);
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "Add comment ERROR!! assetId=" + communityAssetId, ex);
		}
		finally
		{
			post.releaseConnection();
		}

		// The asset type's comment hook runs only for a successful add and a non-null type, after
		// the connection has been released.
		if(assetType != null && addResponse.getSuccessful()){
			assetType.commentPersistence(assetId);
		}
		
		return addResponse;
	}

	/**
	 * Fetches one page of comments for an asset, newest first, and returns a JSONObject holding
	 * commentCount and comments when the service supplies them; an empty asset id or any failure
	 * gives an empty object.
	 */
	@Override
	public JSONObject getComments(String communityUserId, String communityAssetId, int offset, int limit) {
		JSONObject returnJson = new JSONObject();
		if(StringUtil.isEmpty(communityAssetId))
		{
			return returnJson;
		}
		StringBuilder requestUrlBuilder = new StringBuilder();		
		// Always true, so the service is asked to include the total commentCount alongside the
		// page.
		boolean withCount = true;
		requestUrlBuilder.append(ADAConstants.ADA_Base_Url).append("/a/get-comments?sort=newest&tenantId=").append(ADAConstants.Client_ID)
							.append("&assetId=").append(encode(communityAssetId))
							.append("&offset=").append(offset)
							.append("&limit=").append(limit)
							.append("&withCount=").append(withCount);
		// The viewer's iuid is optional and added only when given.
		if(!StringUtil.isEmpty(communityUserId))
		{
			requestUrlBuilder.append("&iuid=").append(encode(communityUserId));
		}
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		GetMethod get = new GetMethod(requestUrlBuilder.toString());	
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(get);
			response = get.getResponseBodyAsString();
			if(status == 200)
			{				
				JSONObject adaResult = new JSONObject(response);	
				if(adaResult.has("commentCount")){
					int commentCount = adaResult.getInt("commentCount");
					returnJson.put("commentCount", commentCount);
				}
				if(adaResult.has("comments")){ 
					JSONArray comments = new JSONArray();
					JSONArray commentArray = adaResult.getJSONArray("comments");
					// Each raw comment is loaded into a Comment, and those objects are what the
					// returned array holds.
					for(int i=0;i<commentArray.length();i++){
						Comment comment = new Comment();
						comment.initFromJson(commentArray.getJSONObject(i));
						comments.put(comment);
					}
					returnJson.put("comments", comments);
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada Get Comment ERROR!! " + response + ", " + requestUrlBuilder.toString());
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "Get comments ERROR!! assetId=" + communityAssetId + ", userId=" + communityUserId, ex);
		}
		finally
		{
			get.releaseConnection();
		}
		return returnJson;
	}

	/**
	 * Lists a user's comments, each loaded into a Comment and returned as its JSON string; an
	 * empty user id, a non-200 status or an empty body gives an empty list.
	 */
	@Override
	public List<String> getUserComments(String communityUserId, int offset, int limit) {
		List<String> results = new ArrayList<String>();
		if(StringUtil.isEmpty(communityUserId))
		{
			return results;
		}
		
		StringBuilder requestUrlBuilder = new StringBuilder();
		
		requestUrlBuilder.append(ADAConstants.ADA_Base_Url).append("/a/get-user-comments?").append("tenantId=").append(ADAConstants.Client_ID).append("&userId=").append(encode(communityUserId));

		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		GetMethod get = new GetMethod(requestUrlBuilder.toString());
		
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(get);

			response = get.getResponseBodyAsString();
            
			if(status == 200)
			{
				if(!StringUtil.isEmpty(response))
				{
					JSONObject object = new JSONObject(response);
					// optJSONArray yields null when "comments" is absent, which the loop condition
					// turns into an empty result rather than an exception.
					JSONArray commentArray = object.optJSONArray("comments");
					for(int i = 0; commentArray != null && i < commentArray.length(); i++){
						Comment comment = new Comment();
						comment.initFromJson(commentArray.getJSONObject(i));
						results.add(comment.toJsonString());
					}
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada Get User Comment ERROR!! " + response + ", " + requestUrlBuilder.toString());	            		
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "Get user comments ERROR!! userId=" + communityUserId, ex);
		}
		finally
		{
			get.releaseConnection();
		}
		return results;
	}

	/**
	 * Searches assets of one type by filter text and returns the strings of the top-level JSON
	 * array in the response; an empty filter or null type gives an empty list with no request.
	 */
	@Override
	public List<String> search(AssetType assetType, String filter) {
		List<String> results = new ArrayList<String>();
		if(StringUtil.isEmpty(filter) || assetType == null)
		{
			return results;
		}
		String requestUrl = ADAConstants.ADA_Base_Url + "/a/search?" + System.currentTimeMillis();
		PostMethod post = new PostMethod(requestUrl);
		post.addParameter("filter", filter);
		post.addParameter("assetType", assetType.getAssetTypeName());
		post.addParameter("tenantId", ADAConstants.Client_ID);
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			post.addParameter("auth_ts", authPair.get(0));
			post.addParameter("auth_hash", authPair.get(1));
		}
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(post);

			response = post.getResponseBodyAsString();
            
			if(status == 200)
			{				
				if(!StringUtil.isEmpty(response))
				{
					JSONArray object = new JSONArray(response);	
					for(int i = 0; i < object.length() ; i++){
						results.add(object.getString(i));
					}
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada Search ERROR!! " + response + ", " + requestUrl);
			}
		}
		catch(Exception ex)
		{
			// assetType cannot be null here because the guard above returns first.
			Logger.error(ADACommunityManager.class, "search ERROR!! filter=" + filter + ", assetType" + assetType.getAssetTypeName(), ex);
		}
		finally
		{
			post.releaseConnection();
		}
		return results;
	}
	

	/**
	 * Fetches one asset's details with no caching; the response is an array and only its first
	 * element is converted. Returns null for an empty id, a non-200 status, an empty body, an
	 * empty array or any error.
	 */
	@Override
	public AssetDetail getAssetDetail(String assetId) {
		if(StringUtil.isEmpty(assetId)){
			return null;
		}
		
		StringBuilder requestUrlBuilder = new StringBuilder();
		requestUrlBuilder.append(ADAConstants.ADA_Base_Url).append("/a/get-asset-details?")
		                 .append("tenantId=").append(ADAConstants.Client_ID)
		                 .append("&assetId=").append(encode(assetId));
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0))
			                 .append("&auth_hash=").append(authPair.get(1));
		}	
		GetMethod get = new GetMethod(requestUrlBuilder.toString());
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());		
		try
		{
			int status = client.executeMethod(get);
			String response = get.getResponseBodyAsString();
			if(status  != 200){
				Logger.error(ADACommunityManager.class, "get asset detail ERROR!! assetId="+assetId +", response="+response);
				return null;
			}
			
			if(StringUtil.isEmpty(response))
				return null;
			
			JSONArray array = new JSONArray(response);
			
			if(array.length() <= 0)
				return null;
			
			JSONObject object = array.getJSONObject(0);
			return convert2AssetDetail(object);
		}
		catch(Exception ex){	
			Logger.error(ADACommunityManager.class, "get asset detail ERROR!! assetId="+assetId, ex);
		}	
		finally{
			get.releaseConnection();
		}
		return null;
	}

	/**
	 * Resolves many asset ids through the centralized cache, fetching misses one at a time.
	 * Returns null for a null or empty input list; otherwise a list in input order that skips
	 * empty ids and ids that could not be resolved, so it can be shorter than the input.
	 */
	@Override
	public List<AssetDetail> getAssetDetail(List<String> assetIds) {
		if(assetIds == null || assetIds.isEmpty()){
			return null;
		}
		List<AssetDetail> assetDetails = new ArrayList<AssetDetail>();
		for(String assetId : assetIds){
			if(StringUtil.isEmpty(assetId)){
				continue;
			}
            // Trimming happens before the cache key is built, so " a1" and "a1" share the key
            // getadaassetdetail:a1 and the same fetch.
            assetId = assetId.trim();
            String cachedKey = "getadaassetdetail:"+assetId;
            Object cachedObj = MCClient.getCentralizedCache().get(cachedKey);
            AssetDetail assetDetail = null;
            if(cachedObj != null){
                assetDetail = (AssetDetail) cachedObj;
            } else {
                assetDetail = getAssetDetail(assetId);
                                    
                // Only found details are cached, for 365 days, so an id that failed is requested
                // again on the next call instead of being remembered as missing.
                if(assetDetail != null){ //do not want to put null
                    MCClient.getCentralizedCache().set(cachedKey, assetDetail, 365, TimeUnit.DAYS);
                }
            }			
			if(assetDetail == null){
				continue;
			}		
			assetDetails.add(assetDetail);
		}
		return assetDetails;
	}

	/**
	 * Returns details of assets changed since the current timestamp minus offset (same unit as
	 * DateUtil.getCurrentTimestamp); offset 0 asks for changes since now. Gives null for a non-200
	 * status, an empty body or any error.
	 */
	public List<AssetDetail> getChangedAssets(long offset) {
		String since = DateTimeUtil.ConvertGMTDateTimetoString(DateUtil.getCurrentTimestamp() - offset );
		// Spaces in the formatted time become '+', which a form-encoded query decodes back to
		// spaces; the value is otherwise appended without encoding.
		since = since.replace(" ", "+");

		StringBuilder requestUrlBuilder = new StringBuilder();
		requestUrlBuilder.append(ADAConstants.ADA_Base_Url).append("/a/get-changed-assets?").append("tenantId=").append(ADAConstants.Client_ID).append("&since=").append(since);
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}	
		GetMethod get = new GetMethod(requestUrlBuilder.toString());
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());		
		try
		{
			int status = client.executeMethod(get);
			String response = get.getResponseBodyAsString();
			if(status  != 200){
				Logger.error(ADACommunityManager.class, "get asset changed asset ERROR!! since="+since +", response="+response);
				return null;
			}
			
			if(StringUtil.isEmpty(response))
				return null;
			
			List<AssetDetail> assetDetails = new ArrayList<AssetDetail>();
			JSONObject jsonObject = new JSONObject(response);
			// The body must be an object with a "changes" array; a missing key throws and the
			// method returns null.
			JSONArray array = jsonObject.getJSONArray("changes");
			for(int i=0; i< array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				assetDetails.add(convert2AssetDetail(object));
			}
			return assetDetails;
		}
		catch(Exception ex){	
			Logger.error(ADACommunityManager.class, "get asset changed asset ERROR!! since="+since, ex);
		}	
		finally{
			get.releaseConnection();
		}
		return null;
	}
	/**
	 * Copies each known key from a service asset object onto a new AssetDetail, leaving fields for
	 * absent keys at their defaults; the service's "body" becomes the description.
	 */
	private AssetDetail convert2AssetDetail(JSONObject object) throws JSONException{
		AssetDetail assetDetail = new AssetDetail();
		if(object.has("assetType"))
			assetDetail.setAssetType(object.getString("assetType"));
		if(object.has("imageUrls")){
			JSONArray imageUrls = object.getJSONArray("imageUrls");
			// Handles image URLs that arrive as a one-element array holding JSON array text, e.g.
			// ["[\"a.jpg\",\"b.jpg\"]"] becomes two entries. If that text fails to parse, a
			// warning is logged and the original array is used, so the raw text becomes the single
			// URL.
			if(imageUrls.length() == 1 && imageUrls.get(0) instanceof String 
			    && ! StringUtil.isEmpty(imageUrls.getString(0)) && imageUrls.getString(0).startsWith("[")){
				try{
					imageUrls = new JSONArray(imageUrls.getString(0));
				}catch(JSONException e){
					Logger.warn(ADACommunityManager.class, "json format exception, try again below",e);
				}
			}
			List<String> imageUrlsList = new ArrayList<String>();
			for(int i = 0; i < imageUrls.length(); ++i){
				// JSON null entries are skipped, so the list holds only real values.
				if(imageUrls.get(i) != null && imageUrls.get(i) != JSONObject.NULL){
					imageUrlsList.add(imageUrls.getString(i));
				}
			}
			assetDetail.setImageUrls(imageUrlsList);
		}
		if(object.has("popularFlag"))
			assetDetail.setPopularFlag(object.getBoolean("popularFlag"));
		if(object.has("numComments"))
			assetDetail.setNumComments(object.getInt("numComments"));
		if(object.has("featureFlag"))
			assetDetail.setFeatureFlag(object.getBoolean("featureFlag"));
		if(object.has("totalHits"))
			assetDetail.setTotalHits(object.getInt("totalHits"));
		if(object.has("likes"))
			assetDetail.setLikes(object.getInt("likes"));
		if(object.has("id"))
			assetDetail.setId(object.getString("id"));
		if(object.has("title"))
			assetDetail.setTitle(object.getString("title"));
		if(object.has("tenantId"))
			assetDetail.setTenantId(object.getString("tenantId"));
		
		if(object.has("status"))
			assetDetail.setStatus(object.getString("status"));
		if(object.has("body"))
			assetDetail.setDesc(object.getString("body"));
		if(object.has("authorId")){
			assetDetail.setAuthorId(object.getString("authorId"));
		}
		return assetDetail;
    }
	/**
	 * Lists the users that the given user follows, sending followerId with the parameters in the
	 * query string of a POST; returns the service's followingList array, or an empty array for an
	 * empty id or any failure.
	 */
	@Override
	public JSONArray getFollowing(String adaUserId) {
		JSONArray followingList = new JSONArray();
		if(StringUtil.isEmpty(adaUserId))
		{
			return followingList;
		}
		
		String actionType = "get-following-list";
			
		String followerId = adaUserId;
		StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/follow?").append("tenantId=").append(ADAConstants.Client_ID).append("&followerId=").append(encode(followerId)).append("&actionType=").append(actionType);
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		String requestUrl = requestUrlBuilder.toString();
		PostMethod post = new PostMethod(requestUrl);
		
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(post);

			response = post.getResponseBodyAsString();
            
			if(status == 200)
			{
				if(!StringUtil.isEmpty(response))
				{
					JSONObject object = new JSONObject(response);		
					// A missing key or a non-array value throws into the catch, leaving the empty
					// array created at the start.
					followingList = (JSONArray)object.get("followingList");
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada View Following ERROR!! " + response + ", " + requestUrl); 
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "view Following action ERROR!! adaUserId=" + adaUserId, ex);
		}
		finally
		{
			post.releaseConnection();
		}
		
		return followingList;
	}
	/**
	 * Paged form of the following list using the summary action; startPos and resultCount are sent
	 * unchecked as startCount and resultCount.
	 */
	@Override
	public JSONArray getFollowing(String adaUserId, int startPos, int resultCount) {
		JSONArray followingList = new JSONArray();
		if(StringUtil.isEmpty(adaUserId))
		{
			return followingList;
		}
		
		String actionType = "get-following-list-summary";
			
		String followerId = adaUserId;
		StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/follow?").append("tenantId=").append(ADAConstants.Client_ID).append("&followerId=").append(encode(followerId)).append("&actionType=").append(actionType).append("&startCount=").append(startPos).append("&resultCount=").append(resultCount);
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		String requestUrl = requestUrlBuilder.toString();
		PostMethod post = new PostMethod(requestUrl);
		
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(post);

			response = post.getResponseBodyAsString();
            
			if(status == 200)
			{
				if(!StringUtil.isEmpty(response))
				{
					JSONObject object = new JSONObject(response);		
					followingList = (JSONArray)object.get("followingList");
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada View Following ERROR!! " + response + ", " + requestUrl); 
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "view Following action ERROR!! adaUserId=" + adaUserId, ex);
		}
		finally
		{
			post.releaseConnection();
		}
		
		return followingList;
	}

	/**
	 * Lists the users following the given user by sending it as publisherId; returns the service's
	 * followerList array, or an empty array for an empty id or any failure.
	 */
	@Override
	public JSONArray getFollower(String adaUserId) {
		JSONArray followerList = new JSONArray();
		if(StringUtil.isEmpty(adaUserId))
		{
			return followerList;
		}
		
		String actionType = "get-follower-list";
			
		String publisherId = adaUserId;
		StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/follow?").append("tenantId=").append(ADAConstants.Client_ID).append("&publisherId=").append(encode(publisherId)).append("&actionType=").append(actionType);
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		String requestUrl = requestUrlBuilder.toString();
		PostMethod post = new PostMethod(requestUrl);
		
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(post);

			response = post.getResponseBodyAsString();
            
			if(status == 200)
			{
				if(!StringUtil.isEmpty(response))
				{
					JSONObject object = new JSONObject(response);		
					followerList = (JSONArray)object.get("followerList");
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada View Followers ERROR!! " + response + ", " + requestUrl); 
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "view Followers action ERROR!! adaUserId=" + adaUserId, ex);
		}
		finally
		{
			post.releaseConnection();
		}
		
		return followerList;
	}
	/**
	 * Paged form of the follower list using the summary action, with startPos and resultCount
	 * passed as startCount and resultCount.
	 */
	@Override
	public JSONArray getFollower(String adaUserId, int startPos, int resultCount) {
		JSONArray followerList = new JSONArray();
		if(StringUtil.isEmpty(adaUserId))
		{
			return followerList;
		}

		String actionType = "get-follower-list-summary";
			
		String publisherId = adaUserId;
		StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/follow?").append("tenantId=").append(ADAConstants.Client_ID).append("&publisherId=").append(encode(publisherId)).append("&actionType=").append(actionType).append("&startCount=").append(startPos).append("&resultCount=").append(resultCount);
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		String requestUrl = requestUrlBuilder.toString();
		PostMethod post = new PostMethod(requestUrl);
		
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try
		{
			int status = client.executeMethod(post);

			response = post.getResponseBodyAsString();
            
			if(status == 200)
			{
				if(!StringUtil.isEmpty(response))
				{
					JSONObject object = new JSONObject(response);		
					followerList = (JSONArray)object.get("followerList");
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada View Followers ERROR!! " + response + ", " + requestUrl); 
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "view Followers action ERROR!! adaUserId=" + adaUserId, ex);
		}
		finally
		{
			post.releaseConnection();
		}
		
		return followerList;
	}
	
	/**
	 * Looks up the home editor's user id in the local database and makes the given iuid follow it.
	 * Nothing propagates: Exceptions are logged by message and any other Throwable is discarded.
	 */
	private void autoFollowHomeEditor(String iuid) throws Exception {
		try{
			try{
				// to follow homeeditor automatically
				String userAdaIdStr = UserRDBPersister.getHomeEditorUserId();
				follow(iuid,userAdaIdStr,true);		
			} catch(Exception e){
				Logger.error(getClass(),e.getMessage());
			}
		} catch(Throwable e){
		} 
	}		
	
	/**
	 * Starts or stops a follow of publisherId by iuid and returns the response as JSON text: the
	 * parsed body on a 200 with a body, otherwise "{}" from the empty object created first. Errors
	 * are only logged.
	 */
	@Override
	public String follow(String iuid, String publisherId, boolean isFollow) {
		
		JSONObject responseJson = new JSONObject();
		String actionType=isFollow ? "start-follow":"stop-follow";
		StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/follow?").append("tenantId=").append(ADAConstants.Client_ID).append("&publisherId=").append(encode(publisherId)).append("&iuid=").append(encode(iuid)).append("&actionType=").append(actionType);
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}

		String requestUrl = requestUrlBuilder.toString();
		PostMethod post = new PostMethod(requestUrl);
		
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		
		try
		{
			int status = client.executeMethod(post);
			response = post.getResponseBodyAsString();
           
			if(status == 200)
			{
				if(!StringUtil.isEmpty(response))
				{
					responseJson=new JSONObject(response);
					// A body whose status field exists and is not "success" is logged as an error
					// but still returned to the caller.
					if((responseJson.has("status"))&&(!"success".equals(responseJson.get("status"))))
							Logger.error(ADACommunityManager.class, "Ada View Followers ERROR!! " + response + ", " + requestUrl);
				}
			}
			else
			{
				Logger.error(ADACommunityManager.class, "Ada View Followers ERROR!! " + response + ", " + requestUrl); 
			}
		}
		catch(Exception ex)
		{
			Logger.error(ADACommunityManager.class, "view Followers action ERROR!! iuid=" + iuid + ", publisherId=" + publisherId, ex);
		}
		finally
		{
			post.releaseConnection();
		}
		
		return responseJson.toString();
		
	}


	/**
	 * Returns up to 20 activity entries for a user as the top-level array of the response, or an
	 * empty array for empty inputs or any failure.
	 */
	@Override
	public JSONArray getUserActivity(String adaUserId, String activityType, String strStartParameter, boolean bWithFollowship)
	{
		JSONArray activityList = new JSONArray();
		if(StringUtil.isEmpty(adaUserId) || StringUtil.isEmpty(activityType))
			return activityList;
		
		// strStartParameter and activityType are appended raw after '&', so callers must pass
		// ready-made, already-encoded name=value fragments; the page size is fixed at 20 and all
		// asset images are requested.
		StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/get-user-community-activity?").append("tenantId=").append(ADAConstants.Client_ID)
		.append("&iuid=").append(encode(adaUserId)).append("&activityTypeInfo=true").append("&allAssetImages=true")
		.append("&").append(strStartParameter).append("&limit=").append("20").append("&").append(activityType);
		// With followship the two userType values widen the feed from the user's own activity to
		// that of users they follow as well.
		if( bWithFollowship ){
			requestUrlBuilder.append("&userType=SELF&userType=FOLLOWED_USERS");
		}
		List<String> authPair = ADAConstants.generateAuthHashPair();
		if(authPair != null && authPair.size() == 2)
		{
			requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
		}
		String requestUrl = requestUrlBuilder.toString();
		GetMethod getMethod = new GetMethod(requestUrl);
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		String response = null;
		try{
			int status = client.executeMethod(getMethod);

			response = getMethod.getResponseBodyAsString();
			if(status == 200){
				if(!StringUtil.isEmpty(response))
				{
					activityList = new JSONArray(response);		
				}
			}else{
				Logger.error(ADACommunityManager.class, "Ada Get Activity ERROR!! " + response + ", " +requestUrl);
			}
		}catch(Exception ex){
			Logger.error(ADACommunityManager.class, "Ada Get Activity ERROR!!  adaUserId="
					+ adaUserId, ex);
		}finally{
			getMethod.releaseConnection();
		}
		
		return activityList;
	}
}
