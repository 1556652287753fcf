/*
 * Serves tag categories and their tags as one JSON string, choosing MANUAL, NATIVE or, by default,
 * all non-admin categories from the type property. executeAction picks a SQL query and queryTags
 * runs it. serializeTags groups the rows into categories and, when no partner is set, appends
 * gallery tags to the "other tags" category through getJSONForPartnerTags. Results are kept in a
 * static map shared by every instance. buildTagValueMap separately maps manual tag ids to their
 * numeric tagValue.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.PartnerDesignUtil;
import com.evrinex.dragonfly.config.data.GalleryTagsSection;
import com.evrinex.dragonfly.config.data.Tag;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsAction extends BaseAction {
	private static final long serialVersionUID = 6663102012661299631L;
	/**
	 * Category ids starting with ADMIN_ are left out, while MANUAL_ and NATIVE_ select the other
	 * two sets. The aliases Category, ID and Name are the keys serializeTags reads.
	 */
	private static String QUERY_ALL_TAGS = "select A.name as Category, B.id as ID, B.name as Name from TagCategory as A, TagMaster as B where A.id=B.parentCategoryId and A.id not like 'ADMIN_%' order by ID";
	private static String QUERY_MANUAL_TAGS = "select A.name as Category, B.id as ID, B.name as Name, tagValue from TagCategory as A, TagMaster as B where A.id=B.parentCategoryId and A.id like 'MANUAL_%' order by ID";
	private static String QUERY_NATIVE_TAGS = "select A.name as Category, B.id as ID, B.name as Name from TagCategory as A, TagMaster as B where A.id=B.parentCategoryId and A.id like 'NATIVE_%' order by ID";
	private String TYPE_MANUAL = "MANUAL";
	private String TYPE_NATIVE = "NATIVE";
	private String TYPE_ALL = "ALL";
	/**
	 * Compared case-insensitively in executeAction, and any value other than ALL or NATIVE is
	 * served as MANUAL.
	 */
	private String type = TYPE_ALL;
	private String partner = null;

	// Cached tags JSON, keyed by locale, type and whether a partner is given
	private static Map<String, String> tagsMap = new ConcurrentHashMap<String, String>();

	// Tag ids left out of the result for the China locale
	private static String[] tagIDFilter = { "NATIVE_3001", "dwell", "mydacordesign", "dormdesigncontest"};

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getPartner() {
		return partner;
	}

	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter out = response.getWriter();
		if (getType().equalsIgnoreCase(TYPE_ALL)) {
			out.print(queryTags(QUERY_ALL_TAGS));
		} else if (getType().equalsIgnoreCase(TYPE_NATIVE)) {
			out.print(queryTags(QUERY_NATIVE_TAGS));
		} else {
			// Sets the type before queryTags builds its cache key, so every value that falls
			// through here shares the single MANUAL entry.
			setType(TYPE_MANUAL);
			out.print(queryTags(QUERY_MANUAL_TAGS));
		}

		return null;
	}

	private String queryTags(String query) throws PersistenceException {
		// The key holds only whether a partner is empty, not the partner itself, e.g.
		// "en_USMANUALtrue".
		String mapKey = ResourceManager.getCurrentLocale() + getType() + StringUtil.isEmpty(getPartner());
		// A hit skips the database. Entries are only ever added, so later table changes stay
		// unseen.
		if (tagsMap.get(mapKey) != null) {
			return tagsMap.get(mapKey);
		}
		List<Map<String, Object>> mapList = null;
		long startTime = System.currentTimeMillis();

		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			mapList = run.query(query, new MapListHandler());
		} catch (SQLException ex) {
			Logger.error(TagsAction.class, "queryTags ERROR!! ", ex);
			throw new PersistenceException("queryTags ERROR!! ", ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(TagsAction.class, "queryTags,time(ms):" + time);
		// Only non-empty results are cached. An empty result returns "" and is queried again on
		// the next call.
		if (mapList != null && mapList.size() > 0) {
			String tagsResult = serializeTags(mapList);
			tagsMap.put(mapKey, tagsResult);
			return tagsResult;
		}

		return "";
	}

	/**
	 * A new category object starts whenever Category differs from the previous row's, so rows must
	 * arrive grouped. For example, rows (A,1),(A,2),(B,3) give A with items 1 and 2, then B with
	 * item 3. org.json accumulate stores a first value as-is and makes an array only on the second
	 * call, so a single category or item is output as an object.
	 */
	private String serializeTags(List<Map<String, Object>> mapList) throws PersistenceException {
		try {
			String locale = ResourceManager.getCurrentLocale();
			boolean isChinaLocale = locale.equals(Locale.CHINA.toString());

			JSONObject jsonResult = new JSONObject();
			if (mapList.size() > 0) {
				String category = (String) mapList.get(0).get("Category");
				JSONObject catJSON = new JSONObject();
				// The key lower-cases the name and turns spaces into underscores, e.g. "Other
				// Tags" looks up com.dragonfly.database.tag.category.other_tags.
				String localizedCategory = ResourceManager
						.getString("com.dragonfly.database.tag.category." + category.replace(" ", "_").toLowerCase());
				catJSON.put("name", localizedCategory);
				
				// Remembered so partner tags can be appended after the loop; it stays null when no
				// such category exists.
				JSONObject otherTagsCategory = category.equalsIgnoreCase("other tags") ? catJSON : null;
				
				for (Map<String, Object> map : mapList) {
					String cat = (String) map.get("Category");
					if (!category.equals(cat)) {
						jsonResult.accumulate("TagCategories", catJSON);
						catJSON = new JSONObject();
						String localizedCat = ResourceManager
								.getString("com.dragonfly.database.tag.category." + cat.replace(" ", "_").toLowerCase());
						catJSON.put("name", localizedCat);
						category = cat;
						
						if(cat.equalsIgnoreCase("other tags")) {
							otherTagsCategory = catJSON;
						}
					}

					// Skip filtered tag ids for the China locale
					if (isChinaLocale && isInTagFilter((String) map.get("ID"))) {
						continue;
					}

					// The category switch above runs before the filter, so a category whose tags
					// are all filtered still appears, with no items.
					JSONObject tagJSON = new JSONObject();
					tagJSON.put("id", (String) map.get("ID"));
					String localizedName = ResourceManager.getString("com.dragonfly.database.tag.id." + (String) map.get("ID"));
					tagJSON.put("name", localizedName);
					catJSON.accumulate("items", tagJSON);
				}
				jsonResult.accumulate("TagCategories", catJSON);
				
				// This changes the remembered category object, which jsonResult already holds, so
				// the added items reach the output.
				getJSONForPartnerTags(jsonResult, otherTagsCategory);
			}
			return jsonResult.toString();
		} catch (JSONException ex) {
			Logger.error(TagsAction.class, "Unable to jsonalize tags", ex);
			throw new PersistenceException("Unable to jsonalize tags", ex);
		}
	}
	
	/**
	 * Adds partner tags only when no partner is set and the category exists. A JSONException is
	 * logged and stops the loop, keeping the items added so far.
	 */
	private void getJSONForPartnerTags(JSONObject jsonResult, JSONObject otherTagsCategory) {
		if(otherTagsCategory == null || !StringUtil.isEmpty(getPartner())) {
			return;
		}
		
		try {
			String locale = ResourceManager.getCurrentLocale();
			boolean isChinaLocale = locale.equals(Locale.CHINA.toString());
			
			GalleryTagsSection tagsSection = PartnerDesignUtil.getGalleryTagsSectionForPartner(null);
			
			if(tagsSection == null) {
				return;
			}

			List<Tag> tags = tagsSection.getTag();
			if(tags == null || tags.isEmpty()) {
				return;
			}
			for(Tag tag : tags) {
				// Skip filtered tag ids for the China locale
				if (isChinaLocale && isInTagFilter(tag.getId())) {
					continue;
				}
				
				JSONObject tagJSON = new JSONObject();
				tagJSON.put("id", tag.getId());
				String localizedName = ResourceManager.getString("com.dragonfly.database.tag.id." + tag.getId());
				tagJSON.put("name", localizedName);
				otherTagsCategory.accumulate("items", tagJSON);
			}
		} catch(JSONException e) {
			Logger.error(TagsAction.class, e);
		}
	}

	/**
	 * Exact, case-sensitive match, so a null id never matches.
	 */
	private boolean isInTagFilter(String id) {
		for (String tagID : tagIDFilter) {
			if (tagID.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads from the database on every call without caching. On a SQL error it logs and returns an
	 * empty map. A duplicate ID keeps the last row's value.
	 */
	public static Map<String, Long> buildTagValueMap() {
		Map<String, Long> tagValueMap = new HashMap<String, Long>();
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			mapList = run.query(QUERY_MANUAL_TAGS, new MapListHandler());
		} catch (SQLException ex) {
			Logger.error(TagsAction.class, "buildTagValueMap ERROR!! ", ex);
		}

		if (mapList != null && mapList.size() > 0) {
			for (Map<String, Object> map : mapList) {
				tagValueMap.put((String) map.get("ID"), ((Number) map.get("tagValue")).longValue());
			}
			return tagValueMap;
		}

		return tagValueMap;
	}

}
