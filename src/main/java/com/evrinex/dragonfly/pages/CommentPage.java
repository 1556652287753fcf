/*
 * Fetches a page of comments for one asset and holds the comment array and total count for the
 * caller. Assets of type ASSET_TYPE_HSM_DESIGN are queried through the mobile API with their own
 * id. Every other type is first mapped to a community asset id by getAdaAssetId and then queried
 * through the community manager. queryComments must run before getComments and getCommentsNum,
 * which otherwise return an empty array and 0.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.community.AssetType;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.ada.assettype.DesignSetType;
import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPage {
    public final static String ASSET_TYPE_DESIGNSET = "ASSET_TYPE_DESIGNSET";
    public final static String ASSET_TYPE_IMAGEDESIGN_HSMDESIGN = "ASSET_TYPE_IMAGEDESIGN_HSMDESIGN";
    public final static String ASSET_TYPE_IMAGEDESIGN_HSWDESIGN = "ASSET_TYPE_IMAGEDESIGN_HSWDESIGN";
    public final static String ASSET_TYPE_IMAGEDESIGN_ARTICLE = "ASSET_TYPE_IMAGEDESIGN_ARTICLE";
    public final static String ASSET_TYPE_PROFESSIONAL = "ASSET_TYPE_PROFESSIONAL";
    public final static String ASSET_TYPE_HSM_DESIGN = "ASSET_TYPE_HSM_DESIGN";
    public final static String ASSET_FROM_ADA_API = "ASSET_FROM_ADA_API";

    private String assetId = "";
    private String assetType = "";
    private JSONArray comments = new JSONArray();
    private int commentsNum = 0;

    /**
     * Only the asset id and type are kept; the request and response are not stored.
     */
    public CommentPage(HttpServletRequest request, HttpServletResponse pageResponse, String _assetId, String _assetType) {
        this.assetId = _assetId;
        this.assetType = _assetType;
    }

    /**
     * start and count go to either backend unchanged. If no community id is found, no query is
     * made and the fields keep their current values. The same holds for any key missing from the
     * result.
     */
    public void queryComments(int start, int count) throws Exception {
        JSONObject result = new JSONObject();
        if (ASSET_TYPE_HSM_DESIGN.equals(assetType))
            result = MobileAPIManager.getInstance().getComments(assetId, start, count);
        else {
            String adaAssetId = getAdaAssetId();
            if (!StringUtil.isEmpty(adaAssetId))
                result = CommunityManagerFactory.getCommunityManager().getComments(null, adaAssetId, start, count);
        }

        if (result.has("commentCount"))
            commentsNum = result.getInt("commentCount");
        if (result.has("comments"))
            comments = result.getJSONArray("comments");
    }

    public JSONArray getComments() {
        return comments;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    /**
     * Design sets are mapped through DesignSetType. Image designs are mapped through an
     * ImageManager lookup. Professional and ADA API ids pass through as they are. Any other type,
     * or an image design that cannot be found, yields null, and queryComments then skips the
     * query.
     */
    private String getAdaAssetId() throws Exception {
        if (ASSET_TYPE_DESIGNSET.equals(assetType)) {
            AssetType type = new DesignSetType();
            return type.getCommunityAssetId(assetId);
        } 
        else if (ASSET_TYPE_IMAGEDESIGN_ARTICLE.equals(assetType) || ASSET_TYPE_IMAGEDESIGN_HSMDESIGN.equals(assetType) || ASSET_TYPE_IMAGEDESIGN_HSWDESIGN.equals(assetType)) {
            // an assetId that already looks like a community id is returned as is
            if (assetId.startsWith("A") && assetId.length() < 20)
                return assetId;
            // When the lookup finds no design, control falls through to the final return of null.
            ImageDesign imageDesign = ImageManager.getInstance().getImageDesignById(assetId);
            if (imageDesign != null)
                return imageDesign.getAdaAssetId();
        }
        else if (ASSET_TYPE_PROFESSIONAL.equals(assetType) || ASSET_FROM_ADA_API.equals(assetType))
            return assetId;

        return null;
    }
}
