/*
 * Static helpers that read and write rows of the DesignSnapshot table through Apache Commons
 * DbUtils. Each method builds a fresh QueryRunner over a data source from DataSourceUtil and runs
 * one parameterized statement. Rows come back as column-name maps and are turned into Snapshot
 * objects by convert2Snapshot. Any SQLException is logged and rethrown as PersistenceException.
 * The write data source is used everywhere except getSnapshotsForDesignSet, which uses the read
 * source. The only shared state is the local cache used by getSnapshotById.
 */
package com.evrinex.dragonfly.framework.persistence.snapshot;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.QuotaData;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class SnapshotPersister {
	/**
	 * Joins each snapshot to its design set to pick up the design name and coverImage, and keeps
	 * at most one row even if several snapshots share a jobStatusId.
	 */
	private static final String QUERY_SNAPSHOT_BY_JOB_STATUS_ID = "select d.name as designName, ds.id, ds.designId, ds.userId, ds.jobStatusId, ds.createDateTime, ds.name, ds.description, ds.hasBeenViewed, ds.renderingType, d.coverImage from DesignSnapshot ds, DesignSet d where ds.jobStatusId = ? and ds.designId = d.id limit 1";
	/**
	 * Has no ordering or trailing clause, because getPublicSnapshotsForUser appends a public
	 * filter and an order by directly to this text.
	 */
	private static final String QUERY_SNAPSHOT_BY_USERID_AND_RENDER_TYPE = "select d.name as designName, ds.id, ds.designId, ds.userId, ds.jobStatusId, ds.createDateTime, ds.name, ds.description, ds.hasBeenViewed, ds.renderingType, d.coverImage from DesignSnapshot ds, DesignSet d where ds.userId = ? and ds.designId = d.id and ds.renderingType = ?";
    /**
     * Selects neither designName nor coverImage, so convert2Snapshot leaves designName null and
     * isDesignCover false for these rows.
     */
    private static final String QUERY_SNAPSHOT_BY_DESIGNSET_ID_AND_RENDER_TYPE = "select id, designId, userId, jobStatusId, createDateTime, name, description, hasBeenViewed, renderingType from DesignSnapshot where designId=? and renderingType=? order by createDateTime desc";
    /**
     * Returns the newest rows first and at most maxQuota of them, so getQuotaData can treat the
     * last row as the oldest counted creation inside the window.
     */
    private static final String QUERY_CREATE_DATETIME_BY_USER_ID_AND_RENDER_TYPE = "select createDateTime from DesignSnapshot where userId = ? and renderingType = ? and createDateTime >= ?   order by createDateTime desc limit ?";	
	private static final String INSERT_SNAPSHOT = "INSERT INTO DesignSnapshot (id, designId, userId, jobStatusId, createDateTime, name, description, renderingType) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String DELETE_SNAPSHOT_BY_ID = "DELETE from DesignSnapshot where id = ?";
	private static final String RENAME_SNAPSHOT_BY_ID_AND_USER_ID = "update DesignSnapshot set name = ? where id = ? and userId = ?";
	private static final String UPDATE_VIEW_STATE_BY_ID = "update DesignSnapshot set hasBeenViewed = ? where id = ?";
	private static final String DELETE_SNAPSHOT_BY_DESIGNSET_ID = "delete from DesignSnapshot where designId = ?";
    /**
     * Selects no id, createDateTime or jobStatusId, so snapshots built from it keep those fields
     * null. The text also prefixes the local-cache key in getSnapshotById.
     */
    private static final String QUERY_DESIGNID_BY_SNAPSHOT_ID="select designId, userId, name, renderingType from DesignSnapshot where id = ?";
	
	/**
	 * Get a snapshot by jobStatusId
	 * @param jobStatusId
	 * @return The Snapshot.
	 */
	public static Snapshot getSnapshot(String jobStatusId) throws PersistenceException {
		// This initial object is always replaced before the method returns normally; the result is
		// null when no row matches.
		Snapshot snapshot = new Snapshot();
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
			Map<String, Object> map = run.query(
					QUERY_SNAPSHOT_BY_JOB_STATUS_ID, new MapHandler(), jobStatusId);
			// MapHandler yields null for an empty result set, which is passed on as a null
			// snapshot.
			snapshot = map == null ? null : SnapshotPersister.convert2Snapshot(map);
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class,
					"getSnapshot ERROR!! jobStatusId=" + jobStatusId, ex);
			throw new PersistenceException("getSnapshot ERROR!! jobStatusId="
					+ jobStatusId, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(SnapshotPersister.class, "getSnapshot, jobStatusId= "  + jobStatusId+ ",time(ms):" + time);
		return snapshot;
	}
	
	/**
	 * Get public snapshots for user
	 * @param userId
	 * @param renderingType
	 * @return List<Snapshot>
	 * @throws PersistenceException
	 */
	public static List<Snapshot> getPublicSnapshotsForUser(String userId, String renderingType)
			throws PersistenceException {
		List<Snapshot> snapshots = new ArrayList<Snapshot>();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
		    // The rendering type is matched against panorama ignoring case; any other string is
		    // stored as image, so unknown types silently query image snapshots.
		    if(RAASConstants.RAAS_RENDER_TYPE.panorama.toString().compareToIgnoreCase(renderingType) == 0){
		    	renderingType = RAASConstants.RAAS_RENDER_TYPE.panorama.toString();
		    }
		    else {
		    	renderingType = RAASConstants.RAAS_RENDER_TYPE.image.toString();
		    }
		    // The appended text starts with a space so it joins cleanly onto the base query's last
		    // condition. It keeps only public design sets and orders newest first.
		    String queryString = QUERY_SNAPSHOT_BY_USERID_AND_RENDER_TYPE + " and d.isPublic is true order by ds.createDateTime desc ";
		    List<Map<String, Object>> mapList = run.query(queryString,
					new MapListHandler(), userId, renderingType);
			// MapListHandler returns an empty list when nothing matches, so callers get an empty
			// list rather than null.
			if (mapList != null && mapList.size() > 0) {
				for (Map<String, Object> map : mapList) {
					snapshots.add(convert2Snapshot(map));
				}
			}
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class,
					"getSnapshotsForUser ERROR!! userId=" + userId + 
					",rendering type=" + renderingType, ex);
			throw new PersistenceException("getSnapshotsForUser ERROR!! userId="
					+ userId + ",rendering type=" + renderingType, ex);
		}
		return snapshots;
	}

	
	/**
	 * Get snapshots for design set
	 * @param designSetId
	 * @param renderingType
	 * @return List<Snapshot>
	 * @throws PersistenceException
	 */
	public static List<Snapshot> getSnapshotsForDesignSet(String designSetId, String renderingType)
			throws PersistenceException {
		List<Snapshot> snapshots = new ArrayList<Snapshot>();
		// The same panorama-or-image normalization as the user queries, applied before any
		// database work.
		if(RAASConstants.RAAS_RENDER_TYPE.panorama.toString().compareToIgnoreCase(renderingType) == 0){
	    	renderingType = RAASConstants.RAAS_RENDER_TYPE.panorama.toString();
	    }
	    else {
	    	renderingType = RAASConstants.RAAS_RENDER_TYPE.image.toString();
	    } 
		try {
			// This is the one lookup that goes to the read data source; the other methods use the
			// write source.
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getReadDataSource());
			List<Map<String, Object>> mapList = run.query(
					QUERY_SNAPSHOT_BY_DESIGNSET_ID_AND_RENDER_TYPE,
					new MapListHandler(), designSetId, renderingType);
			if (mapList != null && !mapList.isEmpty()) {
				for (Map<String, Object> map : mapList) {
					snapshots.add(convert2Snapshot(map));
				}
			}
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class,
					"getSnapshotsForDesignSet ERROR!! designSetId="
							+ designSetId + ",rendering type=" + renderingType, ex);
			throw new PersistenceException(
					"getSnapshotsForDesignSet ERROR!! designSetId="
							+ designSetId + ",rendering type=" + renderingType, ex);
		}
		return snapshots;
	}
	
	
	/**
	 * Get all snapshots for user
	 * @param userId
	 * @param renderingType
	 * @return List<Snapshot>
	 * @throws PersistenceException
	 */
	public static List<Snapshot> getSnapshotsForUser(String userId, String renderingType)
			throws PersistenceException {
		List<Snapshot> snapshots = new ArrayList<Snapshot>();
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
			// This empty list is only a placeholder; the query result replaces it.
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	    
		    if(RAASConstants.RAAS_RENDER_TYPE.panorama.toString().compareToIgnoreCase(renderingType) == 0){
		    	renderingType = RAASConstants.RAAS_RENDER_TYPE.panorama.toString();
		    }
		    else {
		    	renderingType = RAASConstants.RAAS_RENDER_TYPE.image.toString();
		    }
		   
			// Unlike the public variant, no visibility filter or ordering is added. The join still
			// drops any snapshot whose design set row is absent.
			mapList = run.query(QUERY_SNAPSHOT_BY_USERID_AND_RENDER_TYPE, new MapListHandler(),
					userId, renderingType);
		   if (mapList != null && mapList.size() > 0) {
				for (Map<String, Object> map : mapList) {
					snapshots.add(convert2Snapshot(map));
				}
			}
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class,
					"getSnapshotsForUser ERROR!! userId=" + userId + 
					",rendering type=" + renderingType, ex);
			throw new PersistenceException("getSnapshotsForUser ERROR!! userId="
					+ userId + ",rendering type=" + renderingType, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(SnapshotPersister.class, "getSnapshotsForUser, userId="
				+ userId + ",rendering type=" + renderingType + ",time(ms):" + time);
		return snapshots;
	}
	
	/**
	 * Get the producing quota data.
	 * @param userId
	 * @param quotaType 0: for Panorama
	 * 					other:for image
	 * @param maxQuota
	 * @param period
	 * @return QuotaData. If quota is 0, the user can't make more in this period.
	 * @throws PersistenceException
	 */

	public static QuotaData getQuotaData(String userId, int quotaType,
			int maxQuota, long period) throws PersistenceException {
	    // A quotaType of 0 selects "PANORAMA" and every other value selects "IMAGE". These
	    // uppercase literals are bound directly rather than through the enum strings used by the
	    // other queries.
	    String renderingType = "PANORAMA";
	    if(quotaType != 0){
	    	renderingType = "IMAGE";
	    }
		QuotaData quotaData = new QuotaData();
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
			// Cal the floor time stamp.
			String floorTimeStr = DateTimeUtil
					.ConvertGMTDateTimetoString(new java.util.Date().getTime()
							- period);
			// Query;
			List<Map<String, Object>> mapList = run.query(
					QUERY_CREATE_DATETIME_BY_USER_ID_AND_RENDER_TYPE,
					new MapListHandler(), userId, renderingType, floorTimeStr,
					maxQuota);
			// No creations inside the window means the full quota is available with no waiting
			// time. A maxQuota of 0 also lands here because the limit returns no rows.
			if (mapList == null || mapList.size() <= 0) {
				quotaData.setQuota(maxQuota);
				quotaData.setTimeSpan(0L);
			} else {
				// Calc the count of the results.
				int quota = mapList.size() >= maxQuota ? 0 : (maxQuota - mapList.size());
				// Get the earliest making time in the period and cal the
				// everMadeExpirationTime.
				java.util.Date everMadeExpirationTime = (java.util.Date) mapList
						.get(mapList.size() - 1).get("createDateTime");
				// Calc the time span for fobidden making.
				long timeSpanForForbiddenMaking = everMadeExpirationTime
						.getTime()
						+ period - System.currentTimeMillis();
				// Because the query is limited to maxQuota rows, the size never exceeds maxQuota.
				// For example, maxQuota 5 with 3 rows gives a quota of 2, and 5 rows gives 0.
				quotaData.setQuota(quota);
				// The span is the time until the oldest counted creation leaves the window. For
				// example, with period 86,400,000 ms and the oldest row at now minus 80,000,000
				// ms, the span is 6,400,000 ms. It is set even when some quota remains.
				quotaData.setTimeSpan(timeSpanForForbiddenMaking);
			}
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class, "getQuotaData ERROR!! userId="
					+ userId + ",rendering type=" + renderingType, ex);
			throw new PersistenceException("getQuotaData ERROR!! userId="
					+ userId + ",rendering type=" + renderingType, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(SnapshotPersister.class, "getQuotaData, userId=" + userId
				+ ",rendering type=" 
				+ renderingType + ",time(ms):" + time);
		return quotaData;
	}
	
	/**
	 * Save the new Snapshot
	 * @param id
	 * @param designId
	 * @param userId
	 * @param jobStatusId
	 * @param name
	 * @param description
	 * @param renderType
	 * @throws PersistenceException
	 */

	public static void saveSnapshot(String id, String designId, String userId, String jobStatusId,
			String name, String description, RAASConstants.RAAS_RENDER_TYPE renderType)
			throws PersistenceException {
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
			// The creation time is the current GMT time at insert, and null name or description is
			// stored as an empty string. renderType must be non-null because toString is called on
			// it.
			run.update(INSERT_SNAPSHOT, id, designId, userId, jobStatusId, DateTimeUtil
					.GetCurrentGMTDateTimetoString(), name == null ? "" : name,
					description == null ? "" : description, renderType.toString()); 
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class, "saveSnapshot ERROR!! id="
					+ id + ",designId=" + designId + ",userId=" + userId
					+ ",jobStatusId=" + jobStatusId + ",name=" + name + 
					"rederingType=" + renderType , ex);
			throw new PersistenceException("saveSnapshot ERROR!! id=" + id
					+ ",designId=" + designId + ",userId=" + userId
					+ ",jobStatusId=" + jobStatusId + ",name=" + name + "rederingType=" + renderType , ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(SnapshotPersister.class, "saveSnapshot, id=" + id
				+ ",designId=" + designId + ",userId=" + userId + ",jobStatusId="
				+ jobStatusId + ",name=" + name + "rederingType=" + renderType + ",time(ms):" + time);
	}
	
	/**
	 * Delete the snapshot
	 * @param snapshotId
	 * @return int. 0:NG; >0:OK.
	 * @throws PersistenceException
	 */
	public static int deleteSnapshot(String snapshotId) throws PersistenceException {
		int result = 0;
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
			// Returns the number of rows removed, which is 0 when no snapshot has that id.
			result = run.update(DELETE_SNAPSHOT_BY_ID,
					snapshotId);
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class,
					"deleteSnapshot ERROR!! id=" + snapshotId, ex);
			throw new PersistenceException("deleteSnapshot ERROR!! id=" + snapshotId, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(SnapshotPersister.class, "deleteSnapshot, id=" + snapshotId
				+ ",time(ms):" + time);
		return result;
	}
	
	/**
	 * Rename the snapshot
	 * @param snapshotId
	 * @param userId
	 * @param newName
	 * @return int. 0:NG; >0:OK.
	 * @throws PersistenceException
	 */
	public static int renameSnapshot(String userId, String snapshotId, String newName)
			throws PersistenceException {
		int result = 0;
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
			// Parameters follow the placeholder order: name, then id, then userId. The userId
			// condition means only the owner's snapshot changes, and a mismatch returns 0.
			result = run.update(RENAME_SNAPSHOT_BY_ID_AND_USER_ID, newName,
					snapshotId, userId);
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class,
					"renameSnapshot ERROR!! id=" + snapshotId + ",userId=" + userId
					+ ",newName=" + newName, ex);
			throw new PersistenceException("renameSnapshot ERROR!! id="
					+ snapshotId + ",userId=" + userId
					+ ",newName=" + newName, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(SnapshotPersister.class, "renameSnapshot, id=" + snapshotId +  ",userId=" + userId
				+ ",newName=" + newName
				+ ",time(ms):" + time);
		return result;
	}

	/**
	 * Update the hasBeenViewed data
	 * @param hasBeenViewed
	 * @param snapshotId
	 * @return int. 0:NG; >0:OK.
	 * @throws PersistenceException
	 */
	public static int updateSnapshotViewState(boolean hasBeenViewed, String snapshotId)
			throws PersistenceException {
		int result = 0;
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
			// Returns the affected row count, which is 0 for an unknown id.
			result = run.update(UPDATE_VIEW_STATE_BY_ID, hasBeenViewed,
					snapshotId);
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class,
					"updateSnapshotViewState ERROR!! id=" + snapshotId
					+ ",hasBeenViewed=" + hasBeenViewed , ex);
			throw new PersistenceException("updateSnapshotViewState ERROR!! id="
					+ snapshotId + ",hasBeenViewed=" + hasBeenViewed , ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(SnapshotPersister.class, "updateSnapshotViewState, id=" + snapshotId
				+ ",hasBeenViewed=" + hasBeenViewed
				+ ",time(ms):" + time);
		return result;
	}
	
	/**
	 * Delete a snapshot by designSetId.
	 * @param designSetId
	 * @throws PersistenceException
	 */
	public static void deleteSnapshotByDesignSetId(String designSetId) throws PersistenceException {
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(
					DataSourceUtil.getWriteDataSource());
			// Removes every snapshot of the design set; the affected row count is discarded.
			run.update(DELETE_SNAPSHOT_BY_DESIGNSET_ID, designSetId);
		} catch (SQLException ex) {
			Logger.error(SnapshotPersister.class, "deleteSnapshotByDesignSetId ERROR!! designSetId=" + designSetId, ex);
			throw new PersistenceException("deleteSnapshotByDesignSetId ERROR!! designSetId=" + designSetId, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(SnapshotPersister.class, "deleteSnapshotByDesignSetId, designSetId=" + designSetId + ",time(ms):" + time);
	}
	
    
    /**
    * Gets the snapshot by its id, using the local cache.
    * @param snapshotId  -- the id of the snapshot.
    * @return snapshot    -- the snapshot, or null if none is found.
    * @throws PersistenceException
    */    
    public static Snapshot getSnapshotById(String snapshotId) throws PersistenceException {
        try {
            // Prefixing the id with the query text keeps these keys apart from other entries in
            // the same local cache.
            String cachedKey = QUERY_DESIGNID_BY_SNAPSHOT_ID + snapshotId;
            Object cached = MCClient.getLocalCache().get(cachedKey);
            // A cached Snapshot is returned without touching the database. The rename, delete and
            // view-state methods here do not update or remove these entries.
            if (cached != null) {
            	return (Snapshot) cached;
            }
            
            QueryRunner run = new QueryRunner(
                    DataSourceUtil.getWriteDataSource()
            );
            List<Map<String, Object>> mapList = run.query(
                QUERY_DESIGNID_BY_SNAPSHOT_ID, new MapListHandler(), snapshotId
            );
            
            // Nothing is cached for a missing id, so each later call for it queries the database
            // again.
            if (mapList.isEmpty()) {
            	return null;
            }
            
            // Only designId, userId, name and renderingType are filled from this query; id and the
            // remaining columns stay null.
            Snapshot snapshot = convert2Snapshot(mapList.get(0));
            //Cache it:
            MCClient.getLocalCache().set(cachedKey, snapshot);
            
            return snapshot;
        } 
        catch (SQLException ex) {
            Logger.error(SnapshotPersister.class, "getDesignIdBySnapshotId ERROR!! snapshotId=" + snapshotId, ex);
             throw new PersistenceException("getDesignIdBySnapshotId ERROR!! snapshotId=" + snapshotId, ex);
        }
    }
	
	/**
	 * Copies known column names from a DbUtils row map into a new Snapshot; any column the query
	 * did not select simply yields null.
	 */
	private static Snapshot convert2Snapshot(Map<String, Object> map) {
		Snapshot snapshot = new Snapshot();
		snapshot.setId((String) map.get("id"));
		snapshot.setDesignId((String) map.get("designId"));
		snapshot.setUserId((String) map.get("userId"));
		snapshot.setJobStatusId((String) map.get("jobStatusId"));
		snapshot.setCreateDateTime((java.util.Date) map.get("createDateTime"));
		snapshot.setName((String) map.get("name"));
		snapshot.setDescription((String) map.get("description"));
		// hasBeenViewed is set only when the column is present and non-null; otherwise Snapshot
		// keeps its own default.
		if (map.get("hasBeenViewed") != null)
			snapshot.setHasBeenViewed((Boolean) map.get("hasBeenViewed"));
		snapshot.setDesignName((String) map.get("designName"));
        
		String renderingType = (String)map.get("renderingType");
		// Matches are case-insensitive, so "IMAGE" and "image" both map to the image type. A
		// string that is neither image nor panorama maps to none.
		if(RAASConstants.RAAS_RENDER_TYPE.image.toString().compareToIgnoreCase(renderingType) == 0) {
		  snapshot.setRenderType(RAASConstants.RAAS_RENDER_TYPE.image);
		}
		else if(RAASConstants.RAAS_RENDER_TYPE.panorama.toString().compareToIgnoreCase(renderingType) == 0) {
		  snapshot.setRenderType(RAASConstants.RAAS_RENDER_TYPE.panorama);
		}
		else {
		  snapshot.setRenderType(RAASConstants.RAAS_RENDER_TYPE.none);
		}
		
		// A design set's coverImage marks this snapshot as its cover when it has the form
		// "snapshot:<id>". For example, "snapshot: abc" with id abc is true because the id part is
		// trimmed. "snapshot:abc:x" is false because the split gives three parts, and rows with a
		// null id never match.
		String coverImage = (String) map.get("coverImage");
		boolean isDesignCover = false;
		if(coverImage != null && !"".equalsIgnoreCase(coverImage)) {
			String[] array = coverImage.split(":");
			if(array.length == 2 && array[0].equalsIgnoreCase("snapshot")
					&& array[1].trim().equalsIgnoreCase(snapshot.getId())) {
				isDesignCover = true;
			}
		}
		snapshot.setIsDesignCover(isDesignCover);
		return snapshot;
	}
}
