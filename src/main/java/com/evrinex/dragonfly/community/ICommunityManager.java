package com.evrinex.dragonfly.community;

import com.evrinex.dragonfly.community.comment.AddResponse;
import com.evrinex.dragonfly.framework.security.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The implementation is chosen by CommunityManagerFactory from the
 * com.evrinex.dragonfly.community.manager property and shared as one instance.
 */
public interface ICommunityManager {
    /**
     * @param designId the design id
     * @param userId the user id
     * @return the total number of likes for the input design
     */
    int viewAssetLikes(String designId, String userId);
    
    /**
     * Publishes the design to the community
     * 
     * @param userId the user id
     * @param designInfo the full details of the design
     * @return the id of the published design
     */
    String publishAsset(String userId, CommunityAssetInfo designInfo);

    /**
     * Update the design on the community
     * 
     * @param userId the user id
     * @param assetInfo the full details of the design
     * @return the id of the published design
     */
    String updateAsset(String userId, CommunityAssetInfo assetInfo);
    
    /**
     * Publishes the user to the community
     * 
     * @param publishUser the user that needs to be published to community
     * @return the userId associated with published user
     */
    String publishUser(User publishUser);

    
    /**
     * Publishes the user to the community
     * 
     * @param publishUser the user that needs to be published to community
     * @param prefs the community user preferences that user has picked
     * @return the userId associated with published user
     */
    String publishUser(User publishUser, CommunityPreferences prefs);
    
    /**
     * Publishes from a CommunityUserInfo instead of a User. Like the other overloads, it returns
     * the associated user id.
     */
    String publishUser(CommunityUserInfo publishUser);
    
    /**
     * Update the community published user
     * 
     * @param communityUserInfo the user that needs to be updated in community
     * @return the userId associated with published user
     */
    String updateUser(CommunityUserInfo communityUserInfo);
    
    /**
     * Converts dragonfly userId to community userId
     * @param userId the dragonfly user id
     * @return the community user id
     */
    String getCommunityUserId(String userId);
    
    /**
     * Converts dragonfly assetId to community assetId
     * @param assetId the dragonfly asset id
     * @param assetType the asset type
     * @return the community asset id
     */
    String getCommunityAssetId(String assetId, AssetType assetType);
    
    /**
     * Takes both the dragonfly ids (userId, designId) and the community ids (cUserId, PermaID),
     * plus the AssetType. doLike chooses between liking and unliking.
     */
    boolean likeAsset(String userId, String designId, String cUserId, String PermaID, AssetType assetType, boolean doLike);
    
    /**
     * options is varargs, so callers may pass none.
     */
    List<String> viewLikes(String assetID, String... options);

    /**
     * add comment to the design to the community
     * 
     * @param userId the user id
     * @param designId the id of the design where comment is posted
     * @param commentText the comment text
     * @param replyContextId the context the comment replies to
     */
    AddResponse addComment(String userId, String designId, String cUserId, String PermaID, AssetType assetType, String commentText, String replyContextId);

    /**
     * @param assetId the asset id
     * @param startCommentId the start comment id
     * @param pageNum the page number
     * @param pageSize the page size
     * @return the top level comments of the input asset
     */
    JSONObject getComments(String assetId, String startCommentId, int pageNum, int pageSize);

    /**
     * @param user the user id
     * @param pageNum the page number
     * @param pageSize the page size
     * @return the comments of the input user
     */
    List<String> getUserComments(String user, int pageNum, int pageSize);
    
    /**
     * return the asset id list of the community assets fulfilled the {@code query}
     * @param assetType the assetType
     * @param query the query string
     * @return the asset id list of the community assets
     */
    List<String> search(AssetType assetType, String query);
    
    /**
     * returns the published asset detail information.
     * @param assetId the asset id
     * @return the published asset detail information
     */
    AssetDetail getAssetDetail(String assetId);
    
    /**
     * List form of getAssetDetail(String), for fetching several ids in one call.
     */
    List<AssetDetail> getAssetDetail(List<String> assetIdList);
    
    /**
     * moment is a point in time given as a long. Assets are selected by change relative to it.
     */
    List<AssetDetail> getChangedAssets(long moment);

    /**
     * Fetch all the users I'm following 
     * @param userid user id
     * @return      a List of the following user ids
     */
    JSONArray getFollowing(String userid);
    
    /**
     * Fetch all the users following me.
     * @param userid user id
     * @return      a List of their follower user ids
     */
    JSONArray getFollower(String userid);
    
    /**
     * Paged form of getFollowing, with pageNum and pageSize as in getComments.
     */
    JSONArray getFollowing(String userid, int pageNum, int pageSize);
    
    /**
     * Paged form of getFollower, with pageNum and pageSize as in getComments.
     */
    JSONArray getFollower(String userid, int pageNum, int pageSize);
   
    /**
     * Follow or unfollow a dragonfly user.
     * @param follower  the user doing the following
     * @param following the user being followed
     * @param doFollow  true will follow; false will unfollow
     * @return  empty string if success, an error message if there was an error.
     */
    String follow(String follower, String following, boolean doFollow);
    
    /**
     * designFilter and eventFilter narrow the returned activity. includeInteresting is a separate
     * switch.
     */
    JSONArray getUserActivity(String user, String designFilter, String eventFilter, boolean includeInteresting);
}
