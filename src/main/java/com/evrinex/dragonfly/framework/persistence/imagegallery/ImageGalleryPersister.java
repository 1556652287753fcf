/*
 * Data-access layer for the ImageDesign table, run through Commons DbUtils QueryRunner against
 * read or write data sources from DataSourceUtil, with each row map turned into an ImageDesign by
 * ImageGalleryPersisterUtil.convert2ImageDesign. The gallery and list queries share SQL templates
 * that hold a '#' placeholder; each caller swaps in its own condition fragment, and the resulting
 * SQL text, plus the bound argument where there is one, becomes the local cache key. Single images
 * are cached under "ImageId:" plus the id, and updates that change such a row drop that entry.
 * Lookups by unique tag and by ADA asset id use the centralized cache instead. Failures in the
 * core read and write methods are logged and rethrown as PersistenceException, while the tag and
 * ADA-asset helpers log and return false, null or an empty string instead.
 */
package com.evrinex.dragonfly.framework.persistence.imagegallery;

import com.evrinex.dragonfly.api.util.DesignStreamTypeId;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class ImageGalleryPersister {
	
	/**
	 * Template with no isActive filter and no adaAssetId column. The '#' follows "where" directly,
	 * so the fragment put in its place must begin with a condition rather than with "and".
	 */
	private final static String GALLERY_ALL_IMAGE_QUERY = "select id, userDisplayName, title, description, snapshotId, createDateTime, likedTimes, commentTimes, fromLocal, platform, adminRank, typeId, uniqueTag " +
			" from ImageDesign where # ";
	
	/**
	 * Active-only template. Because "isActive = true" already follows "where", fragments put in
	 * place of '#' start with " and ".
	 */
	private final static String GALLERY_ACTIVE_IMAGE_QUERY = "select id, userDisplayName, title, description, snapshotId, createDateTime, likedTimes, commentTimes, fromLocal, platform, adminRank, adaAssetId, typeId, uniqueTag " +
			" from ImageDesign where isActive = true # ";
	
	/**
	 * The left join keeps images that have no ImageDesign_Translation row; for those, every locale
	 * title and description column comes back null.
	 */
	private final static String GALLERY_ACTIVE_IMAGE_TRANSLATION_QUERY = "select imgD.id, userDisplayName, title, description, snapshotId, createDateTime, likedTimes, commentTimes, fromLocal, platform, adminRank, adaAssetId, typeId, uniqueTag, "
			+ " en_US_title, en_US_description, fr_FR_title, fr_FR_description, es_ES_title, es_ES_description, it_IT_title, it_IT_description, pt_BR_title, pt_BR_description, ru_RU_title, ru_RU_description, de_DE_title, de_DE_description "
			+ " from ImageDesign imgD left join ImageDesign_Translation imgDT on imgD.id = imgDT.id where imgD.isActive = true # ";
	
	/**
	 * Used only to test whether the snapshot already exists for platform 0, so one matching row is
	 * enough.
	 */
	private final static String GALLERY_IMAGE_QUERY_BY_SNAPSHOT = 
		    "select id from ImageDesign where snapshotId = ? and platform = 0 limit 1";
	
	/**
	 * Twenty placeholders, bound positionally by saveImageDesign in exactly this column order.
	 * adaAssetId and uniqueTag are not written here and are set later by the update statements.
	 */
	private final static String INSERT_IMAGE = "insert into ImageDesign(id, userId, userDisplayName, designSetId, title, description, snapshotId, createDateTime, lastUpdateTime, "
	        + " imageGroup, isActive, roomType, styleType, platform, likedTimes, commentTimes, rank, fromLocal, adminRank, typeId) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
	
	/**
	 * Detail by primary key with translations. The id is bound as a parameter rather than spliced
	 * into the text.
	 */
	private final static String IMAGE_DETAIL_QUERY = "select imgD.id, userId, userDisplayName, designSetId, title, description, snapshotId, createDateTime, "
			+ "lastUpdateTime, roomType, styleType, likedTimes, commentTimes, fromLocal, adaAssetId, imageGroup, isActive, platform, rank, adminRank, typeId, uniqueTag, "
			+ " en_US_title, en_US_description, fr_FR_title, fr_FR_description, es_ES_title, es_ES_description, it_IT_title, it_IT_description, pt_BR_title, pt_BR_description, ru_RU_title, ru_RU_description, de_DE_title, de_DE_description "
			+ " from ImageDesign imgD left join ImageDesign_Translation imgDT on imgD.id = imgDT.id where imgD.id = ?"; 
	
	/**
	 * Lookup by ADA asset id. It has no translation join and no isActive filter, so inactive rows
	 * match too.
	 */
	private final static String IMAGE_DETAIL_QUERY_BY_ADAID = "select id, userId, userDisplayName, designSetId, title, description, snapshotId, createDateTime, "
            + "lastUpdateTime, roomType, styleType, likedTimes, commentTimes, fromLocal, adaAssetId, imageGroup, isActive, platform, rank, adminRank, typeId, uniqueTag from ImageDesign where adaAssetId = ?"; 
	
	/**
	 * Setting the asset id also flips the row to active and not rendering in one statement.
	 */
	private final static String IMAGE_ADAID_UPDATE = "update ImageDesign set isActive = true, isRendering=false, adaAssetId = ? where id = ? ";
	
	/**
	 * Matches on userId, so one call can rename every image the user owns.
	 */
	private final static String IMAGE_USERNAME_UPDATE = "update ImageDesign set userDisplayName = ? where userId = ?";
	
	/**
	 * Changes only the article-editable fields: title, description, snapshot and room type.
	 */
	private final static String UPDATE_ARTICLE_IMAGE = "update ImageDesign set title = ?, description = ?, snapshotId = ?, roomType=? where id = ?";
	
	private final static String UPDATE_COMMUNITY_DATA = "update ImageDesign set likedTimes = ?, commentTimes = ? where id = ?";
	
	private final static String UPDATE_IMAGE_UNIQUE_TAG = "update ImageDesign set uniqueTag = ? where id = ?";
	
	private final static String IMAGE_ID_FROM_UNIQUE_TAG = "select id from ImageDesign where uniqueTag = ?";
	
	/**
	 * Read once when the class loads, with a default of 0. It is passed as a duration in minutes
	 * to the local-cache sets for the gallery, by-user and by-id results.
	 */
	private final static long IMAGEGALLERY_CACHE_EXPIRED = PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.imagegallery.db.resultset.duration", 0);
	
	/**
	 * Key prefix for single-image entries. getImageDesignById writes them, and the update methods
	 * remove them.
	 */
	private final static String IMAGE_CACHE_KEY_PREFIX = "ImageId:";
	
	/**
	 * Key prefix in the centralized cache for the user id that owns an ADA asset id.
	 */
	private final static String IMAGE_USERID_BY_ADAID_KEY_PREFIX = "ImageUserIdByAdaId:";
	

	
	/**
	 * Builds the gallery SQL from the query object, serves it from the local cache when possible,
	 * and otherwise loads it from the read data source and caches the list.
	 */
	@SuppressWarnings("unchecked")
    public static List<ImageDesign> findImageDesignGallery(ImageQuery imageQuery) throws PersistenceException {
        String whereClause = imageQuery.toWhereClause();
        String sorterClause = imageQuery.toOrderbyClause();
        String offsetClause = imageQuery.toOffsetClause();
        // Fragments are joined as where, then order by, then offset, so the query object must
        // supply them in valid SQL order. replaceAll treats the joined text as a replacement
        // string, so a '$' or backslash in it gets special meaning.
        String conditionClause = whereClause + sorterClause + offsetClause;
        String queryString = GALLERY_ACTIVE_IMAGE_TRANSLATION_QUERY.replaceAll("#", conditionClause);
        // The full SQL text is the cache key, so identical query objects share one entry and any
        // difference in a clause makes a separate entry.
        Object cached = MCClient.getLocalCache().get(queryString);
        if (cached != null) {
            Logger.debug(ImageGalleryPersister.class, "Get Gallery image from cache");
            return (ArrayList<ImageDesign>)cached;
        }
        
        List<ImageDesign> results = new ArrayList<>();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
            List<Map<String,Object>> mapList = run.query(queryString,new MapListHandler());
            for (Map<String, Object> map : mapList) {
                results.add(ImageGalleryPersisterUtil.convert2ImageDesign(map));
            }
        } catch (SQLException ex) {
            Logger.error(ImageGalleryPersister.class, "findImageGallery ERROR!! SQL=" + queryString, ex);
            throw new PersistenceException("findImageGallery ERROR!! SQL=" + queryString, ex);
        }
        // Reached only when the query succeeded. An empty list is cached as well, so a query with
        // no rows is not re-run until the entry expires.
        MCClient.getLocalCache().set(queryString, results, IMAGEGALLERY_CACHE_EXPIRED, TimeUnit.MINUTES);
        return results;
	}
	
	/**
	 * Inserts one image row and returns the affected row count, after a duplicate-snapshot check
	 * that applies only to platform 0.
	 */
	public static int saveImageDesign(ImageDesign design) throws PersistenceException {
	    // check snapshot duplicate for platform 0
	    if (design.getPlatform() == 0 && !StringUtil.isEmpty(design.getSnapshotId())) {
            try {
                // check if the same snapshot id existing or not
                QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
                List<Map<String, Object>> mapList =
                    run.query(GALLERY_IMAGE_QUERY_BY_SNAPSHOT, new MapListHandler(), design.getSnapshotId());
                // This PersistenceException is not an SQLException, so the catch below does not
                // wrap it and it reaches the caller unchanged.
                if (!mapList.isEmpty()) {
                    Logger.error(ImageGalleryPersister.class, "snapshot id is already existing ERROR!! snapshotId=" + design.getSnapshotId());
                    throw new PersistenceException("snapshot id is already existing ERROR!! snapshotId=" + design.getSnapshotId());
                }
            } catch (SQLException ex) {
                Logger.error(ImageGalleryPersister.class, "get image design by snapshot id ERROR!! snapshotId=" + design.getSnapshotId(), ex);
                throw new PersistenceException("get image design by snapshot id ERROR!! snapshotId=" + design.getSnapshotId(), ex);
            }
        }
	    int inserts = 0;
	    try {
	        QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
	        inserts = run.update(INSERT_IMAGE, design.getId(), design.getUserId(),
                    design.getUserDisplayName(), design.getDesignSetId(), design.getTitle(),
                    design.getDescription(), design.getSnapshotId(), design.getCreateDateTime(),
                    design.getLastUpdateTime(), design.getImageGroup(), design.getIsActive(),
                    design.getRoomType(), design.getStyleType(), design.getPlatform(), design.getLikedTimes(), design.getCommentTimes(), design.getRank(), design.getFromLocal(), design.getAdminRank(), design.getTypeId());
	        // The unique tag is generated only once the row exists, so the tag update has a row to
	        // target.
	        if (inserts > 0) {
	            ImageGalleryPersisterUtil.generateUniqueTag(design);
	        }
	    } catch (SQLException ex) {
	        Logger.error(ImageGalleryPersister.class, "insert image ERROR!! imageDesignId=" + design.getId(), ex);
            throw new PersistenceException("insertImageDesign ERROR! imageDesignId=" + design.getId(), ex);
        }
	    return inserts;
	}
	
	/**
	 * Update image design user name.
	 *
	 * @param userId the user id
	 * @param userDisplayName the user display name
	 * @return the int
	 */
	public static int updateImageDesignUserName(String userId, String userDisplayName) throws PersistenceException {
        // Entries cached under the image-id prefix are not removed here, so getImageDesignById can
        // return the old display name until the entry expires.
        int updates = 0;
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            updates = run.update(IMAGE_USERNAME_UPDATE,userDisplayName,userId);
        } catch (SQLException ex) {
            Logger.error(ImageGalleryPersister.class, "update user image ERROR!! userId=" + userId, ex);
            throw new PersistenceException("updateImageDesignUserName ERROR! userId=" + userId, ex);
        }
        return updates;
	}
	
	/**
	 * Update image design.
	 *
	 * @param imageDesign
	 *            the image design
	 * @return the int
	 */
	public static int updateImageDesign(ImageDesign imageDesign) throws PersistenceException {
		int updates = 0;
		// Only ARTICLE-type designs are editable. Any other type returns 0 without touching the
		// database.
		if (imageDesign.getTypeId() != DesignStreamTypeId.ARTICLE) {
			return updates;
		}

		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			updates = run.update(UPDATE_ARTICLE_IMAGE, imageDesign.getTitle(),
					imageDesign.getDescription(), imageDesign.getSnapshotId(),
					imageDesign.getRoomType(), imageDesign.getId());
			// After a successful update, the tag is regenerated from the new fields and the per-id
			// entry is evicted so the next getImageDesignById reads fresh data. List entries keyed
			// by SQL text are left as they are.
			if (updates > 0) {
			    ImageGalleryPersisterUtil.generateUniqueTag(imageDesign);
			    MCClient.getLocalCache().remove(IMAGE_CACHE_KEY_PREFIX + imageDesign.getId());
			}
		} catch (SQLException ex) {
			Logger.error(ImageGalleryPersister.class, "update image design ERROR!! id="
					+ imageDesign.getId(), ex);
			throw new PersistenceException("update image design ERROR!! id="
					+ imageDesign.getId(), ex);
		}
		return updates;
	}

	/**
	 * Gets the image design by id.
	 *
	 * @param id
	 *            id
	 * @return image Design
	 */
	public static ImageDesign getImageDesignById(String id) throws PersistenceException {
	    // Cache-first lookup. On a miss it reads the detail row with translations from the write
	    // data source.
	    String cachedKey = IMAGE_CACHE_KEY_PREFIX + id;
        Object cached = MCClient.getLocalCache().get(cachedKey);
        if (cached != null) {
            return (ImageDesign)cached;
        }
	    try {
	        QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
	        List<Map<String,Object>> mapList = run.query(IMAGE_DETAIL_QUERY, new MapListHandler(), id);
	        // A missing id yields null and nothing is cached, so repeated lookups of an absent id
	        // query the database each time.
	        if (mapList.isEmpty()) {
	            return null;
	        }
	        // The query filters on the primary key, so the first row is the only one used.
	        ImageDesign imageDesign = ImageGalleryPersisterUtil.convert2ImageDesign(mapList.get(0));
	        MCClient.getLocalCache().set(cachedKey, imageDesign, IMAGEGALLERY_CACHE_EXPIRED, TimeUnit.MINUTES);
	        return imageDesign;
	    } catch (SQLException ex) {
	        Logger.error(ImageGalleryPersister.class, "getImageDesignById ERROR!! ID=" + id, ex);
	        throw new PersistenceException("getImageDesignById ERROR!! ID=" + id, ex);
	    }
	}
	
	/**
	 * Cache-only lookup that never queries the database. It returns null on a miss, which callers
	 * cannot tell apart from an unknown id.
	 */
	public static ImageDesign getImageDesignByIdFromCache(String id) {
        String cachedKey = IMAGE_CACHE_KEY_PREFIX + id;
        Object cached = MCClient.getLocalCache().get(cachedKey);
        if (cached != null) {
            return (ImageDesign)cached;
        } else {
            return null;
        }
    }

	/**
	 * Gets the image designs by user id.
	 *
	 * @param userId
	 *            user id
	 * @return a list of image designs
	 */
	@SuppressWarnings("unchecked")
	public static List<ImageDesign> getPublishedImageDesignsByUserId(String userId) throws PersistenceException {
		// Unlike the other list methods, this one uses the template without the isActive filter,
		// so inactive images are included, and the result is not cached.
		List<ImageDesign> results = new ArrayList<ImageDesign>();
		// query condition
	    String clause = " userId = ? ";
	    String queryString = GALLERY_ALL_IMAGE_QUERY.replaceAll("#", clause);
	    try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            List<Map<String, Object>> mapList = run.query(queryString, new MapListHandler(), userId);
            for (Map<String, Object> map : mapList) {
                results.add(ImageGalleryPersisterUtil.convert2ImageDesign(map));
            }
            return results;
        } catch (SQLException ex) {
            Logger.error(ImageGalleryPersister.class, "getImageDesignsByUserId ERROR!! SQL=" + queryString, ex);
            throw new PersistenceException("getImageDesignsByUserId ERROR!! ID=" + queryString, ex);
        }
	}
	
	/**
	 * Gets the image designs by user id.
	 *
	 * @param userId
	 *            user id
	 * @return a list of image designs
	 */
	@SuppressWarnings("unchecked")
    public static List<ImageDesign> getImageDesignsByUserId(String userId, int offset, int limit) throws PersistenceException {
        List<ImageDesign> results = new ArrayList<ImageDesign>();
        // query condition
        String clause = " and userId = ? order by lastUpdateTime limit " + offset + "," + limit;
        String queryString = GALLERY_ACTIVE_IMAGE_QUERY.replaceAll("#", clause);
        // userId is bound as a parameter and does not appear in the SQL text, so it is appended to
        // the key. Without it, different users with the same paging would share one entry.
        String cachedKey = queryString + userId;
        Object cached = MCClient.getLocalCache().get(cachedKey);
        if (cached != null) {
            return (List<ImageDesign>)cached;
        }
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            List<Map<String,Object>> mapList = run.query(queryString,new MapListHandler(), userId);
            for (Map<String, Object> map : mapList) {
                results.add(ImageGalleryPersisterUtil.convert2ImageDesign(map));
            }
        } catch (SQLException ex) {
            Logger.error(ImageGalleryPersister.class, "getImageDesignsByUserId ERROR!! SQL=" + queryString, ex);
            throw new PersistenceException("getImageDesignsByUserId ERROR!! ID=" + queryString, ex);
        }
        MCClient.getLocalCache().set(cachedKey, results, IMAGEGALLERY_CACHE_EXPIRED, TimeUnit.MINUTES);
        return results;
    }

	/**
	 * Gets the image designs by design set id.
	 *
	 * @param designSetId
	 *            design set id
	 * @return a list of image designs
	 */
	@SuppressWarnings("unchecked")
	public static List<ImageDesign> getImageDesignsByDesignSetId(String designSetId, int offset, int limit) throws PersistenceException {
		List<ImageDesign> results = new ArrayList<ImageDesign>();
		// query condition
		String clause = " and designSetId = ? limit " + offset + "," + limit;
		String queryString = GALLERY_ACTIVE_IMAGE_QUERY.replaceAll("#", clause);
		// As with the by-user method, the bound designSetId is appended so each set gets its own
		// entry.
		String cachedKey = queryString + designSetId;
		Object cached = MCClient.getLocalCache().get(cachedKey);
        if (cached != null) {
            return (ArrayList<ImageDesign>)cached;
        }
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			List<Map<String,Object>> mapList = run.query(queryString,new MapListHandler(), designSetId);
			for (Map<String, Object> map : mapList) {
			    results.add(ImageGalleryPersisterUtil.convert2ImageDesign(map));
			}
		} catch (SQLException ex) {
			Logger.error(ImageGalleryPersister.class, "getImageDesignsByDesignSetId ERROR!! SQL=" + queryString, ex);
			throw new PersistenceException("getImageDesignsByDesignSetId ERROR!! ID="
					+ queryString, ex);
		}
		// Stored through the two-argument set, without the minutes duration that the gallery and
		// by-user results pass.
		MCClient.getLocalCache().set(cachedKey, results);
		return results;
	}
	
	/**
	 * Gets the image designs by room type.
	 *
	 * @param roomType
	 *            room type
	 * @return a list of image designs
	 */
	@SuppressWarnings("unchecked")
	public static List<ImageDesign> getImageDesignsByRoomType(int roomType) throws PersistenceException {
		List<ImageDesign> results = new ArrayList<ImageDesign>();
		// query condition
		String clause = " and roomType = ? ";
		String queryString = GALLERY_ACTIVE_IMAGE_QUERY.replaceAll("#", clause);
		// The bound roomType is appended to the SQL text, for example "... roomType = ? 3" for
		// room type 3.
		String cachedKey = queryString + roomType;
		Object cached = MCClient.getLocalCache().get(cachedKey);
        if (cached != null) {
            return (ArrayList<ImageDesign>)cached;
        }
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			List<Map<String,Object>> mapList = run.query(queryString,new MapListHandler(), roomType);
			for (Map<String, Object> map : mapList) {
                results.add(ImageGalleryPersisterUtil.convert2ImageDesign(map));
            }
		} catch (SQLException ex) {
			Logger.error(ImageGalleryPersister.class, "getImageDesignsByRoomType ERROR!! SQL=" + queryString, ex);
			throw new PersistenceException("getImageDesignsByRoomType ERROR!! ID="
					+ queryString, ex);
		}
		// No limit is applied, so every active image of this room type is loaded and cached
		// together in one list.
		MCClient.getLocalCache().set(cachedKey, results);
		return results;
	}
	
	/**
	 * Gets the image designs by style type.
	 *
	 * @param styleType
	 *            style type
	 * @return a list of image designs
	 */
	@SuppressWarnings("unchecked")
    public static List<ImageDesign> getImageDesignsByStyleType(int styleType) throws PersistenceException {
		List<ImageDesign> results = new ArrayList<ImageDesign>();
		// query condition
		String clause = " and styleType = ? ";
		String queryString = GALLERY_ACTIVE_IMAGE_QUERY.replaceAll("#", clause);
		// The bound styleType is appended so each style gets its own entry.
		String cachedKey = queryString + styleType;
		Object cached = MCClient.getLocalCache().get(cachedKey);
		if (cached != null) {
            return (ArrayList<ImageDesign>)cached;
        }
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			List<Map<String,Object>> mapList = run.query(queryString,new MapListHandler(), styleType);
			for (Map<String, Object> map : mapList) {
                results.add(ImageGalleryPersisterUtil.convert2ImageDesign(map));
            }
		} catch (SQLException ex) {
			Logger.error(ImageGalleryPersister.class, "getImageDesignsByStyleType ERROR!! SQL=" + queryString, ex);
			throw new PersistenceException("getImageDesignsByStyleType ERROR!! ID="
					+ queryString, ex);
		}
		// As for room type, every active match is cached together, using the two-argument set.
		MCClient.getLocalCache().set(cachedKey, results);
		return results;
	}

	/**
	 * Update image design ada asset id.
	 *
	 * @param adaAssetId
	 *            ada asset id
	 * @param imageDesignId
	 *            image design id
	 * @return the int
	 */
	public static int updateImageDesignAdaAssetId(String adaAssetId,
			String imageDesignId) throws PersistenceException {
		int updates = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// Argument order follows IMAGE_ADAID_UPDATE: the asset id first, then the image id in
			// the where clause.
			updates = run.update(IMAGE_ADAID_UPDATE,adaAssetId,imageDesignId);
		} catch (SQLException ex) {
			Logger.error(ImageGalleryPersister.class, "updateImageDesignAdaAssetId ERROR!! adaAssetId="
					+ adaAssetId + ",imageDesignId=" + imageDesignId, ex);
			throw new PersistenceException("updateImageDesignAdaAssetId ERROR!! adaAssetId="
		            + adaAssetId + ",imageDesignId=" + imageDesignId, ex);
		}
		// The per-id entry is evicted only when a row actually changed, so the next lookup sees
		// the new asset id and active flag.
		if (updates > 0) {
	        String cachedKey = IMAGE_CACHE_KEY_PREFIX + imageDesignId;
	        MCClient.getLocalCache().remove(cachedKey);
	    }
		return updates;
	}
	
	/**
	 * Update image design community data.
	 *
	 * @param imageDesignId
	 *            image design id
	 * @param likes
	 *            liked times
	 * @param comments
	 *            comment times
	 * @return the int
	 */
	public static int updateImageDesignCommunityData(String imageDesignId,
	        int likes, int comments) throws PersistenceException {
	    int updates = 0;
	    try {
	        QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
	        // Like counts and comment counts are overwritten with the given values, not
	        // incremented, and no cache entry is evicted.
	        updates = run.update(UPDATE_COMMUNITY_DATA, likes, comments, imageDesignId);
	    } catch (SQLException ex) {
	        Logger.error(ImageGalleryPersister.class, "update image design community data ERROR!! imageDesignId="
	                + imageDesignId, ex);
	        throw new PersistenceException("update image design community data ERROR!! imageDesignId="
	                + imageDesignId, ex);
	    }
	    return updates;
	}
	
	/**
     * Update image design unique tag.
     *
     * @param uniqueTag
     *            unique tag
     * @param imageDesignId
     *            image design id
     * @return true if a row was updated
     */
    public static boolean updateImageDesignUniqueTag(String uniqueTag, String imageDesignId) {
        // An empty tag returns false before any database call.
        if (StringUtil.isEmpty(uniqueTag)) {
            return false;
        }
        
        // sometimes unique tag too long, shorten it.
        if (uniqueTag.length() > 120) {
            uniqueTag = uniqueTag.substring(0, 120);
        }
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            int updates = run.update(UPDATE_IMAGE_UNIQUE_TAG, uniqueTag, imageDesignId);
            // Returns true only when a row matched the given image id.
            return updates > 0;
        } catch (SQLException ex) {
            // integrity constraint violation, e.g. duplicate tag
            if (ex.getSQLState() != null && ex.getSQLState().startsWith("23")) {
                return false;
            }
            Logger.error(ImageGalleryPersister.class, "unique tag update ERROR!! unique=" + uniqueTag + ", id=" + imageDesignId);
            return false;
        }
    }
    
    public static String getImageDesignIdByUniqueTag(String uniqueTag) {
        // Uses the centralized cache, not the local one. A found id is kept for 3 hours, and
        // unknown tags are not cached.
        String cacheKey = "UniqueTag:" + uniqueTag;
        Object cached = MCClient.getCentralizedCache().get(cacheKey);
        if (cached != null) {
            return (String) cached;
        } else {
            try {
                QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
                List<Map<String, Object>> mapList = run.query(IMAGE_ID_FROM_UNIQUE_TAG,new MapListHandler(), uniqueTag);
                if (mapList.isEmpty()) {
                    return null;
                } else {
                    // Only the first matching row's id is used.
                    String imageDesignId = (String)mapList.get(0).get("id");
                    MCClient.getCentralizedCache().set(cacheKey, imageDesignId, 3L, TimeUnit.HOURS);
                    return imageDesignId;
                }
            } catch (SQLException ex) {
                Logger.error(ImageGalleryPersister.class, "get image design id by unique tag ERROR!! unique=" + uniqueTag, ex);
                return null;
            }
        }
    }

    /**
     * Not cached, and any exception, not only SQLException, is logged and turned into a null
     * result.
     */
    public static ImageDesign getImageDesignByAdaAssetId(String adaAssetId) {
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
            List<Map<String,Object>> mapList = run.query(IMAGE_DETAIL_QUERY_BY_ADAID, new MapListHandler(), adaAssetId);
            if (mapList.isEmpty()) {
                return null;
            }
            return ImageGalleryPersisterUtil.convert2ImageDesign(mapList.get(0));
        } catch (Exception ex) {
            Logger.error(ImageGalleryPersister.class, "get image design by ada id ERROR!! adaAssetId = " + adaAssetId, ex);
        }
        return null;
    }

    public static String getImageDesignUserIdByAdaAssetId(String adaAssetId) {
        // An empty asset id returns null without a cache or database lookup.
        if (StringUtil.isEmpty(adaAssetId)) {
            return null;
        }
        String cacheKey = IMAGE_USERID_BY_ADAID_KEY_PREFIX + adaAssetId;
        Object cacheObject = MCClient.getCentralizedCache().get(cacheKey);
        if (cacheObject != null) {
            return (String) cacheObject;
        } else {
            // When no design matches, the result is an empty string rather than null, and it is
            // not cached, so each such call reaches the database. A found user id is cached for
            // 365 days.
            String userId = "";
            ImageDesign imageDesign = getImageDesignByAdaAssetId(adaAssetId);
            if (imageDesign != null) {
                userId = imageDesign.getUserId();
                MCClient.getCentralizedCache().set(cacheKey, userId, 365L, TimeUnit.DAYS);
            }
            return userId;
        }
        
    }
    
}
