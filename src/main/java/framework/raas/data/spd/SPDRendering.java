/*
 * Wraps one rendering's image info and serializes it as a nested "imageInfo" object.
 */
package framework.raas.data.spd;

import unnamed.BaseImageInfo;
import unnamed.JSONException;
import unnamed.JSONObject;

public class SPDRendering implements JSONSerializable {
    private BaseImageInfo imageInfo;
    public BaseImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(BaseImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject data = new JSONObject();
        // imageInfo must be set first; it is dereferenced here with no null check.
        data.put("imageInfo", imageInfo.toJSONObject());
        return data;
    }

}
