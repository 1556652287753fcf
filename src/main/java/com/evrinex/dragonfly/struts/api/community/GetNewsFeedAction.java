/*
 * Returns one page of a user's activity feed as JSON. The user is loaded by the ADA id in id.
 * UserProfileDataService then queries that user's activity assets on behalf of the logged-in user,
 * starting from markerActivityId and capped by limit. The query reports paging and status through
 * an output JSON object, and those fields are copied into the response next to the serialized
 * assets. Every outcome writes a JSON body carrying errCode, and the method returns null.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.userprofile.UserProfileDataService;
import com.evrinex.dragonfly.services.userprofile.data.Asset;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewsFeedAction extends BaseAction
{
	private String method;
	private String id; //ADA user id

	private int offset = 0;
	/**
	 * limit is 40 when the request does not set it, and markerActivityId starts as an empty string
	 * that is passed to the query unchanged.
	 */
	private int limit = 40;
    private String markerActivityId = "";
	
	public void setMethod(String method) {
		this.method = method;
	}
	
	public String getMethod() {
		return this.method;
	}

	public void setMarkerActivityId(String activityId)
	{
		this.markerActivityId = activityId;
	}
	
	public String getMarkerActivityId()
	{
		return this.markerActivityId; 
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return this.id;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getOffset() {
		return this.offset;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public int getLimit() {
		return this.limit;
	}
	
	@Override
	protected String executeAction(HttpServletRequest request,
		HttpServletResponse response) throws Exception
	{
		JSONObject json = new JSONObject();
		
		try
		{
			if (StringUtil.isEmpty(this.id))
			{
				// A missing or empty id stops before any lookup and is answered with error code
				// 25.
				throw new APIException(25);
			}

			User loginUser = User.getUserContext(request,response);
			User user = UserRDBPersister.loadByAdaId(this.id);

			// filled by the query with paging and status information
			JSONObject outputPara = new JSONObject();
			List<? extends Asset> assets = UserProfileDataService.getInstance().queryActivityAssets(user, loginUser, markerActivityId, limit, outputPara);
			
			// getBoolean, getInt and getString throw JSONException when the query leaves a key
			// out, so a missing field ends in the generic catch with UNKNOWN_ERROR.
			boolean bFinished = outputPara.getBoolean("queryActivityDone");
			boolean bOutOfDate = outputPara.getBoolean("outOfDate");
			int iLatestActivityCount =  outputPara.getInt("latestActivityCount"); 
			String lastReadTime = outputPara.getString("lastReadTime");
			String strMarkerActivityId = outputPara.getString("markerActivityId");
			
			JSONArray data = new JSONArray();
			
			for(Asset asset : assets){
				data.put(asset.toJsonObject());
			}
			
			json.put("data", data);
			// newsFeedCount is the number of assets serialized into data, for example 12 when the
			// query returned 12 assets.
			json.put("newsFeedCount", data.length());
			json.put("queryActivityDone", bFinished);
			json.put("outOfDate", bOutOfDate);
			json.put("latestActivityCount", iLatestActivityCount);
			json.put("lastReadTime", lastReadTime);
			json.put("markerActivityId", strMarkerActivityId);
            
			json.put("errCode", APIErrorCodes.NO_ERROR);
			response.getWriter().write(json.toString());
		}
		catch (APIException apiEx)
		{
			Logger.error(CommentImageAction.class, "Get News Feed ERROR!! errCode="+ apiEx.getErrorCode(), apiEx);			
			// The client gets the exception's own code here, while any other failure is reported
			// below as UNKNOWN_ERROR.
			json.put("errCode", apiEx.getErrorCode());
			response.getWriter().write(json.toString());
		}
		catch (Exception ex)
		{
			Logger.error(CommentImageAction.class, "Get News Feed Action ERROR!! asset id="+ this.id +", method="+ this.method, ex);			
			json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(json.toString());
		}
		
		return null;
	}
}
