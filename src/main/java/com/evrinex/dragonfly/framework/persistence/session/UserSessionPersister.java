/*
 * Stores user sessions in the UserSession table and puts a centralized cache in front of reads,
 * keyed two ways: by session id, and by user id plus platform. Reads check the cache first. On a
 * miss they query the write data source, convert the first row and cache it. Writes go to the
 * database and remove the affected cache entries, so the next read reloads from the table. Every
 * public method is static, catches SQLException, logs it and returns false or null.
 */
package com.evrinex.dragonfly.framework.persistence.session;

import com.evrinex.dragonfly.api.session.UserAPISession;
import com.evrinex.dragonfly.api.session.UserHSSession;
import com.evrinex.dragonfly.api.session.UserSession;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class UserSessionPersister {

	private static final String QUERY_BY_SESSIONID = "select id, userId, createDateTime, lastUpdateTime, platform from UserSession where id = ? limit 1";
	/**
	 * Picks the most recently updated session for a user on one platform, so the cached entry for
	 * a user and platform reflects only that newest row.
	 */
	private static final String QUERY_BY_USERID = "select id, userId, createDateTime, lastUpdateTime, platform from UserSession where userId = ? and platform = ? order by lastUpdateTime desc limit 1";
	private static final String INSERT_SESSIONID = "insert into UserSession(id, userId, createDateTime, lastUpdateTime, platform) values (?,?,?,?,?)";
	private static final String UPDATE_SESSIONID_ACTIVETIME = "update UserSession set lastUpdateTime = ? where id = ?";
	private static final String DELETE_SESSIONID = "delete from UserSession where id = ?";

	private static final String CACHE_KEY_SESSION_PREFIX = "SessionId:";
	/**
	 * User keys join the prefix, user id and platform with a colon; userId "42" on platform 1
	 * gives "SessionUserId:42:1".
	 */
	private static final String CACHE_KEY_USER_PREFIX = "SessionUserId:";

	/**
	 * add session
	 */
	@SuppressWarnings("deprecation")
	public static boolean addSession(UserSession session)
	{
		String sessionId = session.getSessionID();
		String userId = session.getUserID();
		int platform = session.getPlatform();

		if (StringUtil.isEmpty(sessionId) || StringUtil.isEmpty(userId))
			return false;

		// A create time of zero counts as unset and becomes the current time. lastUpdateTime gets
		// no such default and is stored as given.
		if(session.getCreateDateTime() == 0l)
			session.setCreateDateTime(System.currentTimeMillis());

		// remove cache content
		String cacheKey = String.format("%s%s:%s", CACHE_KEY_USER_PREFIX, userId, platform);
		// Dropping the user and platform entry makes the next getUserSession requery and pick up
		// the new row if it is now the newest. The session-id key is left alone because a new id
		// has no cached entry yet.
		MCClient.getCentralizedCache().remove(cacheKey);

		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		try {
			int num = run.update(INSERT_SESSIONID, new Object[]{ sessionId, userId, new Date(session.getCreateDateTime()), new Date(session.getLastUpdateTime()), platform });
			// True only when the insert reports at least one affected row. A failed insert returns
			// false after logging.
			return num > 0;
		} catch (SQLException e) {
			Logger.error(UserSessionPersister.class, "add user id to session ERROR!! sessionId=" + sessionId + ", userId=" + userId, e);
			return false;
		}
	}

	/**
	 * get session
	 */
	public static UserSession getSession(String sessionId)
	{
		String cacheKey = CACHE_KEY_SESSION_PREFIX + sessionId;
		UserSession session = (UserSession) MCClient.getCentralizedCache().get(cacheKey);
		if(session != null)
			return session;

		// Cache misses read from the write data source, the same one the writes below use.
		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		try 
		{
			List<Map<String, Object>> mapList = run.query(QUERY_BY_SESSIONID, new MapListHandler(), sessionId);
			// An unknown id returns null and caches nothing, so repeated lookups of a missing id
			// each hit the database.
			if(mapList.isEmpty())
			{
				return null;
			}
			else
			{
				// Only the first row is used; the query itself is limited to one row.
				session = convert2UserSession(mapList.get(0));
				MCClient.getCentralizedCache().set(cacheKey, session);
				return session;
			}
		} catch (SQLException e) 
		{
			Logger.error(UserSessionPersister.class, "get user id from session ERROR!! sessionId=" + sessionId, e);
			return null;
		}

	}


	/**
	 * Get user session
	 */
	public static UserSession getUserSession(String userId, int platform)
	{
		String cacheKey = String.format("%s%s:%s", CACHE_KEY_USER_PREFIX, userId, platform);
		UserSession session = (UserSession) MCClient.getCentralizedCache().get(cacheKey);
		if(session != null)
			return session;

		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		try 
		{
			// The platform is bound as the second parameter, matching the order of placeholders in
			// QUERY_BY_USERID.
			List<Map<String, Object>> mapList = run.query(QUERY_BY_USERID, new MapListHandler(), userId, platform);
			if(mapList.isEmpty())
			{
				return null;
			}
			else
			{
				session = convert2UserSession(mapList.get(0));
				MCClient.getCentralizedCache().set(cacheKey, session);
				return session;
			}
		} catch (SQLException e) 
		{
			Logger.error(UserSessionPersister.class, "get user session ERROR!! userId = " + userId, e);
			return null;
		}
	}

	/**
	 * update session's last active time
	 */
	public static boolean updateActiveTime(String sessionId, long timestamp)
	{
		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		try 
		{
			// The cached copies are removed after the update, so the next read sees the new lastUpdateTime.
			UserSession session = getSession(sessionId);
			int updates = run.update(UPDATE_SESSIONID_ACTIVETIME, new Object[]{ new Date(timestamp), sessionId });
			MCClient.getCentralizedCache().remove(CACHE_KEY_SESSION_PREFIX + sessionId);
			// If the session is not found, only the session-id key can be cleared. A stale user
			// and platform entry would then stay in the cache.
			if(session != null)
				MCClient.getCentralizedCache().remove(String.format("%s%s:%s", CACHE_KEY_USER_PREFIX, session.getUserID(), session.getPlatform()));
			return updates > 0;
		} catch (SQLException e) 
		{
			Logger.error(UserSessionPersister.class, "update active time ERROR!! sessionId=" + sessionId, e);
			return false;
		}
	}

	/**
	 * delete session
	 */
	public static boolean deleteSession(String sessionId)
	{
		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		try 
		{
			// As in updateActiveTime, the lookup before the delete supplies the user id and
			// platform needed to clear the second cache key once the row is gone.
			UserSession session = getSession(sessionId);
			int updates =  run.update(DELETE_SESSIONID, sessionId);
			// remove cache content
			MCClient.getCentralizedCache().remove(CACHE_KEY_SESSION_PREFIX + sessionId);
			if(session != null)
				MCClient.getCentralizedCache().remove(String.format("%s%s:%s", CACHE_KEY_USER_PREFIX, session.getUserID(), session.getPlatform()));
			return updates > 0;
		} catch (SQLException e) 
		{
			Logger.error(UserSessionPersister.class, "delete session ERROR!! sessionId=" + sessionId, e);
			return false;
		}
	}


	private static UserSession convert2UserSession(Map<String, Object> map)
	{
		// The cast unboxes through Integer, so the platform column must be a non-null integer
		// value or this throws.
		int platform = (int) map.get("platform");

		UserSession session;
		// Every platform value other than UserHSSession.PLATFORM yields a UserAPISession.
		if(platform == UserHSSession.PLATFORM)
			session = new UserHSSession();
		else
			session = new UserAPISession();

		String sessionId = (String) map.get("id");
		session.setSessionID(sessionId);

		String userId = (String) map.get("userId");
		session.setUserID(userId);

		// Null timestamps leave the session's time fields at whatever the new object holds.
		Timestamp createDateTime = (Timestamp) map.get("createDateTime");
		if(createDateTime != null)
			session.setCreateDateTime(createDateTime.getTime());

		Timestamp lastUpdateTime = (Timestamp) map.get("lastUpdateTime");
		if(lastUpdateTime != null)
			session.setLastUpdateTime(lastUpdateTime.getTime());

		return session;
	}

}
