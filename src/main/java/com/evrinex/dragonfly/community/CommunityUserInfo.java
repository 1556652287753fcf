package com.evrinex.dragonfly.community;

/**
 * The details of one user that ICommunityManager publishes to the community. userId is the
 * dragonfly user id; iuid is the community user id and is set only when an already published user
 * is updated. uniqueKeyForUser is the key the community knows the user by.
 */
public class CommunityUserInfo {

    private String               userId;
    private String               iuid;
    private String               emailAddress;
    private String               screenName;
    private String               uniqueKeyForUser;
    private String               profileImageUrl;
    private CommunityPreferences preferences;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setIuid(String iuid) {
        this.iuid = iuid;
    }

    public String getIuid() {
        return this.iuid;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return this.screenName;
    }

    public void setUniqueKeyForUser(String uniqueKeyForUser) {
        this.uniqueKeyForUser = uniqueKeyForUser;
    }

    public String getUniqueKeyForUser() {
        return this.uniqueKeyForUser;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getProfileImageUrl() {
        return this.profileImageUrl;
    }

    public void setPreferences(CommunityPreferences preferences) {
        this.preferences = preferences;
    }

    public CommunityPreferences getPreferences() {
        return this.preferences;
    }
}
