/*
 * Holds per-locale titles and descriptions in two maps keyed by locale string; adding a locale
 * again overwrites its entry, and a locale never added returns null.
 */
package com.evrinex.dragonfly.services.imagegallery.data;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: Class of ImageDesignTranslation
 */
public class ImageDesignTranslation {
	private Map<String, String> titleMap;
	private Map<String, String> descriptionMap;
	
	/**
	 * Both maps are created here, so the add and get methods never meet a null map.
	 */
	public ImageDesignTranslation() {
		titleMap = new HashMap<String, String>();
		descriptionMap = new HashMap<String, String>();
	}
	
	public void addLocaleTitle(String locale, String title) {
		titleMap.put(locale, title);
	}
	
	public String getLocaleTitle(String locale) {
		return titleMap.get(locale);
	}
	
	public void addLocaleDescription(String locale, String description) {
		descriptionMap.put(locale, description);
	}
	
	public String getLocaleDescription(String locale) {
		return descriptionMap.get(locale);
	}
}
