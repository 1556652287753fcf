/*
 * Holds a scene's ID and file URI, both null until set and never validated, and writes them to
 * JSON under "sceneId" and "fileUri".
 */
package framework.raas.data.spd;

import unnamed.JSONException;
import unnamed.JSONObject;

public class SceneInfo implements JSONSerializable {
    private String sceneId;
    private String fileUri;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("sceneId", sceneId);
        data.put("fileUri", fileUri);
        return data;
    }
}
