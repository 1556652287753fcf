/*
 * Wraps one BaseImageInfo and writes it under the ImageInfo key; imageInfo must be set before
 * toJSONObject, which dereferences it directly.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import com.evrinex.dragonfly.framework.raas.data.spd.imageinfo.BaseImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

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
        JSONObject obj = new JSONObject();
        obj.put("ImageInfo", imageInfo.toJSONObject());
        return obj;
    }
}
