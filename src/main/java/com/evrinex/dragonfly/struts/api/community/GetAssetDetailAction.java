/*
 * Looks up like and comment counts for community assets and writes them as JSON with errCode. The
 * ada asset id comes from the request, unless designSetId names an existing design set, in which
 * case that set's stored id replaces it. A comma-separated id list switches from the single
 * lookup, which puts the fields at the top level, to a batch lookup that returns an items array.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.community.AssetDetail;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Returns likes, comment counts and asset types of community assets.
 */
public class GetAssetDetailAction extends BaseAction {
	private String adaAssetId;
	private String fieldList;
	private String designSetId;

	public void setDesignSetId(String value) {
		this.designSetId = value;
	}

	public String getDesignSetId() {
		return this.designSetId;
	}

	public void setAdaAssetId(String adaAssetId) {
		this.adaAssetId = adaAssetId;
	}

	public String getAdaAssetId() {
		return this.adaAssetId;
	}

	public void setFieldList(String fieldList) {
		this.fieldList = fieldList;
	}

	public String getFieldList() {
		return this.fieldList;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject json = new JSONObject();
		try {
			// take the community asset id from the design set if one is given
			if (!StringUtil.isEmpty(designSetId)) {
				DesignSet ds = DesignSetPersister.getDesignSetByID(designSetId);
				if (ds != null) {
					adaAssetId = ds.getAdaAssetId();
				}
			}
			if (StringUtil.isEmpty(adaAssetId)) {
				// Could not find assetId
				throw new APIException(25);
			}
			// Example: "a1" yields one id and the single lookup; "a1,a2" yields two and the batch
			// call. Parts are not trimmed, so "a1, a2" sends " a2".
			String[] assetIds = adaAssetId.split(",");
			if (assetIds.length == 1) {
				// The unsplit string is passed, so "a1," (one element once the trailing empty part
				// is dropped) is looked up as "a1,".
				AssetDetail assetDetail = CommunityManagerFactory.getCommunityManager().getAssetDetail(adaAssetId);
				if (assetDetail != null) {
					json.put("likes", assetDetail.getLikes());
					json.put("numComments", assetDetail.getNumComments());
					json.put("assetType", assetDetail.getAssetType());
					json.put("errCode", APIErrorCodes.NO_ERROR);
				} else {
					// A missing detail gives errCode 0 with no counts.
					json.put("errCode", 0);
				}
			} else {
				List<AssetDetail> assetDetails = CommunityManagerFactory.getCommunityManager().getAssetDetail(Arrays.asList(assetIds));
				JSONArray array = new JSONArray();
				for (AssetDetail assetDetail : assetDetails) {
					JSONObject assetObj = new JSONObject();
					// Each item carries its own id so that clients can match results to the
					// requested ids.
					assetObj.put("id", assetDetail.getId());
					assetObj.put("likes", assetDetail.getLikes());
					assetObj.put("numComments", assetDetail.getNumComments());
					assetObj.put("assetType", assetDetail.getAssetType());
					assetObj.put("errCode", APIErrorCodes.NO_ERROR);
					array.put(assetObj);
				}
				json.put("items", array);
				json.put("errCode", APIErrorCodes.NO_ERROR);
			}

			response.getWriter().write(json.toString());
		} catch (APIException e) {
			// Logs the final adaAssetId, which may have come from the design set rather than from
			// the request.
			Logger.error(GetAssetDetailAction.class, "adaAssetId=" + this.getAdaAssetId(), e);
			json.put("errCode", e.getErrorCode());
			response.getWriter().write(json.toString());
		} catch (Exception e) {
			Logger.error(GetAssetDetailAction.class, "adaAssetId=" + this.getAdaAssetId(), e);
			json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(json.toString());
		}
		return null;
	}
}
