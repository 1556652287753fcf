package com.evrinex.dragonfly.framework.locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city read from Location.xml, with its alias (the short name shown in links) and its level
 * (the order the site lists cities in).
 */
public class City extends AddressItem {

	private static final long serialVersionUID = 1L;

	private String alias;
	private int level;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = super.toJSONObject();
		json.put("alias", alias);
		json.put("level", level);
		return json;
	}
}
