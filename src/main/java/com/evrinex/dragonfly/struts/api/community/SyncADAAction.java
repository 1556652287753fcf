/*
 * Pulls recently changed assets from the community service and copies their like and comment
 * counts onto the matching image designs. It then retries publishing the users listed in a
 * centralized cache set. The look-back window comes from offsetSecond, capped at seven days. The
 * response is a plain-text summary of which ADA asset ids were updated and which failed. The user
 * retry runs after that summary is written, and exceptions from it or from the change query
 * propagate out of the action.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.community.AssetDetail;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.struts.BaseAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SyncADAAction extends BaseAction {
	
	/**
	 * Look-back window in seconds; it stays 0 if never set, as a long field defaults to 0.
	 */
	private long offsetSecond;
	
	public void setOffsetSecond(long offsetSecond) {
		this.offsetSecond = offsetSecond;
    }
	public long getOffsetSecond() {
        return this.offsetSecond;
    }

	@Override
	protected String executeAction(HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
		
	    // 7 * 24 * 3600 = 604800 seconds, and larger values are cut to that. The window is then
	    // converted to milliseconds; for example, 900 seconds becomes 900000.
	    if(this.offsetSecond > 7 * 24 * 3600){
	        this.offsetSecond = 7*24*3600;
	    }
	    long timestamp = this.offsetSecond * 1000;
		
	    List<AssetDetail> assetDetails = CommunityManagerFactory.getCommunityManager().getChangedAssets(timestamp);
	    
	    // A null change list ends the action with no response body and skips the user retry.
	    if(assetDetails == null){
	        return null;
	    }
	    
	    List<String> errorList = new ArrayList<String>();
	    List<String> successList = new ArrayList<String>();
	    
	    for(AssetDetail assetDetail : assetDetails){
	        // Assets with no matching image design are skipped and appear in neither list.
	        ImageDesign imageDesign = ImageGalleryPersister.getImageDesignByAdaAssetId(assetDetail.getId());
	        if(imageDesign != null){
	            int likes = assetDetail.getLikes();
	            int comments = assetDetail.getNumComments();
	            int updates = ImageGalleryPersister.updateImageDesignCommunityData(imageDesign.getId(), likes, comments);
	            // A row count of 0 means the design was not updated, so its ADA asset id goes on
	            // the error list.
	            if(updates == 0){
	                errorList.add(assetDetail.getId());
	                Logger.error(SyncADAAction.class, "sync ada error, adaId=" + assetDetail.getId() + ", likes=" + likes + ", comments=" + comments);
	            }else{
	                successList.add(assetDetail.getId());
	            }
	        }
	    }
	    
	    Logger.info(SyncADAAction.class, "sync ada since " + this.offsetSecond + ", success count=" + successList.size() + ", error count=" + errorList.size());
	    response.getWriter().print("SUCCESS list=" + successList.toString() + ", ERROR list=" + errorList.toString());
	    
	    // retry users that failed to publish to ADA
	     syncUsers();
	    
		return null;
	}
	
	 private void syncUsers() throws Exception{
	    // Each member of this set is a user id, possibly with a leading "?" that reProcessUser
	    // strips.
	    Set<Object> sets = MCClient.getCentralizedCache().smembers("ADA_FAILURE_USER_CACHE_KEY");
	    if(sets != null){
	        boolean resp;
	        for(Object obj : sets){
	            String userId = (String)obj;
	            if(StringUtil.isEmpty(userId))
	                continue;
	            // Only successful retries are removed, using the stored value, so failed ones stay
	            // in the set for the next run.
	            resp = reProcessUser(userId);
	            if(resp){
	                MCClient.getCentralizedCache().sremove("ADA_FAILURE_USER_CACHE_KEY", userId);
	                Logger.info(SyncADAAction.class, "successfully resubmit to ada," + userId);
	            }
	        }
	    }
	 }
	 
	 private boolean reProcessUser(String userId) throws Exception{
	     // A leading "?" is dropped before the lookup; for example, "?u42" loads user "u42".
	     userId = userId.startsWith("?") ? userId.substring(1) : userId;
	     User user = User.loadByUserid(userId);
	     // A user that no longer exists counts as done, so its id is removed from the retry set.
	     if(user == null){
	         return true;
	     }
      
        String adaUserId = CommunityManagerFactory.getCommunityManager().publishUser(user);
        
        // An empty ADA user id leaves the user in the set. Exceptions from publishUser propagate
        // to syncUsers and out of the action.
        if(StringUtil.isEmpty(adaUserId)){
           return false;
        }
        
        return true;
	}

}
