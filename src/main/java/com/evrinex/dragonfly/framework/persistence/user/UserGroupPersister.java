/*
 * Reads and writes MembershipGroup rows, each linking a user to a group with a verified flag and a
 * creation time. Lookups use a read data source and cache any row they find for 30 days in the
 * centralized cache. Writes use the write data source. A lookup that finds no row caches nothing,
 * so it queries again on each call. updateVerified evicts the per-user entry so the next
 * loadByUserId sees the new flag; entries from the prefix lookup are left alone.
 */
package com.evrinex.dragonfly.framework.persistence.user;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.UserGroup;
import com.evrinex.dragonfly.framework.util.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;

public class UserGroupPersister {
	/**
	 * With limit 1, only one membership is read, even if the user has rows in several groups.
	 */
	private final static String LOAD_BY_USERID = "select groupId, userId, createDateTime, verified from MembershipGroup where userId = ? limit 1";
	private final static String LOAD_BY_GROUPID_PREFIX = "select userId from MembershipGroup where groupId = ? and userId like ? limit 1";

	private final static String INSERT = "insert into MembershipGroup(groupId, userId, createDateTime, verified) values (?, ?, ?, ?)";
	
	private final static String UPDATE_VERIFY = "update MembershipGroup set verified = ? where userId = ?";

	private static final String CACHE_BYUSERID_PREFIX 		= "UserGroupByUserId:";
	
	/**
	 * Returns the cached UserGroup when one is present, else the first matching row, cached under
	 * the prefix plus userId. Returns null when no row is found or the query fails.
	 */
	public static UserGroup loadByUserId(String userId){
		String cacheKey = CACHE_BYUSERID_PREFIX+userId;
		Object cacheObj = MCClient.getCentralizedCache().get(cacheKey); 
		if (cacheObj!=null && cacheObj instanceof UserGroup){
			return (UserGroup)cacheObj;
		}
		
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());

			Map<String, Object> map = run.query(LOAD_BY_USERID, new MapHandler(), userId);
			if (map == null || map.isEmpty()) {
				return null;
			} else {
				UserGroup userGroup = convert2UserGroup(map);
				MCClient.getCentralizedCache().set(cacheKey, userGroup, 30L, TimeUnit.DAYS);
				return userGroup;
			}
		} catch (SQLException ex) {
			Logger.error(UserGroupPersister.class, "load by user id error, userId=" + userId, ex);
			return null;
		}
	}
	
	public static String loadUserIdByGroupIdAndPrefix(String groupId, String prefix){
		// The appended % makes the prefix a LIKE pattern: "ab" becomes "ab%" and matches userIds
		// that start with ab. Any % or _ already in the prefix also acts as a wildcard.
		prefix = prefix + "%";
		// The key joins the query text, the groupId and the pattern, so equal groupId and prefix
		// pairs share one entry.
		String cacheKey = LOAD_BY_GROUPID_PREFIX + groupId + prefix;
		Object cacheObj = MCClient.getCentralizedCache().get(cacheKey); 
		if (cacheObj!=null && cacheObj instanceof String){
			return (String)cacheObj;
		}

		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			
			Map<String, Object> map = run.query(LOAD_BY_GROUPID_PREFIX, new MapHandler(), groupId, prefix);
			if (map == null || map.isEmpty()) {
				return null;
			} else {
				String userId = (String)map.get("userId");
				MCClient.getCentralizedCache().set(cacheKey, userId, 30L, TimeUnit.DAYS);
				return userId;
			}
		} catch (SQLException ex) {
			Logger.error(UserGroupPersister.class, "load by user group error, groupId=" + groupId, ex);
			return null;
		}
	}

	public static boolean insert(String groupId, boolean verified, String userId) {
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());

			int results = run.update(INSERT, 
					groupId, userId, new Date(), verified);
			return results > 0;
		} catch (SQLException ex) {
			Logger.error(UserGroupPersister.class, "insert error, groupId=" + groupId + ", userId=" + userId,
					ex);
			return false;
		}
	}
	
	/**
	 * Inserts every userId on one connection with auto-commit off, and commits once after the
	 * loop. With no userIds it commits nothing and returns true. A call with exactly one userId
	 * resolves to the single-user insert instead.
	 */
	public static boolean insert(String groupId, boolean verified, String... userIds) {
		Connection conn = null;
		try {
			conn = DataSourceUtil.getWriteDataSource().getConnection();
			conn.setAutoCommit(false);
			QueryRunner run = new QueryRunner();

			for (String userId : userIds) {
				run.update(conn, INSERT, 
						groupId, userId, new Date(), verified);
			}

			conn.commit();
			return true;
		} catch (SQLException ex) {
			Logger.error(UserGroupPersister.class, "insert error, groupId=" + groupId + ", userIds=" + userIds.toString(),
					ex);
			return false;
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException ex) {
				Logger.error(UserGroupPersister.class, ex);
			}
		}
	}
	
	/**
	 * Updates each user in turn and evicts its loadByUserId entry. An SQLException stops the loop
	 * and returns false, but users handled before it keep their change.
	 */
	public static boolean updateVerified(boolean verified, String... userIds) {
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());

			for (String userId : userIds) {
				run.update(UPDATE_VERIFY, verified, userId);
				MCClient.getCentralizedCache().remove(CACHE_BYUSERID_PREFIX+userId);
			}
			return true;
		} catch (SQLException ex) {
			Logger.error(UserGroupPersister.class, "update error, userId=" + userIds,
					ex);
			return false;
		}
	}

	/**
	 * Expects the driver to return verified as a Boolean; a null leaves the UserGroup's own
	 * default.
	 */
	private static UserGroup convert2UserGroup(Map<String, Object> map) {
		UserGroup userGroup = new UserGroup();
		userGroup.setGroupId((String) map.get("groupId"));
		userGroup.setUserId((String) map.get("userId"));
		userGroup.setCreateDateTime((Date) map.get("createDateTime"));
		
		Boolean verified = (Boolean) map.get("verified");
		if (verified != null) {
			userGroup.setVerified(verified.booleanValue());
		}

		return userGroup;
	}

}
