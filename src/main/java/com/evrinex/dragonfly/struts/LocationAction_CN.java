/*
 * Answers a location lookup with JSON built from the LocationManager singleton. The requestType
 * parameter picks cities, districts or communities; the matching request method fetches the list,
 * and the matching serialize method wraps it as an object with a "type" tag and an "items" array
 * holding each non-null entry's own JSON. Communities are narrowed to one district when districtId
 * is set. A missing or unrecognised request type, or a null list, prints an empty body.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.locale.City;
import com.evrinex.dragonfly.framework.locale.Community;
import com.evrinex.dragonfly.framework.locale.District;
import com.evrinex.dragonfly.framework.locale.LocationManager;
import com.evrinex.dragonfly.framework.util.Logger;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get location data
 */
public class LocationAction_CN extends BaseAction {
	// request parameters

	private String requestType;
	/**
	 * Read only for community requests; the other request types ignore it.
	 */
	private String districtId;

	// Request type
	public static final String REQUEST_CITY = "REQUEST_CITY";
	public static final String REQUEST_DISTRICT = "REQUEST_DISTRICT";
	public static final String REQUEST_COMMUNITY = "REQUEST_COMMUNITY";

	// Result type
	public static final String CITY_TYPE = "CITY";
	public static final String DISTRICT_TYPE = "DISTRICT";
	public static final String COMMUNITY_TYPE = "COMMUNITY";

	/**
	 * @return Type of the request to retrieve
	 */
	public String getRequestType() {
		return requestType;
	}

	/**
	 * @param value
	 *            type of the request to retrieve
	 */
	public void setRequestType(String value) {
		requestType = value;
	}

	/**
	 * @return Id of the district whose communities are requested
	 */
	public String getDistrictId() {
		return districtId;
	}

	/**
	 * @param value
	 *            id of the district whose communities are requested
	 */
	public void setDistrictId(String value) {
		districtId = value;
	}

	/**
	 * Returns null after printing the body, so the printed text is the whole reply.
	 */
	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The names are Chinese; without a charset the container writes ISO-8859-1 and loses them.
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		String result = "";

		// Matching ignores case, so "request_city" also selects cities; a null requestType matches
		// no branch because equalsIgnoreCase(null) is false, leaving result as "".
		if (REQUEST_CITY.equalsIgnoreCase(getRequestType())) {
			ArrayList<City> cityList = requestCity();
			result = serializeCity(cityList);
		} else if (REQUEST_DISTRICT.equalsIgnoreCase(getRequestType())) {
			ArrayList<District> districtList = requestDistrict();
			result = serializeDistrict(districtList);
		} else if (REQUEST_COMMUNITY.equalsIgnoreCase(getRequestType())) {
			ArrayList<Community> communityList = requestCommunity();
			result = serializeCommunity(communityList);
		}

		out.print(result);
		return null;
	}

	private ArrayList<City> requestCity() {
		return LocationManager.getInstance().getAllCity();
	}

	private ArrayList<District> requestDistrict() {
		return LocationManager.getInstance().getAllDistrict();
	}

	private ArrayList<Community> requestCommunity() {
		// Any non-null districtId, even an empty string, goes to getCommunityByDistrict; only an
		// absent parameter returns every community.
		if (this.getDistrictId() != null) {
			return LocationManager.getInstance().getCommunityByDistrict(
					this.getDistrictId());
		} else
			return LocationManager.getInstance().getAllCommunity();
	}

	/**
	 * Produces text such as {"type":"CITY","items":[...]}; the district and community serializers
	 * below follow the same shape with their own type tag.
	 */
	private String serializeCity(ArrayList<City> list) throws JSONException {
		// A null list yields an empty body rather than JSON, so clients must accept an empty
		// reply.
		if (list == null) {
			return "";
		}

		try {
			JSONObject jsonResult = new JSONObject();
			jsonResult.put("type", CITY_TYPE);

			JSONArray items = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				City item = list.get(i);
				// Null entries are skipped, so "items" can be shorter than the list.
				if (item != null) {
					items.put(item.toJSONObject());
				}
			}

			jsonResult.put("items", items);
			return jsonResult.toString();
		} catch (JSONException ex) {
			Logger.warn(LocationAction_CN.class, "Unable to jsonalize city", ex);
			// Rethrown after logging, so the exception leaves executeAction before anything is
			// printed.
			throw ex;
		}

	}

	private String serializeDistrict(ArrayList<District> list)
			throws JSONException {
		if (list == null) {
			return "";
		}

		try {
			JSONObject jsonResult = new JSONObject();
			jsonResult.put("type", DISTRICT_TYPE);

			JSONArray items = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				District item = list.get(i);
				if (item != null) {
					items.put(item.toJSONObject());
				}
			}

			jsonResult.put("items", items);
			return jsonResult.toString();
		} catch (JSONException ex) {
			Logger.warn(LocationAction_CN.class,
					"Unable to jsonalize district", ex);
			throw ex;
		}
	}

	private String serializeCommunity(ArrayList<Community> list)
			throws JSONException {
		if (list == null) {
			return "";
		}

		try {
			JSONObject jsonResult = new JSONObject();
			jsonResult.put("type", COMMUNITY_TYPE);

			JSONArray items = new JSONArray();

			for (int i = 0; i < list.size(); i++) {
				Community item = list.get(i);
				if (item != null) {
					items.put(item.toJSONObject());
				}
			}
			jsonResult.put("items", items);
			return jsonResult.toString();
		} catch (JSONException ex) {

			Logger.warn(LocationAction_CN.class,
					"Unable to jsonalize community", ex);

			throw ex;
		}
	}
}
