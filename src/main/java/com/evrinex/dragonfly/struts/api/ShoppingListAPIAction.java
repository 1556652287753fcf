/*
 * Writes a design's bill-of-materials items as a JSON object holding an items array.
 * executeAPIAction builds a DesignSetProfile from the request, fetches its items through
 * ContentManager and serializes them with toJSONString. Any exception along the way is logged and
 * sent through APIUtil as a serialized error in the response type this API declares.
 */
package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.api.bean.DesignSetProfile;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.catalog.data.Item;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ShoppingListAPIAction extends BaseAPIAction {

	@Override
	protected String executeAPIAction(HttpServletRequest request, HttpServletResponse response) throws APIException {

		try {
			// Encoding is set before getWriter is called, so the writer is created with UTF-8.
			response.setHeader("content-type", "text/html;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
			PrintWriter out = response.getWriter();

			DesignSetProfile designSetProfile = new DesignSetProfile(request, response);
			List<Item> items = ContentManager.getBOMItems(designSetProfile);
			String jsonString = toJSONString(items);
			out.write(jsonString);

			int i = 0;

		} catch (Exception ex) {
			Logger.error(ShoppingListAPIAction.class, ex);
			// Any exception, including one from building the profile, is wrapped in an
			// APIException so the error goes out in the API's format.
			APIUtil.writeSerializedErrorResponse(new APIException(ex), getApiInfo().getResponseType(), response);
		}

		return null;

	}

	/**
	 * Copies eleven item properties into one JSON object per item, in list order, and puts nulls
	 * as given; the list must not be null, and an empty list yields {"items":[]}.
	 */
	@SuppressWarnings("unchecked")
	public static String toJSONString(List<Item> items) throws PersistenceException {
		JSONObject result = new JSONObject();
		// value is a scratch holder reused for each getter result.
		Object value = null;

		JSONArray jsonItems = new JSONArray();
		for (Item item : items) {
			JSONObject json = new JSONObject();
			value = item.getId();
			json.put("id", value);
			value = item.getDescription();
			json.put("description", value);
			value = item.getLongDescription();
			json.put("longDescription", value);
			value = item.getSubCategory();
			json.put("subCategory", value);
			value = item.getUnit();
			json.put("unit", value);
			value = item.getXLength();
			json.put("xLength", value);
			value = item.getYLength();
			json.put("yLength", value);
			value = item.getZLength();
			json.put("zLength", value);
			value = item.getMaterial();
			json.put("material", value);

			value = item.getProductURL();
			json.put("productURL", value);
			value = item.getManufacturer();
			json.put("manufacturer", value);
			jsonItems.add(json);
		}
		result.put("items", jsonItems);

		return result.toString();
	}

}
