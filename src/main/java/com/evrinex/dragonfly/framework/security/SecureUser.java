/*
 * A public-field snapshot of a user, returned in login and register responses. updateCache sets
 * ipAddress on it and then encrypts it into the session token. adaUserId holds the id returned
 * when the user is published to the community manager.
 */
package com.evrinex.dragonfly.framework.security;

import java.util.Date;

import org.json.JSONArray;

public class SecureUser 
{
	public String userName;
	public String screenName;
	public boolean useScreenName;
	public String emailAddress;
	public Date timeStamp;
	public String ipAddress;
	public String userId;
	public String profile;
	public String openIdProvider;
	public String preferredLanguage;
	public String adaUserId;	
	public String photo;
	public String location;
	public int platform;
	public boolean communityInform;	
	public String description;
	public int userType;
	public String uniqueTag;
	
	public String userProvider;
	public JSONArray hswAllDesigns; 
	public JSONArray hswPrivateDesigns;
	public JSONArray hswPublicDesigns ;
	public JSONArray heartedDesigns;
	public JSONArray heartedArticles;
	public JSONArray followingEnthuasist;
	public JSONArray followingProfessionals;
	public JSONArray followers;
	
}
