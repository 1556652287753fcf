/*
 * Pairs a scene ID with its SourceFileInfo for the SPD JSON. A null scene ID drops the SceneId
 * key, while a null sourceFileInfo throws because it is dereferenced directly.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneInfo implements JSONSerializable {
    private String sceneId;
    private SourceFileInfo sourceFileInfo;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public SourceFileInfo getSourceFileInfo() {
        return sourceFileInfo;
    }

    public void setSourceFileInfo(SourceFileInfo sourceFileInfo) {
        this.sourceFileInfo = sourceFileInfo;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("SceneId", getSceneId());
        obj.put("SourceFileInfo", sourceFileInfo.toJSONObject());
        return obj;
    }
}
