/*
 * Serves the professional directory data behind the procms pages through the Filters singleton and
 * MobileAPIManager. A dash-joined filter string is translated into prof and loc JSON filter
 * objects before professionals are queried. Other methods turn filters into a display phrase,
 * resolve an asset id to a detail page URL via ProcmsDetail, and read a user's type. Errors caught
 * here are logged and become null, an empty string or a default value.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.procms.Asset;
import com.evrinex.dragonfly.services.procms.Filters;
import com.evrinex.dragonfly.services.procms.MobileAPIManager;
import com.evrinex.dragonfly.services.procms.Professional;
import com.evrinex.dragonfly.services.procms.ProfessionalDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Procms {

	public static Map<String, Integer> getFilterProf() {
		return Filters.getSingleton().getProf();
	}
	
	
	public static Map<String, Integer> getFilterLoc() {
		return Filters.getSingleton().getLoc();		
	}
	
	
	
    /**
     * Any exception while querying or while wrapping items in Professional yields null rather than
     * a partial list. An empty filter string queries with an empty filter array.
     */
    public static List<Professional> queryProfessionalsByFilters(String filters) {
    	try{
			List<Professional> returnList = new ArrayList<Professional>();
			JSONArray fs = getJsonFilterByString(filters);
			JSONArray items = MobileAPIManager.getInstance().queryProfessionalsByFilters(fs);
			for(int i=0;i<items.length();i++){
				JSONObject item = (JSONObject)items.get(i);
				Professional professional = new Professional(item);
				returnList.add(professional);
			}
		return returnList;
    	}
    	catch(Exception e){
    		Logger.error(Procms.class, e.getMessage());
    		return null;
    	}
    }
    
    
    
    private static JSONArray getJsonFilterByString(String filters) {
    	try{
	    	JSONArray fs = new JSONArray();
	    	if(StringUtil.isEmpty(filters)){
	    		return fs;
	    	}
	    	// Each dash-separated token is tried as a prof key first and only then as a loc key,
	    	// with -1 meaning not found. A token present in both maps becomes prof only, and
	    	// unknown tokens are dropped. For example, 'a-b' with 'a' a prof key worth 3 and 'b'
	    	// unknown gives [{"key":"prof","val":3}].
	    	String[] filterArray = filters.split("-");
	    	for(int i=0;i<filterArray.length;i++){
	    		String curFilter = filterArray[i];	
	    		JSONObject f = new JSONObject();
	    		int profValue = Filters.getSingleton().getFilterValueByKey( curFilter,Filters.getSingleton().getProf());
	    		if(profValue != -1){
	    			f.put("key", "prof");
	    			f.put("val", profValue);
	    			fs.put(f);
	    		}
	    		else{
	    			int locValue = Filters.getSingleton().getFilterValueByKey(curFilter, Filters.getSingleton().getLoc());
	    			if(locValue != -1){
	    				f.put("key", "loc");
		    			f.put("val", locValue);
		    			fs.put(f);	    				
	    			}
	    		}	    		
	    	}
	    	
	    	return fs;
    	}
    	catch(Exception e){
    		Logger.error(Procms.class, e.getMessage());
    		return null;
    	}
    }
    
    
    /**
     * Expects exactly two values, the prof value first and the loc value second. 'Architects' and
     * 'Shanghai' give 'Architects in Shanghai'. If one side is blank, the result is just the other
     * side; if both are blank or the list size differs, the result is an empty string.
     */
    public static String getDisplayValuesByFilters(String filters) {
		List<String> values = MobileAPIManager.getInstance().getDisplayValuesByFilters(filters);
		if (null == values || values.size() != 2)
			return "";

		String profValue = values.get(0);
		String locValue = values.get(1);

		if (StringUtil.isEmpty(profValue) && StringUtil.isEmpty(locValue))
			return "";

		if (StringUtil.isEmpty(profValue))
			return locValue;

		if (StringUtil.isEmpty(locValue))
			return profValue;

		return profValue + " in " + locValue;
    }
    
    
	/**
	 * Chains three lookups: gallery item to uid, uid to professional detail, and detail to project
	 * id. A null detail or an empty project id returns null. The slug falls back to 'asset' when
	 * the asset is not found, so uid u1, project p2 and asset 9 give
	 * '/procms/design/u1-p2-9/asset'.
	 */
	public static String getAssetDetailUrlByAdaId(String adaAssetId) {
		JSONObject galleryItemJSON = MobileAPIManager.getInstance().getGalleryItemById(adaAssetId, 2);
		if (null == galleryItemJSON)
			return null;

		String uid = null;
		try {
			uid = galleryItemJSON.getString("uid");
		} catch (Exception e) {
			Logger.error(Procms.class, "get uid is failed, adaAssetId = " + adaAssetId, e);
		}

		ProfessionalDetail profDetail = ProcmsDetail.queryProfessionalById(uid);
		if (null == profDetail)
			return null;

		String projectId = ProcmsDetail.getProjectIdByAssetId(profDetail, adaAssetId);
		if (StringUtil.isEmpty(projectId))
			return null;
		
		Asset asset = ProcmsDetail.getAssetById(profDetail, adaAssetId);
		String assetSlugTitle = (null == asset) ? "asset" : asset.getSlugTitle();

		return "/procms/design/" + uid + "-" + projectId + "-" + adaAssetId + "/" + assetSlugTitle;
	}
	
	/**
	 * Returns the tp value from the user data. It falls back to 1 when the data is null, has no tp
	 * key, or tp cannot be read as an int.
	 */
	public static int getUserTypeByAdaId(String adaUserId) {
		JSONObject userDataJSON = MobileAPIManager.getInstance()
				.getUserData(adaUserId);

		if (userDataJSON != null && userDataJSON.has("tp")) {
			try {
				return userDataJSON.getInt("tp");
			} catch (Exception e) {
				Logger.error(Procms.class, "get user type error, adaUserId="
						+ adaUserId, e);
				return 1;
			}

		} else {
			return 1;
		}
	}
	
}
