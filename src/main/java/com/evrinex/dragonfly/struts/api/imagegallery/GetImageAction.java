/*
 * Returns the details of one image design as a flat JSON object, found by id or, failing that, by
 * adaId. After resolving the design, it loads the owning user for the locale and profile link. For
 * type 1 designs it also adds the article's view URL. It then writes escaped text, URLs, counts
 * and the formatted creation date. A successful response carries no "errCode" key; on failure the
 * object contains only "errCode".
 */
package com.evrinex.dragonfly.struts.api.imagegallery;

import com.evrinex.dragonfly.framework.persistence.article.ArticlePersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.article.data.Article;
import com.evrinex.dragonfly.services.imagegallery.ImageService;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageServiceFactory;
import com.evrinex.dragonfly.services.userprofile.UserProfileUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class GetImageAction extends BaseAction {
	
	private String id;
	private String adaId;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setAdaId(String value) {
		this.adaId = value;
	}

	public String getAdaId() {
		return this.adaId;
	}
	
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		JSONObject json = new JSONObject();
		try{
			// The request is accepted if either key is non-empty; when id is non-null it takes
			// precedence over adaId.
			if (StringUtil.isEmpty(id) && StringUtil.isEmpty(adaId)) {
				throw new APIException(APIErrorCodes.IMAGEGALLERYID_IS_REQUIRED);
			}
			
			ImageService imageService = ImageServiceFactory.getInstance();
			ImageDesign imageDesign = null;
			if(id != null)
				imageDesign = imageService.getImageDesignById(id);
			else if(adaId != null){
				imageDesign = imageService.getImageDesignByAdaId(adaId);
				if (imageDesign != null) {
					// id is replaced by the design's own id, so the article lookup and the error
					// logs below use the resolved id.
					id = imageDesign.getId();
				}
			}
			if (imageDesign == null) {
				throw new APIException(APIErrorCodes.IMAGEDESIGN_IS_EMPTY);
			}
			// The locale and profile link stay "" when the owning user cannot be loaded; the
			// locale also stays "" when the user has no preferred language.
			String userLocale = "";
			User user = User.loadByUserid(imageDesign.getUserId());
			if (user != null && !StringUtil.isEmpty(user.getPreferredLanguage())) {
				userLocale =  user.getPreferredLanguage();
			}
			String userProfileLink = user != null ? UserProfileUtil.getUserProfileLink(user.getUserId()) : "";
			// type 1 images are articles
			if(imageDesign.getTypeId() == 1){
				Article article = ArticlePersister.getArticle(this.id);
				json.put("viewUrl", article.getViewUrl());
			}
			// User-supplied text (name, title, description) is HTML-escaped before it goes into
			// the JSON.
			json.put("userDisplayName", StringUtil.escapeHTML(imageDesign.getUserDisplayName()));
			json.put("designSetId", imageDesign.getDesignSetId());
			String title = ImageManager.getInstance().getLocaleTitle(imageDesign);
			json.put("title", StringUtil.escapeHTML(title));
			String description = ImageManager.getInstance().getLocaleDescription(imageDesign);
			json.put("description", StringUtil.escapeHTML(description));
			json.put("url", ImageManager.getInstance().generateLargeImageDesignUrl(imageDesign));
			json.put("createDateTime", formatDate(imageDesign.getCreateDateTime()));
			json.put("roomType", imageDesign.getRoomType());
			json.put("styleType", imageDesign.getStyleType());
			json.put("likedTimes", imageDesign.getLikedTimes());
			json.put("commentTimes", imageDesign.getCommentTimes());
			json.put("platform", imageDesign.getPlatform());
			json.put("fromLocal", imageDesign.getFromLocal());
			json.put("userLocale", userLocale);
			json.put("link", ImageManager.getInstance().generateImageDesignSlugUrl(imageDesign));
			json.put("adaId", imageDesign.getAdaAssetId());
			json.put("profile", userProfileLink);
			response.getWriter().print(json.toString());
		} catch (APIException e) {
			Logger.error(GetImageAction.class, "get image ERROR!! errCode=" + e.getErrorCode() + ", id=" + id, e);
			json.put("errCode", e.getErrorCode());
			response.getWriter().write(json.toString());
		} catch (Exception e) {
			Logger.error(GetImageAction.class, "get image ERROR!! id=" + id, e);
			json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(json.toString());
		}
		return null;
	}
	
	private String formatDate(Date date) {
		// The pattern gives an abbreviated month, a two-digit day, a period and a four-digit year,
		// with the month name taken from the default locale. A new formatter is built on each call
		// because SimpleDateFormat is not thread-safe.
		DateFormat df = new SimpleDateFormat("MMM dd. yyyy");
		return df.format(date);
	}
}
