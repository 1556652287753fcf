package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.community.CommunityPreferences;

public class UpdateAccountRequest extends BaseRequest {

    public String userId;
    public String lastname;
    public String username;
    public String currentpassword;
    public String oldpassword;
    public String screenname;
    public String email;
    public String id;
    public boolean resetPassword = false;
    public boolean isProcessAll = false;
    public boolean useScreenName;  //indicates the user's state of preference of using screen name
    public String profile;
    public String photo;
    public String location;
    public String description;
    public String preferredLanguage;
    public boolean communityInform; //indicates the user's state of preference of receiving community message email notifications. 
    public CommunityPreferences communityPrefs;
    public int platform;
    public String uniqueTag;
}
