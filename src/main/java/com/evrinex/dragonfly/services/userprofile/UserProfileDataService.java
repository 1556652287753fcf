/*
 * Builds the data behind a user profile page: design lists from the design query API and the
 * mobile API, hearted items and follow lists from the community manager, an activity feed, and
 * follower and design counts. getData routes each query type either straight to queryData or
 * through getDataFromCache, which keeps results in the centralized cache for one hour under a key
 * built from CACHE_PREFIX. The activity feed runs queryActivityAssets, then queryAllActivities,
 * which pages the activity API through queryActivities, then handleAllActivities, which groups,
 * enriches and sorts the JSON activities. A shared extraData JSONObject carries paging and count
 * state out of that chain. The accessCode field is shared state: initialHSMDesignsForOpenIDUser
 * sets it and queryHSMMyProfile passes it to the mobile API login.
 */
package com.evrinex.dragonfly.services.userprofile;

import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.community.AssetDetail;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.hsw.HSSocialManager;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;
import com.evrinex.dragonfly.services.procms.ProfessionalDetail;
import com.evrinex.dragonfly.services.procms.Project;
import com.evrinex.dragonfly.services.userprofile.data.ActivityAsset;
import com.evrinex.dragonfly.services.userprofile.data.Asset;
import com.evrinex.dragonfly.services.userprofile.data.FollowAsset;
import com.evrinex.dragonfly.services.userprofile.data.Hearted;
import com.evrinex.dragonfly.services.userprofile.data.HsmDesign;
import com.evrinex.dragonfly.services.userprofile.data.HswDesign;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves all callers; apart from that instance and accessCode, the fields hold
 * fixed settings that are read but never changed.
 */
public class UserProfileDataService {

	/**
	 * Filled with the user id and the query type, so user 42 with "floorplan-designs" maps to
	 * USERPROFILE_RECORD_userid:42_querytype:floorplan-designs; getDataFromCache and
	 * removeDataFromCache both build keys this way, so they hit the same entry.
	 */
	public static final String CACHE_PREFIX = "USERPROFILE_RECORD_userid:%s_querytype:%s";

	/**
	 * Relationship value given when the login user is the very person being listed or compared;
	 * follow lists, FOLLOW activities and the relationship queries all use it.
	 */
	private String FOLLOWRELATION_SELF = "self";
	/**
	 * Every getFollower and getFollowing call in this class passes this start offset and the page
	 * size below, so follower counts and relationship checks only see what that one request
	 * returns.
	 */
	private int FOLLOWSTARTCOUNT = 0;
	private int FOLLOWRESULTCOUNT = 1500;

	// Activity related
	private String ACTIVITY_FOLLOW = "FOLLOW";
	/**
	 * Compared with the "type" field of each activity JSON object to sort activities into groups.
	 */
	private String ACTIVITY_FEATURE = "FEATURE";
	private String ACTIVITY_LIKE = "LIKE";
	private String ACTIVITY_COMMENT = "COMMENT";
	private String ACTIVITY_PUBLISH = "PUBLISH";

	/**
	 * Query-string pieces for getUserActivity: the first page sends start=0, later pages send
	 * markerActivityId=<last id>&markerActivityOffset=older, and activityType= prefixes each
	 * comma-separated type list.
	 */
	private String ACTIVITY_PARAM = "activityType=";
	private String ACTIVITY_START_PARAM = "start=0";
	private String ACTIVITY_MARKID_PARAM = "markerActivityId=";
	private String ACTIVITY_MARKOFFSET_PARAM = "markerActivityOffset=";
	/**
	 * Earliest activity time, used when the start-timestamp property is missing or reading it
	 * fails.
	 */
	private String DEFAULT_ACTIVITY_START_TIMESTAMP = "2014-01-10 00:00:00";
	private int MAX_ACTIVITY = 5;
	// Page size of an activity query; a shorter page means no more activities
	private int LIMIT_ACTIVITY = 20;
	// Stop paging once this many non-LIKE activities have been collected
	private int VALID_ACTIVITY_COUNT = 15;

	// access code used for the mobile API login
	private String accessCode = "";

	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static UserProfileDataService instance = null;

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private UserProfileDataService() {

	}

	public static UserProfileDataService getInstance() {
		if (instance == null) {
			instance = new UserProfileDataService();
		}
		return instance;
	}

	/**
	 * Returns the profile data of the given type.
	 * 
	 * @param user
	 *            : gallery owner
	 * @param queryType
	 *            : type of query, e.g.
	 *            hearted-design/following/floorplan-designs/activity
	 * @param isFromCache
	 *            : to use caching or not
	 * @param loginUser
	 *            : login user
	 * @return
	 * @throws Exception
	 */
	public List<? extends Asset> getData(User user, String queryType,
			boolean isFromCache, User loginUser) throws Exception {
		// Follow lists always bypass the cache, whatever isFromCache says.
		if ("follower".equals(queryType) || "following".equals(queryType)
				|| "followed-professional".equals(queryType)) {
			return queryData(user, queryType, loginUser);
		} else if ("activity".equals(queryType)) {
			// The activity feed is likewise always queried live.
			return queryData(user, queryType, loginUser);
		} else if (!isFromCache || queryType.equals("hearted-article")
				|| queryType.equals("hearted-design")
				|| queryType.equals("photo-designs")
				|| queryType.equals("HSM_DESIGN_PUBLIC")) {
			// if it's openID, it should get data from Cache
			if (queryType.equals("photo-designs")
					&& !StringUtil.isEmpty(user.getOpenIdProvider())) {
				// An OpenID user's photo designs are read through the cache, which
				// initialHSMDesignsForOpenIDUser refills after storing the access code that the
				// mobile login needs.
				return getDataFromCache(user, queryType, loginUser);
			}
			// The listed types, and every type when isFromCache is false, are queried live.
			return queryData(user, queryType, loginUser);
		} else {
			// Cached path: for example floorplan-designs, HSW_DESIGN_PRIVATE and HSW_DESIGN_PUBLIC
			// with isFromCache true; an unknown type is cached as an empty list.
			return getDataFromCache(user, queryType, loginUser);
		}
	}

	/**
	 * Drops the cached list for this user and query type, so the next getDataFromCache call
	 * queries again; returns the cache's own result for the removal.
	 */
	private boolean removeDataFromCache(User user, String queryType) throws Exception {
		String cacheKey = String.format(CACHE_PREFIX, user.getUserId(),
				queryType);
		return MCClient.getCentralizedCache().remove(cacheKey);
	}
	
	
	/**
	 * Read-through cache: a hit is returned as stored, and only a miss (null) runs queryData and
	 * stores its result, empty or not, for one hour. The cast assumes the entry under this key
	 * holds a list of assets, as the set call below writes.
	 */
	@SuppressWarnings("unchecked")
	private List<? extends Asset> getDataFromCache(User user, String queryType, User loginUser)
			throws Exception {
		String cacheKey = String.format(CACHE_PREFIX, user.getUserId(),
				queryType);
		List<? extends Asset> data = (List<? extends Asset>) MCClient.getCentralizedCache().get(cacheKey);
		if (data == null) {
			data = queryData(user, queryType, loginUser);
			MCClient.getCentralizedCache().set(cacheKey, data,
					1L, TimeUnit.HOURS);
		}
		return data;
	}

	/**
	 * Dispatches on queryType to the matching query method and logs the elapsed time; an
	 * unrecognised type leaves the initial empty list, so the caller gets an empty result rather
	 * than an error.
	 */
	private List<? extends Asset> queryData(User user, String queryType, User loginUser)
			throws Exception {
		long startTime = System.currentTimeMillis();
		List<? extends Asset> returnList = new ArrayList<Asset>();
		if ("floorplan-designs".equals(queryType)
				|| "HSW_DESIGN_PRIVATE".equals(queryType)
				|| "HSW_DESIGN_PUBLIC".equals(queryType)) {
			returnList = queryHSWDesign(user, queryType);
		} else if ("hearted-article".equals(queryType)
				|| "hearted-design".equals(queryType)) {
			returnList = queryHearted(user, queryType);
		} else if ("photo-designs".equals(queryType)) {
			returnList = queryHSMMyProfile(user);
		} else if ("HSM_DESIGN_PUBLIC".equals(queryType)) {
			returnList = queryHSMUserProfile(user);
		} else if ("follower".equals(queryType)
				|| "following".equals(queryType)
				|| "followed-professional".equals(queryType)) {
			returnList = queryFollowAssets(user, loginUser, queryType);
		} else if ("activity".equals(queryType)) {
			returnList = queryActivityAssets(user, loginUser);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(UserProfileDataService.class, "QUERYTYPE="+queryType+", userID="+user.getUserId()+", time(ms):"+ time);
		return returnList;
	}

	/**
	 * Loads the profile owner's own mobile designs: logs in to the mobile API with the user's
	 * credentials, looks up the session id for the user, asks for the owner's profile and turns
	 * each entry of the "assets" array into an HsmDesign. Unlike queryHSMUserProfile, errors here
	 * propagate to the caller.
	 */
	public List<HsmDesign> queryHSMMyProfile(User user) throws Exception
	{
		List<HsmDesign> myProfile = new ArrayList<HsmDesign>();
		
		// Users without an OpenID provider log in with method 2, OpenID users with -1;
		// MobileAPIManager.login interprets these values.
		int pwMethod = -1;
		if (StringUtil.isEmpty(user.getOpenIdProvider())){
			pwMethod = 2;
		}
		long startTime = System.currentTimeMillis();
		int loginStatus = MobileAPIManager.getInstance().login(
				user.getEmailAddress(), user.getPassword(), pwMethod, user.getOpenIdProvider(), accessCode);
		String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(UserProfileDataService.class, "MobileAPI: queryHSMMyProfile_loginAPI, userID="+user.getUserId()+", time(ms):"+ time);
		// Only a login status of -1 goes on to query the profile; any other status returns the
		// empty list.
		if (loginStatus != -1)
			return myProfile;
		
		startTime = System.currentTimeMillis();
		String result = MobileAPIManager.getInstance().queryMyProfile(sessionId);
		time = System.currentTimeMillis() - startTime;
		Logger.debug(UserProfileDataService.class, "MobileAPI: queryHSMMyProfile, userID="+user.getUserId()+", time(ms):"+ time);
			
		// The response must be a JSON object with an "assets" array; otherwise the JSONException
		// reaches the caller.
		JSONArray resultArray = new JSONObject(result).getJSONArray("assets");
		for (int i=0; i < resultArray.length(); i++)
		{
			JSONObject obj = resultArray.getJSONObject(i);
			HsmDesign hsmDesign = new HsmDesign();
			// Each field is copied only when its key is present, so missing keys leave the
			// HsmDesign defaults: "n" fills the name, "u" the image URL, "lk" the like count and
			// "ai" goes to setAdaId.
			if (obj.has("id"))
				hsmDesign.setId(obj.getString("id"));
			if (obj.has("n"))
				hsmDesign.setName(obj.getString("n"));
			if (obj.has("u"))
				hsmDesign.setImageUrl(obj.getString("u"));
			if (obj.has("lk"))
				hsmDesign.setLikeTimes(obj.getInt("lk"));
			if (obj.has("description"))
				hsmDesign.setDescription(obj.getString("description"));
			if (obj.has("ai"))
				hsmDesign.setAdaId(obj.getString("ai"));
			
			myProfile.add(hsmDesign);
		}
		
		return myProfile;
	}
	
	/**
	 * Loads another user's public mobile designs by the user's ada id, with no login step, mapping
	 * the same keys as queryHSMMyProfile plus "cmt" for the comment count. Any failure is caught,
	 * and the designs parsed before it are still returned.
	 */
	public List<HsmDesign> queryHSMUserProfile(User user) throws Exception
	{
		List<HsmDesign> userProfile = new ArrayList<HsmDesign>();
		
		try{
			long startTime = System.currentTimeMillis();
			String result = MobileAPIManager.getInstance().queryUserProfile(user.getAdaUserId());
			long time = System.currentTimeMillis() - startTime;
			Logger.debug(UserProfileDataService.class, "MobileAPI: queryUserProfile, userID="+user.getAdaUserId()+", time(ms):"+ time);		 
			JSONArray resultArray = new JSONObject(result).getJSONArray("assets");
			for (int i=0; i < resultArray.length(); i++)
			{
				JSONObject obj = resultArray.getJSONObject(i);
				HsmDesign hsmDesign = new HsmDesign();
				if (obj.has("id"))
					hsmDesign.setId(obj.getString("id"));
				if (obj.has("n"))
					hsmDesign.setName(obj.getString("n"));
				if (obj.has("u"))
					hsmDesign.setImageUrl(obj.getString("u"));
				if (obj.has("lk"))
					hsmDesign.setLikeTimes(obj.getInt("lk"));
				if (obj.has("description"))
					hsmDesign.setDescription(obj.getString("description"));
				if (obj.has("ai"))
					hsmDesign.setAdaId(obj.getString("ai"));
				if (obj.has("cmt"))
					hsmDesign.setCommentTimes(obj.getInt("cmt"));
					
				userProfile.add(hsmDesign);
			}
		}catch(Exception e)
		{
			// Errors whose message contains the text "er":10 are dropped silently; all others,
			// including one with a null message, are logged.
			if (e.getMessage() == null || e.getMessage().indexOf("\"er\":10") == -1) {
				Logger.error(this.getClass(), e.getMessage());
			}
		}
		
		
		return userProfile;
	}

	/**
	 * Lists the user's designs from QueryDesignApi filtered by e-mail address: floorplan-designs
	 * takes all of them, HSW_DESIGN_PUBLIC only those added to the gallery and HSW_DESIGN_PRIVATE
	 * only those not added. Any other query type leaves the filter empty.
	 */
	public List<HswDesign> queryHSWDesign(User user, String queryType)
			throws Exception {
		String type = null;
		String queryString = "";
		if ("floorplan-designs".equals(queryType)) {
			queryString = String
					.format("a='%s'", user.getEmailAddress());
		} else if ("HSW_DESIGN_PUBLIC".equals(queryType)){
			queryString = String.format("a='%s' and addedToGallery='%s'",
					user.getEmailAddress(), "true");
		} else if ("HSW_DESIGN_PRIVATE".equals(queryType)){
			queryString = String.format("a='%s' and addedToGallery='%s'",
					user.getEmailAddress(), "false");
		}

		// A single request for the 500 most recent designs; designs beyond that are not returned.
		int offset = 0;
		int limit = 500;
		String sort = "mostrecent";
		String partner = "";
		String tags = "";
		String adminRequest = "";
		String currentLocale = "";
		String type_url = "OPENMYDESIGNSALL";

		DesignQueryResult result = QueryDesignApi.queryDesign(type_url, type,
				queryString, offset, limit, sort, partner, tags, adminRequest,
				user, currentLocale);

		List<HswDesign> returnList = new ArrayList<HswDesign>();
		// A null query result gives an empty list.
		if (result == null) {
			return returnList;
		}
		for (Object obj : result.getObjects()) {
			// Each result object is cast to DesignSet; its large cover image becomes the image URL
			// and its gallery flag the public flag.
			DesignSet ds = (DesignSet) obj;
			HswDesign hswDesign = new HswDesign();
			hswDesign.setId(ds.getId());
			hswDesign.setImageUrl(ds.getLargeCoverImageUrl());
			hswDesign.setIsPublic(ds.getIsAddedToGallery());
			hswDesign.setName(ds.getName());
			returnList.add(hswDesign);
		}
		return returnList;
	}

	/**
	 * Works in two steps: viewLikes returns the ids the user has hearted for the asset type codes
	 * chosen by queryType, then getAssetDetail turns those ids into Hearted items with title,
	 * image, type and like count.
	 */
	public List<Hearted> queryHearted(User user, String queryType)
			throws Exception {
		List<Hearted> heartedAssets = new ArrayList<Hearted>();
		String userAdaId = user.getAdaUserId();

		long startTime = System.currentTimeMillis();
		// Stays empty for any queryType other than the two hearted ones, which leads to the early
		// return below.
		List<String> designIds = new ArrayList<String>();
		if ("hearted-article".equals(queryType)) {
			String[] assetType = { "3", "onlinearticle" };
			designIds = CommunityManagerFactory.getCommunityManager().viewLikes(
					userAdaId, assetType);
		}
		if ("hearted-design".equals(queryType)) {
			String[] assetType = { "1", "2" };
			designIds = CommunityManagerFactory.getCommunityManager().viewLikes(
					userAdaId, assetType);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(UserProfileDataService.class, "CommunityManagerFactory.getCommunityManager().viewLikes, number of ids = "
				+ designIds.size() + ", time(ms):"
				+ time);
		
		// With no ids the detail call is skipped.
		if (designIds.isEmpty()) {
			return heartedAssets;
		}

		startTime = System.currentTimeMillis();
		List<AssetDetail> assetDetails = CommunityManagerFactory
				.getCommunityManager().getAssetDetail(designIds);
		for (AssetDetail assetDetail : assetDetails) {
			Hearted hearted = new Hearted();
			hearted.setId(assetDetail.getId());
			hearted.setImageUrl(assetDetail.getFinalImageUrl());
			// Titles are HTML-unescaped before they are stored as names.
			hearted.setName(StringUtil.unescapeHTML(assetDetail.getTitle()));
			hearted.setType(assetDetail.getAssetType());
			hearted.setLikeTimes(assetDetail.getLikes());
			heartedAssets.add(hearted);
		}

		time = System.currentTimeMillis() - startTime;
		// The logged count is the number of ids asked for, not the size of heartedAssets.
		Logger.debug(UserProfileDataService.class, "CommunityManagerFactory.getCommunityManager().getAssetDetail, number of ids = "
				+ designIds.size() + ", time(ms):"
				+ time);
		return heartedAssets;
	}

	/**
	 * Adds assetDescription (the image design's locale description, HTML-escaped) and assetAuthor
	 * to a PUBLISH activity, looking the design up by its assetId. Activities of other types, a
	 * null object, an empty assetId or an unknown design leave the object unchanged, while a
	 * missing "type" key throws.
	 */
	private void putDesignUrl(JSONObject activityObj) throws Exception {
		if (activityObj == null) {
			return;
		}
		String actType = activityObj.getString("type");
		if (actType.equals(ACTIVITY_PUBLISH)) {
			// Add the description and author of the published design
			String adaAssetId = activityObj.getString("assetId");
			if (StringUtil.isEmpty(adaAssetId)) {
				return;
			}
			ImageDesign imageDesign = ImageManager.getInstance()
					.getImageDesignByAdaId(adaAssetId);
			if (imageDesign == null) {
				return;
			}
			String description = StringUtil.escapeHTML(ImageManager
					.getInstance().getLocaleDescription(imageDesign));
			activityObj.put("assetDescription", description);
			activityObj.put("assetAuthor", imageDesign.getUserDisplayName());
		}
	}

	/**
	 * Merges LIKE activities on the same asset into one object: the first LIKE seen for an asset
	 * becomes the group, and later LIKEs from new actors add their id, add their name while fewer
	 * than four names exist, and replace the group's timestamp. Non-LIKE entries are ignored and
	 * repeat likes by the same actor change nothing. The input JSON objects are modified in place.
	 * Because the finally block returns, any error is logged and the groups built so far are
	 * returned.
	 */
	private JSONArray groupLikeActivities(JSONArray activities)
			throws Exception {
		JSONArray likedAssetObjs = new JSONArray();
		try {
			ArrayList<String> assetIds = new ArrayList<String>();
			for (int i = 0; i < activities.length(); i++) {
				JSONObject querylikeActObject = activities.getJSONObject(i);
				String type = querylikeActObject.getString("type");
				if (type.equals(ACTIVITY_LIKE)) {
					String assetId = querylikeActObject.getString("assetId");
					String actorId = querylikeActObject.getString("actor");
					String actorName = querylikeActObject
							.getString("actorName");
					String timestamp = querylikeActObject
							.getString("timestamp");

					// Generate the new actor property
					JSONArray actorNames = new JSONArray();
					JSONArray actorIds = new JSONArray();

					// First like on this asset: it starts new actorIds and actorNames arrays
					// holding just this actor.
					if (assetIds.contains(assetId) == false) {
						assetIds.add(assetId);
						actorIds.put(0, actorId);
						actorNames.put(0, actorName);
						querylikeActObject.put("actorIds", actorIds);
						querylikeActObject.put("actorNames", actorNames);
						likedAssetObjs.put(querylikeActObject);
					} else {
						// Finds the existing group for this asset by scanning every group built so
						// far.
						for (int j = 0; j < likedAssetObjs.length(); j++) {
							JSONObject existlikeActObject = likedAssetObjs
									.getJSONObject(j);
							String existAssetId = existlikeActObject
									.getString("assetId");
							if (existAssetId.equals(assetId) == true) {
								JSONArray existactorIds = existlikeActObject
										.getJSONArray("actorIds");
								boolean bDuplicateActor = false;
								for (int k = 0; k < existactorIds.length(); k++) {
									String eActorId = existactorIds
											.getString(k);
									if (eActorId.equals(actorId) == true) {
										bDuplicateActor = true;
										break;
									}
								}

								if (bDuplicateActor == false) {
									JSONArray existactorNames = existlikeActObject
											.getJSONArray("actorNames");
									int lengthNames = existactorNames.length();
									// Names stop growing after three plus a marker: actors A, B,
									// C, D and E on one asset give actorNames [A, B, C, "And
									// Others"], while actorIds keeps all five.
									if (lengthNames < 3) {
										existactorNames.put(lengthNames,
												actorName);
									} else if (lengthNames == 3) {
										existactorNames.put(lengthNames,
												"And Others");
									}

									int lengthIds = existactorIds.length();
									existactorIds.put(lengthIds, actorId);

									existlikeActObject.put("actorIds",
											existactorIds);
									existlikeActObject.put("actorNames",
											existactorNames);

									// update the timestamp as the last like
									existlikeActObject.put("timestamp",
											timestamp);
								}
							}
						}
					}
				}
			}

			// generate the actorName that will be displayed in UX
			for (int k = 0; k < likedAssetObjs.length(); k++) {
				// Second pass over the finished groups: actorName is replaced by JSONArray.join of
				// actorNames with "," between the entries.
				JSONObject existlikeActObject = likedAssetObjs
						.getJSONObject(k);
				JSONArray existactorNames = existlikeActObject
						.getJSONArray("actorNames");
				String actorAppendName = existactorNames.join(",");
				existlikeActObject.put("actorName", actorAppendName);
			}
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		finally
		{
			return likedAssetObjs;
		}
	}

	/**
	 * Sets dataType on each FOLLOW activity in the array. The login user's following list is
	 * fetched once here and shared by every per-activity call. Without a login user every FOLLOW
	 * activity gets an empty dataType; other types are left alone.
	 */
	private void putFollowActivityExtraProperties(JSONArray followActs,
			User user, User loginUser) throws Exception {
		// add the dataType property to each FOLLOW activity
		boolean bValidLoginUser = (loginUser != null);
		JSONArray followings = new JSONArray();
		if (bValidLoginUser) {
			followings = CommunityManagerFactory.getCommunityManager()
					.getFollowing(loginUser.getAdaUserId(),
							this.FOLLOWSTARTCOUNT, this.FOLLOWRESULTCOUNT);
		}
		for (int i = 0; i < followActs.length(); i++) {
			String datatype = "";
			JSONObject actObject = followActs.getJSONObject(i);
			String type = actObject.getString("type");
			if (type.equals(ACTIVITY_FOLLOW)) {
				if (!bValidLoginUser) {
					actObject.put("dataType", datatype);
					continue;
				}
				putFollowActivityExtraProperties(actObject, user, loginUser,
						followings);
			}
		}
	}

	/**
	 * Decides dataType for one FOLLOW activity: "self" when the actor is the login user,
	 * "following" when the actor is in the login user's following list, and empty otherwise. It
	 * stays empty unless the activity's owner is the profile user.
	 */
	private void putFollowActivityExtraProperties(JSONObject activityObj,
			User user, User loginUser, JSONArray followings) throws Exception {
		// dataType tells the login user's relationship to the actor
		activityObj.put("dataType", "");
		boolean bValidLoginUser = (loginUser != null);
		if (!bValidLoginUser) {
			return;
		}

		String ownAdaId = activityObj.getString("owner");
		String adaId = activityObj.getString("actor");
		// Only activities owned by the profile user get a relationship; an empty or foreign owner
		// returns here.
		if (ownAdaId == null || ownAdaId.isEmpty()
				|| !ownAdaId.equals(user.getAdaUserId())) {
			return;
		}

		if (adaId == null || adaId.isEmpty()) {
			return;
		}

		String dataType = "";
		if (adaId.equals(loginUser.getAdaUserId())) {
			dataType = this.FOLLOWRELATION_SELF;
		} else {
			boolean bFollowingRelationship = false;
			if (bValidLoginUser) {
				if (followings != null) {
					for (int j = 0; j < followings.length(); j++) {
						String adaIdFollowing = followings.getString(j);
						if (adaIdFollowing == null) {
							continue;
						}
						if (adaIdFollowing.equals(adaId)) {
							bFollowingRelationship = true;
							break;
						}
					}
				}
			}
			if (bFollowingRelationship) {
				dataType = "following";
			}
		}
		activityObj.put("dataType", dataType);
	}

	/**
	 * Keeps the first FOLLOW activity of each actor, in input order, and drops all other entries;
	 * errors are logged and the list built so far is returned.
	 */
	private JSONArray filterFollowActivities(JSONArray activities)
			throws Exception {
		JSONArray followAssetObjs = new JSONArray();
		try {
			ArrayList<String> actorIds = new ArrayList<String>();
			for (int i = 0; i < activities.length(); i++) {
				JSONObject querylikeActObject = activities.getJSONObject(i);
				String type = querylikeActObject.getString("type");
				if (type.equals(ACTIVITY_FOLLOW)) {
					String actorId = querylikeActObject.getString("actor");
					if (actorIds.contains(actorId) == false) {
						actorIds.add(actorId);
						followAssetObjs.put(querylikeActObject);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		finally
		{
			return followAssetObjs;
		}
	}

	/**
	 * Counts activities other than LIKE; queryActivities stops paging once this reaches
	 * VALID_ACTIVITY_COUNT. For 12 FOLLOW and 8 LIKE entries it gives 12, so paging goes on.
	 */
	private int getValidActivityCount(JSONArray activities) throws Exception {
		int iCount = 0;
		for (int i = 0; i < activities.length(); i++) {
			JSONObject querylikeActObject = activities.getJSONObject(i);
			String type = querylikeActObject.getString("type");
			if (type.equals(ACTIVITY_LIKE)) {
				continue;
			}
			iCount++;
		}
		return iCount;
	}

	/**
	 * Returns only the first LIKE activity for each asset id, in input order, dropping all
	 * non-LIKE entries: likes on assets X, Y, X give [X, Y]. Unlike groupLikeActivities it adds no
	 * actor lists and leaves the kept objects unchanged. Errors are logged and the partial list
	 * returned.
	 */
	private JSONArray handleLikeActivities(JSONArray activities)
			throws Exception {
		JSONArray assetObjs = new JSONArray();
		try {
			ArrayList<String> assetIds = new ArrayList<String>();
			for (int i = 0; i < activities.length(); i++) {
				JSONObject querylikeActObject = activities.getJSONObject(i);
				String type = querylikeActObject.getString("type");
				// keep only the first LIKE activity of each asset
				if (type.equals(ACTIVITY_LIKE)) {
					String assetId = querylikeActObject.getString("assetId");
					if (assetIds.contains(assetId) == false) {
						assetIds.add(assetId);
						assetObjs.put(querylikeActObject);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		finally
		{
			return assetObjs;
		}
	}

	/**
	 * Passes FOLLOW activities to putFollowActivityExtraProperties; the objects are changed in
	 * place.
	 */
	private void handleFollowActivities(JSONArray followActs, User user,
			User loginUser) throws Exception {
		putFollowActivityExtraProperties(followActs, user, loginUser);
	}

	/**
	 * Runs putDesignUrl on each activity; only entries whose type is PUBLISH gain fields.
	 */
	private void handleFeatureActivities(JSONArray followActs)
			throws Exception {
		for (int i = 0; i < followActs.length(); i++) {
			JSONObject actObject = followActs.getJSONObject(i);
			putDesignUrl(actObject);
		}
	}

	/**
	 * Gives each activity the PUBLISH fields from putDesignUrl and an isHomeEditor flag, true when
	 * its actor matches the home editor id ignoring case. The home editor id is read once before
	 * the loop.
	 */
	private void handlePublishArticleActivities(JSONArray followActs)
			throws Exception {
		String homeEditorUserId = UserRDBPersister.getHomeEditorUserId();
		for (int i = 0; i < followActs.length(); i++) {
			JSONObject actObject = followActs.getJSONObject(i);
			putDesignUrl(actObject);

			String actorId = actObject.getString("actor");
			if (actorId.equalsIgnoreCase(homeEditorUserId)) {
				actObject.put("isHomeEditor", true);
			} else {
				actObject.put("isHomeEditor", false);
			}
		}
	}

	private void handleCommentActivities(JSONArray followActs)
			throws Exception {
		for (int i = 0; i < followActs.length(); i++) {
			JSONObject actObject = followActs.getJSONObject(i);
			putDesignUrl(actObject);
		}
	}

	/**
	 * Counts activities strictly newer than lastTimeStamp and writes the total to
	 * latestActivityCount, replacing the value queryActivities left there.
	 */
	private void hanldeActivityCount(ArrayList<JSONObject> followActs,
			JSONObject extraData, String lastTimeStamp) throws Exception {
		int iLatestAct = 0;
		// handle activity count
		for (int i = 0; i < followActs.size(); i++) {
			JSONObject actObject = followActs.get(i);
			String thisTimeStamp = actObject.getString("timestamp");
			boolean isLatest = isLatestActivity(thisTimeStamp, lastTimeStamp);
			if (isLatest) {
				iLatestAct++;
			}
		}
		extraData.put("latestActivityCount", iLatestAct);
	}

	
	/**
	 * True only when thisTimeStamp is strictly later than lastTimeStamp; equal times give a
	 * difference of 0 and so false. Both strings are parsed with the same pattern, and a string
	 * that does not parse throws ParseException to the caller.
	 */
	private boolean isLatestActivity(String thisTimeStamp, String lastTimeStamp) throws Exception
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		Date thisDate = df.parse(thisTimeStamp);
		Date lastDate = df.parse(lastTimeStamp);
		long diff = thisDate.getTime() - lastDate.getTime();
		return diff>0;
	}
	
	/**
	 * Picks one image URL from an activity's image list: null for a null or empty list, the only
	 * entry for a one-item list, otherwise the last entry whose final path segment starts with
	 * "f", falling back to the last entry. For [".../1.jpg", ".../final.jpg", ".../2.jpg"] the
	 * backwards scan skips 2.jpg and returns .../final.jpg. Any exception gives null.
	 */
	private String getFinalImageUrl(JSONArray imageUrls) throws Exception
	{
		try{
			if (imageUrls == null || imageUrls.length() == 0)
				return null;
			if (imageUrls.length() == 1)
				return imageUrls.getString(0);
	
			for(int i=imageUrls.length()-1 ; i>=0;i--)
			{
				String imageUrl = imageUrls.getString(i);
				if (StringUtil.isEmpty(imageUrl))
					continue;
				int lastSegIndex = imageUrl.lastIndexOf("/");
				// A URL is skipped when it has no slash after its first character or ends in a
				// slash, since then there is no last segment to check.
				if (lastSegIndex <= 0 || lastSegIndex>= imageUrl.length()-1)
					continue;
				
				String lastSeg = imageUrl.substring(lastSegIndex);
				if (lastSeg.startsWith("/f"))
					return imageUrl;
			}
			
			if (imageUrls.length() > 1)
				return imageUrls.getString(imageUrls.length()-1);
			
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Pages through getUserActivity and appends each kept activity to activitiesAll. Each request
	 * starts from the marker: start=0 first, then the id of the previous page's last activity.
	 * Paging stops on a short page, when the page's last activity is not newer than
	 * startTimeStamp, or once at least VALID_ACTIVITY_COUNT non-LIKE activities are collected. The
	 * finally block folds the results into extraData, which must already hold queryActivityDone,
	 * outOfDate and latestActivityCount.
	 */
	private void queryActivities(String userAdaId, User loginUser,
			String actType, JSONArray activitiesAll, boolean isOwner,
			String lastTimeStamp, String startTimeStamp,
			String markerActivityId, int limitNum, JSONObject extraData, boolean isWithFollowship)
			throws Exception {
		if (activitiesAll == null) {
			activitiesAll = new JSONArray();
		}
		boolean bDone = false;
		boolean bOutofDate = false;
		// Read before the try, so a missing key throws to the caller; the value is written back
		// unchanged at the end.
		int iLatestAct =  extraData.getInt("latestActivityCount");
		String strMarkerId = "";

		// markerActivityId must not be null; a non-empty one makes even the first request continue
		// after that activity.
		if (!markerActivityId.isEmpty()) {
			strMarkerId = markerActivityId;
		}
		try {
			boolean bContinue = true;
			int iQueryTimes =0;
			int iMaxNumber = iQueryTimes;
			iMaxNumber+= limitNum / this.LIMIT_ACTIVITY;
			double dLimit = (double) limitNum;
			if (dLimit % this.LIMIT_ACTIVITY > 1e-6) {
				iMaxNumber++;
			}
			String strParameterStart = this.ACTIVITY_START_PARAM;
			while (bContinue) {
				if (!strMarkerId.isEmpty()) {
					strParameterStart = this.ACTIVITY_MARKID_PARAM
							+ strMarkerId + "&"
							+ this.ACTIVITY_MARKOFFSET_PARAM + "older";
				}

				JSONArray activities = CommunityManagerFactory
						.getCommunityManager().getUserActivity(userAdaId,
								actType, strParameterStart, isWithFollowship);

				// if the result is less than the maximum, stop getting the
				// activities
				if (activities.length() < this.LIMIT_ACTIVITY) {
					bContinue = false;
					bDone = true;
				}

				// get the markerActivityId
				if (activities.length() > 0) {
					// Remembers this page's last activity id so the next request continues after
					// it.
					strMarkerId = activities.getJSONObject(
							activities.length() - 1).getString("id");

					String thisTimeStamp = activities.getJSONObject(
							activities.length() -1).getString("timestamp");
					// Only the page's last activity is compared with startTimeStamp; if it is not
					// strictly newer, paging stops after this page and the per-item check below
					// drops this page's older items.
					boolean isLatest = isLatestActivity(thisTimeStamp, startTimeStamp);
					if (!isLatest) {
						bContinue = false;
						bOutofDate = true;
					}
				}

				// mark ownership and pick the final image of each activity
				for (int i = 0; i < activities.length(); i++) {
					JSONObject objAct = activities.getJSONObject(i);
					String ownerId = objAct.getString("owner");
					boolean bOwner = false;
					// An anonymous viewer gets an empty loginUserId and isOwnerShip false;
					// otherwise ownership compares the owner with the login user's ada id ignoring
					// case.
					objAct.put("loginUserId", "");
					if (loginUser != null) {
						bOwner = ownerId.equalsIgnoreCase(loginUser
								.getAdaUserId());
						objAct.put("loginUserId", loginUser.getAdaUserId());
					}
					objAct.put("isOwnerShip", bOwner);

					// skip out of date items
					if (bOutofDate) {
						String thisTimeStamp = objAct.getString("timestamp");
						boolean isLatest = isLatestActivity(thisTimeStamp, startTimeStamp);
						if (!isLatest) {
							continue;
						}
					}
					
					if (objAct.has("allAssetImages")) {
						JSONArray imageUrls = objAct.getJSONArray("allAssetImages");
						if (imageUrls != null && imageUrls.length() >0) {
							// assetImage is set only when a non-empty URL is chosen.
							String finalImageUrl = getFinalImageUrl(imageUrls);
							if (!StringUtil.isEmpty(finalImageUrl))
								objAct.put("assetImage", finalImageUrl);
						}

					}
					activitiesAll.put(objAct);
				}

				// For example, once two full pages hold 16 non-LIKE activities, paging stops even
				// if more exist.
				if (bContinue
						&& this.getValidActivityCount(activitiesAll) >= this.VALID_ACTIVITY_COUNT) {
					bContinue = false;
				}
			}// while
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		finally
		{
			// Results are folded with AND across calls: queryActivityDone ends true only if this
			// call finished (short page or out of date) and it was already true, and outOfDate
			// likewise needs both. Because the finally returns, an exception during paging is
			// logged and swallowed here.
			bDone = (bDone || bOutofDate);
			boolean bCombinDone = extraData.getBoolean("queryActivityDone");
			extraData.put("queryActivityDone", bDone&&bCombinDone);
			extraData.put("latestActivityCount", iLatestAct);
			
			boolean bCombinOutOfDate = extraData.getBoolean("outOfDate");
			extraData.put("outOfDate", bOutofDate&&bCombinOutOfDate);
			return;
		}

	}

	/**
	 * Fetches one batch of the user's activity feed and records its paging state. It seeds
	 * extraData with queryActivityDone true, outOfDate true and latestActivityCount 0, so the AND
	 * folding in queryActivities starts from true, then asks for two activityType lists, FEATURE,
	 * COMMENT, FOLLOW and LIKE, and FEATURE and PUBLISH, with followship included.
	 */
	private JSONArray queryAllActivities(User user, User loginUser,
			boolean isOwner, String lastTimeStamp, String startTimeStamp,
			String markerActivityId, int limitNum, JSONObject extraData)
			throws Exception {
		JSONArray activitiesAll = new JSONArray();
		extraData.put("queryActivityDone", true);
		extraData.put("outOfDate", true);
		extraData.put("latestActivityCount", 0);

		String strUserActTypes = this.ACTIVITY_PARAM+ this.ACTIVITY_FEATURE + "," 
				+ this.ACTIVITY_COMMENT + ","+ this.ACTIVITY_FOLLOW + "," + this.ACTIVITY_LIKE;
		strUserActTypes += "&"+this.ACTIVITY_PARAM+this.ACTIVITY_FEATURE + "," 
				+ this.ACTIVITY_PUBLISH;
		queryActivities(user.getAdaUserId(), loginUser,
				strUserActTypes, activitiesAll, isOwner, lastTimeStamp,
				startTimeStamp, markerActivityId, limitNum, extraData, true);
		
		// The id of the last collected activity becomes markerActivityId for the next page, or
		// empty when nothing was collected.
		String strMarkerId = "";
		if (activitiesAll.length() > 0) {
			strMarkerId = activitiesAll.getJSONObject(activitiesAll.length() - 1)
					.getString("id");
		}
		
		extraData.put("markerActivityId", strMarkerId);
		
		// On the owner's first page the stored last-view time is moved forward; this request's
		// new-activity count still uses the time read earlier by queryActivityAssets.
		if (isOwner) {
			if (markerActivityId.isEmpty()) {
				UserRDBPersister.updateLastViewActivityTime(user
						.getAdaUserId());
			}
		}
		// lastReadTime is the current GMT time as a string.
		extraData.put("lastReadTime", DateTimeUtil.GetCurrentGMTDateTimetoString());
		return activitiesAll;
	}

	/**
	 * Wraps each activity JSON object in an ActivityAsset, keeping the sorted order.
	 */
	private void buildActAssets(ArrayList<Asset> allActAssets, Object[] subActs)
			throws Exception {
		for (int i = 0; i < subActs.length; i++) {
			ActivityAsset activityAsset = new ActivityAsset();
			JSONObject objAct = (JSONObject) subActs[i];
			activityAsset.setActivityObj(objAct);
			allActAssets.add(activityAsset);
		}
	}

	/**
	 * Appends every object of subActs to allActs, in order.
	 */
	private void buildActArrays(ArrayList<JSONObject> allActs,
			JSONArray subActs) throws Exception {
		for (int i = 0; i < subActs.length(); i++) {
			allActs.add(subActs.getJSONObject(i));
		}
	}

	/**
	 * Turns the raw activities into the feed: splits them by type, dropping unknown types, sets
	 * dataType on FOLLOW and the PUBLISH fields, keeps one LIKE per asset, joins the groups,
	 * counts new ones when needed, sorts newest first and wraps each in an ActivityAsset. FEATURE
	 * and COMMENT activities pass through unchanged.
	 */
	private List<Asset> handleAllActivities(User user, User loginUser,
			JSONArray allActivities, boolean isOwner, String lastTimeStamp, String markerActivityId, JSONObject extraData)
			throws Exception {
		ArrayList<Asset> activitiesResult = new ArrayList<Asset>();
		
		// divide into sub-arrays based on activity type
		JSONArray followActs = new JSONArray();
		JSONArray likeActs = new JSONArray();
		JSONArray featureActs = new JSONArray();
		JSONArray commentActs = new JSONArray();
		JSONArray publishActs = new JSONArray();
		
		for (int i = 0; i < allActivities.length(); i++) {
			JSONObject actObject = allActivities.getJSONObject(i);
			String type = actObject.getString("type");
			if (type.equals(ACTIVITY_FOLLOW)) {
				followActs.put(actObject);
			} else if (type.equals(ACTIVITY_LIKE)) {
				likeActs.put(actObject);
			} else if (type.equals(ACTIVITY_FEATURE)) {
				featureActs.put(actObject);
			} else if (type.equals(ACTIVITY_COMMENT)) {
				commentActs.put(actObject);
			} else if (type.equals(ACTIVITY_PUBLISH)) {
				publishActs.put(actObject);
			}
		}
		
		handleFollowActivities(followActs, user, loginUser);
		handlePublishArticleActivities(publishActs);
		JSONArray likeActsResult = handleLikeActivities(likeActs);

		// The groups are joined in the order FOLLOW, COMMENT, LIKE, FEATURE, PUBLISH; the sort
		// below keeps this order among equal timestamps.
		ArrayList<JSONObject> activitiesArrays = new ArrayList<JSONObject>();
		buildActArrays(activitiesArrays, followActs);
		buildActArrays(activitiesArrays, commentActs);
		buildActArrays(activitiesArrays, likeActsResult);
		buildActArrays(activitiesArrays, featureActs);
		buildActArrays(activitiesArrays, publishActs);

		// New activities are counted only on the owner's first page, where lastTimeStamp is the
		// stored last-view time.
		boolean bQueryCount = markerActivityId.isEmpty()&&isOwner;
		if (bQueryCount) {
			hanldeActivityCount(activitiesArrays, extraData, lastTimeStamp);
		}

		Object[] arraysActs = activitiesArrays.toArray();
		// newest activity first
		Arrays.sort(arraysActs, new Comparator() {
			public int compare(Object o1, Object o2) {
				try {
					String thisTimeStamp1 = ((JSONObject) o1)
							.getString("timestamp");
					String thisTimeStamp2 = ((JSONObject) o2)
							.getString("timestamp");
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-ddHH:mm:ss");
					Date thisDate = df.parse(thisTimeStamp1);
					Date lastDate = df.parse(thisTimeStamp2);
					long diff = thisDate.getTime() - lastDate.getTime();
					if (diff > 0) {
						return -1;
					}
					if (diff < 0) {
						return 1;
					}
					return 0;
				} catch (Exception e) {
					Logger.error(this.getClass(), e.getMessage());
				}
				return 0;
			}
		});

		buildActAssets(activitiesResult, arraysActs);
		return activitiesResult;
	}

	/**
	 * First page of the activity feed with the default page size of LIMIT_ACTIVITY. The paging
	 * data written to extraData stays inside this call; the overload that takes markerActivityId
	 * and extraData hands it back to the caller.
	 */
	public List<Asset> queryActivityAssets(User user, User loginUser)
			throws Exception {

		JSONObject extraData = new JSONObject();
		boolean isOwner = false;
		if (loginUser != null && user != null) {
			// Owner means the same ada user id; when both users are given, user's ada id must be
			// non-null.
			isOwner = user.getAdaUserId().equals(loginUser.getAdaUserId());
		}
		
		String startTimeStamp = this.getStartActivityTimestamp(user);
		// Without a stored last-view time, new activities are counted from the start timestamp.
		String lastTimeStamp = startTimeStamp;

		// calculate activity count
		boolean bQueryCount = isOwner;
		if (bQueryCount) {
			String lastTimeStampDB = UserRDBPersister
					.getLastViewActivityTime(user.getAdaUserId());
			if (lastTimeStampDB != null && !lastTimeStampDB.isEmpty()) {
				lastTimeStamp = lastTimeStampDB;
			}
		}

		int limitNum = LIMIT_ACTIVITY;
		String markerActivityId = "";
		JSONArray allActs = queryAllActivities(user, loginUser, isOwner, lastTimeStamp,
				startTimeStamp, markerActivityId, limitNum, extraData);
		return handleAllActivities(user, loginUser, allActs, isOwner,
				lastTimeStamp, markerActivityId, extraData);
	}

	/**
	 * Start of the feed: the configured start timestamp, or the default when it is unset or empty,
	 * replaced by the user's creation time when that time is strictly later. A missing user or
	 * creation time keeps the configured value, and any exception gives the default.
	 */
	private String getStartActivityTimestamp(User user) throws Exception {
		try {
			String lastTimeStamp = PropertiesManager
					.getProperties()
					.getProperty(
							"com.evrinex.homestyler.userprofile.newsfeed.starttimestamp");
			if (lastTimeStamp == null || lastTimeStamp.isEmpty()) {
				lastTimeStamp = this.DEFAULT_ACTIVITY_START_TIMESTAMP;
			}

			if (user == null) {
				return lastTimeStamp;
			}
			Date userCreatTime = user.getCreateDateTime();
			if(userCreatTime == null)
			{
				return lastTimeStamp;
			}
			// The creation time is formatted to a string so isLatestActivity can compare it with
			// the configured value.
			String userCreatTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(userCreatTime);
			if(userCreatTimeStr.isEmpty())
			{
				return lastTimeStamp;
			}
			boolean isLatest = isLatestActivity(userCreatTimeStr, lastTimeStamp);
			return isLatest?userCreatTimeStr:lastTimeStamp;
		} catch (Exception e) {
			return this.DEFAULT_ACTIVITY_START_TIMESTAMP;
		}
	}
	
	/**
	 * Returns one page of the feed after markerActivityId, or the first page when it is empty, and
	 * fills extraData with queryActivityDone, outOfDate, latestActivityCount, markerActivityId and
	 * lastReadTime. Passing the returned markerActivityId back in fetches the next page; extraData
	 * may start empty because queryAllActivities seeds it.
	 */
	public List<Asset> queryActivityAssets(User user, User loginUser,
			String markerActivityId, int limitNum, JSONObject extraData)
			throws Exception {

		boolean isOwner = false;
		if (loginUser != null && user != null) {
			isOwner = user.getAdaUserId().equals(loginUser.getAdaUserId());
		}

		String startTimeStamp = this.getStartActivityTimestamp(user);
		String lastTimeStamp = startTimeStamp;

		// calculate activity count
		boolean bQueryCount = (markerActivityId.isEmpty()&&isOwner);
		if (bQueryCount) {
			String lastTimeStampDB = UserRDBPersister
					.getLastViewActivityTime(user.getAdaUserId());
			if (lastTimeStampDB != null && !lastTimeStampDB.isEmpty()) {
				lastTimeStamp = lastTimeStampDB;
			}
		}

		JSONArray allActs = queryAllActivities(user, loginUser, isOwner, lastTimeStamp,
				startTimeStamp, markerActivityId, limitNum, extraData);

		return handleAllActivities(user, loginUser, allActs, isOwner,
				lastTimeStamp, markerActivityId, extraData);
	}

	/**
	 * Builds a professional's summary from the professional API: name, slug, id, description and
	 * profs, plus up to five design URLs named projDesign1 to projDesign5. A null id or an unknown
	 * professional gives an empty object.
	 */
	private JSONObject queryProData(String proId)
			throws Exception {
		JSONObject proData = new JSONObject();
		if (proId == null) {
			return proData;
		}
		JSONObject item = com.evrinex.dragonfly.services.procms.MobileAPIManager.getInstance()
				.queryProfessionalById(proId);
		if (item == null)
			return proData;

		ProfessionalDetail professionalDetail = new ProfessionalDetail(item);
		proData.put("proName", professionalDetail.getName());
		proData.put("slugName", professionalDetail.getSlugName());
		proData.put("profId", professionalDetail.getId());
		proData.put("proDesc", professionalDetail.getDescription());
		proData.put("profs", professionalDetail.getProfs());

		List<Project> projects = professionalDetail.getProjects();
		// collect up to five project design urls
		int j = 1;
		if (projects != null) for (Project proj : projects) {
			List<com.evrinex.dragonfly.services.procms.Asset> proAssets = proj
					.getAssets();
			if (proAssets != null) for (com.evrinex.dragonfly.services.procms.Asset proasset : proAssets) {
				String designUrl = proasset.getUrl();
				if (designUrl == null || designUrl.isEmpty()) {
					continue;
				}
				String key = "projDesign" + String.valueOf(j);
				proData.put(key, designUrl);
				if (j == 5) {
					return proData;
				}
				j++;
			}
		}
		return proData;
	}

	/**
	 * Lists the people in a follow relation as FollowAsset items: follower uses the user's
	 * followers, while following and followed-professional use the user's followings split by the
	 * professional list. Each id is loaded as a user and skipped when missing or disabled, and
	 * each item's type tells its relationship to the login user. Errors are logged and the items
	 * built so far are returned.
	 */
	public List<Asset> queryFollowAssets(User user, User loginUser,
			String queryType) throws Exception {
		List<Asset> followAssets = new ArrayList<Asset>();
		boolean bValidLoginUser = (loginUser != null);
		if (user == null) {
			return followAssets;
		}
		try {
			JSONArray followAdaList = new JSONArray();
			JSONArray professionalLists = new JSONArray();
			if (queryType.equals("follower")) {
				followAdaList = CommunityManagerFactory.getCommunityManager()
						.getFollower(user.getAdaUserId(),
								this.FOLLOWSTARTCOUNT, this.FOLLOWRESULTCOUNT);
			} else if (queryType.equals("following")
					|| queryType.equals("followed-professional")) {
				followAdaList = CommunityManagerFactory.getCommunityManager()
						.getFollowing(user.getAdaUserId(),
								this.FOLLOWSTARTCOUNT, this.FOLLOWRESULTCOUNT);

				// the followings are split by the professional ID list
				professionalLists = com.evrinex.dragonfly.services.procms.MobileAPIManager.getInstance()
						.queryProfessionalsByFilters(new JSONArray());
			}

			// The login user's followings, fetched once, decide which listed people get type
			// "following".
			JSONArray followings = new JSONArray();
			if (bValidLoginUser) {
				followings = CommunityManagerFactory.getCommunityManager()
						.getFollowing(loginUser.getAdaUserId(),
								this.FOLLOWSTARTCOUNT, this.FOLLOWRESULTCOUNT);
			}

			for (int i = 0; i < followAdaList.length(); i++) {
				String adaId = followAdaList.getString(i);
				// Null or empty ids are skipped.
				if (adaId == null || adaId.isEmpty()) {
					continue;
				}
				FollowAsset followItem = new FollowAsset();

				// following leaves out professionals, while followed-professional keeps only
				// professionals and attaches their data from queryProData.
				if (queryType.equals("following")) {
					boolean bIsProfessional = this.isPro(professionalLists,
							adaId);
					if (bIsProfessional) {
						continue;
					}
				}
				if (queryType.equals("followed-professional")) {
					boolean bIsProfessional = this.isPro(professionalLists,
							adaId);
					if (!bIsProfessional) {
						continue;
					}
					// Get the professional data
					followItem.setProData(queryProData(adaId));
				}
				User fUser = UserRDBPersister.loadByAdaId(adaId);
				if (fUser == null || fUser.getIsDisabled()) {
					continue;
				}
				String firstName = fUser.getUserName();
				String lastName = fUser.getUserProperty("lastName");
				// Null name parts become empty strings, so a user with only a first name gets that
				// name followed by a space.
				String displayName = (firstName == null ? "" : firstName) + " "
						+ (lastName == null ? "" : lastName);
				String userPhoto = fUser.getPhoto();
				followItem.setId(adaId);
				followItem.setImageUrl(userPhoto == null ? "" : userPhoto);
				followItem.setName(displayName);
				followItem.setUniqueTag(fUser.getUniqueTag());
				// The like count is always 0 for follow items.
				followItem.setLikeTimes(0);
				if (!bValidLoginUser) {
					followItem.setType("");
				} else if (adaId.equals(loginUser.getAdaUserId())) {
					followItem.setType(FOLLOWRELATION_SELF);
				} else {
					boolean bFollowingRelationship = false;
					if (bValidLoginUser) {
						if (followings != null) {
							for (int j = 0; j < followings.length(); j++) {
								String adaIdFollowing = followings.getString(j);
								if (adaIdFollowing == null) {
									continue;
								}
								if (adaIdFollowing.equals(adaId)) {
									bFollowingRelationship = true;
									break;
								}
							}
						}
					}
					if (bFollowingRelationship) {
						followItem.setType("following");
					} else {
						followItem.setType("");
					}
				}
				followAssets.add(followItem);
			}
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		finally
		{
			return followAssets;
		}
	}

	/**
	 * Linear search of the professional list by each entry's "id"; the value is compared through
	 * toString, so a numeric id 123 matches the string "123". Entries must be JSON objects with an
	 * "id" key, or a JSONException is thrown.
	 */
	private boolean isPro(JSONArray proList, String adaId) throws Exception {
		for (int iPro = 0; iPro < proList.length(); iPro++) {
			String pAdaId = proList.getJSONObject(iPro).get("id").toString();
			if (pAdaId.equals(adaId)) {
				return true;
			}
		}
		return false;
	}

	private boolean isPro(User user) throws Exception {
		if (user == null) {
			return false;
		}

		// user type 2 is a professional
		if (user.getUserType() == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the user's following list from the community manager, or an empty array for a null
	 * user, a user without an ada id, or a disabled user.
	 */
	public JSONArray queryAllFollowings(User user) throws Exception {
		JSONArray followings = new JSONArray();
		if (user == null || user.getAdaUserId() == null
				|| user.getIsDisabled()) {
			return followings;
		}

		JSONArray adaFollowings = CommunityManagerFactory.getCommunityManager()
				.getFollowing(user.getAdaUserId(), this.FOLLOWSTARTCOUNT, this.FOLLOWRESULTCOUNT);
		return adaFollowings;
	}

	/**
	 * Summarises follow data for a profile: followerCount, followerRelationship ("self" when the
	 * viewer is the profile user, "following" when the viewer is among the followers, else empty),
	 * followingProCount, followingEnsuCount and validUser, which is true when a viewer is given.
	 * All five keys are present on every path; after an error they hold the counts reached so far.
	 */
	public JSONObject queryInitialFollowData(User userBeFollowed,
			User userFollowing) throws Exception {

		JSONObject result = new JSONObject();
		int iFollowerCount = 0;
		String strFollowerRelationship = "";

		int iProsCount = 0;
		int iEnsuCount = 0;

		boolean bloginUser = (userFollowing != null);

		if (userBeFollowed == null || userBeFollowed.getAdaUserId() == null) {
			result.put("followerCount", iFollowerCount);
			result.put("followerRelationship", strFollowerRelationship);
			result.put("followingProCount", iProsCount);
			result.put("followingEnsuCount", iEnsuCount);
			result.put("validUser", bloginUser);
			return result;
		}

		try {
			// Get all followers
			JSONArray adaFollowers = CommunityManagerFactory
					.getCommunityManager().getFollower(
							userBeFollowed.getAdaUserId(), this.FOLLOWSTARTCOUNT,
							this.FOLLOWRESULTCOUNT);

			if (userFollowing != null
					&& userBeFollowed.getAdaUserId().equals(
							userFollowing.getAdaUserId())) {
				strFollowerRelationship = this.FOLLOWRELATION_SELF;
			}
			
			// Followers with a null or empty id are not counted; once a relationship is found the
			// check is skipped, but counting goes on.
			for (int i = 0; i < adaFollowers.length(); i++) {
				String adaId = adaFollowers.getString(i);
				if (adaId == null || adaId.isEmpty()) {
					continue;
				}

				if (strFollowerRelationship.isEmpty()) {
					if (userFollowing != null) {
						if (adaId
								.equals(userFollowing.getAdaUserId())) {
							strFollowerRelationship = "following";
						}
					}
				}
				iFollowerCount++;
			}
			result.put("followerCount", iFollowerCount);
			result.put("followerRelationship", strFollowerRelationship);
			

			// Get all followings and count the professionals among them
			JSONArray followings = CommunityManagerFactory
					.getCommunityManager().getFollowing(
							userBeFollowed.getAdaUserId(), this.FOLLOWSTARTCOUNT,
							this.FOLLOWRESULTCOUNT);
			JSONArray professionalLists = com.evrinex.dragonfly.services.procms.MobileAPIManager.getInstance()
					.queryProfessionalsByFilters(new JSONArray());
			// Here only null ids are skipped, so an empty id counts toward followingEnsuCount.
			for (int i = 0; i < followings.length(); i++) {
				String adaId = followings.getString(i);
				if (adaId == null) {
					continue;
				}
				boolean bIsProfessional = this.isPro(professionalLists, adaId);
				if (bIsProfessional) {
					iProsCount++;

				} else {
					iEnsuCount++;
				}
			}
			result.put("followingProCount", iProsCount);
			result.put("followingEnsuCount", iEnsuCount);
			result.put("validUser", bloginUser);
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
			result.put("followerCount", iFollowerCount);
			result.put("followerRelationship", strFollowerRelationship);
			result.put("followingProCount", iProsCount);
			result.put("followingEnsuCount", iEnsuCount);
			result.put("validUser", bloginUser);
		}
		finally
		{
			return result;
		}
	}

	/**
	 * Stores the access code on the shared instance, then drops and reloads the cached
	 * photo-designs list, so queryHSMMyProfile logs in with that code and the result is cached for
	 * an hour. The method is synchronized so that two calls of it do not interleave their store
	 * and reload.
	 */
	public synchronized void initialHSMDesignsForOpenIDUser(User user, User loginUser, String accessCode) throws Exception
	{
		this.accessCode = accessCode;
		
		removeDataFromCache(user, "photo-designs");
		// The size is discarded; the call is made only to fill the cache.
		getDataFromCache(user, "photo-designs", loginUser).size();
	}
	
	/**
	 * Counts shown on a profile, all read through the cache: designCount adds the design list and
	 * the mobile design list (floorplan-designs and photo-designs for the owner, HSW_DESIGN_PUBLIC
	 * and HSM_DESIGN_PUBLIC for others), so 3 and 4 entries give 7, and articleCount is the size
	 * of the hearted-article list.
	 */
	public JSONObject queryInitialDesignArticleData(User user, User loginUser,
			boolean isOwner) throws Exception {
		JSONObject result = new JSONObject();
		String tempQueryType = isOwner ? "floorplan-designs"
				: "HSW_DESIGN_PUBLIC";
		int count1 = getDataFromCache(user, tempQueryType, loginUser).size();
		tempQueryType = isOwner ? "photo-designs" : "HSM_DESIGN_PUBLIC";
		int count2 = getDataFromCache(user, tempQueryType, loginUser).size();
		result.put("designCount", count1 + count2);

		int articleCount = getDataFromCache(user, "hearted-article", loginUser)
				.size();
		result.put("articleCount", articleCount);
		return result;
	}

	/**
	 * Returns "self" when the ids match, "following" when the viewer's ada id is among the
	 * followers of idToFollowed, and an empty string otherwise, including for null arguments, a
	 * viewer without an ada id, or an error.
	 */
	public String queryFollowingRelationship(String idToFollowed,
			User userFollowing) throws Exception {
		String result = "";
		if (idToFollowed == null || userFollowing == null) {
			return result;
		}

		try {
			String idFollowing = userFollowing.getAdaUserId();
			if (idFollowing == null || idFollowing.isEmpty()) {
				return result;
			}
			if (idToFollowed.equals(idFollowing)) {
				result = this.FOLLOWRELATION_SELF;
				return result;
			}
			// Get all followers
			JSONArray followings = CommunityManagerFactory
					.getCommunityManager().getFollower(idToFollowed, this.FOLLOWSTARTCOUNT, this.FOLLOWRESULTCOUNT);
			for (int i = 0; i < followings.length(); i++) {
				String adaId = followings.getString(i);
				if (adaId == null) {
					continue;
				}
				if (adaId.equals(idFollowing)) {
					result = "following";
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		finally
		{
			return result;
		}
	}

	/**
	 * Static query of a user's designs by user id: the owner gets type OPENMYDESIGNSALL, everyone
	 * else OPENMYDESIGNSPUBLIC, sorted most recent first with the caller's offset and limit.
	 */
	public static DesignQueryResult getHSWDesigns(String userId, boolean isOwner, int offset, int limit) throws Exception {

		
		String type;
		if (isOwner) {
			type="OPENMYDESIGNSALL";
		} else {
			type="OPENMYDESIGNSPUBLIC";
		}

		String queryString = "userId='" + userId + "'";
		String sort = "mostrecent";
		
		User user = User.loadByUserid(userId);
		DesignQueryResult result = QueryDesignApi.queryDesign(type, null, queryString,
				offset, limit, sort, null, null, null, user, null);
		return result;
	}
	
	/**
	 * Looks up the owner user id of the image design with this ada asset id; an empty id gives
	 * null.
	 */
	public static String getUserIdByHeartedId(String heartedId){
		if (StringUtil.isEmpty(heartedId)){
			return null;
		}
		return ImageGalleryPersister.getImageDesignUserIdByAdaAssetId(heartedId);
	}
	
	/**
	 * Collects profile details: combos and extended properties from the social manager, the
	 * HTML-escaped first and last name, a display name joining them with a space, and the escaped
	 * description. A null user gives an empty object; a JSONException is logged and the keys
	 * written so far are kept.
	 */
	public JSONObject getUserProfileDetailsData(User user){
		JSONObject data = new JSONObject();
		
		if (user==null){
			return data;
		}
		
		JSONObject combos = HSSocialManager.getInstance().getProfileCombosObject();
		JSONObject properties = HSSocialManager.getInstance().getUserExtendInfoObject(user.getAdaUserId());
		
		try {
			data.put("combos", combos);
			data.put("properties", properties);
			
			String firstName = StringUtil.escapeHTML(user.getUserName());
			String lastName = StringUtil.escapeHTML(user.getUserProperty("lastName"));
			String displayName = (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
			
			data.put("firstname", firstName);
			data.put("lastname", lastName);
			data.put("displayName", displayName);
			// Escaping happens before newlines become <br/>, so the inserted tags survive while
			// tags in the text itself are escaped.
			data.put("description", StringUtil.escapeHTML(user.getDescription()).replaceAll("\n", "<br/>"));
		} catch (JSONException e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		return data;
	}
	
}
