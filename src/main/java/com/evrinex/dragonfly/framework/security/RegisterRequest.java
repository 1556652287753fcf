/*
 * Carries registration input to register and create. The email, password, profile, id and platform
 * fields drive validation and hashing, and communityPrefs is passed to the community manager when
 * the new user is published.
 */
package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.community.CommunityPreferences;

/**
 * This class represents a request object necessary for processing
 * a register request.
 */
public class RegisterRequest extends BaseRequest 
{
	public String email;
	public String password;
	public String username;
	public String screenname;
	public String lastname;
	public boolean activated;
	public String id;
	public String profile;
	public String openIdProvider;
	public String preferredLanguage;
	public String photo;	
	public String location;
	public int platform;
	public boolean communityInform;
	public CommunityPreferences communityPrefs;
}
