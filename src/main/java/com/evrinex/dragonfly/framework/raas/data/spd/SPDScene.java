/*
 * Top level of the SPD scene JSON: a SceneInfo object plus a Renderings array built by serializing
 * each SPDRendering in list order. Both fields start null and must be set before toJSONObject is
 * called.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SPDScene implements JSONSerializable {
    private SceneInfo sceneInfo;
    private List<SPDRendering> renderings;

    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public List<SPDRendering> getRenderings() {
        return renderings;
    }

    public void setRenderings(List<SPDRendering> renderings) {
        this.renderings = renderings;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("SceneInfo", getSceneInfo().toJSONObject());

        // An empty list produces an empty array; org.json wraps the list in a JSONArray when it is
        // put.
        List<JSONObject> renderingList = new ArrayList<JSONObject>();
        for (SPDRendering r : getRenderings()) {
            renderingList.add(r.toJSONObject());
        }
        obj.put("Renderings", renderingList);
        return obj;
    }

}
