/*
 * Serves an image search as JSON. Request parameters are bound through the setters, then
 * executeAction clamps the paging and sort values, runs one search through ImageServiceFactory,
 * and writes each hit as an object with id, user name, large image URL, title, counts, platform,
 * type and link. Text fields are HTML-escaped before they are put into the JSON.
 */
package com.evrinex.dragonfly.struts.api.imagegallery;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageServiceFactory;
import com.evrinex.dragonfly.struts.BaseAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search image return a image collection
 * 
 */
public class SearchImageAction extends BaseAction {
	/**
	 * offset default 0
	 * */
	private int offset = 0;

	/**
	 * limit default 20
	 * */
	private int limit = 20;

	/***
	 * keyword for search
	 */
	private String keyword;
	/**
	 * roomType default -1
	 */
	private int roomType = -1;

	/**
	 * styleType default -1
	 */
	private int styleType = -1;

	/**
	 * sorter default 0
	 */
	private int sorter = 0;

	/**
	 * image level default -1
	 */
	private int imageLevel = -1;

	/**
	 * type id
	 */ 
	private int typeId = -1;
	

	/**
	 * A negative offset is reset to 0 by checkAndUpdateInput before the search runs.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * The value given here is not final: checkAndUpdateInput later clamps it, so 250 becomes 100
	 * and -5 becomes 0.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setStyleType(int styleType) {
		this.styleType = styleType;
	}

	public int getStyleType() {
		return styleType;
	}

	/**
	 * Negative sorter values are raised to 0 before use. Positive values are passed on unchecked.
	 */
	public void setSorter(int sorter) {
		this.sorter = sorter;
	}

	public int getSorter() {
		return sorter;
	}

	public void setImageLevel(int imageLevel) {
		this.imageLevel = imageLevel;
	}

	public int getImageLevel() {
		return imageLevel;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}


	/**
	 * Runs checkAndUpdateInput before the search, so the service only sees clamped offset, limit
	 * and sorter. roomType, styleType, imageLevel and typeId are passed exactly as bound, with no
	 * range check.
	 */
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (request.getMethod().equalsIgnoreCase("GET")) {
		}

		// 检查参数并且修改成默认值
		checkAndUpdateInput();

		// The keyword is forwarded as given and may be null if the parameter was absent.
		List<ImageDesign> list = ImageServiceFactory.getInstance().searchImageDesign(
				offset, limit, keyword, roomType, styleType, sorter,imageLevel,typeId);

		JSONObject json = new JSONObject();
		
		JSONArray items = new JSONArray();
		int totalCount = 0;

		// A null result gives {"total":0,"items":[]} rather than an error.
		if (null != list) {
			// total is the size of this returned page, not a count of all matching images.
			totalCount = list.size();
			for (ImageDesign imageDesign : list) {
				JSONObject imageObj = new JSONObject();
				imageObj.put("id", imageDesign.getId());  
				imageObj.put("uname", StringUtil.escapeHTML(imageDesign.getUserDisplayName()));
				imageObj.put("url", ImageManager.getInstance().generateLargeImageDesignUrl(imageDesign));
				
				String title = ImageManager.getInstance().getLocaleTitle(imageDesign);
				// Titles are cut to 50 characters plus "...", so a 60-character title becomes 53
				// characters. The cut happens before HTML escaping, so the escaped text can be
				// longer.
				if (StringUtil.isEmpty(title)) {
					title = "";
				} else if (title.length() > 50) {
					title = title.substring(0, 50) + "...";
				}
				imageObj.put("title", StringUtil.escapeHTML(title));
				
				imageObj.put("like", imageDesign.getLikedTimes());
				imageObj.put("comment", imageDesign.getCommentTimes());
				imageObj.put("platform", imageDesign.getPlatform());
				imageObj.put("fromLocal", imageDesign.getFromLocal());
				imageObj.put("typeId", imageDesign.getTypeId());

				// only type 1 images carry a description
				if (imageDesign.getTypeId() == 1) {
					String description = ImageManager.getInstance().getLocaleDescription(imageDesign);
					imageObj.put("description", StringUtil.escapeHTML(description));
				}

				imageObj.put("link", ImageManager.getInstance().generateImageDesignSlugUrl(imageDesign));

				items.put(imageObj);
			}
		}

		json.put("total", totalCount);
		json.put("items", items);
		
		// The JSON goes straight to the response writer, and null is returned as the action
		// result.
		response.getWriter().print(json.toString());

		return null;
	}

	/**
	 * Clamps limit to the range 0..100, raises a negative offset to 0, and raises a negative
	 * sorter to 0.
	 */
	private void checkAndUpdateInput() {
		// 每次请求限制最多100个
		if (limit <= 0) {
			limit = 0;
		} else if (limit > 100) {
			limit = 100;
		}

		if (offset < 0) {
			offset = 0;
		}

		if(sorter < 0){
			sorter = 0;
		}
	}

}
