/*
 * Looks up and stores adaUserId and adaAssetId values for memberships, design sets, image designs
 * and articles, and moves the like and comment counters on ImageDesign. The id lookups ask the
 * centralized MCClient cache first, using the select text with the id appended as the key. Only on
 * a miss do they query the write data source and then cache what they found. The design-set and
 * image-design asset setters write that same key after a successful update, so later lookups
 * return the new value. Exceptions of any type are logged and rethrown as PersistenceException.
 */
package com.evrinex.dragonfly.framework.persistence.community;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class CommunityPersister {
	
	/**
	 * Each select also serves as a cache-key prefix. For example, userId 42 gives the key "select
	 * adaUserId from Membership where id = ?42", and the other lookups build their keys the same
	 * way.
	 */
	private static final String IUID_FROM_USERID = "select adaUserId from Membership where id = ?";
	private static final String IASSETID_FROM_DESIGNSETID = "select adaAssetId from DesignSet where id = ?";
	private static final String IASSETID_SAVE_FOR_DESIGNSETID = "update DesignSet set adaAssetId = ? where id = ?";
	private static final String IASSETID_FROM_IMAGEDESIGNID = "select adaAssetId from ImageDesign where id = ?";
	private static final String IASSETID_SAVE_FOR_IMAGEDESIGNID = "update ImageDesign set adaAssetId = ? where id = ?";
	private static final String IASSETID_SAVE_FOR_ARTICLEID = "update Article set adaAssetId = ? where id = ?";
	/**
	 * COALESCE treats a null counter as 0, so the first like on a fresh row stores 1.
	 */
	private static final String IASSETID_INCRELIKE_FOR_IMAGEDESIGNID = "update ImageDesign set likedTimes = COALESCE(likedTimes,0) + 1 where id = ?";
	/**
	 * The likedTimes > 0 guard keeps the count from going negative. A row whose count is 0 or null
	 * matches nothing, so the update returns 0.
	 */
	private static final String IASSETID_DECRELIKE_FOR_IMAGEDESIGNID = "update ImageDesign set likedTimes = COALESCE(likedTimes,0) - 1 where likedTimes > 0 and id = ?";
	private static final String IASSETID_INCRECOMMENT_FOR_IMAGEDESIGNID = "update ImageDesign set commentTimes = COALESCE(commentTimes,0) + 1 where id = ?";
	
	public static String getIuidFromUserId(String userId)
			throws PersistenceException {
		String sql = IUID_FROM_USERID + userId;
		try {
			Object cached = MCClient.getCentralizedCache().get(sql);
			// A null from the cache is handled as a miss, so the value is then read from the
			// database.
			if(cached != null) {
				return (String)cached;
			}else{
				QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
				List<Map<String,Object>> mapList = run.query(IUID_FROM_USERID,new MapListHandler(),userId);
				// When no membership has this id, null is returned and nothing is cached.
				if(mapList.isEmpty()) {
					return null;
				}
				String iuid = (String)mapList.get(0).get("adaUserId");
				MCClient.getCentralizedCache().set(sql, iuid);
				return iuid;
			}
		} catch (Exception ex) {
			Logger.error(CommunityPersister.class, "getIuidFromUserId ERROR!! SQL="+IUID_FROM_USERID + userId, ex);
			throw new PersistenceException("getIuidFromUserId ERROR!! SQL="+IUID_FROM_USERID + userId, ex);
		}
	}

	public static String getIassetIdFromDesignSetId(String designSetId)
			throws PersistenceException {
		String sql = IASSETID_FROM_DESIGNSETID + designSetId;
		try {
			Object cached = MCClient.getCentralizedCache().get(sql);
			if(cached != null) {
				return (String)cached;
			}else{			
				QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
				List<Map<String,Object>> mapList = run.query(IASSETID_FROM_DESIGNSETID,new MapListHandler(),designSetId);
				if(mapList.isEmpty()) {
					return null;
				}
				String iassetid = (String)mapList.get(0).get("adaAssetId");
				// saveIassetForDesignSetId refreshes this key when it writes the column.
				MCClient.getCentralizedCache().set(sql, iassetid);
				return iassetid;
			}
		} catch (Exception ex) {
			Logger.error(CommunityPersister.class, "getIuidFromDesignSetId ERROR!! SQL="+IASSETID_FROM_DESIGNSETID + designSetId, ex);
			throw new PersistenceException("getIuidFromDesignSetId ERROR!! SQL="+IASSETID_FROM_DESIGNSETID + designSetId, ex);
		}
	}

	public static String getIassetIdFromImageDesignId(String imageDesignId)
			throws PersistenceException {
		String sql = IASSETID_FROM_IMAGEDESIGNID + imageDesignId;
		try {
			Object cached = MCClient.getCentralizedCache().get(sql);
			if(cached != null) {
				return (String)cached;
			}else{			
				QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
				List<Map<String,Object>> mapList = run.query(IASSETID_FROM_IMAGEDESIGNID,new MapListHandler(),imageDesignId);
				if(mapList.isEmpty()) {
					return null;
				}
				String iassetid = (String)mapList.get(0).get("adaAssetId");
				// saveIassetForImageDesignId refreshes this key too.
				MCClient.getCentralizedCache().set(sql, iassetid);
				return iassetid;
			}
		} catch (Exception ex) {
			Logger.error(CommunityPersister.class, "getIassetIdFromImageDesignId ERROR!! SQL="+IASSETID_FROM_IMAGEDESIGNID + imageDesignId, ex);
			throw new PersistenceException("getIassetIdFromImageDesignId ERROR!! SQL="+IASSETID_FROM_IMAGEDESIGNID + imageDesignId, ex);
		}
	}

	public static String getIassetIdFromAssetId(String assetId)
			throws PersistenceException {
		return null;
	}

	public static int saveIuidForUser(String userId, String iuid)
			throws PersistenceException {
		// Delegates to UserRDBPersister, which supplies the returned update count.
		return UserRDBPersister.updateUserAdaId(userId, iuid);
	}
	
	public static int saveIassetForDesignSetId(String designSetId, String iassetId)
			throws PersistenceException {
		int updates = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			updates = run.update(IASSETID_SAVE_FOR_DESIGNSETID,iassetId, designSetId);
			// The cache is written only when a row matched, so an unknown id never gets an entry.
			// The key is built exactly as getIassetIdFromDesignSetId builds it.
			if(updates > 0) {
				MCClient.getCentralizedCache().set(IASSETID_FROM_DESIGNSETID + designSetId, iassetId);
			}
			return updates;
		} catch (Exception ex) {
			Logger.error(CommunityPersister.class, "update designset iassetid ERROR!! designSetId="+designSetId + ", iassetId="+iassetId, ex);
			throw new PersistenceException("update designset iasset ERROR!! designSetId="+designSetId + ", iassetId="+iassetId, ex);
		}
	}

	public static int saveIassetForImageDesignId(String imageDesignId, String iassetId)
			throws PersistenceException {
		int updates = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			updates = run.update(IASSETID_SAVE_FOR_IMAGEDESIGNID,iassetId, imageDesignId);
			// Uses the same key scheme as getIassetIdFromImageDesignId, and writes the cache only
			// when a row changed.
			if(updates > 0) {
				MCClient.getCentralizedCache().set(IASSETID_FROM_IMAGEDESIGNID + imageDesignId, iassetId);
			}
			return updates;
		} catch (Exception ex) {
			Logger.error(CommunityPersister.class, "update imagedesign iassetid ERROR!! imageDesignId="+imageDesignId + ", iassetId="+iassetId, ex);
			throw new PersistenceException("update imagedesign iasset ERROR!!"
					+ "imageSetId="+imageDesignId + ", iassetId="+iassetId, ex);
		}
	}

	public static int saveIassetForArticleId(String articleId, String iassetId)
			throws PersistenceException {
		int updates = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// No cache key is written here, because no lookup in this class reads Article asset
			// ids.
			updates = run.update(IASSETID_SAVE_FOR_ARTICLEID,iassetId, articleId);
			return updates;
		} catch (Exception ex) {
			Logger.error(CommunityPersister.class, "update article iassetid ERROR!! articleId="+articleId + ", iassetId="+iassetId, ex);
			throw new PersistenceException("update article iasset ERROR!! articleId="+articleId + ", iassetId="+iassetId, ex);
		}
	}

	public static int saveIassetIdForAssetId(String assetId, String iassetId)
			throws PersistenceException {
		return 0;
	}

	public static int likeDesignSet(String assetId, boolean like)
			throws PersistenceException {
		int updates = 0;
		return updates;
	}
	
	public static int likeImageDesign(String imageDesignId, boolean like)
			throws PersistenceException {
		int updates = 0;
		try {
			String sql = "";
			// like picks the increment query, otherwise the guarded decrement. Either way the
			// result is the number of rows changed: 0 for an unknown id, or for an unlike when the
			// count is already 0.
			if(like){
				sql = IASSETID_INCRELIKE_FOR_IMAGEDESIGNID;
			}else{
				sql = IASSETID_DECRELIKE_FOR_IMAGEDESIGNID;
			}			
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			updates = run.update(sql,imageDesignId);
			return updates;
		} catch (Exception ex) {
			Logger.error(CommunityPersister.class, "increase like counter ERROR!! imageDesignId="+imageDesignId, ex);
			throw new PersistenceException("increase like counter ERROR!! imageDesignId="+imageDesignId, ex);
		}
	}

	public static int commentImageDesign(String imageDesignId)
			throws PersistenceException {
		int updates = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// The comment counter is only ever raised, with COALESCE turning a null count into 1
			// on the first comment.
			updates = run.update(IASSETID_INCRECOMMENT_FOR_IMAGEDESIGNID,imageDesignId);
			return updates;
		} catch (Exception ex) {
			Logger.error(CommunityPersister.class, "increase like counter ERROR!! imageDesignId="+imageDesignId, ex);
			throw new PersistenceException("increase comment counter ERROR!! imageDesignId="+imageDesignId, ex);
		}
	}
}
