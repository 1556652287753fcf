/*
 * Links several user IDs under one shared group ID with a verified flag, as a bean plus static
 * helpers that delegate storage to UserGroupPersister. One helper maps a Google profile ID to
 * another user ID in the same group. New groups get a generated UUID, members are appended only if
 * not already grouped, and verification is set in bulk.
 */
package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.framework.persistence.user.UserGroupPersister;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;

import java.io.Serializable;
import java.util.Date;

public class UserGroup implements Serializable {

	private static final long serialVersionUID = 2865649593961925149L;
	
	private String groupId;
	private String userId;
	private Date createDateTime;
	private boolean verified;
	
	public UserGroup() {
		super();
	}
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Date getCreateDateTime() {
		return createDateTime;
	}
	public void setCreateDateTime(Date createDateTime) {
		this.createDateTime = createDateTime;
	}
	public boolean getVerified() {
		return verified;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}


	//-----
    // static persistence methods
    //-----
    public static UserGroup loadByUserId(String userId) {
    	return UserGroupPersister.loadByUserId(userId);
    }
    
    public static String loadGoogleOpenIdByOAuthId(String OAuthId) {
    	// Only IDs starting with the Google profiles prefix are looked up; null or any other ID
    	// returns null. The ID's group is found first, then the persister is asked for a user ID
    	// in that group that starts with the Google accounts prefix.
    	if ((OAuthId != null) && OAuthId.startsWith("https://www.google.com/profiles/")) {
    		UserGroup userGroup = UserGroupPersister.loadByUserId(OAuthId);
    		if (userGroup != null) {
    			return UserGroupPersister.loadUserIdByGroupIdAndPrefix(userGroup.getGroupId(),
    												"https://www.google.com/accounts/o8/id");
    		} else {
    			return null;
    		}
    	} else {
    		return null;
    	}
    }
    
    public static String createNewUserGroup(boolean verified, String... userIds) {
    	// Creates a fresh UUID group, inserts every given ID into it with the same verified flag,
    	// and returns the new group ID.
    	String groupId = UUIDGenerator.getUUID();
    	UserGroupPersister.insert(groupId, verified, userIds);
    	return groupId;
    }
    
    public static void appendUserGroup(boolean verified, String groupId, String userId) {
    	// A user already in any group is left as is, so this never moves a user between groups or
    	// adds a duplicate.
    	if (UserGroupPersister.loadByUserId(userId) == null) {
    		UserGroupPersister.insert(groupId, verified, userId);
    	}
    }
    
    public static void verifyUser(String... userIds) {
    	// Only ever sets verified to true; no helper here clears it.
    	UserGroupPersister.updateVerified(true, userIds);
    }
    
    
}
