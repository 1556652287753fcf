package com.evrinex.dragonfly.framework.raas.auth;

import com.evrinex.dragonfly.framework.raas.RAASException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Credential is a class used by authentication module, it contains need 
 * info a user(account id, access token, etc..) when he is trying to access a
 * service. the to and from JSON function are used to marshall this class to be 
 * transmitted between REST calls. 
 * 
 *
 */
public class Credential {
    private String userID;
    private String accessToken;
    private String tokenSecret;
    
    public static final String JSON_KEY_USERID = "userID";
    public static final String JSON_KEY_ACCESSTOKEN = "accessToken";
    public static final String JSON_KEY_TOKENSECRET = "tokenSecret";

    /**
     * Get id (account id for example)of an user 
     */
    public String getUserID() {
        return userID;
    }

    /**
     * Set the id of a user
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
    
    /**
     * Get the access token of an user.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Set the access toke of an user.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    
    /**
     * Get the token secret of an user.
     */
    public String getTokenSecret() {
        return tokenSecret;
    }

    /**
     * set the token secret of an user.
     */
    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }
    
    /**
     * To JSON string.
     * @return String 
     */
    @SuppressWarnings("unchecked")
    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put(JSON_KEY_USERID, this.getUserID());
        json.put(JSON_KEY_ACCESSTOKEN, this.getAccessToken());
        json.put(JSON_KEY_TOKENSECRET, this.getTokenSecret());
        return json.toString();
    }	


	/**
	 * Populate the credential by de-serializing the given json string
	 * representation.
	 *
	 * @param strJsonText
	 *            Required parameter specifying the json representation to
	 *            contruct the object from.
	 *
	 * @throws RAASException
	 *            if the string is not a json object or cannot be read.
	 **/
	public void fromJSONString(String strJsonText) throws RAASException
	{
		JSONObject jsonObj = null;
		Object jsonItem = JSONValue.parse(strJsonText);

		if ((jsonItem != null) && (jsonItem instanceof JSONObject))
		{
			try
			{
				jsonObj = (JSONObject)jsonItem;
				this.setUserID((String)jsonObj.get(JSON_KEY_USERID));
				this.setAccessToken((String)jsonObj.get(JSON_KEY_ACCESSTOKEN));
				this.setTokenSecret((String)jsonObj.get(JSON_KEY_TOKENSECRET));				
			}
			catch (Exception e)
			{
				throw new RAASException("Parsing Credential JSON string failed." + e.getMessage(),
						2009);
			}
		}
		else
		{
			throw new RAASException("Parsing Credential JSON string failed.", 
					2009);
		}
	}

}
