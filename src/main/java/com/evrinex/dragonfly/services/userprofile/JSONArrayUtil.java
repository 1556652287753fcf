package com.evrinex.dragonfly.services.userprofile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lookups in cached JSON arrays of objects, by the value of one of their keys.
 */
public class JSONArrayUtil {

	/**
	 * Whether an object of the array has the value under the key.
	 */
	public static boolean isContained(JSONArray array, String key, String value) {
		return indexOf(array, key, value) > -1;
	}

	/**
	 * Removes the objects that have the value under the key, and returns the same array (null
	 * stays null).
	 */
	public static JSONArray removeFromJSONArray(JSONArray array, String key, String value) {
		for (int i = indexOf(array, key, value); i > -1; i = indexOf(array, key, value)) {
			array.remove(i);
		}
		return array;
	}

	private static int indexOf(JSONArray array, String key, String value) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && value.equals(item.optString(key, null))) {
				return i;
			}
		}
		return -1;
	}
}
