/*
 * Finds images that share the room type and style type of a given image and returns them as JSON,
 * leaving the image itself out. The request limit is clamped first. The source design is then
 * loaded by id, and a page one larger than the limit is requested so that removing the source
 * still leaves up to limit results. A missing id, an unknown image or any other exception yields a
 * JSON body with only an errCode.
 */
package com.evrinex.dragonfly.struts.api.imagegallery;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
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
 * search type related image
 * 
 */
public class SearchTypeRelatedImageAction extends BaseAction {

	/**
	 * image id
	 */
	private String id;

	/**
	 * offset default 0
	 */
	private int offset = 0;

	/**
	 * limit default 7
	 */
	private int limit = 7;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Clamped to 0..20 by checkAndUpdateInput, so 35 becomes 20.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// This runs outside the try, so the clamped limit is already set for both the service call
		// and the loop.
		checkAndUpdateInput();

		// define output json
		JSONObject json = new JSONObject();

		try {

			if (StringUtil.isEmpty(id)) {
				throw new APIException(APIErrorCodes.IMAGEGALLERYID_IS_REQUIRED);
			}

			// get image design from image design service
			ImageDesign imageDesign = ImageServiceFactory.getInstance()
					.getImageDesignById(id);
			if (null == imageDesign) {
				throw new APIException(APIErrorCodes.IMAGEDESIGN_IS_EMPTY);
			}

			// The related search uses only these two attributes of the source image. The trailing
			// 0 argument is passed unchanged.
			int roomType = imageDesign.getRoomType();
			int styleType = imageDesign.getStyleType();
			// get related image from image design service
			List<ImageDesign> list = ImageServiceFactory.getInstance()
					.searchImageDesignByType(roomType, styleType, offset,
							limit + 1, 0);

			JSONObject results = new JSONObject();

			JSONArray items = new JSONArray();

			int total = 0;

			// limit+1 is requested: with limit 7, 8 rows come back. If the source image is among
			// them, it is skipped and 7 remain. If not, the total check stops the loop at 7.
			for (ImageDesign design : list) {

				// filter current id
				if (id.equals(design.getId())) {
					continue;
				}
				// This check comes after the id filter, so the source image never uses up one of
				// the limit slots.
				if (total >= limit) {
					break;
				}

				JSONObject imageObj = new JSONObject();

				String url = ImageManager.getInstance()
						.generateImageDesignUrl(design);

				imageObj.put("id", design.getId());
				imageObj.put("url", url);
				imageObj.put("typeId", design.getTypeId());
				imageObj.put("link",
						ImageManager.getInstance().generateImageDesignSlugUrl(
								design));

				items.put(imageObj);

				total++;
			}

			// total equals the number of items emitted on this page.
			results.put("total", items.length());
			results.put("items", items);

			results.put("errCode", APIErrorCodes.NO_ERROR);

			response.getWriter().write(results.toString());
		} catch (APIException e) {
			Logger.error(SearchTypeRelatedImageAction.class,
					"search type related image ERROR!! errCode="
							+ e.getErrorCode() + "id=" + id
							, e);
			json.put("errCode", e.getErrorCode());
			response.getWriter().write(json.toString());
		} catch (Exception e) {
			Logger.error(SearchTypeRelatedImageAction.class,
					"search type related image ERROR!! id=" + id, e);
			json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(json.toString());
		}

		return null;
	}

	/**
	 * Same clamping pattern as the other search actions, but with a ceiling of 20. A limit of 0
	 * still asks the service for 1 row, and the loop then emits nothing.
	 */
	private void checkAndUpdateInput() {
		// 每次请求限制最多20个
		if (limit <= 0) {
			limit = 0;
		} else if (limit > 20) {
			limit = 20;
		}

		if (offset < 0) {
			offset = 0;
		}
	}

}
