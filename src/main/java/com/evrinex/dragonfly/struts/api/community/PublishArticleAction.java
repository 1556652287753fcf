/*
 * Publishes or updates an article for a CMS caller and replies with JSON. It first checks the
 * required article fields. It then picks admin credentials, either the four supplied by the caller
 * or one configured set chosen at random. If a new author email is given, it makes sure that
 * author exists in ADA and in the mobile back end. After logging into the mobile API, it either
 * saves a new article or updates an existing one, both locally and through the mobile API. The
 * JSON reply carries an errCode and, on success, the adaAssetId, and failures are sent to the CMS
 * admin notifier and logged.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.article.data.Article;
import com.evrinex.dragonfly.services.article.manager.ArticleServiceFactory;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PublishArticleAction extends BaseAction {
    
    /**
     * These four arrays are read once at class load and split on ';'. Entry i of each array
     * together forms one admin identity, so the properties must list the accounts in the same
     * order.
     */
    private static String[] ADMIN_EMAILS = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.cms.email", "cms-admin@site.example").split(";");
    private static String[] ADMIN_PASSWORDS = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.password", "CHANGE_ME_PASSWORD").split(";");
    private static String[] ADMIN_USER_IDS = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.cms.user.id", "ADMIN_USER_ID").split(";");
    private static String[] ADMIN_USER_ADA_IDS = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.cms.user.ada.id", "ADMIN_ADA_USER_ID").split(";");
    /**
     * Environment label prefixed to every admin notification this action sends, so alerts can be
     * told apart by deployment.
     */
    private static final String ENV = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.cms.env", "EC2QA");

	/**
	 * These inputs are bound through the setters. category defaults to "default" and the optional
	 * fields to empty strings, so a missing optional parameter reads as empty rather than null.
	 */
	private String cmsId;
    private String category = "default";
    private String title;
    private String description;
    private String viewUrl;
    private String imageUrl = "";
    private String roomType = "";
    private String userId = "";
    private String adaUserId = "";
    /**
     * A non-empty newAuthorEmail makes that user the ADA owner of the article. adminAccount,
     * adminPassword, userId and adaUserId form a caller-supplied admin identity that is used only
     * when all four are given.
     */
    private String newAuthorEmail = "";
    private String adminAccount = "";
    private String adminPassword = "";

	public void setCmsId(String cmsId) { 
    	this.cmsId = cmsId; 
    }
	public String getCmsId() { 
    	return this.cmsId; 
    }
    
    public void setCategory(String category) { 
    	this.category = category; 
    }
	public String getCategory() { 
    	return this.category; 
    }
	
    public void setTitle(String title) { 
    	this.title = title; 
    }
	public String getTitle() { 
    	return this.title; 
    }
    
    public void setDescription(String description) { 
    	this.description = description; 
    }
    public String getDescription() { 
    	return this.description; 
    }
    
    public void setImageUrl(String imageUrl) { 
    	this.imageUrl = imageUrl; 
    }
    public String getImageUrl() { 
    	return this.imageUrl; 
    }
    
    public void setRoomType(String type) {
        this.roomType = type;
    }
    public String getRoomType() {
        return this.roomType;
    }
    
    public void setViewUrl(String viewUrl) { 
    	this.viewUrl = viewUrl; 
    }
    public String getViewUrl() { 
    	return this.viewUrl; 
    }
    
    public void setNewAuthorEmail(String newAuthorEmail) {
        this.newAuthorEmail = newAuthorEmail;
    }
    
    public String getNewAuthorEmail() {
        return this.newAuthorEmail;
    }
    
    public void setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
    }
    
    public String getAdminAccount() {
        return this.adminAccount;
    }
    
    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }
    
    public String getAdminPassword() {
        return this.adminPassword;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getUserId() {
        return this.userId;
    }
    
    public void setAdaUserId(String adaUserId) {
        this.adaUserId = adaUserId;
    }
    
    public String getAdaUserId() {
        return this.adaUserId;
    }

    /**
     * The whole flow runs inside one try block. Any APIException becomes its own errCode in the
     * JSON reply, and any other exception becomes UNKNOWN_ERROR. The method returns null because
     * the reply is written straight to the response.
     */
    @Override
    protected String executeAction(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        
        JSONObject json = new JSONObject();
        try {
            // check params first!
            if (StringUtil.isEmpty(cmsId)) {
                throw new APIException(APIErrorCodes.ARTICLE_ID_IS_REQUIRED);
            }
            
            // Each check throws at once, so a request missing several fields reports only the
            // first, in the order cmsId, viewUrl, title, description, imageUrl.
            if (StringUtil.isEmpty(viewUrl)) {
                throw new APIException(APIErrorCodes.ARTICLE_VIEWURL_IS_REQUIRED);
            }
            
            if (StringUtil.isEmpty(title)) {
                throw new APIException(APIErrorCodes.ARTICLE_TITLE_IS_REQUIRED);
            }
            
            if (StringUtil.isEmpty(description)) {
                throw new APIException(APIErrorCodes.ARTICLE_DESCRIPTION_IS_REQUIRED);
            }

            if (StringUtil.isEmpty(imageUrl)) {
                throw new APIException(APIErrorCodes.ARTICLE_THUMBNAIL_IS_REQUIRED);
            }
           
            // If any one of the four caller-supplied admin values is empty, all four are replaced
            // by one configured identity, so caller and configured values are never mixed.
            if(StringUtil.isEmpty(getAdminAccount()) || StringUtil.isEmpty(getAdminPassword()) || StringUtil.isEmpty(getUserId()) 
            		|| StringUtil.isEmpty(getAdaUserId())){
            	// Math.random() returns a value in [0, 1), so the index falls in 0..length-1. For
            	// example, with three configured accounts a draw of 0.7 gives (int)2.1 = 2, the
            	// third account. The clamp below bounds the upper side.
            	int number = (int)(Math.random() * (ADMIN_EMAILS.length));
            	if(number >= ADMIN_EMAILS.length){
            		number = ADMIN_EMAILS.length - 1;
            	}
            	// The same index is used in all four arrays, which requires them to be equally
            	// long and aligned.
            	userId = ADMIN_USER_IDS[number];
            	adaUserId = ADMIN_USER_ADA_IDS[number];
            	adminAccount = ADMIN_EMAILS[number];
            	adminPassword = ADMIN_PASSWORDS[number];
            }
            
            // publish user to ADA if have new BA author
            String newUserAdaId = adaUserId;
            // Without a new author email the article is attributed to the admin identity chosen
            // above. These two variables are overwritten only when an author is named.
            String newUserId = userId;
            if(!StringUtil.isEmpty(getNewAuthorEmail())){
                // The author is looked up by email. An author with no ADA user id is published to
                // ADA first, the returned id is stored on the user object, and the author is
                // marked as missing on the mobile side.
                User user  = User.loadByEmail(getNewAuthorEmail());
                newUserId = user.getUserId();
                boolean userInHSM = true;
                if(StringUtil.isEmpty(user.getAdaUserId())){
                    newUserAdaId = CommunityManagerFactory.getCommunityManager().publishUser(user);
                    user.setAdaUserId(newUserAdaId);
                    userInHSM = false;
                }else{
                    newUserAdaId = user.getAdaUserId();
                    // An author already in ADA still counts as missing if no mobile user id maps
                    // to its ADA id.
                    String mUserId = ImageGalleryUtil.getUserIdInHSM(newUserAdaId);
                    if(StringUtil.isEmpty(mUserId)){
                        userInHSM = false;
                    }
                }
                
                //a new author, must register user to mobile separately
                if(!userInHSM){
                    // registerInternal reports success with -1, like the other mobile calls here.
                    // Any other value notifies the admin and aborts the publish with error 16.
                    int errCode = MobileAPIManager.getInstance().registerInternal(user);
                    if(errCode != -1){
                        Logger.error(PublishArticleAction.class, "internal user register to mobile ERROR, userId=" + user.getUserId());
                        Logger.notifyCMSAdmin(PublishArticleAction.class, ENV + " - Publish article failed when register internal user to HSM! " + "cmsId=" + this.cmsId + " - viewUrl: " + viewUrl + " " + " - title: " + title, null);
                        throw new APIException(16);
                    }
                }
            }

            // login in api with a admin user
            int code = this.loginToMobile(adminAccount, adminPassword);
            // loginToMobile returns -1 only on success. Both a rejected login and an exception
            // during login (reported as 0) end here.
            if(code != -1){
            	// failed login, notify admin
                Logger.notifyCMSAdmin(PublishArticleAction.class, ENV + " - Publish article failed when login to HSM, user isn't login! " + "cmsId=" + this.cmsId + " - viewUrl: " + viewUrl + " " + " - title: " + title, null);
            	throw new APIException(APIErrorCodes.LOGIN_FAILED);
            }
            
            // check article is exist or not
            Article existArticle = ArticleServiceFactory.getInstance().getArticle(cmsId, category);
            
            // adaAssetId stays null unless the save or the update yields one. The check after both
            // branches turns a null or empty id into error 44.
            String adaAssetId = null;
            // The mobile session is read for userId, which is the admin or caller identity, after
            // the login step. It is passed to the mobile add or update call.
            String sessionId = MobileAPIManager.getInstance().getUserSessionId(userId);
            // The article is built afresh from the request fields in both branches. The id,
            // timestamps and ADA asset id are filled in per branch below.
            Article article = new Article();
            article.setUserId(userId);
            article.setCmsId(cmsId);
            article.setCategory(category);
            article.setTitle(title);
            article.setDescription(description);
            article.setViewUrl(viewUrl);
            article.setImageUrl(imageUrl);
            
            // Only the first ';'-separated entry of the unescaped room type is used; for example,
            // "Kitchen;Bath" sets the ID for "Kitchen". With no room type the ID is left unset.
            if (!StringUtil.isEmpty(getRoomType())) {
                String[] types = StringUtil.unescapeHTML(getRoomType()).split(";");
                int roomTypeID = ImageRoomType.getImageRoomType(types[0]);
                article.setRoomTypeID(roomTypeID);
            }
            
            // One GMT timestamp serves as both the create and update time of a new article, and as
            // only the update time of an existing one.
            Date current = DateTimeUtil.GetCurrentGMTDateTime();
            // A null lookup by cmsId and category means a new article. It gets a random UUID and
            // is saved locally first, and the mobile side hears of it only when the save returns
            // an ADA asset id.
            if (existArticle == null) {
                article.setId(UUID.randomUUID().toString());
                article.setCreateDateTime(current);
                article.setLastUpdateTime(current);

                adaAssetId = ArticleServiceFactory.getInstance().saveArticle(article, newUserAdaId);

                if (!StringUtil.isEmpty(adaAssetId)) {
                    String mobileResponse = MobileAPIManager.getInstance().addArticle(sessionId, article, adaAssetId, newUserAdaId);

                    JSONObject responseJson = new JSONObject(mobileResponse);
                    
                    // The mobile reply is JSON whose "er" field is "-1" on success. A missing "er"
                    // field makes getString throw, which ends in UNKNOWN_ERROR.
                    if (!responseJson.getString("er").equals("-1")) {
                        // On mobile failure the locally saved article is deleted again. adaAssetId
                        // stays set, so the reply carries both this errCode and the asset id
                        // returned by the save.
                        json.put("errCode", APIErrorCodes.INSERT_DATA_INTO_MOBILE_FAIL);
                        Logger.notifyCMSAdmin(PublishArticleAction.class, ENV + " - Publish article failed when adding to HSM, " + "cmsId=" + this.cmsId + " - viewUrl: " + viewUrl + " " + " - title: " + title, null);
                        // remove the previous saved article
                        ArticleServiceFactory.getInstance().deleteArticle(article, newUserAdaId);
                    } else {
                        json.put("errCode", APIErrorCodes.NO_ERROR);
                    }
                }
            } else {
                // An existing article keeps its id and ADA asset id. Only the update time is
                // refreshed, and the create time is not set.
                article.setId(existArticle.getId());
                article.setLastUpdateTime(current);
                article.setAdaAssetId(existArticle.getAdaAssetId());
                
                // updateArticle receives the author's user id as well as the ADA id. Only a true
                // result lets the asset id through; otherwise the request ends with error 44 and
                // the mobile side is not called.
                boolean result = ArticleServiceFactory.getInstance().updateArticle(article, newUserId, newUserAdaId);
                
                if (result) {
                    adaAssetId = article.getAdaAssetId();
                }

                if (!StringUtil.isEmpty(adaAssetId)) {
                    String mobileResponse = MobileAPIManager.getInstance().updateArticle(sessionId, article, adaAssetId, newUserAdaId);
                    
                    JSONObject responseJson = new JSONObject(mobileResponse);

                    // Unlike the create path, a failed mobile update leaves the local update in
                    // place and reports errCode 52.
                    if (!responseJson.getString("er").equals("-1")) {
                        json.put("errCode", 52);
                        Logger.notifyCMSAdmin(PublishArticleAction.class, ENV + " - Publish article failed when adding to HSM, " + "cmsId=" + this.cmsId + " - viewUrl: " + viewUrl + " " + " - title: " + title, null);
                    } else {
                        json.put("errCode", APIErrorCodes.NO_ERROR);
                    }
                }
            }
            
            if (StringUtil.isEmpty(adaAssetId)) {
                throw new APIException(44);
            }
            
            // This is reached only with a non-empty asset id. errCode was set by one of the
            // branches above and may still be a failure code.
            json.put("adaAssetId", adaAssetId);
            response.getWriter().write(json.toString());
        } catch (APIException e) {
            // Every APIException, including those from the field checks, is sent to the admin
            // notifier and logged with the article id and category.
            Logger.notifyCMSAdmin(PublishArticleAction.class, ENV + " - Publish article action ERROR!! errCode=" + e.getErrorCode() + ", errorMessage=" + e.getMessage(), null);
            Logger.error(PublishArticleAction.class, "Publish article action ERROR!! errCode=" + e.getErrorCode() + ", articel id=" + cmsId + ", category=" + category, e);
            json.put("errCode", e.getErrorCode());
            response.getWriter().write(json.toString());
        } catch (Exception e) {
            Logger.notifyCMSAdmin(PublishArticleAction.class, ENV + " - Publish article action ERROR!! errorMessage=" + e.getMessage(), null);
            Logger.error(PublishArticleAction.class, "Publish article action ERROR!! article id=" + cmsId + ",category" + category, e);
            json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
            response.getWriter().write(json.toString());
        }
        
        return null;
    }
    
    /**
     * Returns -1 on success, the login code when the login is rejected, or 0 when login throws.
     * The return in finally means this method never throws.
     */
    private int loginToMobile(String username, String password) {
    	int errorCode = -1;
        try {
	        errorCode = MobileAPIManager.getInstance().login(username, password, 1);
	        if (errorCode != -1) {
	            Logger.error(PublishArticleAction.class, "Mobile login ERROR!! username=" + username + ", errCode=" + errorCode);
	        }
        } catch (Exception e) {
            Logger.error(PublishArticleAction.class, "Mobile login ERROR!! username=" + username, e);
            errorCode = 0;
        } finally {
        	return errorCode;
        }
    }
}
