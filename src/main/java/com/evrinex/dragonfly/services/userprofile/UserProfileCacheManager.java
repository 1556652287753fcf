package com.evrinex.dragonfly.services.userprofile;

import com.evrinex.dragonfly.framework.cache.MCClient;

public class UserProfileCacheManager {
	
	/**
	 * When a design set turns public or private, drop the user's cached design lists, so that
	 * UserProfileDataService queries them again on the next read.
	 * 
	 * @param isPublic
	 * @param designSetId
	 * @param userId
	 * @throws Exception
	 */
	public static void updateDesignSetCache(boolean isPublic, String designSetId, String userId) throws Exception{
		removeDesignSet(designSetId, userId);
	}
	
	// Currently does nothing.
	public static void updateLikeCache(boolean isLike, String adaAssetId, String userId)  throws Exception{
	}
	
	
	
	/**
	 * When user delete one design set, clean the cached data: the user's lists of all, public and
	 * private design sets, as UserProfileDataService caches them.
	 * 
	 * @param designSetId
	 * @param userId
	 * @throws Exception
	 */
	public static void removeDesignSet(String designSetId, String userId) throws Exception{
		MCClient.getCentralizedCache().remove(
				String.format(UserProfileDataService.CACHE_PREFIX, userId, QueryType.HSW_DESIGN_ALL),
				String.format(UserProfileDataService.CACHE_PREFIX, userId, QueryType.HSW_DESIGN_PUBLIC),
				String.format(UserProfileDataService.CACHE_PREFIX, userId, QueryType.HSW_DESIGN_PRIVATE));
	}
}
