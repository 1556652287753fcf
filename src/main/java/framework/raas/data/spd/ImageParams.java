/*
 * Holds the image output settings for a render (resolution, result file name and format) and
 * writes them to JSON together with three fixed entries that no setter can change.
 */
package framework.raas.data.spd;

import unnamed.JSONException;
import unnamed.JSONObject;

public class ImageParams implements JSONSerializable {
    private int renderResolutionY;
    private int renderResolutionX;
    private String resultFileName;
    private String renderImageFormat;

    /**
     * Defaults describe an 800 by 600 PNG named result-file-name.png.
     */
    public ImageParams() {
        this.renderResolutionY = 600;
        this.renderResolutionX = 800;
        this.resultFileName = "result-file-name.png";
        this.renderImageFormat = "PNG";
    }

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

    public void setRenderImageFormat(String renderImageFormat) {
        this.renderImageFormat = renderImageFormat;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject imageParams = new JSONObject();
        // The resolution keys use a lowercase "renderresolution" prefix that differs from the
        // camel-case field names, so renaming fields does not change the JSON.
        imageParams.put("renderresolutionY", renderResolutionY);
        imageParams.put("renderresolutionX", renderResolutionX);
        imageParams.put("rendersubdir", "");
        // The thumbnail and tiled flags go out as the strings "false", not booleans, and the
        // subdirectory is always empty.
        imageParams.put("renderthumbnailimage", "false");
        imageParams.put("tiledRender", "false");
        imageParams.put("renderImageFormat", renderImageFormat);
        imageParams.put("resultFileName", resultFileName);
        return imageParams;
    }
}
