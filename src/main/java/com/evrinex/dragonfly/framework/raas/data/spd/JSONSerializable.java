/*
 * Common contract for SPD data classes that build their own org.json object.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONSerializable {
    JSONObject toJSONObject() throws JSONException;
}
