/*
 * Describes where and how a rendered result is uploaded, as four string settings serialized under
 * capitalized keys; BaseImageInfo creates one on every serialization and replaces the folder URL
 * before wrapping it in SPDStorage.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadInfo implements JSONSerializable {

	private String type = "S3";
	private String accessLevel = "Public";
	private String accessKey = "hs";
	/**
	 * Read from PropertiesManager each time an instance is created, with a built-in fallback when
	 * the property is absent.
	 */
	private String storageFolderUrl = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.storage.folder.location.S3", "http://s3.amazonaws.com/raas-spd-output");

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

	public String getStorageFolderUrl() {
		return storageFolderUrl;
	}

	public void setStorageFolderUrl(String storageFolderUrl) {
		this.storageFolderUrl = storageFolderUrl;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("Type", getType());
		obj.put("AccessLevel", getAccessLevel());
		obj.put("AccessKey", getAccessKey());
		// The folder URL goes under the key "FileUrl", not under a key matching its own name.
		obj.put("FileUrl", getStorageFolderUrl());
		return obj;
	}
}
