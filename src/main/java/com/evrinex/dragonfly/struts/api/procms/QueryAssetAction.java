/*
 * Looks up one gallery asset by adaAssetId and writes the result as JSON directly into the
 * response. executeAction chains several lookups: the gallery item gives the owner's uid, and the
 * uid gives the professional detail. That detail and the asset id then give the project id and the
 * asset. The user record adds the profile link, and the community asset detail adds the like
 * count. Once the writer is obtained, the printed object always carries "errorCode", and it
 * carries "data" only when every lookup succeeds.
 */
package com.evrinex.dragonfly.struts.api.procms;

import com.evrinex.dragonfly.community.AssetDetail;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.pages.ProcmsDetail;
import com.evrinex.dragonfly.services.procms.Asset;
import com.evrinex.dragonfly.services.procms.MobileAPIManager;
import com.evrinex.dragonfly.services.procms.ProfessionalDetail;
import com.evrinex.dragonfly.services.userprofile.UserProfileUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Get asset infomation by adaId and print it as JSON into the response stream.
 */
public class QueryAssetAction extends BaseAction {

	private String adaAssetId;
	
	public  void setAdaAssetId(String value) {
		adaAssetId = value;
	}
	
	public  String getAdaAssetId() {
		return adaAssetId;
	}
	
	
	/**
	 * Stays -1 when the method ends normally, including when no gallery item or project id is
	 * found; only the catch block sets it to 0.
	 */
	private int errorCode = -1;

	JSONObject returnJson = new JSONObject();
	private PrintWriter out;
	JSONObject returnAsset = new JSONObject();
	
	
    /**
     * Get asset infomation by adaId.
     */ 
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {

		out = response.getWriter();
		
		
		try{
			
			// gallery item type id used for the lookup
			int typeId = 2;
			JSONObject galleryItemJSON = MobileAPIManager.getInstance().getGalleryItemById(adaAssetId, typeId);
			
			// A null gallery item or an empty project id skips to the finally block, so the
			// response is just {"errorCode":-1}.
			if(galleryItemJSON != null){
				String uid = galleryItemJSON.getString("uid");			
				
				ProfessionalDetail profDetail = ProcmsDetail.queryProfessionalById(uid);
				
				String projectId = ProcmsDetail.getProjectIdByAssetId(profDetail,adaAssetId);
				if(!StringUtil.isEmpty(projectId)){
					Asset asset = ProcmsDetail.getAssetById(profDetail, adaAssetId);
					
					String assetSlugTitle = (asset == null) ? "asset":asset.getSlugTitle();
					// For uid "u1", projectId "p9", adaAssetId "a5" and slug "red-kitchen" this
					// gives "/procms/design/u1-p9-a5/red-kitchen".
					String profUrl = "/procms/design/"+uid+"-"+projectId+"-"+adaAssetId+"/"+assetSlugTitle;
					User user = UserRDBPersister.loadByAdaId(uid);
					if(user == null){
						// Thrown so that the catch block logs it and sets errorCode to 0; "data"
						// is then never added to returnJson.
						throw new Exception("fail to find user.");
					}
					String userProfileLink = UserProfileUtil.getUserProfileLink(user.getUserId());
					AssetDetail assetDetail = CommunityManagerFactory.getCommunityManager().getAssetDetail(adaAssetId);
					int likeTimes = assetDetail.getLikes();
					
					returnAsset.put("userDisplayName",profDetail.getName());
					returnAsset.put("title",StringUtil.escapeHTML(asset.getTitle()));
					returnAsset.put("description",StringUtil.escapeHTML(asset.getDescription()));
					returnAsset.put("url",asset.getUrl());
					returnAsset.put("likedTimes",likeTimes);
					returnAsset.put("link",profUrl);
					returnAsset.put("adaId", this.adaAssetId);
					returnAsset.put("profile",userProfileLink);
					
					// "data" is attached only after all fields are filled, so an exception in any
					// earlier step leaves it out of the output.
					returnJson.put("data", returnAsset);
					
				}
			}
		}catch(Exception e){
			errorCode = 0;
			Logger.error(this.getClass(), e.getMessage());
		}finally{
			returnJson.put("errorCode", errorCode);
			out.print(returnJson.toString());
			// Returning inside finally makes every path that reaches here yield null, after the
			// JSON has already been printed.
			return null;
		}
	}
	
}
