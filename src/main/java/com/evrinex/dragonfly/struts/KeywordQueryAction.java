package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.keyword.KeywordManager;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.FilterResultItem;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action class for handling the keyword query
 */
public class KeywordQueryAction extends BaseAction {
	// request parameters
	private String queryString;
	private String designType;

	/**
	 * Input keyword string.
	 * 
	 * @return
	 */
	public String getQuery() {
		return queryString;
	}

	/**
	 * Set query
	 * 
	 * @param value
	 */
	public void setQuery(String value) {
		if (value != null) {
			try {
				queryString = URLDecoder.decode(value, "UTF-8");
			} catch (Exception ex) {
				queryString = "";
			}
		} else {
			queryString = "";
		}
	}

	/**
	 * Input keywords.
	 */
	public ArrayList<Keyword> keywords;

	// Design type
	public static String GALLERY_DESIGN_TYPE = "GALLERY_DESIGN_TYPE";
	public static String MY_DESIGN_TYPE = "MY_DESIGN_TYPE";
	public static String FEATURED_DESIGN_TYPE = "FEATURED_DESIGN_TYPE";
	public static String ALL_DESIGN_TYPE = "ALL_DESIGN_TYPE";

	/**
	 * Get design type.
	 * 
	 * @return Return the design type
	 */
	public String getDesignType() {
		return designType;
	}

	/**
	 * Set design type.
	 * 
	 * @param designType
	 *            Indicate the design type.
	 */
	public void setDesignType(String designType) {
		this.designType = designType;
	}

	/**
	 * Constants
	 */
	private static String DESCRIPTION_PREFIX = ResourceManager
			.getString("search_autocomplete_suggestion_prefix");
	private static String DESCRIPTION_SUFFIX = ResourceManager
			.getString("search_autocomplete_suggestion_suffix");

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		boolean hasResult = false;
		String result = "";
		try {
			// Read query type
			SearchQuery.QUERYTYPE queryType = getQueryType(getQuery());
			
		    // read design type
			DragonflyAPIService.DESIGNTYPE designType = getQueryDesignType(getDesignType());

			// my designs are the signed-in user's; nobody signed in ("") has none
			User user = designType.equals(DragonflyAPIService.DESIGNTYPE.MY_DESIGNS) ? User.getUserContext(request, response) : null;
			ArrayList<FilterResultItem> queryResult = (ArrayList<FilterResultItem>) QueryDesignApi
					.query(keywords, queryType, designType, user != null ? user.getUserId() : "");

			ArrayList<FilterResultItem> filterResult = filter(queryResult);
			if (filterResult != null && filterResult.isEmpty() == false) {

				result = serialize(filterResult);
				if (StringUtil.isEmpty(result) == false) {
					hasResult = true;
				}

			}
		} catch (Exception e) {

			hasResult = false;
		}

		// No suggestions: return an empty result for the query.
		if (hasResult == false) {
			JSONObject jsonResult = new JSONObject();

			jsonResult.put("query", getQuery());

			// Suggestion array
			JSONArray suggestions = new JSONArray();

			JSONArray data = new JSONArray();

			JSONArray descriptions = new JSONArray();

			jsonResult.put("suggestions", suggestions);
			jsonResult.put("data", data);
			jsonResult.put("descriptions", descriptions);

			result = jsonResult.toString();
		}

		out.print(result);
		return null;
	}

	/**
	 * Filter the query result to get the key word query the suggestion.
	 * 
	 * @param list
	 *            Indicate the list will query results
	 * @return Return the filtered list
	 */
	private ArrayList<FilterResultItem> filter(ArrayList<FilterResultItem> list) {
		if (StringUtil.isEmpty(queryString)) {
			return list;
		} else {
			ArrayList<FilterResultItem> result = new ArrayList<FilterResultItem>();
			for (int i = 0; i < list.size(); i++) {
				FilterResultItem item = list.get(i);
				String name = item.getFilterName();
				if (name.indexOf(queryString) != -1) {
					result.add(item);
				}
			}
			return result;
		}
	}

	/**
	 * Transfer the query to suggestions
	 * 
	 * @param list
	 *            Indicate the keyword query result in suggestions
	 */
	private String serialize(ArrayList<FilterResultItem> list) throws Exception {
		try {

			// Suggestion array
			JSONArray suggestions = new JSONArray();

			JSONArray data = new JSONArray();

			JSONArray descriptions = new JSONArray();

			for (int i = 0; i < list.size(); i++) {
				FilterResultItem item = list.get(i);
				suggestions.put(item.getFilterName());

				int total = item.getTotal();
				data.put(total);

				String description = DESCRIPTION_PREFIX + String.valueOf(total)
						+ DESCRIPTION_SUFFIX;
				descriptions.put(description);
			}

			JSONObject jsonResult = new JSONObject();
			jsonResult.put("suggestions", suggestions);
			jsonResult.put("data", data);
			jsonResult.put("descriptions", descriptions);
			jsonResult.put("query", getQuery());

			return jsonResult.toString();
		} catch (JSONException ex) {
			Logger.warn(KeywordQueryAction.class,
					"Unable to jsonalize query result", ex);
			throw new Exception("Unable to jsonalize query result", ex);
		}
	}

	// Parse the query into keywords and derive the query type from the first one.
	private SearchQuery.QUERYTYPE getQueryType(String query) {

		// Get the key word from query.
		this.keywords = KeywordManager.getInatance().parse(query);
		if (this.keywords.size() > 0) {
			Keyword keyword = keywords.get(0);
			Keyword.EKeywordType type = keyword.getType();

			if (type.equals(Keyword.EKeywordType.eCityKeyword)) {
				return SearchQuery.QUERYTYPE.QUERY_CITY;
			} else if (type.equals(Keyword.EKeywordType.eDistrictKeyword)) {
				return SearchQuery.QUERYTYPE.QUERY_DISTRICT;
			} else if (type.equals(Keyword.EKeywordType.eCommunityKeyword)) {
				return SearchQuery.QUERYTYPE.QUERY_COMMUNITY;
			} else if (type.equals(Keyword.EKeywordType.eFunctionalRoomKeyword)) {
				return SearchQuery.QUERYTYPE.QUERY_ROOMTYPE;
			} else if (type.equals(Keyword.EKeywordType.eLocaleKeyword)) {
				return SearchQuery.QUERYTYPE.QUERY_LOCALE;
			} else if (type.equals(Keyword.EKeywordType.eRoomTypeKeyword)) {
				return SearchQuery.QUERYTYPE.QUERY_ROOMTYPE;
			} else if (type.equals(Keyword.EKeywordType.eStyleKeyword)) {
				return SearchQuery.QUERYTYPE.QUERY_STYLE;
			}
		}

		return SearchQuery.QUERYTYPE.QUERY_COMMUNITY;
	}

	/**
	 * Convert the design type from query parameter
	 * 
	 * @param designType
	 *            Indicate the design type
	 * @return Return the design type.
	 */
	private DragonflyAPIService.DESIGNTYPE getQueryDesignType(String designType) {
		if (StringUtil.isEmpty(designType)) {
			return DragonflyAPIService.DESIGNTYPE.GALLERY_DESIGNS;
		} else if (designType.compareToIgnoreCase(GALLERY_DESIGN_TYPE) == 0) {
			return DragonflyAPIService.DESIGNTYPE.GALLERY_DESIGNS;
		} else if (designType.compareToIgnoreCase(MY_DESIGN_TYPE) == 0) {
			return DragonflyAPIService.DESIGNTYPE.MY_DESIGNS;
		} else if (designType.compareToIgnoreCase(FEATURED_DESIGN_TYPE) == 0) {
			return DragonflyAPIService.DESIGNTYPE.FEATURED_DESIGNS;
		} else if (designType.compareToIgnoreCase(ALL_DESIGN_TYPE) == 0) {
			return DragonflyAPIService.DESIGNTYPE.ALL_DESIGNS;
		} else {
			return DragonflyAPIService.DESIGNTYPE.GALLERY_DESIGNS;
		}
	}
}
