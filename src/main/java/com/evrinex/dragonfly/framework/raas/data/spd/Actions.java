/*
 * Produces the fixed JSON object {"Actions": ["Render"]}; org.json turns the list into a JSON
 * array, and the class holds no state.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Actions implements JSONSerializable {

    private static final String RENDER = "Render";

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        List<String> actions = new ArrayList<String>();
        actions.add(RENDER);
        obj.put("Actions", actions);
        return obj;
    }
}
