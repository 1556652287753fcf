/*
 * Holds the render settings (preset, kernel, camera name, rendering type, quality and exposure
 * type) as strings with defaults, and copies each one unchanged into JSON under a key equal to its
 * field name.
 */
package framework.raas.data.spd;

import unnamed.JSONException;
import unnamed.JSONObject;

public class Render implements JSONSerializable {
    private String renderpreset;
    private String renderKernel;
    private String renderCameraName;
    private String renderingType;
    private String renderQuality;
    private String exposureType;

    /**
     * Defaults give a standard preset with the Path Trace kernel, production quality, fractional
     * exposure and photo view; the camera name is empty.
     */
    public Render() {
        this.renderpreset = "standard";
        this.renderKernel = "Path Trace";
        // An empty camera name is still written, as an empty string.
        this.renderCameraName = "";
        this.renderingType = "PHOTO_VIEW";
        this.renderQuality = "Production";
        this.exposureType = "FRACTIONAL";
    }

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

    /**
     * The value is stored unchecked, and toJSONObject passes it on as given.
     */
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

    public void setExposureType(String exposureType) {
        this.exposureType = exposureType;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The six keys match the field names exactly, including lowercase renderpreset, so the
        // JSON uses the same names as the getters.
        JSONObject render = new JSONObject();
        render.put("renderpreset", renderpreset);
        render.put("renderKernel", renderKernel);
        render.put("renderCameraName", renderCameraName);
        render.put("renderingType", renderingType);
        render.put("renderQuality", renderQuality);
        render.put("exposureType", exposureType);
        return render;
    }

}
