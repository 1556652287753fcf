package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.community.AssetType;
import com.evrinex.dragonfly.community.CommunityAssetInfo;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.ada.assettype.DesignSetType;
import com.evrinex.dragonfly.community.ada.assettype.ImageDesignType;
import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.pages.Procms;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;
import com.evrinex.dragonfly.social.OpenGraphUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeImageAction extends BaseAction
{
	private static final String ADD_LIKE = "ADD";
	private static final String VIEW_LIKE = "MYLIKES";
	private static final String REMOVE_LIKE = "REMOVE";
	private static final String USER_LIKE_SESSION = "USER_LIKE_SESSION";
	
	private String method;
	private String assetId;
	private String adaAssetId;
	private String type;
	
	private HttpServletRequest request;
	private HttpServletResponse response;
	
	public void setType(String value) {  type = value;   }
	public String getType() {   return type;}
	
	public void setMethod(String method) { 	this.method = method;  }
	public String getMethod() { 	return this.method; 	}
	
	public void setAssetId(String assetId) 	{ this.assetId = assetId; }
	public String getAssetId() { return this.assetId; }
	
	public void setAdaAssetId(String adaAssetId) 	{ this.adaAssetId = adaAssetId; }
	public String getAdaAssetId() { return this.adaAssetId; }
	
	/*
	 * "assetId" is the local ID ("adaAssetId" is the ID in ADA database)
	 */
	private String getLikeId() throws Exception
	{
		/*
		 * For everything but HSM designs the liked ID is the ADA asset ID,
		 * resolved from the asset ID.
		 */
		String likedId = assetId;
		if( !"ASSET_TYPE_HSM_DESIGN".equals(type) )
		{			
			likedId = getAdaAssetId(assetId);
			if(StringUtil.isEmpty(likedId))
			{
				throw new APIException(0);
			}
		}
		return likedId;
	}
	
	@Override
	@SuppressWarnings("unchecked")
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		this.request = request;
		this.response = response;
		JSONObject json = new JSONObject();
		
		try
		{
			if(StringUtil.isEmpty(this.method))
			{
				throw new APIException(APIErrorCodes.MISSING_REQUIRED_API_PARAMETER);
			}
 
			User user = User.getUserContext(request,response);
			if(user == null)
			{
				throw new APIException(19);
			}
			
			List<String> results = new ArrayList<String>();
			
			//get from session
			String likeSessionKey = getSessionKeyForUser(user);
			
			if (StringUtil.isEmpty(this.adaAssetId))
			{
				/*
				 * if assetId is an ADA asset id passed from client here, set it to the variable "adaAssetId"
				 */
				if (!StringUtil.isEmpty(assetId) && assetId.startsWith("A") && assetId.length() < 20)
				{
					this.adaAssetId = assetId; 
				}
			}
			
			List<String> allLikes;
			if (request.getSession().getAttribute(likeSessionKey) != null)
			{
				//use the likes cached in the session
				allLikes = (List<String>)request.getSession().getAttribute(likeSessionKey);
			}
			else
			{
				//load the likes and cache them in the session
				allLikes = viewLike(user);
				request.getSession().setAttribute(likeSessionKey, allLikes);
			}
			
			if(method.equalsIgnoreCase(LikeImageAction.ADD_LIKE))
			{
				String likedId = getLikeId();
				
				//will not call the like service if the item has already been liked
				if(!allLikes.contains(likedId))
				{
					if (addLike(user, likedId))
					{
						allLikes.add(likedId);
						request.getSession().setAttribute(likeSessionKey, allLikes);
						
						//post facebook action
						this.postActionToFacebook(request, user);
					}
					else
					{
						throw new APIException(APIErrorCodes.IMAGEDESIGN_LIKE_FAILED);
					}	
				}
				results.add(assetId);
			}
			else if(method.equalsIgnoreCase(LikeImageAction.VIEW_LIKE))
			{
				
				//without an asset id return all likes, otherwise only the given asset id if it is liked
				if (StringUtil.isEmpty(assetId) && StringUtil.isEmpty(this.adaAssetId))
				{
					results = allLikes;
				}
				else
				{
					String adaAssetId = getAdaAssetId(assetId);
					if (allLikes.contains(adaAssetId))
					{
						results.add(assetId);
					}
					
				}
			}
			else if(method.equalsIgnoreCase(LikeImageAction.REMOVE_LIKE))
			{
				String unLikedId = getLikeId();
				
				//will not call the like service if the item has already been unliked
				if (allLikes.contains(unLikedId))			
				{

					if (removeLike(user, unLikedId))
					{
						allLikes.remove(unLikedId);
						request.getSession().setAttribute(likeSessionKey, allLikes);
					}
					else
					{
						throw new APIException(APIErrorCodes.IMAGEDESIGN_UNLIKE_FAILED);
					}
				}
				results.add(assetId);
			}

			json.put("likes", results);
			json.put("likeCount", results.size());
			
            json.put("errCode", APIErrorCodes.NO_ERROR);
			response.getWriter().write(json.toString());
		}
		catch (APIException apiEx)
		{
			if (apiEx.getErrorCode() != 19)
			{
				Logger.error(LikeImageAction.class, "Like action ERROR, assetId="+ this.assetId +", method="+ this.method +", errCode="+ apiEx.getErrorCode(), apiEx);
			}
			json.put("errCode", apiEx.getErrorCode());
			response.getWriter().write(json.toString());
		}
		catch (Exception ex)
		{
			Logger.error(LikeImageAction.class, "Like action ERROR!! asset id="+ this.assetId +", method="+ this.method, ex);
            json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(json.toString());
		}
		
		return null;
	}
		
	/**
	 * We will first check if adaAssetId exists, if not, we will firstly publish the assets
	 */
	private String getAdaAssetId(String imageDesignId) throws Exception
	{
		if("ASSET_TYPE_HSM_DESIGN".equals(type))
		{
			return this.assetId; //the GUID is used directly
		}
		else if("ASSET_TYPE_DESIGNSET".equals(type))
		{
			/*
			 * imageDesignId here is a design set id
			 */
			String adaId = "";
			DesignSet designSet = DesignSetPersister.getDesignSetByID(imageDesignId);
			if (designSet == null) {
				return adaId;
			}
			adaId = designSet.getAdaAssetId();
			
			if(StringUtil.isEmpty(adaId)) //case for new Design Set
			{
				//publish asset
				CommunityAssetInfo communityAssetInfo = new CommunityAssetInfo();
				//viewUrl
				String viewUrl = "http://" + request.getServerName() + ":"+ request.getServerPort() + "/designprofile/" + designSet.getId();
				communityAssetInfo.setViewURL(viewUrl);
				communityAssetInfo.setTitle(designSet.getName());
				communityAssetInfo.setAssetType(new DesignSetType());
				communityAssetInfo.setDescription(designSet.getDescription());
				communityAssetInfo.setThumbUrl(designSet.getLargeCoverImageUrl());
				communityAssetInfo.setId(designSet.getId());

				String userId = designSet.getDesigner();
				User user = UserRDBPersister.loadByUserid(userId);
				
				//the design is only published if the designer has an ADA user id
				if(user != null && !StringUtil.isEmpty(user.getAdaUserId()))
				{
					adaId = CommunityManagerFactory.getCommunityManager().publishAsset(user.getAdaUserId(), communityAssetInfo);
				}
			}
			
			//cache the ADA ID in case 'adaAssetId' is not passed to LikeImageAction
			this.adaAssetId = adaId;
			return adaId;
		}
		else
		{
			if (!StringUtil.isEmpty(this.getAdaAssetId()))
			{
				return this.getAdaAssetId();
			}
		
			if (StringUtil.isEmpty(imageDesignId))
			{
				return null;
			}

			AssetType assetType = new ImageDesignType();		
			return assetType.getCommunityAssetId(imageDesignId);
		}
		
	}
	
	private AssetType getAssetType()
	{
		AssetType at = null;
			
		if("ASSET_TYPE_IMAGEDESIGN_ARTICLE".equals(type) ||
			"ASSET_TYPE_IMAGEDESIGN_HSMDESIGN".equals(type) ||
			"ASSET_TYPE_IMAGEDESIGN_HSWDESIGN".equals(type))
		{
			at = new ImageDesignType();
		}
		
		return at;
	}

	private boolean likeHsmDesign(boolean isLike, User user) throws Exception
	{
		String loginUserEmail = user.getEmailAddress();
		User u = UserRDBPersister.loadByUserid( user.getUserId() );
		String loginUserPassword = u.getPassword();
		MobileAPIManager.getInstance().login( loginUserEmail, loginUserPassword, 2 );
		String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId()); //get the sessionId
		MobileAPIManager.getInstance().like(sessionId, assetId, isLike); //like or unlike the design

		return true;
	}
	
	private boolean addLike(User user, String adaAssetId) throws Exception
	{
		if("ASSET_TYPE_HSM_DESIGN".equals(type))
		{
			return likeHsmDesign(true, user); //always returns true
		}

		if (!StringUtil.isEmpty(this.adaAssetId))
		{
			return CommunityManagerFactory.getCommunityManager().likeAsset(user.getUserId(), user.getAdaUserId(), this.assetId, adaAssetId, this.getAssetType(), true);
		}
		
		ImageDesign imageDesign = ImageManager.getInstance().getImageDesignByIdFromCache(assetId);
		
		if (imageDesign != null)
		{
			imageDesign.setLikedTimes(imageDesign.getLikedTimes() + 1);
		}
		
		AssetType assetType = new ImageDesignType();
		return CommunityManagerFactory.getCommunityManager().likeAsset(user.getUserId(), user.getAdaUserId(), assetId, adaAssetId, assetType, true);
	}

	private boolean removeLike(User user, String adaAssetId) throws Exception
	{
		if("ASSET_TYPE_HSM_DESIGN".equals(type))
		{
			return likeHsmDesign(false, user); //always return true			
		}
		
		ImageDesign imageDesign;

		if (!StringUtil.isEmpty(this.adaAssetId))
		{
			return CommunityManagerFactory.getCommunityManager().likeAsset(user.getUserId(), user.getAdaUserId(), assetId, adaAssetId, this.getAssetType(), false);
		}
		
		imageDesign = ImageManager.getInstance().getImageDesignByIdFromCache(assetId);
		
		if (imageDesign != null && imageDesign.getLikedTimes() > 0)
		{
			imageDesign.setLikedTimes(imageDesign.getLikedTimes() - 1);
		}
		
		AssetType assetType = new ImageDesignType();
		return CommunityManagerFactory.getCommunityManager().likeAsset(user.getUserId(), user.getAdaUserId(), assetId, adaAssetId, assetType, false);
	}

	private List<String> viewHsmDesignLikes(User user) throws Exception
	{
		List<String> likes = new ArrayList<String>();
			
		// Formulate a json array
		String tmpStr = MobileAPIManager.getInstance().getUserFavs(user.getAdaUserId(), 1); //view favorites
		JSONObject tmpJson = new JSONObject(tmpStr);
		JSONArray tmpJArr = new JSONArray();
		if (tmpJson.has("assets"))
		{
			tmpJArr =tmpJson.getJSONArray("assets");
		}

		for( int i=0, l=tmpJArr.length(); i<l; i++ )
		{
			JSONObject o = tmpJArr.getJSONObject(i);
			if( o.has("id") )
			{
				String id = o.getString("id");
				if( !"null".equals(id) )
					likes.add(id);
			}
		}
		
		return likes;
	}
		
	private List<String> viewLike(User user) throws Exception
	{
		if("ASSET_TYPE_HSM_DESIGN".equals(type))
		{
			return viewHsmDesignLikes(user);			
		}
		
		return CommunityManagerFactory.getCommunityManager().viewLikes(user.getAdaUserId());
	}
	
	private String getSessionKeyForUser(User user)
	{
		if("ASSET_TYPE_HSM_DESIGN".equals(type))
		{
			return USER_LIKE_SESSION+"_HSM_"+user.getUserId();
		}
		return USER_LIKE_SESSION+user.getUserId();
	}
	
	//get the post action to be posted to facebook
	private void postActionToFacebook(HttpServletRequest request, User user)
	{
		//don't go through this flow if user is not logged in with FB
		if (StringUtil.isEmpty(OpenGraphUtil.getFacebookIdFromHSUserId(user.getUserId())))
		{
			return;
		}
		
		String relativeUrl = null;
		//object url points to the ADA asset page when an ADA asset id is known
		if (StringUtil.isEmpty(this.adaAssetId))
		{
			ImageDesign imageDesign = ImageManager.getInstance().getImageDesignById(assetId);
			
			if (imageDesign == null)
			{
				return; //do not proceed if object could not be found
			}
			
			relativeUrl = ImageManager.getInstance().generateImageDesignSlugUrl(imageDesign);	
		}
		else
		{
			relativeUrl = Procms.getAssetDetailUrlByAdaId(adaAssetId);
		}
		
		
		if (StringUtil.isEmpty(relativeUrl))
		{
			return;
		}
		
		String url = OpenGraphUtil.getPostActionUrlForPage(request, relativeUrl, "");
		
		OpenGraphUtil.postActionToFacebook(user.getUserId(), "og.likes", "object", url);
	}
	
}
