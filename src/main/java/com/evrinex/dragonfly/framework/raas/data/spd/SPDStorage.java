/*
 * Holds the storage settings for an SPD and turns them into a JSON object. The type comes from a
 * properties entry with "://" added, callers set the folder URL and upload info, and toJSONObject
 * gathers every field into one object.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

public class SPDStorage implements JSONSerializable{
    private String type;
    private String storageFolderUrl;
    private String data;
    private String output;
    private UploadInfo uploadInfo;

    public SPDStorage(){
        this.type = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.spd.storage.protocol", "s3") +"://";
        // data and output have no setters and keep these values.
        this.data = "/data";
        this.output = "/output";
    }

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getStorageFolderUrl(){
        return storageFolderUrl;
    }

    public void setStorageFolderUrl(String storageFolderUrl){
        this.storageFolderUrl = storageFolderUrl;
    }

    public void setUploadInfo(UploadInfo uploadInfo){
        this.uploadInfo = uploadInfo;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("type", type);
        // storageFolderUrl is null until it is set, and org.json's put drops a key whose value is
        // null.
        data.put("storageFolderUrl", storageFolderUrl);
        // The local JSONObject is also named data, so the field needs this.
        data.put("data", this.data);
        data.put("output", output);
        // The "UploadInfo" key appears only when upload info has been set.
        if (uploadInfo != null)
            data.put("UploadInfo", uploadInfo.toJSONObject());
        return data;
    }
}
