/*
 * Builds a fixed JSON object whose single "Render" entry holds constant offline-render attributes;
 * the class keeps no state, so every call returns an equal, freshly built object.
 */
package framework.raas.data.spd;

import unnamed.JSONException;
import unnamed.JSONObject;

public class Actions implements JSONSerializable {
    private static final String RENDER = "Render";

	@Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject sp = new JSONObject();
        JSONObject renderAttr = new JSONObject();
        renderAttr.put("animations", true);
        renderAttr.put("defaultCamera", "");
        renderAttr.put("hierarchy", true);
        renderAttr.put("tilesize", 64);
        renderAttr.put("type", "Offline");
        renderAttr.put("uniqTiledFile", "");
        sp.put(RENDER, renderAttr);
        return sp;
    }
}
