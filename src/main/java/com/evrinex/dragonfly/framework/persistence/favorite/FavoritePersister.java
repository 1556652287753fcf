/*
 * Stores and reads a user's catalog favorites in the CatalogFavorite table through Apache Commons
 * DbUtils QueryRunner on the write data source. Reading returns item ids newest first, each with
 * its familyParts added after a slash when it has one. Saving works in two steps: a count query on
 * item and user decides between updating the existing row and inserting a new one. Deleting
 * matches familyParts only when one is given. Every SQLException is logged and rethrown as
 * PersistenceException, and each successful call logs its elapsed milliseconds at debug level.
 */
package com.evrinex.dragonfly.framework.persistence.favorite;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class FavoritePersister {

	private static final String QUERY_ITEM_ID_BY_USER_ID = "select itemId, familyParts from CatalogFavorite where userId = ? order by createDateTime desc";
	private static final String COUNT_FAVORITE_BY_ITEMID_AND_USERID = "select count(*) as count from CatalogFavorite where itemId = ? and userid = ?";
	/**
	 * Rewrites both familyParts and createDateTime, so a favorite that is saved again moves to the
	 * top of the list that the read query orders by createDateTime descending.
	 */
	private static final String UPDATE_FAVORITE_BY_ITEMID_AND_USERID = "UPDATE CatalogFavorite set familyParts = ?, createDateTime = ? where itemId = ? and userId = ?";
	private static final String INSERT_FAVORITE = "INSERT INTO CatalogFavorite (itemId, familyParts, userId, createDateTime) values (?, ?, ?, ?)";
	private static final String DELETE_FAVORITE = "delete from CatalogFavorite where userId = ? and itemId = ? and familyParts = ?";
	/**
	 * Used when no familyParts is given; it removes every row for the user and item, whatever
	 * familyParts they hold.
	 */
	private static final String DELETE_FAVORITE_NFP = "delete from CatalogFavorite where userId = ? and itemId = ?";
	
	/**
	 * Builds one string per row: itemId "A1" with familyParts "B2" gives "A1/B2", and with null or
	 * empty familyParts gives just "A1". A user with no rows gets an empty list, not null.
	 */
	public static List<String> getMyFavoritesForUser(String userId) throws PersistenceException {
		
		List<String> itemIds = new ArrayList<String>();
		long startTime = System.currentTimeMillis();
		
		try {
			
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
			// The query's result replaces the empty list made on the line above.
			mapList = run.query(QUERY_ITEM_ID_BY_USER_ID, new MapListHandler(), userId);

			if (mapList != null && mapList.size() > 0) {
				for (Map<String, Object> map : mapList) {
					
					String itemId = (String)map.get("itemId");
					// The null check comes before StringUtil.isEmpty, so a null column never
					// reaches it, and the suffix is only added when there is text.
					if ((map.get("familyParts") != null) && (!StringUtil.isEmpty((String)map.get("familyParts")))) {					
						itemId += "/"+(String)map.get("familyParts");
					}					
					itemIds.add(itemId);
				}
			}
		} catch (SQLException ex) {
			Logger.error(FavoritePersister.class, "getMyFavoritesForUser ERROR!! userId=" + userId, ex);
			throw new PersistenceException("getMyFavoritesForUser ERROR!! userId=" + userId, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(FavoritePersister.class, "getMyFavoritesForUser, userId=" + userId + ",time(ms):" + time);
		return itemIds;		
	}
	
	public static void saveMyFavorite(String itemId, String familyParts, String userId) throws PersistenceException {
		// Existence is judged on itemId and userId alone, so saving a known item with different
		// familyParts overwrites that row rather than adding a second one.
		if (isFavoriteExist(itemId, userId))
			updateFavorIteByitemIdAndUserId(itemId, familyParts, userId);
		else
			insertFavorIteByitemIdAndUserId(itemId, familyParts, userId);
	}
	
	public static void deleteMyFavorite(String userId, String itemId, String familyParts) throws PersistenceException {
		long startTime = System.currentTimeMillis();
		
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());			
			// Only null selects the two-column delete; an empty string still goes to the
			// three-column delete and must match familyParts exactly.
			if (familyParts == null)
				run.update(DELETE_FAVORITE_NFP, new Object[] { userId, itemId });
			else
				run.update(DELETE_FAVORITE, new Object[] { userId, itemId, familyParts });
			
		} catch (SQLException ex) {
			Logger.error(FavoritePersister.class, "deleteMyFavorite ERROR!! itemId= " + itemId + ", userId=" + userId + ", familyParts=" + familyParts, ex);
			throw new PersistenceException("deleteMyFavorite ERROR!! itemId= " + itemId + ", userId="+ userId + ", familyParts=" + familyParts, ex);
		}
		
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(FavoritePersister.class, "deleteMyFavorite, itemId= " + itemId + ", userId=" + userId + ", familyParts=" + familyParts + ",time(ms):"	+ time);		
	}
	
	private static boolean isFavoriteExist(String itemId, String userId) throws PersistenceException {
		
		long startTime = System.currentTimeMillis();
		int count = 0;

		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// MapHandler turns the first result row into a map keyed by column label, here the
			// "count" alias from the query.
			Map<String, Object> map = run.query(COUNT_FAVORITE_BY_ITEMID_AND_USERID, new MapHandler(), new Object[] { itemId, userId });
			// Casting through Number accepts whichever numeric type the driver returns for
			// count(*). An empty result returns false straight away, skipping the debug timing
			// log.
			if (map != null && map.size() > 0)
				count = ((Number) map.get("count")).intValue();
			else
				return false;

		} catch (SQLException ex) {
			Logger.error(FavoritePersister.class, "isFavoriteExist ERROR!! itemId=" + itemId + ", userId=" + userId, ex);
			throw new PersistenceException("isFavoriteExist ERROR!! itemId=" + itemId + ", userId=" + userId, ex);
		}
		
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(FavoritePersister.class, "isFavoriteExist, itemId= " + itemId + ", userId=" + userId	+ ",time(ms):" + time);
		
		if (count > 0)
			return true;

		return false;
	}
	
	private static void updateFavorIteByitemIdAndUserId(String itemId, String familyParts, String userId) throws PersistenceException {
		long startTime = System.currentTimeMillis();

		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());			
			// Parameters follow the placeholder order familyParts, timestamp, itemId, userId. The
			// timestamp is the current GMT time as a string from DateTimeUtil.
			run.update(UPDATE_FAVORITE_BY_ITEMID_AND_USERID, new Object[] { familyParts, DateTimeUtil.GetCurrentGMTDateTimetoString(), itemId, userId });			
		} catch (SQLException ex) {
			Logger.error(FavoritePersister.class, "updateFavorIteByitemIdAndUserId ERROR!! itemId= " + itemId + ", userId=" + userId + ", familyParts=" + familyParts, ex);
			throw new PersistenceException("updateFavorIteByitemIdAndUserId ERROR!! itemId= " + itemId + ", userId="+ userId + ", familyParts=" + familyParts, ex);
		}

		long time = System.currentTimeMillis() - startTime;
		Logger.debug(FavoritePersister.class, "updateFavorIteByitemIdAndUserId, itemId= " + itemId + ", userId=" + userId + ", familyParts=" + familyParts + ",time(ms):"+ time);
	}
	
	private static void insertFavorIteByitemIdAndUserId(String itemId,String familyParts, String userId) throws PersistenceException {
		long startTime = System.currentTimeMillis();

		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// Parameters follow the column order itemId, familyParts, userId, createDateTime. The
			// new row gets the same kind of GMT timestamp string as an update.
			run.update(INSERT_FAVORITE, new Object[] { itemId, familyParts, userId, DateTimeUtil.GetCurrentGMTDateTimetoString() });		
		} catch (SQLException ex) {
			Logger.error(FavoritePersister.class, "insertFavorIteByitemIdAndUserId ERROR!! itemId= " + itemId + ", userId=" + userId + ", familyParts=" + familyParts, ex);
			throw new PersistenceException("insertFavorIteByitemIdAndUserId ERROR!! itemId= " + itemId + ", userId="	+ userId + ", familyParts=" + familyParts, ex);
		}

		long time = System.currentTimeMillis() - startTime;
		Logger.debug(FavoritePersister.class, "insertFavorIteByitemIdAndUserId, itemId= " + itemId + ", userId=" + userId + ", familyParts=" + familyParts + ",time(ms):"+ time);
	}
}
