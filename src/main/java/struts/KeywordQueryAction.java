/*
 * Answers a design search with a JSON array string. executeAction builds a SearchQuery from the
 * query field, maps the designType field to a DESIGNTYPE, and fetches items from QueryDesignApi.
 * It then narrows the items by name with the same query and wraps each one as JSON. Both fields
 * come through the setters and must be set before executeAction runs.
 */
package struts;

import java.util.ArrayList;

import unnamed.DESIGNTYPE;
import unnamed.FilterResultItem;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.JSONArray;
import unnamed.JSONException;
import unnamed.JSONObject;
import unnamed.Keyword;
import unnamed.Logger;
import unnamed.QueryDesignApi;
import unnamed.SearchQuery;
import unnamed.StringUtil;

public class KeywordQueryAction extends BaseAction {

	private String queryString;
	private String designType;
	public ArrayList<Keyword> keywords;
	
	public static String GALLERY_DESIGN_TYPE;
	public static String MY_DESIGN_TYPE;
	public static String FEATURED_DESIGN_TYPE;
	public static String ALL_DESIGN_TYPE;
	
	private static String DESCRIPTION_PREFIX;
	private static String DESCRIPTION_SUFFIX;

	public KeywordQueryAction() {
		super();
	}
	
	public String getQuery() {
		return queryString;
	}

	public void setQuery(String query) {
		this.queryString = query;
	}
	
	public String getDesignType() {
		return designType;
	}

	public void setDesignType(String designType) {
		this.designType = designType;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SearchQuery searchQuery = new SearchQuery(queryString);
		DESIGNTYPE type = getQueryDesignType(designType);
		
		ArrayList<FilterResultItem> items = QueryDesignApi.queryDesigns(searchQuery, type);
		
		return deserialze(filter(items));
	}
	
	// Keeps only the items whose name contains the query string.
	private ArrayList<FilterResultItem> filter(ArrayList<FilterResultItem> items) {
		// An empty query returns the fetched list unchanged, so every item is kept.
		if (StringUtil.isEmpty(queryString)) {
			return items;
		}
		
		ArrayList<FilterResultItem> results = new ArrayList<FilterResultItem>();
		for (FilterResultItem item : items) {
			// Matching is a case-sensitive substring test, and items with a null name are dropped:
			// query "Tab" keeps "Table" and "Tab" but not "table".
			if (item.getName() != null && item.getName().contains(queryString)) {
				results.add(item);
			}
		}
		return results;
	}
	
	private String deserialze(ArrayList<FilterResultItem> items) throws Exception {
		JSONArray jItems = new JSONArray();
		
		try {
			for (FilterResultItem item : items) {
				jItems.put(JSONObject.wrap(item));
			}
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		}
		return jItems.toString();
	}
	
	private DESIGNTYPE getQueryDesignType(String type) {
		// An empty type, or any value matching none of the three constants, falls back to ALL;
		// type is the receiver of equals, so it must not be null past this check.
		if (StringUtil.isEmpty(type)) {
			return DESIGNTYPE.ALL;
		}
		
		if (type.equals(GALLERY_DESIGN_TYPE)) {
			return DESIGNTYPE.GALLERY;
		}
		
		if (type.equals(MY_DESIGN_TYPE)) {
			return DESIGNTYPE.MY;
		}
		
		if (type.equals(FEATURED_DESIGN_TYPE)) {
			return DESIGNTYPE.FEATURED;
		}
		
		return DESIGNTYPE.ALL;
	}
}
