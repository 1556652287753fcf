package com.evrinex.dragonfly.framework.raas.render.job;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The render-service account a job is submitted under, sent as "UserInfo" in the job request.
 * Job statuses keep it so that later status queries go out under the same account.
 */
public class UserInfo {
	private String userID;
	private String accessToken;
	private String tokenSecret;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	/**
	 * A null value leaves its key out, since org.json's put removes a key given null.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("UserID", userID);
		obj.put("AccessToken", accessToken);
		obj.put("TokenSecret", tokenSecret);
		return obj;
	}
}
