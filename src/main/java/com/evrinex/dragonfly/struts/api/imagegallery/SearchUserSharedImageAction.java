/*
 * Returns other images uploaded by the owner of a given image as JSON. It loads the design by id,
 * reads the owner's user id, and requests limit+1 of that user's designs. It drops the given image
 * and stops after limit entries. Validation failures raise APIException codes, and these, like any
 * other exception, are reported as a JSON body with only an errCode.
 */
package com.evrinex.dragonfly.struts.api.imagegallery;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.ImageService;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageServiceFactory;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * search user shared image
 * 
 */
public class SearchUserSharedImageAction extends BaseAction {

	/**
	 * image id
	 */
	private String id;

	/**
	 * offset default 0
	 */
	private int offset = 0;

	/**
	 * limit default 20
	 */
	private int limit = 20;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Unlike the other search actions, offset and limit here are passed to the service as bound,
	 * with no clamping.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// define output json
		JSONObject json = new JSONObject();

		try {

			if (StringUtil.isEmpty(id)) {
				throw new APIException(APIErrorCodes.IMAGEGALLERYID_IS_REQUIRED);
			}
			ImageService imageService = ImageServiceFactory.getInstance();

			ImageDesign imageDesign = imageService.getImageDesignById(id);
			if (null == imageDesign) {
				throw new APIException(APIErrorCodes.IMAGEDESIGN_IS_EMPTY);
			}

			// A design with an empty owner id cannot be used to search and produces
			// USERID_IS_INVALID.
			String userId = imageDesign.getUserId();
			if (StringUtil.isEmpty(userId)) {
				throw new APIException(APIErrorCodes.USERID_IS_INVALID);
			}

			// One extra row is requested so that, after the current image is filtered out, up to
			// limit results still remain.
			List<ImageDesign> list = imageService.searchImageDesignByUserId(
					userId, offset, limit + 1);

			JSONObject results = new JSONObject();

			JSONArray items = new JSONArray();

			int total = 0;
			for (ImageDesign design : list) {
				// filter current id
				if (design.getId().equals(id)) {
					continue;
				}
				// This is checked after the filter, so with limit 20 and the current image among
				// 21 rows, all 20 other images are emitted.
				if (total >= limit) {
					break;
				}
				JSONObject imageObj = new JSONObject();
				String url = ImageManager.getInstance().generateImageDesignUrl(
						design);

				imageObj.put("id", design.getId());
				imageObj.put("url", url);
				imageObj.put("typeId", design.getTypeId());
				imageObj.put("link",
						ImageManager.getInstance().generateImageDesignSlugUrl(
								design));

				items.put(imageObj);
				total++;
			}

			// total is the count of items on this page, not of all the user's images.
			results.put("total", items.length());
			results.put("items", items);
			results.put("errCode", APIErrorCodes.NO_ERROR);

			response.getWriter().write(results.toString());
		} catch (APIException e) {
			Logger.error(SearchUserSharedImageAction.class,
					"search user shared image ERROR!! errCode="
							+ e.getErrorCode() + ", id=" + id
							, e);
			json.put("errCode", e.getErrorCode());
			response.getWriter().write(json.toString());
		} catch (Exception e) {
			Logger.error(SearchUserSharedImageAction.class,
					"search user shared image ERROR!! id=" + id, e);
			json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(json.toString());
		}

		return null;
	}

}
