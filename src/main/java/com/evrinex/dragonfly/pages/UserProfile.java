/*
 * Builds the data for one user's profile page as seen by whoever is logged in. The constructor
 * resolves the profiled user from a unique tag and marks them as professional when their user type
 * is 2. It marks the viewer as owner when the logged-in user has the same id. `getPageData` then
 * picks activity and/or tab data from `UserProfileDataService` based on ownership and `queryType`,
 * and adds follow and design-article data to one JSON object. `getPageData` may overwrite
 * `queryType`, so a later call on the same instance sees the downgraded value.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.userprofile.UserProfileDataService;
import com.evrinex.dragonfly.services.userprofile.data.Asset;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile {
	
	private User user = null;
	
	private boolean isOwner = false;
	
	private boolean isProfessional = false;
	
	private HttpServletRequest request;
	private HttpServletResponse response;
	
	/**
	 * Holds the requested tab; `getPageData` may replace it with a public variant for visitors.
	 */
	private String queryType = "";
	
	public UserProfile(HttpServletRequest request,
			HttpServletResponse response, String queryType,String uniqueTag)
			throws Exception {
		super();
		
		this.request = request;
		this.response = response;
		this.queryType = queryType;
		
		// With an empty tag the user stays null, both flags stay false and `getPageData` returns
		// an empty object.
		if(!StringUtil.isEmpty(uniqueTag)) {
			user = UserRDBPersister.loadByUniqueTag(uniqueTag);
		}

		isProfessional = false;
		// user type 2 marks a professional
		if(user != null && user.getUserType() == 2) {
			isProfessional = true;
		}
		
		isOwner = false;
		// check whether is owner
		User loginUser = User.getUserContext(request, response);
		// Ownership needs both users present and equal ids; an anonymous viewer is never the
		// owner.
		if(user!= null && loginUser != null &&
				loginUser.getUserId().equals(user.getUserId()))
		{
			isOwner = true;
		}
	}
	
	public User getUser() {
		return user;
	}

	public boolean isProfessional() {
		return isProfessional;
	}
	
	public boolean isOwner() {
		return isOwner;
	}
		
	
	public JSONObject getPageData() throws Exception
	{
		JSONObject returnJson = new JSONObject();
		
		if (user == null) return returnJson;
		
		// Visitors are moved to the public variant of design tabs, e.g. `"floorplan-designs"`
		// becomes `"HSW_DESIGN_PUBLIC"` before any query runs.
		if (!isOwner) {
			if ("floorplan-designs".equalsIgnoreCase(queryType) || "HSW_DESIGN_PRIVATE".equalsIgnoreCase(queryType)) {
				// visitor can not view private floor plan design
				queryType = "HSW_DESIGN_PUBLIC";
			}
			if ("photo-designs".equalsIgnoreCase(queryType)) {
				// visitor can not view private photo design
				queryType = "HSM_DESIGN_PUBLIC";
			}
		}
		
		// Only visitors are served from the cache, so owners always see fresh data.
		boolean isFromCache = !isOwner;
		
		User loginUser = User.getUserContext(request, response);
		
		JSONArray data = new JSONArray();
		List<? extends Asset> assets = null;
		JSONObject extraData = new JSONObject();
		// Owners get the activity query on every tab, not only on the activity tab, so the feed
		// counters are always present for them.
		if (isOwner ||
				queryType.equalsIgnoreCase("activity")) {
			assets = UserProfileDataService.getInstance().queryActivityAssets(user, loginUser, "", 20, extraData);
			// These keys are filled in by `queryActivityAssets` through `extraData`; the
			// `getBoolean`/`getInt`/`getString` calls throw if a key is absent.
			boolean bFinished = extraData.getBoolean("queryActivityDone");
			boolean bOutOfDate = extraData.getBoolean("outOfDate");
			int iLatestActivityCount = extraData.getInt("latestActivityCount");
			String lastReadTime = extraData.getString("lastReadTime");
			String strMarkerActivityId = extraData.getString("markerActivityId");
			returnJson.put("newsFeedCount", assets.size());
			returnJson.put("queryActivityDone", bFinished);
			returnJson.put("outOfDate", bOutOfDate);
			returnJson.put("latestActivityCount", iLatestActivityCount);
			returnJson.put("lastReadTime", lastReadTime);
			returnJson.put("markerActivityId", strMarkerActivityId);
		}
		
		// For any other tab the activity list is replaced. For example, an owner on a designs tab
		// gets activity counters but the designs in `data`.
		if (!queryType.equalsIgnoreCase("activity")) {
			assets = UserProfileDataService.getInstance().getData(user, queryType, isFromCache, loginUser);
		}
		
		// One of the two branches above always assigns `assets`: the activity branch runs when
		// `queryType` is activity, and this one otherwise.
		for (Asset asset : assets) {
			data.put(asset.toJsonObject());
		}		
		
		// The profile-details tab sends its own details object, and the array built above is
		// dropped.
		if (queryType.equalsIgnoreCase("profile-details")) {
			returnJson.put("data", UserProfileDataService.getInstance().getUserProfileDetailsData(user));
		}
		else {
			returnJson.put("data",data);
		}
		
		returnJson.put("queryType", queryType);
		
		// for follow tab
		JSONObject followData = UserProfileDataService.getInstance().queryInitialFollowData(user, loginUser);
		returnJson.put("followData", followData);
		
		// for design article
		JSONObject designData = UserProfileDataService.getInstance().queryInitialDesignArticleData(user, loginUser,isOwner);
		
		returnJson.put("designData", designData);
		
		return returnJson;
		
	}
}
