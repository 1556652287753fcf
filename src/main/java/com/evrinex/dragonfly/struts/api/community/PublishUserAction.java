/*
 * Publishes the user named by the userId parameter to the community service and replies with the
 * resulting ADA user id as JSON. An empty id, an unknown user or an empty publish result each
 * produce a specific errCode, and any other exception produces UNKNOWN_ERROR.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PublishUserAction extends BaseAction {

    private String userId;
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId() {
        return this.userId;
    }
    
    @Override
    protected String executeAction(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        JSONObject json = new JSONObject();
        try{
            if (StringUtil.isEmpty(this.userId)) {
                throw new APIException(APIErrorCodes.USERID_IS_REQUIRED);
            }
            
            // The user is chosen by the userId parameter, not by the session. publishUser is
            // called whether or not the user already has an ADA user id.
            User user = User.loadByUserid(this.userId);
            if(user == null){
                throw new APIException(APIErrorCodes.USERID_IS_INVALID);
            }
            
            String adaUserId = CommunityManagerFactory.getCommunityManager().publishUser(user);
            
            if(StringUtil.isEmpty(adaUserId)){
                throw new APIException(APIErrorCodes.USER_PUBLISH_FAILED);
            }
            
            // On success the reply holds adaUserId and errCode NO_ERROR; on failure it holds only
            // errCode.
            json.put("adaUserId", adaUserId);
            json.put("errCode", APIErrorCodes.NO_ERROR);
            response.getWriter().write(json.toString());
        } catch (APIException e) {
            Logger.error(PublishUserAction.class, "Publish user ERROR!! errCode=" + e.getErrorCode() + ", userId=" + userId, e);
            json.put("errCode", e.getErrorCode());
            response.getWriter().write(json.toString());
        } catch (Exception e) {
            Logger.error(PublishUserAction.class, "Publish user ERROR!! userId=" + userId, e);
            json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
            response.getWriter().write(json.toString());
        }
        
        return null;
    }

}
