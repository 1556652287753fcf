package com.evrinex.dragonfly.framework.locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A district of a city, read from Location.xml; its alias is the short name shown in links.
 */
public class District extends AddressItem {

	private static final long serialVersionUID = 1L;

	private String alias;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = super.toJSONObject();
		json.put("alias", alias);
		return json;
	}
}
