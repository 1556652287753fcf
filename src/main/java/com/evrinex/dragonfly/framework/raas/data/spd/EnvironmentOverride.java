/*
 * Wraps an ImageMap and writes it under the ImageMap key. The map is created with the object, so a
 * new instance can be serialized without calling the setter first.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentOverride {
    private ImageMap imageMap = new ImageMap();

    public ImageMap getImageMap() {
        return imageMap;
    }

    public void setImageMap(ImageMap imageMap) {
        this.imageMap = imageMap;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("ImageMap", getImageMap().toJSONObject());
        return obj;
    }
}
