package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Environment image of an environment override, sent as "ImageMap". Nothing sets one yet, so it is
 * written as an empty object.
 */
public class ImageMap implements JSONSerializable {

	@Override
	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject();
	}
}
