package com.evrinex.dragonfly.framework.raas.render.job;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scene of a render request: the scene file to render and its renderings. Each rendering
 * names its scene through this scene's name.
 */
public class Scene {
    private String name;
    private String fileUri;
    private List<Rendering> renderings = new ArrayList<Rendering>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setRenderings(List<Rendering> renderings) {
        this.renderings = renderings;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("Name", getName());
        obj.put("FileUri", fileUri);

        List<JSONObject> renderingList = new ArrayList<JSONObject>();
        for (Rendering r : renderings) {
            renderingList.add(r.toJSONObject());
        }
        obj.put("Renderings", renderingList);
        return obj;
    }
}
