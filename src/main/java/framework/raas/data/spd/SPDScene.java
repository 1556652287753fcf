/*
 * Groups a scene's info with its renderings and serializes both, turning each SPDRendering into
 * its own JSON object in list order.
 */
package framework.raas.data.spd;

import java.util.ArrayList;
import java.util.List;

import unnamed.JSONException;
import unnamed.JSONObject;

public class SPDScene implements JSONSerializable {
    private SceneInfo sceneInfo;
    private List<SPDRendering> renderings;

    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(SceneInfo sceneInfo){
        this.sceneInfo = sceneInfo;
    }

    public List<SPDRendering> getRenderings() {
        return renderings;
    }

    public void setRenderings(List<SPDRendering> spdRenderings) {
        renderings = spdRenderings;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject data = new JSONObject();
        List<JSONObject> spdRenderings = new ArrayList<JSONObject>();
        // A null list is sent as an empty renderings list rather than failing.
        if (renderings != null) {
            for (SPDRendering rendering : renderings) {
                spdRenderings.add(rendering.toJSONObject());
            }
        }
        data.put("spdRenderings", spdRenderings);
        // Unlike renderings, sceneInfo must be set before serializing, as it is dereferenced
        // without a check.
        data.put("sceneInfo", sceneInfo.toJSONObject());
        return data;
    }
}
