/*
 * Describes where a file is stored for the SPD JSON: a storage type, access level and access key
 * with fixed defaults, plus an optional URL. toJSONObject always writes the first three keys.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import com.evrinex.dragonfly.framework.raas.util.SPDConvertUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo implements JSONSerializable {
    private String type = "S3";
    private String accessLevel = "Public";
    private String accessKey = "hs";
    private String fileUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("Type", getType());
        obj.put("AccessLevel", getAccessLevel());
        obj.put("AccessKey", getAccessKey());
        // FileUrl is written, after SPDConvertUtil normalizes it, only when StringUtil.isEmpty
        // reports the URL as not empty. A FileInfo with no URL, such as the one a PropertyOverride
        // material uses, therefore has no FileUrl key.
        if (!StringUtil.isEmpty(getFileUrl()))
            obj.put("FileUrl", SPDConvertUtil.getNormalizedFileUrl(getFileUrl()));

        return obj;
    }
}
