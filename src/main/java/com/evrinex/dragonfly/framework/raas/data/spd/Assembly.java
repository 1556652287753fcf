/*
 * Describes one model in the SPD JSON as a FileInfo pointing at the scene file plus a transform,
 * which is written as a single space-separated Transform string. The constructor that takes a
 * Content fills both from the content's scene URL and model transform. The no-arg constructor
 * leaves both null, so they must be set before toJSONObject is called.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import com.evrinex.dragonfly.framework.raas.data.Content;

import org.json.JSONException;
import org.json.JSONObject;

public class Assembly extends Content implements JSONSerializable {
    private FileInfo fileInfo;
    private double[] transform;

    public Assembly() {

    }

    public Assembly(Content content) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileUrl(content.getSceneUrl());
        this.setFileInfo(fileInfo);
        this.transform = content.getModelTransform();
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public double[] getTransform() {
        return transform;
    }

    /**
     * For {1.0, 0.0, 2.5} this returns "1.0 0.0 2.5": trim removes the final space, an empty array
     * gives an empty string, and a null transform throws.
     */
    public String getTransformString() {
        //Transform values separated by single spaces
        StringBuilder sb = new StringBuilder();
        for (double d: transform) {
            sb.append(d).append(" ");
        }
        return sb.toString().trim();
    }

    public void setTransform(double[] transform) {
        this.transform = transform;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("FileInfo", getFileInfo().toJSONObject());
        obj.put("Transform", getTransformString());
        return obj;
    }
}
