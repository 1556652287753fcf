/*
 * Reads and writes design-set rows and their related snapshot, partner and property tables through
 * static methods, each building a Commons DbUtils QueryRunner over the write data source. The
 * lookups fetch a single row as a column-name map and pass it to convert2DesignSet, which also
 * loads the designer's user name and the set's design count. The caller then localizes the tags
 * and attaches the snapshot list. saveDesignSet and updateDesignSet write the main DesignSet row
 * first, and write partner and property rows only when that statement affected a row. Deletion is
 * a soft delete that clears isActive, and most writes stamp syncDateTime with the current GMT time
 * string. The design-set owner lookup is cached in the centralized cache, keyed by the query text
 * plus the id.
 */
package com.evrinex.dragonfly.framework.persistence.designset;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.locale.ILocationService;
import com.evrinex.dragonfly.framework.locale.Location;
import com.evrinex.dragonfly.framework.locale.LocationException;
import com.evrinex.dragonfly.framework.locale.LocationServiceFactory;
import com.evrinex.dragonfly.framework.locale.Location_CN;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;

/**
 * Holds no instance state; every method is static and takes a fresh connection for each statement,
 * so calls can be made in any order except where a method's own steps depend on an earlier write.
 */
public class DesignSetPersister {

    /**
     * Selects the same columns as the by-id query but matches adaAssetId; MapHandler keeps only
     * the first row if several sets share one asset id.
     */
    private static final String QUERY_DESIGNSET_BY_ADAID = "select ds.id, ds.userid, ds.name, "
            + "ds.description, ds.isPublic, ds.isFeatured, ds.lastUpdateDateTime, ds.createDateTime, "
            + "ds.unit, ds.viewedTimes, ds.usedTimes, ds.tags, ds.ratingSummary, ds.ratingTimes, ds.brand, "
            + " ds.categoryTags, ds.locale, ds.coverImage, ds.adaAssetId, ds.isActive from DesignSet ds "
            + "where ds.adaAssetId = ? ";

    private static final String QUERY_DESIGNSET_BY_ID = "select ds.id, ds.userid, ds.name, "
            + "ds.description, ds.isPublic, ds.isFeatured, ds.lastUpdateDateTime, ds.createDateTime, "
            + "ds.unit, ds.viewedTimes, ds.usedTimes, ds.tags, ds.ratingSummary, ds.ratingTimes, ds.brand, "
            + " ds.categoryTags, ds.locale, ds.coverImage, ds.adaAssetId, ds.isActive from DesignSet ds "
            + "where ds.id = ? ";

    /**
     * Unlike the other design-set queries, this column list leaves out coverImage, so a set loaded
     * through it keeps the DesignSet default cover image.
     */
    private static final String QUERY_DESIGNSET_BY_ID_ADMIN = "select ds.id, ds.userid, ds.name, "
            + "ds.description, ds.isPublic, ds.isFeatured, ds.lastUpdateDateTime, ds.createDateTime, "
            + "ds.unit, ds.viewedTimes, ds.usedTimes, ds.tags, ds.ratingSummary, ds.ratingTimes, ds.brand, "
            + " ds.categoryTags, ds.locale, ds.adaAssetId, ds.isActive from DesignSet ds where ds.id = ? ";

    private static final String QUERY_SNAPSHOT_BY_DESIGNSET_ID = "select s.id, s.designId, s.userId, "
            + "s.jobStatusId, s.createDateTime, s.name, s.description, s.hasBeenViewed, s.renderingType from "
            + "DesignSnapshot s where s.designId = ? ";

    /**
     * Joins the partner row, so isFeatured here comes from DesignSet_Partner for the given
     * partner, not from DesignSet; a set with no row for that partner yields no result at all.
     */
    private static final String QUERY_PARTNER_DESIGNSET_BY_ID = "select ds.id, ds.userid, ds.name, "
            + "ds.description, ds.isPublic, ds.lastUpdateDateTime, ds.createDateTime, ds.unit, "
            + "ds.viewedTimes, ds.usedTimes, ds.tags, ds.ratingSummary, ds.ratingTimes, ds.brand, "
            + "ds.categoryTags, ds.locale, ds.coverImage, ds.adaAssetId, ds.isActive, dsp.isFeatured, "
            + "dsp.partnerTags from DesignSet ds, DesignSet_Partner dsp" + " where ds.id=? "
            + "and dsp.designSetId = ds.id and dsp.partnerId = ?";

    /**
     * Thirteen placeholders, bound by position in insertDesignSet; the column order here and the
     * argument order there must change together.
     */
    private static final String INSERT_DESIGNSET = "INSERT INTO DesignSet (id, userid,  name,"
            + " description, lastUpdateDateTime, unit, isPublic, keyword, "
            + "createDateTime, categoryTags, tags, locale, syncDateTime) VALUES (?, ?, ?, ?,"
            + " ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * REPLACE INTO writes a new row or overwrites one that collides on the table's unique key,
     * which lets one statement serve both save and update.
     */
    private static final String UPDATE_OR_INSERT_PARTNER_DESIGNSET = "REPLACE INTO DesignSet_Partner (designSetId, partnerId, userid, "
            + "isPublic, isFeatured, partnerTags) VALUES (?,?,?,?,?,?)";

    private static final String INSERT_DESIGNSET_PROPERTY = "INSERT INTO DesignSet_Property "
            + "(designSetId, locationId, size, type, style) VALUES (?, ?, ?, ?, ?)";

    /**
     * Leaves categoryTags out on purpose; those are derived from the member designs and written
     * only through updateDesignSetCategoryTags.
     */
    private static final String UPDATE_DESIGNSET_WITHOUT_CATAGORY = "UPDATE DesignSet SET name=?, "
            + "description=?, isPublic=?, lastUpdateDateTime=?, keyword=?, unit=?, tags=? "
            + ", locale=?, syncDateTime=? WHERE id=?";

    private static final String COUNT_DESIGNSET_PROPERTY_BY_ID = "SELECT count(*) as count FROM DesignSet_Property "
            + "WHERE designSetId = ?";

    private static final String UPDATE_DESIGNSET_PROPERTY_BY_DESIGNSET_ID = "UPDATE DesignSet_Property SET locationId=?, "
            + "size=?, type=?, style=? WHERE designSetId=?";

    private static final String QUERY_DESIGN_IDS_BY_DESIGNSET_ID = "select designId from DesignSet_Design where designSetId = ?";

    /**
     * Soft delete: the row stays and only isActive and syncDateTime change, so readers that should
     * skip deleted sets must check isActive.
     */
    private static final String DELETE_DESIGNSET_BY_DESIGNSET_ID = "UPDATE DesignSet set isActive = false, syncDateTime = ? where id = ?";

    /**
     * Returns one categoryTags value per design linked to the set;
     * getDesignsetCategoryTagsByDesignsetId merges them.
     */
    private static final String QUERY_DESIGN_CATEGORY_TAGS_BY_DESIGNSET_ID = "select d.categoryTags from DesignSet_Design dsd, Design d where "
            + "d.id = dsd.designId and dsd.designSetId = ?";

    private static final String UPDATE_DESIGN_SET_CATEGORY_TAGS = "UPDATE DesignSet SET categoryTags = ?, translatedTags = ?, syncDateTime = ? WHERE id = ?";

    private static final String QUERY_DESIGNSET_PROPERTY_BY_DESIGNSET_ID = "SELECT locationId, size, type, style FROM DesignSet_Property WHERE designSetId = ?";

    private static final String UPDATE_DESIGNSET_TO_BE_FEATURE = "Update DesignSet set isFeatured = ?, syncDateTime = ? where id = ?";

    private static final String QUERY_DESIGN_COUNT_BY_DESIGNSET_ID = "Select count(*) as count from DesignSet_Design where designSetId = ?";

    private static final String UPDATE_DESIGNSET_COVERIMAGE_BY_DESIGNSET_ID = "UPDATE DesignSet SET coverImage = ?, syncDateTime = ? where id = ? ";

    private static final String UPDATE_DESIGNSET_UPDATETIME = "UPDATE DesignSet set syncDateTime = ? where id = ?";

    /**
     * Also serves as the cache key prefix in getUserIdByDesignSetId, so editing this text changes
     * the key and orphans existing cache entries.
     */
    private static final String QUERY_USER_ID_BY_DESIGNSET_ID = "select userid from DesignSet where id=?";

    private static final String UPDATE_DESIGNSET_AUTH = "update DesignSet set isPublic=?, lastUpdateDateTime=?, syncDateTime=? where id=?";

    /**
     * The subquery takes one set containing the design (limit 1) and counts that set's designs; a
     * design in no set gives a null subquery and a count of 0.
     */
    private static final String QUERY_DESIGN_COUNT_BY_DESIGN_ID = "select count(*) from DesignSet_Design "
            + "where designSetId = (select designSetId from DesignSet_Design where designId = ? limit 1)";

    /**
     * Sets the public flag and stamps both lastUpdateDateTime and syncDateTime; returns the
     * affected row count, 0 for an unknown id, and lets SQLException propagate unwrapped.
     */
    public static int updateDesignSetAuth(boolean isPublic, String designSetId) throws Exception {

        long startTime = System.currentTimeMillis();
        QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
        // The time string is computed twice, so the two timestamps can differ if the clock moves
        // between the calls.
        Object[] param = new Object[]{isPublic, DateTimeUtil.GetCurrentGMTDateTimetoString(), DateTimeUtil.GetCurrentGMTDateTimetoString(), designSetId};
        int result = run.update(UPDATE_DESIGNSET_AUTH, param);

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "updateDesignSetAuth, designsetId= " + designSetId + ",time(ms):" + time);
        return result;
    }

    /**
     * Cache-aside lookup of a set's owner id: it tries the centralized cache first, and on a miss
     * it queries and caches the answer.
     */
    public static String getUserIdByDesignSetId(String id) throws Exception {

        String userid = (String) MCClient.getCentralizedCache().get(QUERY_USER_ID_BY_DESIGNSET_ID + id);
        // An empty cached value counts as a miss, so the database is queried again.
        if (!StringUtil.isEmpty(userid)) {
            return userid;
        }
        long startTime = System.currentTimeMillis();
        QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());

        // ScalarHandler returns the first column of the first row, or null when no row matches.
        Object result = run.query(QUERY_USER_ID_BY_DESIGNSET_ID, new ScalarHandler(), id);
        // Only found ids are cached; for an unknown set nothing is stored and the method returns
        // whatever the cache gave, null or empty.
        if (result != null) {
            userid = String.valueOf(result);
            MCClient.getCentralizedCache().set(QUERY_USER_ID_BY_DESIGNSET_ID + id, userid);
        }

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getUserIdByDesignSetId, designsetId= " + id + ",time(ms):" + time);

        return userid;
    }

    /**
     * Returns null when no row matches and wraps SQLException in PersistenceException; a found set
     * gets localized tags and its snapshots through a second query.
     */
    public static DesignSet getDesignSetByID(String id) throws PersistenceException {

        DesignSet ds = new DesignSet();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(QUERY_DESIGNSET_BY_ID, new MapHandler(), id);
            // MapHandler yields null when the result set is empty; that is treated as not found.
            if (map == null || map.size() <= 0) {
                return null;
            }
            ds = convert2DesignSet(map);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getDesignSetByID ERROR!! designsetId=" + id, ex);
            throw new PersistenceException("getDesignSetByID ERROR!! designsetId=" + id, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getDesignSetByID, designsetId= " + id + ",time(ms):" + time);
        // Tags are stored in English and translated to the current locale only after conversion,
        // which is why updates translate them back.
        ds.setTags(DesignRDBPersisterUtil.translateEnglishTagToLocalized(ds.getTags()));
        ds.setSnapshots(getDesignSetSnapshots(id));
        return ds;
    }

    /**
     * Same steps as getDesignSetByID, keyed by the asset id instead of the set id.
     */
    public static DesignSet getDesignSetByAdaID(String adaId) throws PersistenceException {

        DesignSet ds = new DesignSet();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(QUERY_DESIGNSET_BY_ADAID, new MapHandler(), adaId);
            if (map == null || map.size() <= 0) {
                return null;
            }
            ds = convert2DesignSet(map);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getDesignSetByADAID ERROR!! adaId=" + adaId, ex);
            throw new PersistenceException("getDesignSetByADAID ERROR!! adaId=" + adaId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getDesignSetByID, adaId= " + adaId + ",time(ms):" + time);
        ds.setTags(DesignRDBPersisterUtil.translateEnglishTagToLocalized(ds.getTags()));
        // Snapshots are keyed by design-set id, so the id read from the row is used here, not
        // adaId.
        ds.setSnapshots(getDesignSetSnapshots(ds.getId()));
        return ds;
    }

    /**
     * Same flow as getDesignSetByID but uses the admin query, so coverImage is not loaded.
     */
    public static DesignSet getDesignSetByIDAdmin(String id) throws PersistenceException {

        DesignSet ds = new DesignSet();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(QUERY_DESIGNSET_BY_ID_ADMIN, new MapHandler(), id);
            if (map == null || map.size() <= 0) {
                return null;
            }
            ds = convert2DesignSet(map);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getDesignSetByID ERROR!! designsetId=" + id, ex);
            throw new PersistenceException("getDesignSetByID ERROR!! designsetId=" + id, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getDesignSetByID, designsetId= " + id + ",time(ms):" + time);
        ds.setTags(DesignRDBPersisterUtil.translateEnglishTagToLocalized(ds.getTags()));
        ds.setSnapshots(getDesignSetSnapshots(id));
        return ds;
    }

    public static DesignSet getPartnerDesignSetById(String id, String partnerId) throws PersistenceException {
        // Rejects an empty set id or partner id before querying, returning null as for a missing
        // row.
        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(partnerId)) {
            return null;
        }
        DesignSet ds = new DesignSet();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(QUERY_PARTNER_DESIGNSET_BY_ID, new MapHandler(), id, partnerId);
            if (map == null || map.size() <= 0) {
                return null;
            }
            ds = convert2DesignSet(map);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getPartnerDesignSetById ERROR!! designsetId=" + id + ",partnerId=" + partnerId, ex);
            throw new PersistenceException("getPartnerDesignSetById ERROR!! designsetId=" + id + ",partnerId=" + partnerId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getPartnerDesignSetById, designsetId=" + id + ",partnerId=" + partnerId + ",time(ms):" + time);
        ds.setTags(DesignRDBPersisterUtil.translateEnglishTagToLocalized(ds.getTags()));
        ds.setSnapshots(getDesignSetSnapshots(id));
        return ds;
    }

    /**
     * Retrieve all snapshots related to a design set. Do not query design set
     * basic information with this method, as it is not intended.
     */
    public static List<Snapshot> getDesignSetSnapshots(String designSetId)
            throws PersistenceException {
        // Maps every snapshot row of the set; the result is never null and is empty when the set
        // has none.
        List<Snapshot> snapshots = new ArrayList<Snapshot>();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            List<Map<String, Object>> mapList = run.query(QUERY_SNAPSHOT_BY_DESIGNSET_ID, new MapListHandler(), designSetId);
            if (mapList == null) {
                return snapshots;
            }
            for (Map<String, Object> map : mapList) {
                snapshots.add(convert2Snapshot(map));
            }

        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getDesignSetSnapshots ERROR!! designsetId=" + designSetId, ex);
            throw new PersistenceException("getDesignSetSnapshots ERROR!! designsetId=" + designSetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getDesignSetSnapshots, designsetId=" + designSetId + ",time(ms):" + time);
        return snapshots;
    }

    /**
     * Inserts the main row, then writes partner rows and the optional property row; the return
     * value counts only the main insert.
     */
    public static int saveDesignSet(DesignSet ds) throws PersistenceException {
        int result = insertDesignSet(ds);

        // If the insert affected no row, nothing dependent is written; each step uses its own
        // connection, so an exception in a later step leaves earlier rows in place.
        if (result > 0) {
            updateOrInsertPartnerDesignSet(ds);
            if (ds.getHasRealProperty()) {
                insertDesignSetProperty(ds);
            }
        }

        return result;
    }

    /**
     * Updates the main row, then rewrites partner rows, then updates or inserts the property row;
     * returns the main update's row count.
     */
    public static int updateDesignSet(DesignSet ds) throws PersistenceException {
        int result = updateDesignSetTableOnly(ds);
        if (result > 0) {
            updateOrInsertPartnerDesignSet(ds);

            // A set without real property data keeps any existing property row untouched.
            if (!ds.getHasRealProperty()) {
                return result;
            }

            // The count query decides between UPDATE and INSERT, because DesignSet_Property is
            // written here with plain UPDATE and INSERT, not REPLACE.
            if (isDesignsetPropertyExist(ds.getId())) {
                updateDesignSetProperty(ds);
            } else {
                insertDesignSetProperty(ds);
            }
        }
        return result;
    }

    /**
     * Only the set's id is used; the row is soft deleted and its related rows are left as they
     * are.
     */
    public static void deleteDesignSet(DesignSet designSet) throws PersistenceException {
        String designSetId = designSet.getId();

        deleteDesignsetById(designSetId);
    }

    /**
     * Rebuilds the set's categoryTags from its designs and stores translated tags derived from the
     * given tags and those category tags.
     */
    public static int updateDesignSetCategoryTags(String designsetId, String tags) {
        String designSetCatTags = getDesignsetCategoryTagsByDesignsetId(designsetId);
        // Null means the design query failed, so nothing is written and 0 is returned; an empty
        // string (no designs) still goes on to be written.
        if (designSetCatTags == null) {
            return 0;
        }
        return updateDesignsetTags(designsetId, tags, designSetCatTags);
    }

    /**
     * Runs one property query per set, so the cost grows with the list; null or empty lists return
     * at once.
     */
    public static void addPropertyInfo(List<DesignSet> designsetList) {
        if (designsetList == null || designsetList.size() <= 0) {
            return;
        }
        long startTime = System.currentTimeMillis();
        for (DesignSet ds : designsetList) {
            addPropertyInfo(ds);
        }

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "countDesignByDesignId,time(ms):" + time);
    }

    /**
     * Fills location, size, room type and style from the set's property row; a missing row leaves
     * them untouched, and SQL errors are logged and swallowed.
     */
    public static void addPropertyInfo(DesignSet designset) {
        if (designset == null) {
            return;
        }
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(QUERY_DESIGNSET_PROPERTY_BY_DESIGNSET_ID, new MapHandler(), designset.getId());
            if (map == null || map.size() <= 0) {
                return;
            }
            // The stored locationId is resolved through the location service; a LocationException
            // there leaves the location null.
            designset.setLocation(extractLocationInfo((String) map.get("locationId")));
            // The cast assumes the driver returns the size column as a Float.
            designset.setSize((Float) map.get("size"));
            designset.setRoomType((String) map.get("type"));
            designset.setStyle((String) map.get("style"));
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "countDesignByDesignId ERROR!!", ex);
        }
    }

    /**
     * Sets or clears the featured flag on the DesignSet row only; a null isFeatured throws
     * NullPointerException on unboxing before any query runs.
     */
    public static void promoteFeatureDesign(String origDesignSetId, Boolean isFeatured) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            run.update(UPDATE_DESIGNSET_TO_BE_FEATURE, isFeatured ? 1 : 0, DateTimeUtil.GetCurrentGMTDateTimetoString(), origDesignSetId);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "deleteDesignsetPartnerByDesignsetId ERROR!! designsetId=" + origDesignSetId, ex);
            throw new PersistenceException("promoteFeatureDesign ERROR!! designsetId=" + origDesignSetId, ex);
        }

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "promoteFeatureDesign, designsetId=" + origDesignSetId + ",time(ms):" + time);
    }

    /**
     * Returns null when the location service throws LocationException, so callers must accept a
     * null location.
     */
    private static Location_CN extractLocationInfo(String locationId) {
        Location_CN loc = null;
        try {
            ILocationService service = LocationServiceFactory.getInstance();
            loc = service.queryLocation(locationId);
        } catch (LocationException ex) {
            Logger.error(DesignSetPersister.class, "extractLocationInfo ERROR!! locationId=" + locationId, ex);
        }
        return loc;
    }

    /**
     * Writes the normalized category tags, the translated tags and a fresh syncDateTime; on
     * SQLException it logs and returns 0 instead of throwing.
     */
    private static int updateDesignsetTags(String designsetId, String tags, String designSetCatTags) {
        int result = 0;
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            result = run.update(UPDATE_DESIGN_SET_CATEGORY_TAGS, DesignRDBPersisterUtil.rebuildTags(designSetCatTags), DesignRDBPersisterUtil.getTranslatedTagValue(tags, designSetCatTags), DateTimeUtil.GetCurrentGMTDateTimetoString(), designsetId);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "deleteRelationOfDesignsetAndDesignByDesignsetId ERROR!! designsetId=" + designsetId, ex);
            return result;
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "deleteRelationOfDesignsetAndDesignByDesignsetId, designsetId=" + designsetId + ",time(ms):" + time);
        return result;
    }

    /**
     * Merges the category tags of all designs in the set into one string: an empty string when
     * there are no designs, null when the query fails.
     */
    private static String getDesignsetCategoryTagsByDesignsetId(String designsetId) {
        Set<String> categoryTags = new HashSet<String>();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            // This empty list is replaced by the query result on the next line.
            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
            mapList = run.query(QUERY_DESIGN_CATEGORY_TAGS_BY_DESIGNSET_ID, new MapListHandler(), designsetId);
            if (mapList == null || mapList.size() <= 0) {
                return "";
            }

            for (Map<String, Object> map : mapList) {

                // Designs with a null categoryTags column contribute nothing.
                if (((String) map.get("categoryTags")) != null) {
                    // The regex splits on either '/' or ';', so "a/b;c" and "b;d" give a, b, c, b
                    // and d, and the set keeps a, b, c and d once each; "a;;b" also yields an
                    // empty tag.
                    String[] categoryTagArray = ((String) map.get("categoryTags")).split("/|;");

                    for (int i = 0; i < categoryTagArray.length; i++) {
                        categoryTags.add(categoryTagArray[i]);
                    }
                }
            }

        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getDesignCategoryTagsByDesignsetId ERROR!! designsetId=" + designsetId, ex);
            return null;
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getDesignCategoryTagsByDesignsetId, designsetId=" + designsetId + ",time(ms):" + time);
        // HashSet order is not stable, and each tag gets a trailing ';'; the example above becomes
        // something like "a;b;c;d;" in hash order.
        StringBuilder dsCategoryTags = new StringBuilder();
        for (String tag : categoryTags) {
            dsCategoryTags.append(tag).append(";");
        }
        return dsCategoryTags.toString();
    }

    /**
     * Returns the ids of all designs linked to the set, an empty list when there are none, and
     * wraps SQL failures.
     */
    public static List<String> getDesignIdsByDesignsetId(String designsetId) throws PersistenceException {
        List<String> designIds = new ArrayList<String>();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
            mapList = run.query(QUERY_DESIGN_IDS_BY_DESIGNSET_ID, new MapListHandler(), designsetId);
            if (mapList == null || mapList.size() <= 0) {
                return designIds;
            }

            for (Map<String, Object> map : mapList) {
                designIds.add((String) map.get("designId"));
            }

        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getDesignIdsByDesignsetId ERROR!! designsetId=" + designsetId, ex);
            throw new PersistenceException("getDesignIdsByDesignsetId ERROR!! designsetId=" + designsetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getDesignIdsByDesignsetId, designsetId=" + designsetId + ",time(ms):" + time);
        return designIds;
    }

    /**
     * Only refreshes syncDateTime, leaving lastUpdateDateTime alone; returns the affected row
     * count.
     */
    public static int updateDesignSetUpdateTime(String designSetId) throws PersistenceException {
        int updates = 0;
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            updates = run.update(UPDATE_DESIGNSET_UPDATETIME, DateTimeUtil.GetCurrentGMTDateTimetoString(), designSetId);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "updateDesignSetUpdateTime ERROR!! designSetId=" + designSetId, ex);
            throw new PersistenceException("updateDesignSetUpdateTime ERROR!! designSetId=" + designSetId, ex);
        }
        return updates;
    }

    /**
     * Marks the set inactive and stamps syncDateTime, keeping the row; SQL failures become
     * PersistenceException.
     */
    private static void deleteDesignsetById(String designsetId) throws PersistenceException {
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            run.update(DELETE_DESIGNSET_BY_DESIGNSET_ID, DateTimeUtil.GetCurrentGMTDateTimetoString(), designsetId);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "deleteDesignsetById ERROR!! designsetId=" + designsetId, ex);
            throw new PersistenceException("deleteDesignsetById ERROR!! designsetId=" + designsetId, ex);
        }

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "deleteDesignsetById, designsetId=" + designsetId + ",time(ms):" + time);
    }

    /**
     * Reports whether at least one DesignSet_Property row exists for the set; an empty id returns
     * false without querying.
     */
    private static boolean isDesignsetPropertyExist(String designsetId) throws PersistenceException {
        if (StringUtil.isEmpty(designsetId)) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        int count = 0;
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(COUNT_DESIGNSET_PROPERTY_BY_ID, new MapHandler(), designsetId);
            if (map == null || map.size() <= 0) {
                return false;
            }
            // count(*) may come back as any Number subtype depending on the driver, hence the
            // Number cast.
            count = ((Number) map.get("count")).intValue();
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "isDesignsetPropertyExist ERROR!! designsetId=" + designsetId, ex);
            throw new PersistenceException("isDesignsetPropertyExist ERROR!! designsetId=" + designsetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "isDesignsetPropertyExist, designsetId= " + designsetId + ",time(ms):" + time);
        return count > 0;
    }

    /**
     * Registers the set's location to get an id, then overwrites the property row; returns the
     * number of rows changed.
     */
    private static int updateDesignSetProperty(DesignSet ds) throws PersistenceException {
        if (ds == null) {
            return 0;
        }

        // Get the locationId
        String locationId = null;
        try {
            Location loc = ds.getLocation();
            // A set without a location stores the literal "NO_LOCATION" instead of a registered
            // location id.
            if (loc != null) {
                ILocationService service = LocationServiceFactory.getInstance();
                locationId = service.registerLocation(loc);
            } else {
                locationId = "NO_LOCATION";
            }

        } catch (LocationException ex) {
            Logger.error(DesignSetPersister.class, "Unable to update location record!", ex);
            throw new PersistenceException("Unable to update location record!", ex);
        }

        int result = 0;
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            result = run.update(UPDATE_DESIGNSET_PROPERTY_BY_DESIGNSET_ID, locationId, new Float(ds.getSize()), ds.getRoomType(), ds.getStyle(), ds.getId());
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "updateDesignSetProperty ERROR!! designsetId=" + ds.getId(), ex);
            throw new PersistenceException("updateDesignSetProperty ERROR!! designsetId=" + ds.getId(), ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "updateDesignSetProperty, designsetId=" + ds.getId() + ",time(ms):" + time);
        return result;
    }

    /**
     * Updates every main column except categoryTags, after refreshing the keyword string from the
     * set's current content.
     */
    private static int updateDesignSetTableOnly(DesignSet ds) throws PersistenceException {
        int result = 0;
        ds.updateKeywords();
        // Falls back to the ResourceManager's current locale when the set carries none;
        // insertDesignSet has no such fallback.
        String locale = ds.getLocale() == null ? ResourceManager.getCurrentLocale() : ds.getLocale();
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            // Tags shown to users in the local language are translated back to English for
            // storage, matching the translation applied on read.
            result = run.update(UPDATE_DESIGNSET_WITHOUT_CATAGORY, ds.getName(), ds.getDescription(), ds.isAddedToGallery(), ds.getLastUpdateDate(), ds.getKeywordString(), ds.getUnit(), DesignRDBPersisterUtil.translateLocalizedTagBackToEnglish(ds.getTags()), locale, DateTimeUtil.GetCurrentGMTDateTimetoString(), ds.getId());
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "updateDesignSetTableOnly ERROR!! designsetId=" + ds.getId(), ex);
            throw new PersistenceException("updateDesignSetTableOnly ERROR!! designsetId=" + ds.getId(), ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "updateDesignSetTableOnly, designsetId=" + ds.getId() + ",time(ms):" + time);
        return result;
    }

    /**
     * Inserts the main row with keywords refreshed first; the set's lastUpdateDate supplies
     * lastUpdateDateTime, createDateTime and syncDateTime alike.
     */
    private static int insertDesignSet(DesignSet ds) throws PersistenceException {
        ds.updateKeywords();
        int inserts = 0;
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            inserts = run.update(INSERT_DESIGNSET,
                    ds.getId(), ds.getDesigner(), ds.getName(), ds.getDescription(), ds.getLastUpdateDate(),
                    ds.getUnit(), ds.isAddedToGallery(), ds.getKeywordString(), ds.getLastUpdateDate(), DesignRDBPersisterUtil.rebuildTags(ds.getCategoryTags()), DesignRDBPersisterUtil.translateLocalizedTagBackToEnglish(ds.getTags()), ds.getLocale(), ds.getLastUpdateDate());
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "insertDesignSet ERROR!! designsetId=" + ds.getId(), ex);
            throw new PersistenceException("insertDesignSet ERROR!! designsetId=" + ds.getId(), ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "insertDesignSet, designsetId=" + ds.getId() + ",time(ms):" + time);
        return inserts;
    }

    /**
     * Upserts one DesignSet_Partner row per partner entry and returns the sum of the affected-row
     * counts reported for each statement; no partners means 0 and no query.
     */
    private static int updateOrInsertPartnerDesignSet(DesignSet ds) throws PersistenceException {
        Map<String, PartnerDesignInfo> partnerInfoMap = ds.getPartnerDesignInfoMap();
        if (partnerInfoMap == null || partnerInfoMap.size() <= 0) {
            return 0;
        }

        Collection<PartnerDesignInfo> partnerDesignInfoList = partnerInfoMap.values();
        if (partnerDesignInfoList == null || partnerDesignInfoList.isEmpty()) {
            return 0;
        }

        // Declared outside the loop so the final debug log reports the last partner processed.
        String isPublic = ""; // whether ds is public
        String partnerId = "";
        String partnerTags = "";

        int result = 0;
        long startTime = System.currentTimeMillis();
        // Each non-null entry in the map writes its own DesignSet_Partner row. Null entries are
        // skipped.
        for (PartnerDesignInfo designInfo : partnerDesignInfoList) {
            if (designInfo == null) {
                continue;
            }

            // The public flag is bound as the string "1" or "0".
            isPublic = designInfo.getIsPublic() ? "1" : "0";
            partnerId = designInfo.getPartnerId();
            // Empty partner tags are stored as NULL rather than an empty string.
            partnerTags = StringUtil.isEmpty(designInfo.getPartnerTags()) ? null : designInfo.getPartnerTags();

            try {
                QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
                // isFeatured is always bound as "0", so each save or update resets the partner's
                // featured flag for every listed partner.
                result += run.update(UPDATE_OR_INSERT_PARTNER_DESIGNSET, ds.getId(), partnerId, ds.getDesigner(), isPublic, "0", partnerTags);
            } catch (SQLException ex) {
                Logger.error(DesignSetPersister.class, "updateOrInsertPartnerDesignSet ERROR!! designsetId=" + ds.getId() + ",partnerId=" + partnerId, ex);
                // Failure on one partner aborts the loop; partner rows already written stay
                // written.
                throw new PersistenceException("updateOrInsertPartnerDesignSet ERROR!! designsetId=" + ds.getId() + ",partnerId=" + partnerId, ex);
            }
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "updateOrInsertPartnerDesignSet, designsetId=" + ds.getId() + ",partnerId=" + partnerId + ",time(ms):" + time);
        return result;
    }

    /**
     * Registers the set's location and inserts a new property row; unlike the update path, a null
     * location is passed to registerLocation without a "NO_LOCATION" substitute.
     */
    private static int insertDesignSetProperty(DesignSet ds) throws PersistenceException {
        if (ds == null) {
            return 0;
        }

        // Get the locationId
        String locationId = "";
        try {
            Location loc = ds.getLocation();
            ILocationService service = LocationServiceFactory.getInstance();
            locationId = service.registerLocation(loc);

        } catch (LocationException ex) {
            Logger.error(DesignSetPersister.class, "Unable to insert location record: ", ex);
            throw new PersistenceException("Unable to insert location record: ", ex);
        }

        int result = 0;
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            result = run.update(INSERT_DESIGNSET_PROPERTY, ds.getId(), locationId, new Float(ds.getSize()), ds.getRoomType(), ds.getStyle());
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "insertDesignSetProperty ERROR!! designsetId=" + ds.getId(), ex);
            throw new PersistenceException("insertDesignSetProperty ERROR!! designsetId=" + ds.getId(), ex);
        }

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "insertDesignSetProperty, designsetId=" + ds.getId() + ",time(ms):" + time);
        return result;
    }

    /**
     * Copies a snapshot row into a Snapshot; hasBeenViewed is set only when the column is
     * non-null, otherwise the Snapshot default stays.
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
        if (map.get("hasBeenViewed") != null) {
            snapshot.setHasBeenViewed((Boolean) map.get("hasBeenViewed"));
        }

        String renderingType = (String) map.get("renderingType");
        // renderingType must be non-null here, since it is the argument to compareToIgnoreCase; it
        // is matched case-insensitively against the image and panorama constants.
        if (RAASConstants.RAAS_RENDER_TYPE.image.toString().compareToIgnoreCase(renderingType) == 0) {
            snapshot.setRenderType(RAASConstants.RAAS_RENDER_TYPE.image);
        } else if (RAASConstants.RAAS_RENDER_TYPE.panorama.toString().compareToIgnoreCase(renderingType) == 0) {
            snapshot.setRenderType(RAASConstants.RAAS_RENDER_TYPE.panorama);
        } else {
            // Any other rendering type string maps to none.
            snapshot.setRenderType(RAASConstants.RAAS_RENDER_TYPE.none);
        }

        return snapshot;
    }

    /**
     * Load from map to designset.
     */
    private static DesignSet convert2DesignSet(Map<String, Object> map) throws PersistenceException {

        // Reads each column by its alias, setting nullable counters and flags only when present;
        // each conversion also runs a user lookup and a design-count query.
        DesignSet ds = new DesignSet();
        ds.setId((String) map.get("id"));
        ds.setDesigner((String) map.get("userid"));
        try {
            // A PersistenceException while loading the designer is logged and the designer name is
            // left unset; the rest of the conversion continues.
            User user = UserRDBPersister.loadByUserid(ds.getDesigner());
            ds.setDesignerName(user.getUserName());
        } catch (PersistenceException e) {
            Logger.error(DesignSetPersister.class, "load user by id ERROR!! userid=" + ds.getDesigner(), e);
        }
        ds.setName((String) map.get("name"));

        Boolean isPublic = (Boolean) map.get("isPublic");
        if (isPublic != null) {
            ds.setAddedToGallery(isPublic.booleanValue());
        }

        // For partner lookups this value is the partner-level flag from DesignSet_Partner.
        if (map.get("isFeatured") != null) {
            ds.setFeatured((Boolean) map.get("isFeatured"));
        }
        ds.setDescription((String) map.get("description"));

        Integer ratingTimes = (Integer) map.get("ratingTimes");
        if (ratingTimes != null) {
            ds.setRatingTimes(ratingTimes);
        }
        // Missing timestamps default to the current GMT time, so a null column never leaves the
        // date empty.
        if (map.get("lastUpdateDateTime") != null) {
            ds.setLastUpdateDate((java.util.Date) map.get("lastUpdateDateTime"));
        } else {
            ds.setLastUpdateDate(DateTimeUtil.GetCurrentGMTDateTime());
        }

        if (map.get("createDateTime") != null) {
            ds.setCreateDate((java.util.Date) map.get("createDateTime"));
        } else {
            ds.setCreateDate(DateTimeUtil.GetCurrentGMTDateTime());
        }
        ds.setUnit((String) map.get("unit"));

        Integer viewedTimes = (Integer) map.get("viewedTimes");
        if (viewedTimes != null) {
            ds.setViewedTimes(viewedTimes);
        }

        // The usedTimes column feeds the referencedTimes property.
        Integer usedTimes = (Integer) map.get("usedTimes");
        if (usedTimes != null) {
            ds.setReferencedTimes(usedTimes);
        }

        ds.setTags((String) map.get("tags"));

        if (map.get("ratingSummary") != null) {
            ds.setRatingSummary((Double) map.get("ratingSummary"));
        }

        ds.setBrand((String) map.get("brand"));
        ds.setCategoryTags((String) map.get("categoryTags"));
        ds.setLocale((String) map.get("locale"));
        // The count query's PersistenceException is not caught here and aborts the whole
        // conversion.
        ds.setDesignCount(getDesignCountByDesignsetId(ds.getId()));

        // Null when the query has no coverImage column, as in the admin lookup, so the default
        // cover image is kept.
        String coverImage = (String) map.get("coverImage");
        if (coverImage != null) {
            ds.setCoverImage((String) map.get("coverImage"));
        }

        String adaAssetId = (String) map.get("adaAssetId");
        if (adaAssetId != null) {
            ds.setAdaAssetId(adaAssetId);
        }

        // Rows with a null isActive are treated as active.
        Boolean isActive = (Boolean) map.get("isActive");
        if (isActive != null) {
            ds.setIsActive(isActive);
        } else {
            ds.setIsActive(true);
        }

        return ds;
    }

    /**
     * Counts the designs linked to a set; an empty id or an empty result gives 0, and SQL failures
     * are wrapped.
     */
    public static int getDesignCountByDesignsetId(String designsetId) throws PersistenceException {
        if (StringUtil.isEmpty(designsetId)) {
            return 0;
        }

        long startTime = System.currentTimeMillis();
        int count = 0;
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(QUERY_DESIGN_COUNT_BY_DESIGNSET_ID, new MapHandler(), designsetId);
            if (map == null || map.size() <= 0) {
                return 0;
            }
            count = ((Number) map.get("count")).intValue();
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getDesignCountByDesignsetId ERROR!! designsetId=" + designsetId, ex);
            throw new PersistenceException("getDesignCountByDesignsetId ERROR!! designsetId=" + designsetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "getDesignCountByDesignsetId, designsetId= " + designsetId + ",time(ms):" + time);
        return count;
    }

    /**
     * Builds partner info from a joined result row whose partner columns are aliased partnerId,
     * isFeatured, partnerIsPublic and partnerTags; it returns null when partnerId is null or
     * empty.
     */
    public static PartnerDesignInfo extractPartnerDesignInfoFromResultRecord(Map<String, Object> map) {
        if (map.get("partnerId") == null || StringUtil.isEmpty((String) map.get("partnerId"))) {
            return null;
        }

        PartnerDesignInfo pdi = new PartnerDesignInfo();
        String partnerId = (String) map.get("partnerId");
        pdi.setPartnerId(partnerId);

        pdi.setIsFeatured((Boolean) map.get("isFeatured"));
        pdi.setIsPublic((Boolean) map.get("partnerIsPublic"));
        pdi.setPartnerTags((String) map.get("partnerTags"));

        return pdi;
    }

    public static int setDesignSetCoverImage(String cover_type, String id,
                                             String designSetId) throws PersistenceException {

        int result = 0;
        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            // The cover reference is stored as type and id joined by a colon, so type "snapshot"
            // with id "42" is stored as "snapshot:42".
            result = run.update(UPDATE_DESIGNSET_COVERIMAGE_BY_DESIGNSET_ID, cover_type + ":" + id, DateTimeUtil.GetCurrentGMTDateTimetoString(), designSetId);
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "setDesignSetCoverImage ERROR!! cover_type=" + cover_type + ",id=" + id + ",designSetId=" + designSetId, ex);
            throw new PersistenceException("setDesignSetCoverImage ERROR!! cover_type=" + cover_type + ",id=" + id + ",designSetId=" + designSetId, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(DesignSetPersister.class, "setDesignSetCoverImage!  cover_type=" + cover_type + ",id=" + id + ",designSetId=" + designSetId + ",time(ms):" + time);
        return result;
    }

    /**
     * Counts the designs in the set that contains the given design; every failure returns 0, so 0
     * cannot tell an error from an empty or missing set.
     */
    public static int getDesignCountByDesignId(String designId) {
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            // ScalarHandler<Long> expects count(*) to arrive as a Long; any other type raises
            // ClassCastException, which the generic catch below turns into 0.
            Long result = run.query(QUERY_DESIGN_COUNT_BY_DESIGN_ID, new ScalarHandler<Long>(), designId);
            if (result == null) {
                return 0;
            }
            return result.intValue();
        } catch (SQLException ex) {
            Logger.error(DesignSetPersister.class, "getDesignCountByDesignId ERROR!! designId=" + designId, ex);
            return 0;
        } catch (Exception ex) {
            Logger.error(DesignSetPersister.class, "getDesignCountByDesignId ERROr!! designId=" + designId, ex);
            return 0;
        }
    }
}
