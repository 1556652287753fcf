package com.evrinex.dragonfly.services.userprofile;

import com.evrinex.dragonfly.framework.cache.MCClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileCacheManager {
	
	public static void updateDesignSetCache(boolean isPublic, String designSetId, String userId) throws Exception{
		clearDataServiceCache(userId);
		//Update the design set in cache, HSW
		
		String cacheKey = String.format("USERPROFILE_RECORD_userid:%s_querytype:%s", userId, "floorplan-designs");
		JSONObject design = updateAllDesignSetCache(cacheKey, isPublic, designSetId);
		if (null == design) {
			return;
		}
		
		//Update the designset in public cache
		cacheKey = String.format("USERPROFILE_RECORD_userid:%s_querytype:%s", userId, "HSW_DESIGN_PUBLIC");
		updatePublicDesignSetCache(cacheKey, isPublic, designSetId, design);
				
		//Update the designset in private cache
		cacheKey = String.format("USERPROFILE_RECORD_userid:%s_querytype:%s", userId, "HSW_DESIGN_PRIVATE");
		updatePrivateDesignSetCache(cacheKey, isPublic, designSetId, design);
	}
	
	private static JSONObject updateAllDesignSetCache(String cacheKey, boolean isPublic, String designSetId) throws Exception{
		JSONArray cachedAssets = (JSONArray) MCClient.getLocalCache().get(cacheKey);
		if(null == cachedAssets){
			return null;
		}
		MCClient.getLocalCache().remove(cacheKey);
		
		JSONObject returnObj = null;
		for(int i=0; i < cachedAssets.length(); i++){
			JSONObject cachedAsset = cachedAssets.getJSONObject(i);
			if(cachedAsset.getString("id").equals(designSetId)){
				cachedAsset.remove("addedToGallery");
				cachedAsset.put("addedToGallery", isPublic);
				returnObj = cachedAsset;
				break;
			}
		}
		MCClient.getLocalCache().set(cacheKey, cachedAssets);
		return returnObj;
	}
	
	private static void updatePublicDesignSetCache(String cacheKey, boolean isPublic, String designSetId, JSONObject design) throws Exception{
		JSONArray cachedAssets = (JSONArray) MCClient.getLocalCache().get(cacheKey);
		if(null == cachedAssets){
			return;
		}
		MCClient.getLocalCache().remove(cacheKey);
		
		//update cache object according isPublic flag. 
		if(isPublic){
			//add designSet to public cache.
			if(!JSONArrayUtil.isContained(cachedAssets, "id", designSetId)){
				cachedAssets.put(design);
			}
		}else{
			//remove designSet from public cache.
			JSONArrayUtil.removeFromJSONArray(cachedAssets,"id",designSetId);
		} 
		MCClient.getLocalCache().set(cacheKey, cachedAssets);
	}
	
	private static void updatePrivateDesignSetCache(String cacheKey, boolean isPublic, String designSetId, JSONObject design) throws Exception{
		JSONArray cachedAssets = (JSONArray) MCClient.getLocalCache().get(cacheKey);
		if(null == cachedAssets){
			return;
		}
		MCClient.getLocalCache().remove(cacheKey);
		
		//update cache object according isPublic flag. 
		if(!isPublic){
			//add designSet to private cache.
			if(!JSONArrayUtil.isContained(cachedAssets, "id", designSetId)){
				cachedAssets.put(design);
			}
		}else{
			//remove designSet from private cache.
			JSONArrayUtil.removeFromJSONArray(cachedAssets,"id",designSetId);
		} 
		MCClient.getLocalCache().set(cacheKey, cachedAssets);
		
	}
	
	// Currently does nothing.
	public static void updateLikeCache(boolean isLike, String adaAssetId, String userId)  throws Exception{
	}
	
	
	
	/**
	 * When user delete one design set, clean the cached data
	 * 
	 * @param designSetId
	 * @param userId
	 * @throws Exception
	 */
	public static void removeDesignSet(String designSetId, String userId) throws Exception{
		clearDataServiceCache(userId);
		//Remove the design set from cache, HSW
		JSONArray cachedAssets;
		String cacheKey = String.format("USERPROFILE_RECORD_userid:%s_querytype:%s", userId, "floorplan-designs");
		cachedAssets = (JSONArray) MCClient.getLocalCache().get(cacheKey);
		cachedAssets = JSONArrayUtil.removeFromJSONArray(cachedAssets, "id", designSetId);
		MCClient.getLocalCache().set(cacheKey, cachedAssets);
		
		//Remove the designset from public cache
		cacheKey = String.format("USERPROFILE_RECORD_userid:%s_querytype:%s", userId, "HSW_DESIGN_PUBLIC");
		cachedAssets = (JSONArray) MCClient.getLocalCache().get(cacheKey);
		cachedAssets = JSONArrayUtil.removeFromJSONArray(cachedAssets, "id", designSetId);
		MCClient.getLocalCache().set(cacheKey, cachedAssets);
				
		//Remove the designset from private cache
		cacheKey = String.format("USERPROFILE_RECORD_userid:%s_querytype:%s", userId, "HSW_DESIGN_PRIVATE");
		cachedAssets = (JSONArray) MCClient.getLocalCache().get(cacheKey);
		cachedAssets = JSONArrayUtil.removeFromJSONArray(cachedAssets, "id", designSetId);
		MCClient.getLocalCache().set(cacheKey, cachedAssets);
		
	}

	/**
	 * UserProfileDataService keeps the user's design lists in the centralized cache under the same
	 * keys, as lists of assets: drop them, so that its next read queries them again.
	 */
	private static void clearDataServiceCache(String userId) throws Exception {
		MCClient.getCentralizedCache().remove(
				String.format(UserProfileDataService.CACHE_PREFIX, userId, QueryType.HSW_DESIGN_ALL),
				String.format(UserProfileDataService.CACHE_PREFIX, userId, QueryType.HSW_DESIGN_PUBLIC),
				String.format(UserProfileDataService.CACHE_PREFIX, userId, QueryType.HSW_DESIGN_PRIVATE));
	}
}
