/*
 * Publishes one image design to the community service for the logged-in user who owns it and
 * replies with the ADA asset id as JSON. The id, the session user, the design's existence and its
 * ownership are checked in that order. A CommunityAssetInfo is then built from the design and
 * passed to publishAsset, and any failure is written back as an errCode.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.community.CommunityAssetInfo;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.ada.ADAConstants;
import com.evrinex.dragonfly.community.ada.assettype.ImageDesignType;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PublishImageAction extends BaseAction {
    private String id;
    

    public void setId(String id) {
        this.id = id;
    }
    
    public String getId() {
        return this.id;
    }

    @Override
    protected String executeAction(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        JSONObject json = new JSONObject();
        try {
            if (StringUtil.isEmpty(id)) {
                throw new APIException(APIErrorCodes.IMAGEGALLERYID_IS_REQUIRED);
            }
            
            // Error 16 means there is no user in the request's session context. This check comes
            // before the design lookup, so callers without a session are rejected before any
            // design is loaded.
            User user = User.getUserContext(request, response);
            if(user == null){
                throw new APIException(16);
            }
            
            ImageDesign imageDesign = ImageGalleryPersister.getImageDesignById(id);
            if(imageDesign == null){
                throw new APIException(APIErrorCodes.IMAGEDESIGN_IS_EMPTY);
            }

            // Ownership is compared by user id: the design's owner must be the session user.
            if(!user.getUserId().equals(imageDesign.getUserId())){
                throw new APIException(APIErrorCodes.IMAGEDESIGN_ACCESS_FAILED);
            }
            
            CommunityAssetInfo adaAssetInfo = new CommunityAssetInfo();
            adaAssetInfo.setId(imageDesign.getId());
            // The view URL is ADAConstants.INSPIRATION_PREFIX followed by the design id.
            adaAssetInfo.setViewURL(ADAConstants.INSPIRATION_PREFIX + imageDesign.getId());
            adaAssetInfo.setAssetType(new ImageDesignType());
            adaAssetInfo.setThumbUrl(ImageManager.getInstance().generateImageDesignUrl(imageDesign));
            adaAssetInfo.setTitle(imageDesign.getTitle());
            adaAssetInfo.setDescription(imageDesign.getDescription());
            // The design's current ADA asset id, possibly empty, is passed along. Unlike design
            // sets, a design that was published before is not refused here.
            adaAssetInfo.setAssetID(imageDesign.getAdaAssetId());
            // The user's ADA user id is not checked first. Only an empty result from publishAsset
            // leads to IMAGEDESIGN_PUBLISH_FAILED.
            String adaAssetId = CommunityManagerFactory.getCommunityManager().publishAsset(user.getAdaUserId(), adaAssetInfo);
            
            if(StringUtil.isEmpty(adaAssetId)){
                throw new APIException(APIErrorCodes.IMAGEDESIGN_PUBLISH_FAILED);
            }
            
            json.put("adaAssetId", adaAssetId);
            json.put("errCode", APIErrorCodes.NO_ERROR);
            response.getWriter().write(json.toString());
            
        } catch (APIException e) {
            Logger.error(PublishImageAction.class, "Publish image action ERROR!! errCode=" + e.getErrorCode() + ", id=" + id, e);
            json.put("errCode", e.getErrorCode());
            response.getWriter().write(json.toString());
        } catch (Exception e) {
            Logger.error(PublishImageAction.class, "Publish image action ERROR!! image id=" + id, e);
            json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
            response.getWriter().write(json.toString());
        }
        
        return null;
    }

}
