/*
 * Publishes one design set to the community service on behalf of its own designer and replies with
 * the new ADA asset id as JSON. It loads the set by id and refuses sets that already carry an ADA
 * asset id. The caller must be logged in, already have an ADA user id, and be the set's designer.
 * A CommunityAssetInfo built from the set is then passed to publishAsset, and each failure becomes
 * an errCode in the JSON reply.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.community.CommunityAssetInfo;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.ada.assettype.DesignSetType;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PublishDesignSetAction extends BaseAction {
    /**
     * Design set id bound from the request; an empty or null id is rejected first.
     */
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
                throw new APIException(APIErrorCodes.DESIGNSETID_IS_REQUIRED);
            }
            
            DesignSet designSet = DesignSetPersister.getDesignSetByID(id);
            if (designSet == null) {
                throw new APIException(APIErrorCodes.DESIGNSETID_IS_INVALID);
            }
            // A set that already has an ADA asset id is never published again, so this action
            // cannot refresh a published set.
            if (!StringUtil.isEmpty(designSet.getAdaAssetId())) {
                throw new APIException(APIErrorCodes.DESIGNSET_HAS_BEEN_PUBLISHED);
            }
            String userId = designSet.getDesigner();

            // The caller must be logged in and already known to ADA, or error 38 results. The
            // caller must also be the set's designer, or error 10 results; a null designer fails
            // the equals check.
            User user = User.getUserContext(request, response);
            if(user == null || StringUtil.isEmpty(user.getAdaUserId())){
                throw new APIException(38);
            }
            
            if(!user.getUserId().equals(userId)){
                throw new APIException(10);
            }
            
            CommunityAssetInfo adaAssetInfo = new CommunityAssetInfo();
            adaAssetInfo.setId(designSet.getId());
            // The view URL is the bare set id, with no prefix.
            adaAssetInfo.setViewURL(designSet.getId());
            adaAssetInfo.setAssetType(new DesignSetType());
            adaAssetInfo.setTitle(designSet.getName());
            adaAssetInfo.setThumbUrl(designSet.generateSmallImgRef());
            String adaAssetId = CommunityManagerFactory.getCommunityManager().publishAsset(user.getAdaUserId(), adaAssetInfo);
            // An empty asset id is raised as a plain Exception, so the client sees UNKNOWN_ERROR
            // rather than a specific code.
            if (StringUtil.isEmpty(adaAssetId)) {
                throw new Exception("community publish returned no asset id");
            }
            
            json.put("adaAssetId", adaAssetId);
            json.put("errCode", APIErrorCodes.NO_ERROR);
            response.getWriter().write(json.toString());
            
        } catch (APIException e) {
            Logger.error(PublishDesignSetAction.class, "publish design set ERROR!! errCode=" + e.getErrorCode() + ", designSetId=" + id, e);
            json.put("errCode", e.getErrorCode());
            response.getWriter().write(json.toString());
        } catch (Exception e) {
            Logger.error(PublishDesignSetAction.class, "publish design set ERROR!! designSetId=" + id, e);
            json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
            response.getWriter().write(json.toString());
        }
        
        return null;
    }

}
