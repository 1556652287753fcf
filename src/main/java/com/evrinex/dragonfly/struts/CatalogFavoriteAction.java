/*
 * Serves a signed-in user's favorite catalog items as JSON. Depending on requestType, it lists
 * them, adds one, removes one, or returns them for the category view. Each branch asks the
 * Dragonfly API service for the stored favorites and keeps a copy as a per-user list in the HTTP
 * session, so a later list request can be answered without the service. Cached entries are either
 * the bare item id or the item id and family parts joined by a slash. A requestType matching none
 * of the four constants writes nothing.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.services.catalog.CatalogServiceImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/**
 * This action does following task: getFavorites, setFavorites, removeFavorites,
 * getFavoriteCategory
 * 
 */
public class CatalogFavoriteAction extends BaseAction {

	// request type
	public static final String REQUEST_TYPE_GET_FAVORITES   = "getFavorites";
	public static final String REQUEST_TYPE_SET_FAVORITES   = "setFavorite";
	public static final String REQUEST_TYPE_REMOVE_FAVORITES= "removeFavorite";
	public static final String REQUEST_TYPE_GET_FAVORITE_CAT= "getFavoriteCategory";

	// webSession attribute
	private static final String FAVORITES_CACHE = "FAVORITES_CACHE";
	// return status
	private static final String STATUS_NOT_SIGNIN = "NOT_SIGNIN";
	
	private String requestType;
	private String itemId;
	/**
	 * Optional. When non-null, it is joined to itemId with a slash to form the cached entry, e.g.
	 * item 123 with parts red gives 123/red.
	 */
	private String familyParts;
	private String categoryTag;
	
	// response content type: html, xml, json, text, etc
	private String responseFormat = "json";

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		PrintWriter out = response.getWriter();

		// check if user signed in
		User user = User.getUserContext(request, response);
		String responseStr = null;
		// With no signed-in user, nothing is read or changed. The status text is the request type
		// followed by the item id, or by nothing when itemId is null, e.g. setFavorite123.
		if (user == null) {
			responseStr = wrapStatus(STATUS_NOT_SIGNIN, requestType + 
					(itemId == null ? "" : itemId));
			out.write(responseStr);
			return null;
		}

		// get session attribute (favorites)
		List<String> favoritesCache = null;
		// Suffixing the user id ties the cached list to this user, e.g. FAVORITES_CACHE42 for user
		// 42.
		String favoriteSessionKey = FAVORITES_CACHE + user.getUserId();
		Object sessionObj = request.getSession().getAttribute(favoriteSessionKey);
		if( sessionObj != null ) {
			favoritesCache = (List<String>) sessionObj;
		}
		// create DragonflyAPIService
		DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();

		if( REQUEST_TYPE_GET_FAVORITES.equals( requestType ) ) {
			String jsonText = null;
			ArrayList<String> itemIds=null;
			// An empty cached list is treated like a missing one, so the service is asked again.
			// The list fetched here is written out but not stored in the session.
			if( (favoritesCache != null) && (favoritesCache.size() > 0) ) {
				itemIds = (ArrayList<String>) favoritesCache;
			} else {
				itemIds = (ArrayList<String>) impl.getFavorites(user.getUserId());
			}
			jsonText = JSONValue.toJSONString(itemIds);
			out.write( jsonText );
		} else if (REQUEST_TYPE_SET_FAVORITES.equals( requestType ) ) {
			boolean bSuccess = impl.setFavorite(user.getUserId(), itemId, familyParts );
			if( bSuccess ) {
				if( favoritesCache != null ) {
					String fpstr = itemId;
					if( familyParts == null ) {
						fpstr = itemId;
					} else {
						fpstr = itemId + "/" + familyParts; 
					}
					// The contains check keeps the cached list free of duplicates when the same
					// favorite is set twice.
					if( !favoritesCache.contains( fpstr ) ) {
						favoritesCache.add( fpstr );
					}
				} else {
					// With no cache yet, the whole list is fetched from the service after the add
					// rather than built from this one entry.
					favoritesCache = (ArrayList<String>)impl.getFavorites(user.getUserId());
				}
				request.getSession().setAttribute(favoriteSessionKey, favoritesCache);
				out.write(wrapStatus("Success", REQUEST_TYPE_SET_FAVORITES + itemId));
			} else {
				out.write(wrapStatus("Error", REQUEST_TYPE_SET_FAVORITES + itemId));
			}
		} else if( REQUEST_TYPE_REMOVE_FAVORITES.equals( requestType ) ) {
			boolean bSuccess = impl.removeFavorite(user.getUserId(), itemId, familyParts);
			
			if( bSuccess ) {
				// The entry to remove is built the same way as in the set branch, so it matches
				// the cached string exactly. List.remove drops only the first equal entry and does
				// nothing when none matches.
				String rmfpstr = itemId;
				if( favoritesCache != null ) {
					if( familyParts == null ) {
						rmfpstr = itemId;
					} else {
						rmfpstr = itemId + "/" + familyParts; 
					}
					favoritesCache.remove( rmfpstr ); 
				} else {
					favoritesCache = (ArrayList<String>)impl.getFavorites(user.getUserId());
				}
				request.getSession().setAttribute(favoriteSessionKey, favoritesCache);
				out.write(wrapStatus("Success", REQUEST_TYPE_REMOVE_FAVORITES));
			} else {
				out.write(wrapStatus("Error", REQUEST_TYPE_REMOVE_FAVORITES));
			}
		} else if (REQUEST_TYPE_GET_FAVORITE_CAT.equals(requestType) ) {
			// A list fetched here is then stored in the session, so a later request of any branch
			// reads it from there.
			if( favoritesCache == null ) {
				favoritesCache = impl.getFavorites(user.getUserId());
			}
			// make sure imple is ready
			new CatalogServiceImpl();
			String[] ids = new String[favoritesCache.size()];
			favoritesCache.toArray(ids);
			// use familypart parts id to cache.
			request.getSession().setAttribute(favoriteSessionKey, favoritesCache);
			response.getWriter().write(JSONArray.toJSONString(favoritesCache));
		}
		
		return null;
	}
	
	/**
	 * Escapes backslashes and double quotes for json data.
	 * 
	 * @param str
	 * @return
	 */
	public static String addSlashes(String str) {
		// Backslashes are doubled before quotes are escaped; in the other order, the backslash
		// added before each quote would be doubled too. For input a"b\ the first step gives a"b\\
		// and the second gives a\"b\\.
		str = str.replace("\\","\\\\");
		str = str.replace("\"","\\\"");
		return str;
	}
	
	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getFamilyParts() {
		return familyParts;
	}

	public void setFamilyParts(String familyParts) {
		this.familyParts = familyParts;
	}

	public String getCategoryTag() {
		return categoryTag;
	}

	public void setCategoryTag(String categoryTag) {
		this.categoryTag = categoryTag;
	}

	public String getResponseFormat() {
		return responseFormat;
	}

	public void setResponseFormat(String responseFormat) {
		this.responseFormat = responseFormat;
	}
}
