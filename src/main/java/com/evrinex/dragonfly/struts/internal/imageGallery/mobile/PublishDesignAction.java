/*
 * Publishes one customer design through the mobile API, then sets its meta data and copies it to
 * HSW. publishUnpublish returns the AdaID of the published item, and an empty result stops the
 * action with an error. Meta data is updated with the customer design id, while the HSW copy is
 * keyed by the returned AdaID. Failures become errorMsg in a JSON reply that also echoes the id.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * This class is used to Publish customer creation.
 *
 */
public class PublishDesignAction extends BaseAction {
    private String id = ""; // customerDesign id
    private String title = "";
    private String description = "";
    private int roomType = -1;

    private int type = 0;

    public void setId(String value) {
        this.id = value;
    }

    public String getId() {
        return this.id;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return this.description;
    }

    public int getRoomType() {
        return this.roomType;
    }

    public void setRoomType(int value) {
        this.roomType = value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setHeader("content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        JSONObject responseMsg = new JSONObject();
        responseMsg.put("id", id);

        try {
            User user = User.getUserContext(request, response);
            if (user == null) {
                // With no user the action returns before anything is printed, so the response body
                // stays empty.
                return null;
            }
            String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());

            // true selects publishing. this.type is passed through unchanged here, unlike the meta
            // type used below.
            String adaID = MobileAPIManager.getInstance().publishUnpublish(sessionId, id, true, this.type);
            if (StringUtil.isEmpty(adaID))
                throw new Exception("fail to obtain AdaID!");
            
            int tp = getEditMetaDataType();
            // If this throws, the design is already published but gets no meta data and is not
            // copied to HSW.
            MobileAPIManager.getInstance().updateMeta(sessionId, id, this.title, this.description,tp,this.roomType);    
                        
            //copy hsm design to hsw.            
            ImageGalleryUtil.copyHSMDesignToHSW(adaID);
        } catch (Exception e) {
            responseMsg.put("errorMsg", e.getMessage());
        }
        // Print Response
        response.getWriter().print(responseMsg.toString());

        return null;
    }

    /**
     * Maps the publish type to the meta type: 1 gives 3, 2 gives 2, and any other value, such as 0
     * or 5, gives 1.
     */
    private int getEditMetaDataType() {
        int metaType = 1;
        if(this.type==1){
            metaType= 3;
        }else if(this.type==2){
            metaType = 2;
        }
        return metaType;
    }

}
