/*
 * Serves location lists as JSON text, chosen by the requestType field: cities, districts, or the
 * communities of the district in districtId. executeAction dispatches on requestType and fetches
 * the list from the LocationManager singleton. It hands the list to the matching deserialze
 * method, which wraps each element into a JSON array under a named key. A null or unknown
 * requestType yields ERROR, and districtId is read only for community requests, so it must be set
 * before executeAction in that case.
 */
package struts;

import java.util.ArrayList;

import unnamed.City;
import unnamed.Community;
import unnamed.District;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.JSONArray;
import unnamed.JSONException;
import unnamed.JSONObject;
import unnamed.LocationManager;
import unnamed.Logger;

public class LocationAction_CN extends BaseAction {
	
	private String requestType;
	private String districtId;
	public static final String REQUEST_CITY = "REQUEST_CITY";
	public static final String REQUEST_DISTRICT = "REQUEST_DISTRICT";
	public static final String REQUEST_COMMUNITY = "REQUEST_COMMUNITY";
	
	public static final String CITY_TYPE = "CITY";
	public static final String DISTRICT_TYPE = "DISTRICT";
	public static final String COMMUNITY_TYPE = "COMMUNITY";
	
	public LocationAction_CN() {
		super();
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	
	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (requestType == null) {
			// Checked first because the equals calls below use requestType as the receiver.
			return ERROR;
		}
		
		if (requestType.equals(REQUEST_CITY)) {
			return deserialzeCity(requestCity());
		}
		
		if (requestType.equals(REQUEST_DISTRICT)) {
			return deserialzeDistrict(requestDistrict());
		}
		
		if (requestType.equals(REQUEST_COMMUNITY)) {
			return deserialzeCommunity(requestCommunity());
		}
		
		return ERROR;
	}
	
	private ArrayList<City> requestCity() {
		ArrayList<City> results = LocationManager.getInstance().getCities();
		return results;
	}
	
	private ArrayList<District> requestDistrict() {
		ArrayList<District> results = LocationManager.getInstance().getDistricts();
		return results;
	}
	
	private ArrayList<Community> requestCommunity() {
		// districtId is passed through exactly as the request set it, including null when it was
		// never set.
		ArrayList<Community> results = LocationManager.getInstance().getCommunities(districtId);
		return results;
	}
	
	private String deserialzeCity(ArrayList<City> cities) throws JSONException {
		JSONObject jCities = new JSONObject();
		
		try {
			JSONArray jCityArray = new JSONArray();
			for (City city : cities) {
				jCityArray.put(JSONObject.wrap(city));
			}
			// City output has only a "cities" key, unlike the other two, which also carry a "type"
			// field; for example {"cities":[...]}.
			jCities.put("cities", jCityArray);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		}
		return jCities.toString();
	}
	
	private String deserialzeDistrict(ArrayList<District> districts) throws JSONException {
		JSONObject jDistricts = new JSONObject();
		
		try {
			// The type tag is put first, so if a JSONException occurs in the loop the object still
			// holds it, just without the "districts" array.
			jDistricts.put("type", DISTRICT_TYPE);
			
			JSONArray jDistrictArray = new JSONArray();
			for (District district : districts) {
				jDistrictArray.put(JSONObject.wrap(district));
			}
			jDistricts.put("districts", jDistrictArray);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		}
		return jDistricts.toString();
	}
	
	private String deserialzeCommunity(ArrayList<Community> communities) throws JSONException {
		JSONObject jCommunities = new JSONObject();
		
		try {
			jCommunities.put("type", COMMUNITY_TYPE);
			
			JSONArray jCommunityArray = new JSONArray();
			for (Community community : communities) {
				jCommunityArray.put(JSONObject.wrap(community));
			}
			// The array is attached only after every community is wrapped, so a failure earlier
			// returns just {"type":"COMMUNITY"}.
			jCommunities.put("communities", jCommunityArray);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		}
		return jCommunities.toString();
	}
}
