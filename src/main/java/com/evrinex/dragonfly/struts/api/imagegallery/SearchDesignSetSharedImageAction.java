/*
 * Lists the other images in the design set of a given image, paged by offset and limit, as
 * {"total", "items", "errCode"}. The requested design is fetched first. Its designSetId is then
 * queried with one extra row, because the requested image itself is dropped from the results. An
 * image with no design set yields an empty list rather than an error. Failures write only
 * "errCode".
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

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDesignSetSharedImageAction extends BaseAction {
	
	private String id;
	/**
	 * The paging defaults, offset 0 and limit 7, apply when the request does not set them.
	 */
	private int offset = 0;
	private int limit = 7;
	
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
			HttpServletResponse response) throws Exception {
		
		JSONObject json = new JSONObject();
		try {
			if (StringUtil.isEmpty(id)) {
				throw new APIException(APIErrorCodes.IMAGEGALLERYID_IS_REQUIRED);
			}
			
			ImageService imageService = ImageServiceFactory.getInstance();
			ImageDesign imageDesign = imageService.getImageDesignById(id);
			if (imageDesign == null) {
				throw new APIException(APIErrorCodes.IMAGEDESIGN_IS_EMPTY);
			}
			
			String designSetId = imageDesign.getDesignSetId();
			List<ImageDesign> imageDesigns = null;
			if (StringUtil.isEmpty(designSetId)) {
				imageDesigns = new ArrayList<ImageDesign>();
			} else {
				// one extra, since the requested image itself is skipped below
				imageDesigns = imageService.searchImageDesignByDesignSetId(designSetId, offset, limit+1);
				if (imageDesigns == null) {
					throw new APIException(APIErrorCodes.IMAGEDESIGN_IS_EMPTY);
				}
			}
			
			JSONArray items = new JSONArray();
			int total = 0;
			// Example: with limit 7, the query asks for 8 rows. If the requested image is among
			// them, it is skipped and the other 7 are added. If it is not, the 8th row is cut off
			// by the limit check. The skip check comes first, so the requested image never counts
			// toward the limit.
			for (ImageDesign design : imageDesigns) {
				if (design.getId().equals(id)) {
					continue;
				}
				// A limit of 0 or less makes this break on the first kept design, giving an empty
				// list.
				if (total >= limit) {
					break;
				}
				JSONObject imageObj = new JSONObject();
				imageObj.put("id", design.getId());
				imageObj.put("url", ImageManager.getInstance().generateImageDesignUrl(design));
				imageObj.put("typeId", design.getTypeId());
				imageObj.put("link", ImageManager.getInstance().generateImageDesignSlugUrl(design));
				items.put(imageObj);
				total++;
			}
			// "total" is the number of items in this page, not the size of the whole design set.
			json.put("total", items.length());
			json.put("items", items);
			json.put("errCode", APIErrorCodes.NO_ERROR);
			response.getWriter().print(json.toString());
			// The success path returns here; the return at the end of the method is reached only
			// after a handler has written the error body.
			return null;
			
		} catch (APIException e) {
			Logger.error(SearchDesignSetSharedImageAction.class, "search designset shared image ERROR!! errCode=" + e.getErrorCode() + ", id=" + id, e);
			json.put("errCode", e.getErrorCode());
			response.getWriter().write(json.toString());
		} catch (Exception e) {
			Logger.error(SearchDesignSetSharedImageAction.class, "search designset shared image ERROR!!", e);
			json.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(json.toString());
		}
		
		return null;
	}

}
