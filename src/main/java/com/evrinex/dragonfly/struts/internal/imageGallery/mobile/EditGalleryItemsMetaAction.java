/*
 * Updates the title, description and room type of one gallery item identified by its AdaID, in
 * both the mobile store and HSW. The item type (1 to 5) is checked first. queryGuid then turns the
 * AdaID into the GUID of the matching Designs, SimpleDesigns or Articles row, read from a slave
 * data source. MobileAPIManager.updateMeta is called with that GUID, and
 * ImageGalleryUtil.updateMetaToHSW with the AdaID itself. Any exception ends the steps early and
 * becomes errorMsg in the JSON reply, which always carries the requested id.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.datasource.DataSourcesBuilder;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.json.JSONObject;

/**
 * This action is used for update design's meta information.
 *
 */
public class EditGalleryItemsMetaAction extends BaseAction {
    private String title = "";
    private String description = "";
    /**
     * -1 is passed on to both updates when the request gives no room type.
     */
    private int roomType = -1;
    private String id = null;
    private int type = 0;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
    
    public void setTitle(String title){
        this.title = title;
    }
        
    public String getTitle(){
        return this.title;
    }
    
    public void setDescription(String description){
        this.description = description;
    }
    
    public String getDescription(){
        return this.description;
    }
    
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setRoomType(int value) {
        this.roomType = value;
    }

    public int getRoomType() {
        return this.roomType;
    }  

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setHeader("content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        JSONObject responseMsg = new JSONObject();
        responseMsg.put("id", id);
        try {
            if (id == null)
                throw new Exception("Missing id -- that should be AdaID for this galleryItems.");            
            // This check keeps queryGuid from running with an empty query, since it only builds
            // SQL for types 1 to 5.
            if(type!=1 && type!=2 && type!=3 && type!=4 && type!=5){
                throw new Exception("Missing type -- that should be a integer value of 1/2/3/4/5 from GalleryItemTypeID.");
            }
            
            // The GUID lookup runs before the user context is read, so an unknown AdaID is
            // reported without the session ever being looked up.
            String duplicatedDesignID = queryGuid();
            User user = User.getUserContext(request, response);
            String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());                        
            
            // The mobile call receives the looked-up GUID and the type unchanged. If it throws,
            // the HSW update below is skipped.
            MobileAPIManager.getInstance().updateMeta(sessionId, duplicatedDesignID, this.title, this.description,type,this.roomType);
            ImageGalleryUtil.updateMetaToHSW(this.id, this.title, this.description, this.roomType);
        } catch (Exception e) {
            responseMsg.put("errorMsg", e.getMessage());  
        }
        // Print Response
        response.getWriter().print(responseMsg.toString());

        return null;
    }

    /**
     * Picks the table by type: 1 and 4 read Designs, 2 and 5 read SimpleDesigns, and 3 reads
     * Articles. For example, type 5 with AdaID x selects SimpleDesignGUID from the SimpleDesigns
     * row whose AdaID is x.
     */
    private String queryGuid() throws Exception {
        String queryStr="";
        if(this.type==1 || this.type==4){
            queryStr = "select DesignGUID as id from Designs where AdaID= ? ";
        }else if(this.type==2 || this.type==5){
            queryStr = "select SimpleDesignGUID as id from SimpleDesigns where AdaID= ? ";
        }else if(this.type==3){
            queryStr = "select ArticleGUID as id from Articles where AdaID= ? ";
        }
        
        DataSource ds = DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomSlaveDataSource();
        QueryRunner runner = new QueryRunner(ds);
        
        List<Map<String, Object>> designList = runner.query(queryStr, new MapListHandler(), id);
        // Only the first row counts; no row and a null GUID both lead to the exception below.
        Object value = designList.size()>0 ? designList.get(0).get("id") : null;
        
        if(value==null){
            throw new Exception("Fail to query GUID");
        }                
        
        return value.toString();
    }

}
