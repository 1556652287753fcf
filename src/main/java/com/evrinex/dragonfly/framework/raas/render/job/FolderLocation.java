package com.evrinex.dragonfly.framework.raas.render.job;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the render service puts a job's output: a folder, plus the URL of the bucket when the
 * output goes to S3.
 */
public class FolderLocation {
	private String location;
	private String url;

	public FolderLocation(String location) {
		this.location = location;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * "Url" is left out when no URL is set.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("Location", location);
		obj.put("Url", url);
		return obj;
	}
}
