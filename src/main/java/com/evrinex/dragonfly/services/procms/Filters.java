package com.evrinex.dragonfly.services.procms;

import com.evrinex.dragonfly.framework.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filters {

	private static volatile Filters THIS = null;

	private boolean loaded = false;

	private Map<String, Integer> prof = new HashMap<String, Integer>();

	private Map<String, Integer> loc = new HashMap<String, Integer>();

	public Map<String, Integer> getProf() {
		return prof;
	}

	public Map<String, Integer> getLoc() {
		return loc;
	}

	/**
	 * Built from the remote filter list, and entries with other keys are ignored. If the query
	 * returns null, the error is logged, the maps stay empty and getSingleton builds it again.
	 */
	private Filters() {
		JSONArray filters = MobileAPIManager.getInstance()
				.queryProfessionalsFilters();
		JSONObject obj = null;
		try {
			for (int i = 0; i < filters.length(); i++) {
				obj = filters.getJSONObject(i);
				if ("prof".equals(obj.getString("key"))) {
					prof = analyse(obj.getJSONArray("combo"));
				} else if ("loc".equals(obj.getString("key"))) {
					loc = analyse(obj.getJSONArray("combo"));
				}
			}
			loaded = true;
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
	}

	/**
	 * Maps each display value ("val") to its numeric key. A duplicate "val" replaces the earlier
	 * entry, and a bad entry stops the loop but keeps the entries already read.
	 */
	private Map<String, Integer> analyse(JSONArray filters) {
		final Map<String, Integer> returnMap = new HashMap<String, Integer>();
		JSONObject obj = null;
		try {
			for (int i = 0; i < filters.length(); i++) {
				obj = filters.getJSONObject(i);
				returnMap.put(obj.getString("val"), obj.getInt("key"));
			}
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		return returnMap;
	}

	public static Filters getSingleton() {
		if (THIS == null || !THIS.loaded) {
			synchronized (Filters.class) {
				if (THIS == null || !THIS.loaded) {
					THIS = new Filters();
				}
			}
		}
		return THIS;
	}

	/**
	 * Input simple string without spaces and special characters. Get value from
	 * inner map.<br>
	 * Eg. Local API returns "BuilderAndDeveloper" and the inner map key is
	 * "Builder & Developer" . <br>
	 * This method will return the map value of this key.
	 * 
	 * @param key
	 * @param collection
	 * @return
	 */
	public int getFilterValueByKey(String key, Map<String, Integer> collection) {
		Iterator it = collection.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Integer> en = (Map.Entry<String, Integer>) it
					.next();
			// For example, "Builder & Developer" normalizes to "builderdeveloper". The key
			// argument must already be in that lower-case, punctuation-free form to match.
			String normalizedKey = normalize(en.getKey());
			if (normalizedKey.equals(key)) {
				return en.getValue();
			}
		}
		// -1 means no match. Every call scans all entries.
		return -1;
	}

	public String normalize(String str) {
		// Keeps only ASCII letters and digits, then lower-cases the result. Accented and other
		// non-ASCII letters are dropped entirely.
		return str.replaceAll("[^0-9a-zA-Z]", "").toLowerCase();
	}

}
