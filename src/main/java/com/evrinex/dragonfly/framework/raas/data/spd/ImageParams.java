/*
 * Carries the output image settings and writes them as four JSON keys. Both resolutions default to
 * 0 and the format defaults to jpg. org.json's put removes a key whose value is null, so
 * ResultFileName appears only after a file name has been set.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageParams implements JSONSerializable {
    private int renderResolutionY;
    private int renderResolutionX;
    private String resultFileName;
    private String renderImageFormat = "jpg";

    public int getRenderResolutionY() {
        return renderResolutionY;
    }

    public void setRenderResolutionY(int renderResolutionY) {
        this.renderResolutionY = renderResolutionY;
    }

    public int getRenderResolutionX() {
        return renderResolutionX;
    }

    public void setRenderResolutionX(int renderResolutionX) {
        this.renderResolutionX = renderResolutionX;
    }

    public String getResultFileName() {
        return resultFileName;
    }

    public void setResultFileName(String resultFileName) {
        this.resultFileName = resultFileName;
    }

    public String getRenderImageFormat() {
        return renderImageFormat;
    }

    public void setRenderImageFormat(String format) {
        this.renderImageFormat = format;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("RenderResolutionX", getRenderResolutionX());
        obj.put("RenderResolutionY", getRenderResolutionY());
        obj.put("ResultFileName", getResultFileName());
        obj.put("RenderImageFormat", getRenderImageFormat());
        return obj;
    }
}
