package com.evrinex.dragonfly.community;

/**
 * Per-type hooks for an asset kind. ICommunityManager passes one of these to its like, comment,
 * search and id-mapping calls.
 */
public interface AssetType {

    
    /**
     * return the asset type name
     * @return the asset type name
     */
    String getAssetTypeName();

    /**
     * return the {@code AssetType} community id for the dragonfly asset id.
     * 
     * @param assetId the dragonfly asset id
     * @return the {@code AssetType} community id
     */
    String getCommunityAssetId(String assetId);
    
    /**
     * return true if the publish succeed.
     * @param assetId the asset id
     * @param userId the user id
     * @return true if the publish succeed.
     */
    boolean publishAssetPersistence(String assetId,String userId);
    
    /**
     * return true if the like succeed.
     * @param assetId the dragonfly asset id
     * @param userId the community user id
     * @param like whether the user likes or unlike the asset
     * @return true if the like succeed.
     */
    boolean likePersistence(String assetId, String userId, boolean like);

    /**
     * return true if the comment succeed.
     * @param comment the comment string which is in the json format
     * @return true if the comment succeed.
     */
    boolean commentPersistence(String comment);
}
