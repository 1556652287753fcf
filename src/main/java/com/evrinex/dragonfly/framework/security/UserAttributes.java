/*
 * Holds the attribute names under which User's persisted getter/setter pairs are stored, plus the
 * XStream alias "user" for User. Each pair of User accessors refers to one of these constants
 * through its PersistAttribute annotation.
 */
package com.evrinex.dragonfly.framework.security;

public interface UserAttributes {
    public static final String USER = "user";
    public static final String USERID = "userid";
    public static final String USERNAME = "userName";
    public static final String SCREENNAME = "screenName";
    public static final String USESCREENNAME = "useScreenName";
    public static final String PASSWORD = "password";
    public static final String EMAILADDRESS = "emailAddress";
    public static final String XMLPROFILE = "xmlProfile";
    public static final String ISDISABLED = "isDisabled";
    /**
     * The stored name differs from the constant name: TIME_STAMP maps to createDateTime, the field
     * it annotates.
     */
    public static final String TIME_STAMP = "createDateTime";
    /**
     * "providerId" is the persisted name for User's openIdProvider.
     */
    public static final String PROVIDER_ID = "providerId";
    public static final String PREFERRED_LANGUAGE = "preferredLanguage";
    public static final String ADAUSERID = "adaUserId";
    public static final String PHOTO = "photo";
    public static final String LOCATION = "location";
    public static final String PLATFORM = "platform";
    public static final String COMMUNITYINFORM = "communityInform";
    public static final String DESCRIPTION = "description";
    public static final String UNIQUETAG = "uniqueTag";
    public static final String USERTYPE = "userType";
    public static final String USERPROVIDER = "userProvider";

}
