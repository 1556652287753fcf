/*
 * Holds render settings and writes six of them as JSON keys. Kernel, rendering type and exposure
 * type start with defaults; preset, camera name and quality start null. org.json's put drops a key
 * whose value is null, so those three keys appear only after they have been set.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;

public class Render implements JSONSerializable {

    private String renderpreset;
    private String renderKernel = "default";
    private String renderCameraName;
    private String renderingType = "image";
    private String renderQuality;
    private String exposureType = "Advanced";
    private String renderTypeString = "hs";

    public String getRenderpreset() {
        return renderpreset;
    }

    public void setRenderpreset(String renderpreset) {
        this.renderpreset = renderpreset;
    }

    public String getRenderKernel() {
        return renderKernel;
    }

    public void setRenderKernel(String renderKernel) {
        this.renderKernel = renderKernel;
    }

    public String getRenderCameraName() {
        return renderCameraName;
    }

    public void setRenderCameraName(String renderCameraName) {
        this.renderCameraName = renderCameraName;
    }

    public String getRenderingType() {
        return renderingType;
    }

    public void setRenderingType(String renderingType) {
        this.renderingType = renderingType;
    }

    public String getRenderQuality() {
        return renderQuality;
    }

    public void setRenderQuality(String renderQuality) {
        this.renderQuality = renderQuality;
    }

    public String getExposureType() {
        return exposureType;
    }

    public String getRenderTypeString() {
        return renderTypeString;
    }

    public void setRenderTypeString(String type) {
        this.renderTypeString = type;
    }

    public void setExposureType(String exposureType) {
        this.exposureType = exposureType;
    }

    /**
     * Setting a field back to null removes its key from the next output; JSON null is never
     * written. An empty string, by contrast, is written as an empty value.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("Renderpreset", getRenderpreset());
        obj.put("RenderKernel", getRenderKernel());
        obj.put("RenderCameraName", getRenderCameraName());
        obj.put("RenderingType", getRenderingType());
        obj.put("RenderQuality", getRenderQuality());
        obj.put("ExposureType", getExposureType());

        return obj;
    }
}
