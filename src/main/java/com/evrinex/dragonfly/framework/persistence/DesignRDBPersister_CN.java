/*
 * Builds and runs the SQL that searches design sets, counts them and lists filter values with
 * per-value counts, for a user's own sets, all sets, featured sets, the public gallery and partner
 * galleries. Most search methods first pick a base statement by which extra tables the search
 * needs (snapshots, properties, communities). They then append filter, keyword, locale, grouping
 * and sort fragments, whose leading " where" or " and" depends on that base, and bind the user id,
 * partner id and paging values in the order their placeholders appear. Execution and row mapping
 * go through DesignRDBPersisterUtil, except findArea, which runs JDBC directly. Featured, gallery
 * and filter lookups share the MCClient local cache, keyed by the SQL text plus any values bound
 * outside it.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.api.DragonflyAPIService.DESIGNTYPE;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.keyword.Keyword.EKeywordType;
import com.evrinex.dragonfly.api.search.SearchQuery.QUERYTYPE;
import com.evrinex.dragonfly.api.search.SearchQuery.SORTER;
import com.evrinex.dragonfly.api.search.SearchQuery_CN;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static and the class keeps no state of its own; the only state shared between
 * calls is the MCClient local cache.
 */
public class DesignRDBPersister_CN {
    
    //find the owner and partner of one design set
    private final static String DESIGNSET_USER_PARTNER_QUERY = " select ds.id, ds.userid, dsPartner.partnerId from DesignSet ds left join DesignSet_Partner dsPartner on dsPartner.`designSetId`=ds.id  where ds.id=?";

	//tables for " select ds." query
	private final static String DESIGNSET_GENERIC_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion  from DesignSet ds, DesignSet_Design dsd , Design d  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 ";

	/**
	 * Returns the same columns as the comma-join generic query but with explicit joins; the
	 * gallery list picks this family and the featured list the comma-join family. Both end on the
	 * isDefault condition, so appended fragments start with " and". Each row is the set's default
	 * design row, giving defaultDesign and defaultThumbnailVersion, while the correlated subquery
	 * counts every DesignSet_Design row of the set as designCount.
	 */
	private final static String DESIGNSET_GENERIC_PARTNER_QUERY = " select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId join Design d on d.id =dsd.designId where dsd.isDefault = 1";

	/**
	 * Adds the snapshot id, its designId and renderingType by joining DesignSnapshot rows whose
	 * designId equals the design set id; a set with several matching snapshots appears once per
	 * snapshot until GROUP BY ds.id is appended.
	 */
	private final static String DESIGNSET_SNAPSHOT_GENERIC_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  s.id as snapshotId, s.designId, s.renderingType  from DesignSet ds, DesignSet_Design dsd , Design d, DesignSnapshot s  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1  and ds.id = s.designId ";

	/**
	 * Explicit-join form of the snapshot query, used by the gallery list.
	 */
	private final static String DESIGNSET_SNAPSHOT_GENERIC_PARTNER_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount, dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, s.id as snapshotId, s.designId, s.renderingType from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId join Design d on d.id =dsd.designId join DesignSnapshot s on ds.id = s.designId where dsd.isDefault = 1";

	/**
	 * Adds the property row's locationId, size, type and style; a set without a DesignSet_Property
	 * row drops out of any result built on this base.
	 */
	private final static String DESIGNSET_GENERIC_PROPERTY_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  dsp.locationId, dsp.size, dsp.type, dsp.style  from DesignSet ds, DesignSet_Design dsd, Design d, DesignSet_Property dsp  where d.id = dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1  and ds.id = dsp.designSetId ";

	/**
	 * Explicit-join form of the property query, used by the gallery list.
	 */
	private final static String DESIGNSET_GENERIC_PROPERTY_PARTNER_QUERY = " select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage,  (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  dsp.locationId, dsp.size, dsp.type, dsp.style  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId  join Design d on d.id = dsd.designId  join DesignSet_Property dsp on ds.id = dsp.designSetId  where dsd.isDefault = 1";

	/**
	 * Combines the snapshot and property joins; chosen when an image type filter and a property
	 * filter or property keyword are both active.
	 */
	private final static String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  s.id as snapshotId, s.designId, s.renderingType,  dsp.locationId, dsp.size, dsp.type, dsp.style  from DesignSet ds, DesignSet_Design dsd, Design d, DesignSnapshot s, DesignSet_Property dsp  where d.id = dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1  and ds.id = s.designId  and ds.id = dsp.designSetId ";

	private final static String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_PARTNER_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  s.id as snapshotId, s.designId, s.renderingType,  dsp.locationId, dsp.size, dsp.type, dsp.style  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId   join Design d on d.id = dsd.designId join DesignSnapshot s on ds.id = s.designId join DesignSet_Property dsp on ds.id = dsp.designSetId  where dsd.isDefault = 1";

	/**
	 * Adds the community name, city, cityId, area and areaId reached through the property row's
	 * locationId, so this base also joins DesignSet_Property and supports property clauses; that
	 * is why callers test the community need before the property need.
	 */
	private final static String DESIGNSET_GENERIC_PROPERTY_LOCATION_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  dsp.locationId, dsp.size, dsp.type, dsp.style,  c.name, c.city, c.cityId, c.area, c.areaId  from DesignSet ds, DesignSet_Design dsd, Design d, DesignSet_Property dsp, Community c  where d.id = dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1  and dsp.designSetId = ds.id  and c.id = dsp.locationId ";

	private final static String DESIGNSET_GENERIC_PROPERTY_LOCATION_PARTNER_QUERY = " select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage,  (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  dsp.locationId, dsp.size, dsp.type, dsp.style,  c.name, c.city, c.cityId, c.area, c.areaId  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId  join Design d on  d.id = dsd.designId  join DesignSet_Property dsp on dsp.designSetId = ds.id  join Community c on c.id = dsp.locationId  where dsd.isDefault = 1";

	/**
	 * Joins snapshot, property and community tables together; chosen when an image type filter and
	 * a location filter or location keyword are both active.
	 */
	private final static String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  s.id as snapshotId, s.designId, s.renderingType,  dsp.locationId, dsp.size, dsp.type, dsp.style,  c.name, c.city, c.cityId, c.area, c.areaId  from DesignSet ds, DesignSet_Design dsd, Design d, DesignSnapshot s, DesignSet_Property dsp, Community c  where d.id = dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1  and ds.id = s.designId  and dsp.designSetId = ds.id  and c.id = dsp.locationId ";

	private final static String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_PARTNER_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion,  s.id as snapshotId, s.designId, s.renderingType,  dsp.locationId, dsp.size, dsp.type, dsp.style,  c.name, c.city, c.cityId, c.area, c.areaId  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId join Design d on d.id = dsd.designId join DesignSnapshot s on ds.id = s.designId join DesignSet_Property dsp on dsp.designSetId = ds.id join Community c on c.id = dsp.locationId where dsd.isDefault = 1";

	private final static String PARTNER_DESIGNSET_GENERIC_QUERY = "select select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, dsp.*  from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and dsp.partnerId = ? and ds.id = dsp.designSetId";

	// tables for " and" statement
	private final static String IS_GALLERY_DESIGNS = " and ds.isPublic = 1 and ds.isFeatured = 0 ";
	/**
	 * Appended after the base where clause; featured sets are listed whatever their isPublic
	 * value.
	 */
	private final static String IS_FEATURED_DESIGNS = " and ds.isFeatured = 1 ";
	/**
	 * ALL_DESIGNS excludes only featured sets, public or not.
	 */
	private final static String IS_ALL_DESIGNS = " and ds.isFeatured = 0 ";		
	/**
	 * The only design type fragment with a placeholder, so any statement using it needs the user
	 * id bound, and since it is placed before the other clauses that value comes first.
	 */
	private final static String IS_MY_DESIGNS = " and ds.userid=? and isFeatured = 0 ";
		
	/* grouping clause */
	private final static String GROUP_BY_DESIGNSETID = " GROUP BY ds.id ";
	
	/* sort clauses */

	private static String SORT_BY_LASTUPDATED = " order by ds.lastUpdateDateTime desc ";
	/**
	 * Sort fragments without paging, used where the whole result is read at once, as in the
	 * featured list.
	 */
	private static String SORT_BY_MOSTVIEWED = " order by ds.viewedTimes desc ";
	private static String SORT_BY_MOSTUSED = " order by ds.usedTimes desc ";
	/**
	 * Orders by average rating, e.g. a ratingSummary of 18 over 4 ratings sorts as 4.5; in MySQL a
	 * set with 0 ratings divides to NULL, which sorts after all numbers in descending order.
	 */
	private static String SORT_BY_TOPRATED = " order by ds.ratingSummary/ds.ratingTimes desc ";
	private static String SORT_BY_RATINGTIMES = " order by ds.ratingTimes desc ";
        
	/* sort clauses with paging */      
	private static String SORT_BY_LASTUPDATED_LIMIT = " order by ds.lastUpdateDateTime desc LIMIT ?,?";
	/**
	 * The same orders followed by LIMIT ?,?, whose first value is the row offset and second the
	 * row count; these two placeholders end each fragment, so the start index and page size are
	 * bound last.
	 */
	private static String SORT_BY_MOSTVIEWED_LIMIT = " order by ds.viewedTimes desc LIMIT ?,?";
	private static String SORT_BY_MOSTUSED_LIMIT = " order by ds.usedTimes desc LIMIT ?,?";
	private static String SORT_BY_TOPRATED_LIMIT = " order by ds.ratingSummary/ratingTimes desc LIMIT ?,?";
	private static String SORT_BY_RATINGTIMES_LIMIT = " order by ds.ratingTimes desc LIMIT ?,? ";
	/**
	 * 1 × 60 × 1000 × 2 = 120000, passed as the expiry argument when partner gallery lists and
	 * counts are cached; non-partner entries are stored without one.
	 */
	private static final long PARTNER_CACHE_DURATION = 1 * 60 * 1000 * 2; // 2 mins

	/**
	 * Count bases select count(distinct ds.id) aliased 'count(*)', so each set counts once however
	 * many design, snapshot, property or partner rows join to it, and callers read the value under
	 * the key "count(*)". They end without a where clause, so the next fragment must be
	 * GALLERY_DESIGNS_COUNT or FEATURED_DESIGNS_COUNT.
	 */
	private final static String DESIGNSET_GENERIC_COUNT = "select count(distinct(ds.id)) as 'count(*)'  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	/**
	 * Adds the snapshot join to the count base so a renderingType clause can be applied.
	 */
	private final static String DESIGNSET_SNAPSHOT_GENERIC_COUNT = "select count(distinct(ds.id)) as 'count(*)' from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId join DesignSnapshot s on ds.id = s.designId left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	private final static String DESIGNSET_GENERIC_PROPERTY_COUNT = "select count(distinct(ds.id)) as 'count(*)'  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId join DesignSet_Property dsp on ds.id = dsp.designSetId left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	private final static String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_COUNT = "select count(distinct(ds.id)) as 'count(*)'  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId join DesignSnapshot s on ds.id = s.designId join DesignSet_Property dsp on ds.id = dsp.designSetId left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	private final static String DESIGNSET_GENERIC_PROPERTY_LOCATION_COUNT = "select count(distinct(ds.id)) as 'count(*)'  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId join DesignSet_Property dsp on ds.id = dsp.designSetId join Community c on c.id = dsp.locationId left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	private final static String DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_COUNT = "select count(distinct(ds.id)) as 'count(*)'  from DesignSet ds join DesignSet_Design dsd on ds.id = dsd.designSetId join DesignSnapshot s on ds.id = s.designId join DesignSet_Property dsp on ds.id = dsp.designSetId join Community c on c.id = dsp.locationId left join DesignSet_Partner dspartner on dspartner.designSetId=ds.id";

	/**
	 * Unlike the other count bases this one already has a where clause and joins DesignSet_Partner
	 * under the alias dsp, so callers append " and" fragments plus a partnerId placeholder; in
	 * partner statements dsp is the partner table, not the property table.
	 */
	private final static String PARTNER_GENERIC_DESIGNS_COUNT = "select count(distinct(ds.id)) as 'count(*)' from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = dsp.designSetId ";

	/**
	 * Both count where fragments repeat dsd.isDefault = 1, so only the default design row of each
	 * set is joined before counting.
	 */
	private final static String GALLERY_DESIGNS_COUNT = " where ds.isFeatured = 0 and ds.isPublic = 1 and dsd.isDefault = 1 ";

	private final static String FEATURED_DESIGNS_COUNT = " where ds.isFeatured = 1 and dsd.isDefault = 1 ";

	/*
	 * SQL statements to query all designs from the databases
	 */
	private static String QUERY_ALL_DESIGNS = DESIGNSET_GENERIC_QUERY + " and isFeatured = 0 # order by lastUpdateDateTime desc LIMIT ?,?";

	/**
	 * Binds partnerId, then offset and count; dsp.* returns every column of the DesignSet_Partner
	 * row. The # is replaced by findAllDesigns with keyword, date and locale clauses so they come
	 * before the order by; left in place, MySQL would read the rest of the line as a comment.
	 */
	private static String QUERY_PARTNER_ALL_DESIGNS = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.coverImage, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, dsp.*  from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and dsp.partnerId = ? and ds.id = dsp.designSetId and ds.isFeatured = 0 # order by ds.lastUpdateDateTime desc LIMIT ?,?";

	/**
	 * Has no placeholder, so findAllDesignsCount passes no parameter list for it.
	 */
	private static String QUERY_ALL_DESIGNS_COUNT = DESIGNSET_GENERIC_COUNT + " where dsd.isDefault = 1 and ds.isFeatured = 0 #";
        
    /**
     * One placeholder, the partner id.
     */
    private  static String QUERY_PARTNER_ALL_DESIGNS_COUNT = PARTNER_GENERIC_DESIGNS_COUNT + "and ds.isFeatured = 0 and dsp.partnerId = ? #";

    /**
     * Each my-designs count has one placeholder, the owner's user id; the three differ only in the
     * isPublic condition.
     */
    private  static String QUERY_MY_DESIGNS_ALL_COUNT = DESIGNSET_GENERIC_COUNT + " where ds.userid=? and dsd.isDefault = 1 and ds.isFeatured = 0";

    private  static String QUERY_MY_DESIGNS_PUBLIC_COUNT = DESIGNSET_GENERIC_COUNT + " where ds.userid=? and dsd.isDefault = 1 and ds.isFeatured = 0 and ds.isPublic = 1 ";
 
	private static String QUERY_MY_DESIGNS_PRIVATE_COUNT = DESIGNSET_GENERIC_COUNT + " where ds.userid=? and dsd.isDefault = 1 and ds.isFeatured = 0 and ds.isPublic = 0 ";

	/**
	 * Each my-designs list binds user id, offset and count in that order; ALL, PUBLIC and PRIVATE
	 * differ in the isPublic condition, and the sort suffixes differ in the order by column.
	 */
	private static String QUERY_MY_DESIGNS_ALL = DESIGNSET_GENERIC_QUERY + " and ds.userid=? and isFeatured = 0 order by ds.lastUpdateDateTime desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_ALL_MOST_VIEWED = DESIGNSET_GENERIC_QUERY + " and  ds.userid =? and isFeatured = 0 order by viewedTimes desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_ALL_MOST_USED = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and isFeatured = 0 order by usedTimes desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_ALL_TOP_RATED = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and isFeatured = 0 order by ratingSummary/ratingTimes desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PUBLIC = DESIGNSET_GENERIC_QUERY + " and ds.userid=? and ds.isPublic = 1 and isFeatured = 0 order by ds.lastUpdateDateTime desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PUBLIC_MOST_VIEWED = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and ds.isPublic = 1 and isFeatured = 0 order by viewedTimes desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PUBLIC_MOST_USED = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and ds.isPublic = 1 and isFeatured = 0 order by usedTimes desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PUBLIC_TOP_RATED = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and ds.isPublic = 1 and isFeatured = 0  order by ratingSummary/ratingTimes desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PRIVATE = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and ds.isPublic = 0 and isFeatured = 0 order by ds.lastUpdateDateTime desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PRIVATE_MOST_VIEWED = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and ds.isPublic = 0 and isFeatured = 0 order by viewedTimes desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PRIVATE_MOST_USED = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and ds.isPublic = 0 and isFeatured = 0 order by usedTimes desc LIMIT ?,?";

	private static String QUERY_MY_DESIGNS_PRIVATE_TOP_RATED = DESIGNSET_GENERIC_QUERY + " and ds.userid =? and ds.isPublic = 0 and isFeatured = 0 order by ratingSummary/ratingTimes desc LIMIT ?,?";
    
	//filter value queries; $ is the filter column, # the extra conditions
	private static String QUERY_FILTER_DESIGNSET_GENERIC = "select $ as filterName, COUNT(ds.id) as designSetCount  from DesignSet ds, DesignSet_Design dsd  where ds.id = dsd.designSetId and dsd.isDefault = 1  and $ is not null  and $ !=''  #  GROUP BY $ ORDER BY COUNT(ds.id) DESC";
	/**
	 * The filter templates differ only in which of DesignSnapshot, DesignSet_Property and
	 * Community they join. Rows with a null or empty filter value drop out, and each remaining
	 * value comes back with its row count, largest first, e.g. three sets of one style and one of
	 * another give counts 3 and 1. With the snapshot join COUNT(ds.id) counts one row per matching
	 * snapshot.
	 */
	private static String QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC = "select $ as filterName, COUNT(ds.id) as designSetCount  from DesignSet ds, DesignSet_Design dsd, DesignSnapshot s  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = s.designId  and $ is not null  and $ !=''  #  GROUP BY $ ORDER BY COUNT(ds.id) DESC";
	private static String QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY = "select $ as filterName, COUNT(ds.id) as designSetCount  from DesignSet ds, DesignSet_Design dsd, DesignSet_Property dsp  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = dsp.designSetId  and $ is not null  and $ !=''  #  GROUP BY $ ORDER BY COUNT(ds.id) DESC";
	private static String QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC_PROPERTY = "select $ as filterName, COUNT(ds.id) as designSetCount  from DesignSet ds, DesignSet_Design dsd, DesignSnapshot s, DesignSet_Property dsp  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = s.designId and ds.id = dsp.designSetId  and $ is not null  and $ !=''  #  GROUP BY $ ORDER BY COUNT(ds.id) DESC";
	private static String QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY_LOCATION = "select $ as filterName, COUNT(ds.id) as designSetCount  from DesignSet ds, DesignSet_Design dsd, DesignSet_Property dsp, Community c  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = dsp.designSetId and dsp.locationId = c.id  and $ is not null  and $ !=''  #  GROUP BY $ ORDER BY COUNT(ds.id) DESC";
	private static String QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION = "select $ as filterName, COUNT(ds.id) as designSetCount  from DesignSet ds, DesignSet_Design dsd, DesignSnapshot s, DesignSet_Property dsp, Community c  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = s.designId and ds.id = dsp.designSetId and dsp.locationId = c.id  and $ is not null  and $ !=''  #  GROUP BY $ ORDER BY COUNT(ds.id) DESC";
	
	/**
	 * Partner base: the partnerId placeholder comes first, dsp is the partner link row and dsp.*
	 * returns its columns.
	 */
	private final static String QUERY_PARTNER_DESIGNSET_GENERIC_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, (Select count(*) from DesignSet_Design dd where dd.designSetId =ds.id group by ds.id) as designCount,  dsd.designId as defaultDesign, d.thumbnailVersion as defaultThumbnailVersion, dsp.*  from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and dsp.partnerId = ? and ds.id = dsp.designSetId";
	
	private final static String QUERY_PARTNER_GALLERY_DESIGNS_MOST_USED = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isPublic = 1 and dsp.isFeatured = 0 # order by ds.usedTimes desc LIMIT ?,?";
	
	/**
	 * The public and featured flags tested here are the partner row's, not the design set's; the #
	 * at the end takes keyword, tags, brand, locale and sort clauses, LIMIT included, so offset
	 * and count follow partnerId.
	 */
	private final static String QUERY_PARTNER_GALLERY_DESIGNS = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and dsp.isPublic = 1 and dsp.isFeatured = 0 # ";
		
	/**
	 * Lists one owner's design sets a page at a time: isPublic picks all, public or private sets,
	 * the sorter picks one of four prebuilt statements, and the owner id, start index and page
	 * size fill its three placeholders. Nothing is cached here.
	 */
	public static List findMyDesignsById(SearchQuery_CN query, String id, String isPublic) throws PersistenceException {
		String queryString = null;
		ArrayList results = null;
		// A null isPublic lists all the owner's non-featured sets; only the exact string "true"
		// selects public ones, and any other value, such as "false" or "", selects private ones.
		if (isPublic == null) {
			if (SORTER.SORT_BY_MOSTUSED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_ALL_MOST_USED;
			} else if (SORTER.SORT_BY_MOSTVIEWED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_ALL_MOST_VIEWED;
			} else if (SORTER.SORT_BY_TOPRATED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_ALL_TOP_RATED;
			} else {
				// Any other sorter, including last-updated and rating-times order, gets
				// last-updated order.
				queryString = QUERY_MY_DESIGNS_ALL;
			}
		} else if ("true".equals(isPublic)) {
			if (SORTER.SORT_BY_MOSTUSED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_PUBLIC_MOST_USED;
			} else if (SORTER.SORT_BY_MOSTVIEWED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_PUBLIC_MOST_VIEWED;
			} else if (SORTER.SORT_BY_TOPRATED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_PUBLIC_TOP_RATED;
			} else {
				queryString = QUERY_MY_DESIGNS_PUBLIC;
			}
		} else {
			if (SORTER.SORT_BY_MOSTUSED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_PRIVATE_MOST_USED;
			} else if (SORTER.SORT_BY_MOSTVIEWED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_PRIVATE_MOST_VIEWED;
			} else if (SORTER.SORT_BY_TOPRATED.equals(query.getSorter())) {
				queryString = QUERY_MY_DESIGNS_PRIVATE_TOP_RATED;
			} else {
				queryString = QUERY_MY_DESIGNS_PRIVATE;
			}
		}
		try {
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(id);
			// Offset then count, matching LIMIT ?,?; e.g. start 20 with page size 10 returns rows
			// 21 to 30.
			list.add(query.getStartIndex());
			list.add(query.getMaxNumOfResults());
			results = (ArrayList)DesignRDBPersisterUtil.runDesignSetQuery(queryString, list, false);
		} catch (PersistenceException ex) {
			// Logged and rethrown, so callers still receive the PersistenceException.
			Logger.warn(DesignRDBPersister_CN.class, "Unable to find designs by id", ex);
			throw ex;
		}
		return results;
	}

	/**
	 * Counts the same owner's sets as findMyDesignsById with the same isPublic rule, binding only
	 * the user id; returns 0 when no count value comes back.
	 */
	public static int findMyDesignsCountById(SearchQuery_CN query, String id, String isPublic) throws PersistenceException {
		int total = 0;
		HashMap results = null;
		Object holder = null;
		String queryString = null;
		if (isPublic == null) {
			queryString = QUERY_MY_DESIGNS_ALL_COUNT;
		} else if ("true".equals(isPublic)) {
			queryString = QUERY_MY_DESIGNS_PUBLIC_COUNT;
		} else {
			queryString = QUERY_MY_DESIGNS_PRIVATE_COUNT;
		}
		try {
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(id);
			results = (HashMap)DesignRDBPersisterUtil.runQuery(queryString, list);
			holder = results.get("count(*)");
			if (holder != null) {
				// Going through a string accepts whatever numeric type the driver returns for the
				// count; a value beyond int range makes Integer.valueOf throw
				// NumberFormatException.
				total = Integer.valueOf(holder + "");
			}
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to findMyDesignsCountById", ex);
			throw ex;
		}
		return total;
	}
    
    /**
     * Looks up one design set's owner and partner with a single bound id; the left join keeps sets
     * without a partner row, leaving partnerId null, and runQueryDesignSetById builds the returned
     * DesignSet.
     */
    public static DesignSet queryDesignSetById(String designSetId) throws PersistenceException{
    	String queryString = DESIGNSET_USER_PARTNER_QUERY;
    	DesignSet designSet = new DesignSet();
        try {
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(designSetId);
			designSet = DesignRDBPersisterUtil.runQueryDesignSetById(queryString, list);
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to findGalleryDesignsCount", ex);
			throw ex;
		}
		return designSet;
    }

	/**
	 * Lists non-featured design sets page by page, restricted to one partner when the search
	 * carries a partner id; keyword, creation date and locale clauses replace the # placeholder,
	 * which sits before the order by and LIMIT. Results are not cached, and admin searches have
	 * user ids converted afterwards.
	 */
	public static List findAllDesigns(SearchQuery_CN searchQuery) throws PersistenceException {
		ArrayList results = null;

		PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
		// A partner search needs both a PartnerDesignInfo and a non-empty partner id; otherwise
		// the unrestricted statement is used.
		boolean isPartner = partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId());

		String queryString = (!isPartner) ? QUERY_ALL_DESIGNS: QUERY_PARTNER_ALL_DESIGNS;

		// Unlike createLocaleClause, this inline clause does not compare against LOCALE_All, so
		// any non-empty locale value becomes an equality filter.
		String localeClause = !StringUtil.isEmpty(searchQuery.getLocale()) ? " and ds.locale='"+ escapeSqlValue(searchQuery.getLocale()) + "'" : "";
		String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
		String createDateClause = DesignRDBPersisterUtil.createCreationDateClause(searchQuery.getCreationStartDate(), searchQuery.getCreationEndDate());
		queryString = queryString.replace("#", keywordClause + createDateClause + localeClause);
		try {
			ArrayList<Object> list = new ArrayList<Object>();
			if(isPartner) {
				// The partner placeholder sits in the where clause ahead of LIMIT ?,?, so it is
				// bound first.
				list.add(partnerDesignInfo.getPartnerId());
			}
			list.add(searchQuery.getStartIndex());
			list.add(searchQuery.getMaxNumOfResults());
			results = (ArrayList)DesignRDBPersisterUtil.runDesignSetQuery(queryString, list, false);
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to find designs", ex);
			throw ex;
		}

		//if it is in the admin console convert the userids to emails
		if (searchQuery.isAdmin()) {
			results = (ArrayList)DesignRDBPersisterUtil.convertUserIdsToEmailAddresses(results);
		}

		return results;
	}

	/**
	 * Counts what findAllDesigns lists, using the same partner test and the same keyword, date and
	 * locale clauses, so the total matches the pages.
	 */
	public static int findAllDesignsCount(SearchQuery_CN searchQuery) throws PersistenceException {
		int total = 0;
		HashMap results = null;
		Object holder = null;

		PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
		boolean isPartner = partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId());

		String queryString = (!isPartner) ? QUERY_ALL_DESIGNS_COUNT: QUERY_PARTNER_ALL_DESIGNS_COUNT ;

		String localeClause = !StringUtil.isEmpty(searchQuery.getLocale()) ? " and ds.locale='"+ escapeSqlValue(searchQuery.getLocale()) + "'" : "";
		String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
		String createDateClause = DesignRDBPersisterUtil.createCreationDateClause(searchQuery.getCreationStartDate(), searchQuery.getCreationEndDate());
		queryString = queryString.replace("#", keywordClause + createDateClause + localeClause);

		try {
			// The non-partner statement has no placeholder, so no parameter list is built for it.
			ArrayList<Object> list = null;
			if(isPartner) {
				list = new ArrayList<Object>();
				list.add(partnerDesignInfo.getPartnerId());			
			}
			results = (HashMap)DesignRDBPersisterUtil.runQuery(queryString, list);	
			holder = results.get("count(*)");
			if (holder != null) {
				total = Integer.valueOf(holder + "");
			}
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to findAllDesignsCount", ex);
			throw ex;
		}
		return total;
	}

	/**
	 * Returns the whole featured list from one statement without paging, joining snapshot,
	 * property and community tables only when the search filters need them.
	 */
	public static List findFeaturedDesigns(SearchQuery_CN searchQuery) throws PersistenceException {
		ArrayList results = null;
				
		StringBuilder stringBuilder = new StringBuilder();
		
		// The community test comes first because the location statements also join
		// DesignSet_Property and so cover property filters too; property-only comes next.
		if (needQuerySnapshotTable(searchQuery)) {
			
			if (needQueryCommunityTable(searchQuery)) {
				stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_QUERY);
			} else if (needQueryPropertyTable(searchQuery)) {
				stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_QUERY);
			} else {
				stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_QUERY);
			}
			
		} else {
			
			if (needQueryCommunityTable(searchQuery)) {
				stringBuilder.append(DESIGNSET_GENERIC_PROPERTY_LOCATION_QUERY);
			} else if (needQueryPropertyTable(searchQuery)) {
				stringBuilder.append(DESIGNSET_GENERIC_PROPERTY_QUERY);
			} else {
				stringBuilder.append(DESIGNSET_GENERIC_QUERY);
			}
			
		}
		// The base ends on the isDefault condition, so this and every later fragment starts with "
		// and".
		stringBuilder.append(IS_FEATURED_DESIGNS);
				
		String keywordClause = createKeywordClause(searchQuery);
		stringBuilder.append(keywordClause);
		
		String localeClause = createLocaleClause(searchQuery);
		stringBuilder.append(localeClause);
				
		// These clauses name s, dsp and c columns, so each is added only under the same test that
		// chose a base joining that table.
		if (needQuerySnapshotTable(searchQuery)) {
			String snapshotClause = createSnapshotClause(searchQuery);
			stringBuilder.append(snapshotClause);
		}
		
		if (needQueryPropertyTable(searchQuery)) {
			String propertyClause = createPropertyClause(searchQuery);
			stringBuilder.append(propertyClause);
		}
		
		if (needQueryCommunityTable(searchQuery)) {
			String communityClause = createLocationClause(searchQuery);
			stringBuilder.append(communityClause);
		}
		
		// GROUP BY must precede ORDER BY in SQL, so it is appended before the sorter clause.
		if (needQuerySnapshotTable(searchQuery)) {
			stringBuilder.append(GROUP_BY_DESIGNSETID);
		}
		
		// Passing false picks the sort fragment without LIMIT, which is why the parameter list
		// below stays empty.
		String sorterClause = createSorterClause(searchQuery, false);
		stringBuilder.append(sorterClause);
		
		String query = stringBuilder.toString();
		
        try {
        	// The full SQL text is the cache key; it carries every filter value, so equal searches
        	// share an entry. Admin searches skip the cached entry and always query.
        	Object cached = MCClient.getLocalCache().get(query);
            if(cached != null && !searchQuery.isAdmin()) {
               results = (ArrayList)cached;
               return results;
            }
            ArrayList<Object> list = new ArrayList<Object>();
            results = (ArrayList)DesignRDBPersisterUtil.runDesignSetQuery(query, list, false);
            // An empty result is returned at once, neither converted nor cached, so the next call
            // queries again.
            if (results.isEmpty()) {
				return results;
			}
        } catch (PersistenceException ex) {
            Logger.warn(DesignRDBPersister_CN.class, "Unable to findGalleryDesigns", ex);
            throw ex;
        }
        
        //if it is in the admin console convert the userids to emails
        if(searchQuery.isAdmin()) {
        	results = (ArrayList)DesignRDBPersisterUtil.convertUserIdsToEmailAddresses(results);
        }else{
            // Only non-admin results are stored, so the cache holds lists without the admin
            // conversion.
            MCClient.getLocalCache().set(query, results);
        }
        return results;
	}

	/**
	 * Counts the featured sets with the same table choice and clauses as findFeaturedDesigns, but
	 * on the count(distinct) bases.
	 */
	public static int findFeaturedDesignsCount(SearchQuery_CN searchQuery) throws PersistenceException {
		int total = 0;
		HashMap results = null;
		Object holder = null;
		
		StringBuilder stringBuilder = new StringBuilder();
		
		if (needQuerySnapshotTable(searchQuery)) {
			
			if (needQueryCommunityTable(searchQuery)) {
				stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_COUNT);
			} else if (needQueryPropertyTable(searchQuery)) {
				stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_COUNT);
			} else {
				stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_COUNT);
			}
			
		} else {
			
			if (needQueryCommunityTable(searchQuery)) {
				stringBuilder.append(DESIGNSET_GENERIC_PROPERTY_LOCATION_COUNT);
			} else if (needQueryPropertyTable(searchQuery)) {
				stringBuilder.append(DESIGNSET_GENERIC_PROPERTY_COUNT);
			} else {
				stringBuilder.append(DESIGNSET_GENERIC_COUNT);
			}
			
		}
		// The count bases have no where clause, so FEATURED_DESIGNS_COUNT must follow the base
		// directly to open it before the " and" fragments.
		stringBuilder.append(FEATURED_DESIGNS_COUNT);
				
		String keywordClause = createKeywordClause(searchQuery);
		stringBuilder.append(keywordClause);
		
		String localeClause = createLocaleClause(searchQuery);
		stringBuilder.append(localeClause);
				
		if (needQuerySnapshotTable(searchQuery)) {
			String snapshotClause = createSnapshotClause(searchQuery);
			stringBuilder.append(snapshotClause);
		}
		
		if (needQueryPropertyTable(searchQuery)) {
			String propertyClause = createPropertyClause(searchQuery);
			stringBuilder.append(propertyClause);
		}
		
		if (needQueryCommunityTable(searchQuery)) {
			String communityClause = createLocationClause(searchQuery);
			stringBuilder.append(communityClause);
		}
		
		String query = stringBuilder.toString();
		// A cached value stored under the exact SQL text is returned before any query runs.
		Object cached = MCClient.getLocalCache().get(query);
        if(cached !=null){
           return Integer.valueOf(cached.toString());
           
        }
		try {
			List<Object> params = null;
			// This statement has no placeholders, so the parameter list is null.
			results = (HashMap)DesignRDBPersisterUtil.runQuery(query, params);
			holder = results.get("count(*)");
			if (holder != null) {
				total = Integer.valueOf(holder + "");
			}
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to findGalleryDesignsCount", ex);
			throw ex;
		}
		return total;
	}

	/**
	 * Returns one page of gallery design sets. Without a partner id the statement is built like
	 * the featured one but from the explicit-join family with IS_GALLERY_DESIGNS and paging; with
	 * a partner id the partner gallery template is used and its # replaced. Non-admin results are
	 * cached, partner ones with an expiry.
	 */
	public static List findGalleryDesigns(SearchQuery_CN searchQuery) throws PersistenceException {
		ArrayList results = null;

		PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
		boolean isPartner = partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId());
		
		String query = "";

		String cacheKey = "";
		if(!isPartner){
			StringBuilder stringBuilder = new StringBuilder();
			
			if (needQuerySnapshotTable(searchQuery)) {
				
				if (needQueryCommunityTable(searchQuery)) {
					stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_PARTNER_QUERY);
				} else if (needQueryPropertyTable(searchQuery)) {
					stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_PARTNER_QUERY);
				} else {
					stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PARTNER_QUERY);
				}
				
			} else {
				
				if (needQueryCommunityTable(searchQuery)) {
					stringBuilder.append(DESIGNSET_GENERIC_PROPERTY_LOCATION_PARTNER_QUERY);
				} else if (needQueryPropertyTable(searchQuery)) {
					stringBuilder.append(DESIGNSET_GENERIC_PROPERTY_PARTNER_QUERY);
				} else {
					stringBuilder.append(DESIGNSET_GENERIC_PARTNER_QUERY);
				}
				
			}
			stringBuilder.append(IS_GALLERY_DESIGNS);
			
			String keywordClause = createKeywordClause(searchQuery);
			stringBuilder.append(keywordClause);
			
			String localeClause = createLocaleClause(searchQuery);
			stringBuilder.append(localeClause);
					
			if (needQuerySnapshotTable(searchQuery)) {
				String snapshotClause = createSnapshotClause(searchQuery);
				stringBuilder.append(snapshotClause);
			}
			
			if (needQueryPropertyTable(searchQuery)) {
				String propertyClause = createPropertyClause(searchQuery);
				stringBuilder.append(propertyClause);
			}
			
			if (needQueryCommunityTable(searchQuery)) {
				String communityClause = createLocationClause(searchQuery);
				stringBuilder.append(communityClause);
			}
			
			if (needQuerySnapshotTable(searchQuery)) {
				stringBuilder.append(GROUP_BY_DESIGNSETID);
			}
			
			// true adds LIMIT ?,?, bound below with the start index and page size.
			String sorterClause = createSorterClause(searchQuery, true);
			stringBuilder.append(sorterClause);
					
			query = stringBuilder.toString();
			// Offset and page size are bound values, not part of the SQL text, so they prefix the
			// key; otherwise every page of one search would share an entry. e.g.
			// "start:0&number:20" followed by the SQL.
			cacheKey = "start:"+searchQuery.getStartIndex()+"&"+"number:"+searchQuery.getMaxNumOfResults()+query;
		}else{
			query = QUERY_PARTNER_GALLERY_DESIGNS;
			// The partner path takes its keyword clause from the keyword string only and adds tags
			// and brand clauses; property, snapshot and location filters are not applied on this
			// path.
			String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
			String tagsClause = DesignRDBPersisterUtil.createTagsClause(searchQuery.getTags());
			String brandClause = DesignRDBPersisterUtil.createBrandClause(searchQuery.getBrand());
			String localeClause = createLocaleClause(searchQuery);			
			String sortClause = createSorterClause(searchQuery, true);		
			// The sort clause, LIMIT included, fills the # at the end of the template, so the
			// placeholders run partnerId, offset, count.
			query = query.replace("#", keywordClause + tagsClause + brandClause + localeClause + sortClause);
			// The partner id is bound rather than written into the SQL, so it is appended to the
			// key to keep partners apart.
			cacheKey = "start:"+searchQuery.getStartIndex()+"&"+"number:"+searchQuery.getMaxNumOfResults()+query+partnerDesignInfo.getPartnerId();
		}
		
		try {
			Object cached = MCClient.getLocalCache().get(cacheKey);
			// Admin searches skip cached pages and always query.
			if(cached !=null && !searchQuery.isAdmin()){
				results = (ArrayList)cached;
				return results;
			}
			ArrayList<Object> list = new ArrayList<Object>();
			if(isPartner){
				list.add(partnerDesignInfo.getPartnerId());			
			}
			list.add(searchQuery.getStartIndex());
			list.add(searchQuery.getMaxNumOfResults());
			results = (ArrayList)DesignRDBPersisterUtil.runDesignSetQuery(query, list, false);
			if(results.isEmpty()){
				return results;
			}
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to findGalleryDesigns", ex);
			throw ex;
		}
				
        //if it is in the admin console convert the userids to emails
        if(searchQuery.isAdmin()) {
        	results = (ArrayList)DesignRDBPersisterUtil.convertUserIdsToEmailAddresses(results);
        }else{
        	// partner results expire after PARTNER_CACHE_DURATION
        	if(isPartner){
        		// Partner entries expire after PARTNER_CACHE_DURATION; non-partner entries are set
        		// without an expiry argument.
        		MCClient.getLocalCache().set(cacheKey, results, PARTNER_CACHE_DURATION);
        	}else{
        		MCClient.getLocalCache().set(cacheKey, results);
        	}
        }
		return results;
	}

	/**
	 * Counts the gallery sets findGalleryDesigns pages through, on the same partner or non-partner
	 * path, and caches positive totals.
	 */
	public static int findGalleryDesignsCount(SearchQuery_CN searchQuery) throws PersistenceException {
		int total = 0;
		HashMap results = null;
		Object holder = null;
		PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
		boolean isPartner = partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId());
				
		String queryString = "";
		String cacheKey = "";

		if(!isPartner){
			StringBuilder stringBuilder = new StringBuilder();
			
			if (needQuerySnapshotTable(searchQuery)) {
				
				if (needQueryCommunityTable(searchQuery)) {
					stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION_COUNT);
				} else if (needQueryPropertyTable(searchQuery)) {
					stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_COUNT);
				} else {
					stringBuilder.append(DESIGNSET_SNAPSHOT_GENERIC_COUNT);
				}
				
			} else {
				
				if (needQueryCommunityTable(searchQuery)) {
					stringBuilder.append(DESIGNSET_GENERIC_PROPERTY_LOCATION_COUNT);
				} else if (needQueryPropertyTable(searchQuery)) {
					stringBuilder.append(DESIGNSET_GENERIC_PROPERTY_COUNT);
				} else {
					stringBuilder.append(DESIGNSET_GENERIC_COUNT);
				}
				
			}
			stringBuilder.append(GALLERY_DESIGNS_COUNT);
					
			String keywordClause = createKeywordClause(searchQuery);
			stringBuilder.append(keywordClause);
			
			String localeClause = createLocaleClause(searchQuery);
			stringBuilder.append(localeClause);
					
			if (needQuerySnapshotTable(searchQuery)) {
				String snapshotClause = createSnapshotClause(searchQuery);
				stringBuilder.append(snapshotClause);
			}
			
			if (needQueryPropertyTable(searchQuery)) {
				String propertyClause = createPropertyClause(searchQuery);
				stringBuilder.append(propertyClause);
			}
			
			if (needQueryCommunityTable(searchQuery)) {
				String communityClause = createLocationClause(searchQuery);
				stringBuilder.append(communityClause);
			}
			
			queryString = stringBuilder.toString();
			// This path binds no values, so the SQL text alone is the key.
			cacheKey = queryString;
		}else{
			// dsp here is DesignSet_Partner, so the public and featured flags tested are the
			// partner row's; the one placeholder is the partner id.
			queryString = PARTNER_GENERIC_DESIGNS_COUNT + "and dsp.isPublic = 1 and dsp.isFeatured = 0 and dsp.partnerId = ? #";
			String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
			String tagsClause = DesignRDBPersisterUtil.createTagsClause(searchQuery.getTags());
			String brandClause = DesignRDBPersisterUtil.createBrandClause(searchQuery.getBrand());
			String localeClause = createLocaleClause(searchQuery);
			// No sort clause is added, since a count needs no order.
			queryString = queryString.replace("#", keywordClause + tagsClause + brandClause + localeClause);
			cacheKey = queryString + partnerDesignInfo.getPartnerId();
		}
		
	    Object cached = MCClient.getLocalCache().get(cacheKey);
		if(cached != null){
	    	// Totals are cached as boxed ints and read back through toString, which also accepts
	    	// other numeric types.
	    	int totalInCache = Integer.valueOf(cached.toString());
	    	Logger.debug(DesignRDBPersister_CN.class, "Get gallery design count from cache - " + totalInCache);
	    	
	    	return totalInCache;
		}
		
		try {
			ArrayList<Object> params = new ArrayList<Object>();
			if(isPartner){
				params.add(partnerDesignInfo.getPartnerId());			
			}
			results = (HashMap)DesignRDBPersisterUtil.runQuery(queryString, params);	
			holder = results.get("count(*)");
			if (holder != null) {
				total = Integer.valueOf(holder + "");
			}
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to findGalleryDesignsCount", ex);
			throw ex;
		}
		
		// A zero total is not cached, so searches with no matches query the database each time.
		if(total>0){
			if(isPartner){
				MCClient.getLocalCache().set(cacheKey, total, PARTNER_CACHE_DURATION);
			}else{
				MCClient.getLocalCache().set(cacheKey, total);	
			}
			
		}
		
		return total;
	}
	
	/**
	 * Lists locale values with counts; no extra table is forced, though the search's own filters
	 * can still add joins.
	 */
	public static List findLocale(SearchQuery_CN searchQuery, DESIGNTYPE designType) throws PersistenceException {
		try {
			return findFilter(searchQuery, designType, "ds.locale", false, false, false);
		} catch (PersistenceException ex) {
			throw ex;
		}
	}
	
	/**
	 * Forces the property join so dsp.type exists; findStyle does the same for dsp.style.
	 */
	public static List findRoomType(SearchQuery_CN searchQuery, DESIGNTYPE designType) throws PersistenceException {
		try {
			return findFilter(searchQuery, designType, "dsp.type", false, true, false);
		} catch (PersistenceException ex) {
			throw ex;
		}
	}
	
	public static List findStyle(SearchQuery_CN searchQuery, DESIGNTYPE designType) throws PersistenceException {
		try {
			return findFilter(searchQuery, designType, "dsp.style", false, true, false);
		} catch (PersistenceException ex) {
			throw ex;
		}
	}
	
	/**
	 * Forces the community join, which includes the property join, and groups by city id;
	 * findDistrict and findCommunity group by area id and community name.
	 */
	public static List findCity(SearchQuery_CN searchQuery, DESIGNTYPE designType) throws PersistenceException {
		try {
			return findFilter(searchQuery, designType, "c.cityId", false, true, true);
		} catch (PersistenceException ex) {
			throw ex;
		}
	}
	
	public static List findDistrict(SearchQuery_CN searchQuery, DESIGNTYPE designType) throws PersistenceException {
		try {
			return findFilter(searchQuery, designType, "c.areaId", false, true, true);
		} catch (PersistenceException ex) {
			throw ex;
		}
	}
	
	public static List findCommunity(SearchQuery_CN searchQuery, DESIGNTYPE designType) throws PersistenceException {
		try {
			return findFilter(searchQuery, designType, "c.name", false, true, true);
		} catch (PersistenceException ex) {
			throw ex;
		}
	}
	
	/**
	 * Returns the dsp.size of every matching row, largest first, as doubles with duplicates kept;
	 * it always joins the property table and adds snapshot and community joins as the search
	 * needs. It runs its own JDBC statement and does not cache.
	 */
	public static List findArea(SearchQuery_CN searchQuery, DESIGNTYPE designType) throws PersistenceException {
		ArrayList<Double> results = new ArrayList<Double>();
		
		String queryString = null;
		
		if (needQuerySnapshotTable(searchQuery)) {
			
			if (needQueryCommunityTable(searchQuery)) {
				queryString = "select $ from DesignSet ds, DesignSet_Design dsd, DesignSnapshot s, DesignSet_Property dsp, Community c  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = s.designId and ds.id = dsp.designSetId and dsp.locationId = c.id  #  ORDER BY $ DESC";
			} else {
				queryString = "select $ from DesignSet ds, DesignSet_Design dsd, DesignSnapshot s, DesignSet_Property dsp  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = s.designId and ds.id = dsp.designSetId  #  ORDER BY $ DESC";
			}
			
		} else {
			
			if (needQueryCommunityTable(searchQuery)) {
				queryString = "select $ from DesignSet ds, DesignSet_Design dsd, DesignSet_Property dsp, Community c  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = dsp.designSetId and dsp.locationId = c.id  #  ORDER BY $ DESC";
			} else {
				queryString = "select $ from DesignSet ds, DesignSet_Design dsd, DesignSet_Property dsp  where ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = dsp.designSetId  #  ORDER BY $ DESC";
			}
			
		}
		
		// $ alone would be a regex end anchor, so the character class [$] matches the literal $;
		// the replacement "dsp.size" has no $ or backslash to be read specially.
		queryString = queryString.replaceAll("[$]", "dsp.size");
		
		String designTypeClause = createDesignTypeClause(searchQuery, designType);
		String localeClause = createLocaleClause(searchQuery);
		String keywordClause = createKeywordClause(searchQuery);
		String snapshotClause = createSnapshotClause(searchQuery);
		String propertyClause = createPropertyClause(searchQuery);
		String locationClause = createLocationClause(searchQuery);

		// createDesignTypeClause comes first, so for MY_DESIGNS its user id placeholder is
		// parameter 1.
		queryString = queryString.replace("#", designTypeClause + localeClause + keywordClause + snapshotClause + propertyClause + locationClause);
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet set = null;
		try {
			conn = DataSourceUtil.getWriteDataSource().getConnection();
			stmt = conn.prepareStatement(queryString);
			if (designType.equals(DESIGNTYPE.MY_DESIGNS)) {
				stmt.setString(1, searchQuery.getUserId());
			}
			set = stmt.executeQuery();
			// The if followed by do-while reads every row; no rows leaves the list empty.
			if (set.next()) {
				do {
					double size = set.getDouble("dsp.size");
					results.add(size);
				} while (set.next());
			}
		} catch (Exception ex) {
			Logger.warn(DesignRDBPersister_CN.class, "query failed...", ex);
			// Any failure, SQL or otherwise, is logged and rethrown as PersistenceException.
			throw new PersistenceException(ex.getMessage(), ex);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}					
				if (set != null) {
					set.close();
				}
			} catch (SQLException ex) {
				Logger.error(DesignRDBPersister_CN.class, "Error closing connection in finally" + ex.getMessage());
			}
		}
		
		return results;
	}
	
	/**
	 * Forces the snapshot join so s.renderingType exists.
	 */
	public static List findImageType(SearchQuery_CN searchQuery, DESIGNTYPE designType) throws PersistenceException {
		try {
			return findFilter(searchQuery, designType, "s.renderingType", true, false, false);
		} catch (PersistenceException ex) {
			throw ex;
		}
	}
	
	/**
	 * Lists distinct values of filterName with their counts for the given design type. Each flag
	 * forces a join even when the search has no filter on that table, and the search's own filters
	 * can add more. Example: findCity with image type ALL and no room, style or area filter picks
	 * QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY_LOCATION because queryCommunityTable is true.
	 */
	public static List findFilter(SearchQuery_CN searchQuery, DESIGNTYPE designType, String filterName, boolean querySnapshotTable, boolean queryPropertyTable, boolean queryCommunityTable) throws PersistenceException {
		ArrayList results = null;
		
		String queryString = null;
		
		if (querySnapshotTable || needQuerySnapshotTable(searchQuery)) {
			
			if (queryCommunityTable || needQueryCommunityTable(searchQuery)) {
				queryString = QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC_PROPERTY_LOCATION;
			} else if (queryPropertyTable || needQueryPropertyTable(searchQuery)) {
				queryString = QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC_PROPERTY;
			} else {
				queryString = QUERY_FILTER_DESIGNSET_SNAPSHOT_GENERIC;
			}
			
		} else {
			
			if (queryCommunityTable || needQueryCommunityTable(searchQuery)) {
				queryString = QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY_LOCATION;
			} else if (queryPropertyTable || needQueryPropertyTable(searchQuery)) {
				queryString = QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY;
			} else {
				queryString = QUERY_FILTER_DESIGNSET_GENERIC;
			}
			
		}
		
		// [$] matches every literal $ in the template; the column names passed in contain no $ or
		// backslash, which replaceAll would otherwise read as group references or escapes.
		queryString = queryString.replaceAll("[$]", filterName);
		
		String designTypeClause = createDesignTypeClause(searchQuery, designType);
		String localeClause = createLocaleClause(searchQuery);
		String keywordClause = createKeywordClause(searchQuery);
		String snapshotClause = createSnapshotClause(searchQuery);
		String propertyClause = createPropertyClause(searchQuery);
		String locationClause = createLocationClause(searchQuery);
		
		// The design type fragment comes first, so any user id placeholder it carries is parameter
		// 1.
		queryString = queryString.replace("#", designTypeClause + localeClause + keywordClause + snapshotClause + propertyClause + locationClause);
		// my-designs filter values are the owner's, so their cache key adds the owner's id
		String cacheKey = designType.equals(DESIGNTYPE.MY_DESIGNS) ? queryString + searchQuery.getUserId() : queryString;
		try {
			// setCacheKey receives the SQL text alone, without the owner id that cacheKey adds for
			// MY_DESIGNS.
			searchQuery.setCacheKey(queryString);
			Object obj = MCClient.getLocalCache().get(cacheKey);
			// Anything cached under the key that is not an ArrayList is ignored and replaced by a
			// fresh query.
			if(obj != null && obj instanceof ArrayList) {
				results = (ArrayList)obj;
			}else{
				ArrayList<Object> list = new ArrayList<Object>();
				if (designType.equals(DESIGNTYPE.MY_DESIGNS)) {
					list.add(searchQuery.getUserId());
				}
				results = (ArrayList) DesignRDBPersisterUtil.runFilterQuery(queryString, list);
				// Stored with no expiry and whatever its size, empty lists included; admin
				// searches read and write this cache too.
				MCClient.getLocalCache().set(cacheKey, results);
			}
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to find community table filter value", ex);
			throw ex;
		}
		return results;
	}
	
	/**
	 * Suggests filter values for typed keywords: the query type picks both the joined tables and
	 * the column that is grouped and counted, and each keyword becomes a fuzzy-matching clause.
	 * Nothing here reads or writes the cache.
	 */
	public static List query(ArrayList<Keyword> keywords, QUERYTYPE queryType, DESIGNTYPE designType, String userId) throws PersistenceException {
		ArrayList results = null;
		
		String queryString = null;
		
		// City, community and district use the Community join; style and room type use only the
		// property join; locale and any other type use the generic template.
		if (queryType.equals(QUERYTYPE.QUERY_CITY) || queryType.equals(QUERYTYPE.QUERY_COMMUNITY) || queryType.equals(QUERYTYPE.QUERY_DISTRICT)) {
			queryString = QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY_LOCATION;
		} else if (queryType.equals(QUERYTYPE.QUERY_STYLE) || queryType.equals(QUERYTYPE.QUERY_ROOMTYPE)) {
			queryString = QUERY_FILTER_DESIGNSET_GENERIC_PROPERTY;
		} else {
			queryString = QUERY_FILTER_DESIGNSET_GENERIC;
		}
		
		String queryTarget = getQueryTarget(queryType);	
		queryString = queryString.replaceAll("[$]", queryTarget);
		
		// createDesignTypeClause reads only designType, so null is accepted for the search query.
		String designTypeClause = createDesignTypeClause(null, designType);
		String keywordClause = createFuzzyMatchingClause(keywords);
		queryString = queryString.replace("#", designTypeClause + keywordClause);
		
		try {
			ArrayList<Object> list = new ArrayList<Object>();
			if (designType.equals(DESIGNTYPE.MY_DESIGNS)) {
				// Bound only for MY_DESIGNS, whose fragment carries the user id placeholder.
				list.add(userId);
			}
			results = (ArrayList) DesignRDBPersisterUtil.runFilterQuery(queryString, list);
		} catch (PersistenceException ex) {
			Logger.warn(DesignRDBPersister_CN.class, "Unable to query by keyword", ex);
			throw ex;
		}
		
		return results;
	}
	
	/**
	 * Maps a query type to the column whose values are returned; city and district map to names
	 * (c.city, c.area) rather than the ids findCity and findDistrict group by, and any other type
	 * falls back to ds.name.
	 */
	private static String getQueryTarget(QUERYTYPE queryType) {
		if (queryType.equals(QUERYTYPE.QUERY_CITY)) {
			return "c.city";
		} else if (queryType.equals(QUERYTYPE.QUERY_DISTRICT)) {
			return "c.area";
		} else if (queryType.equals(QUERYTYPE.QUERY_COMMUNITY)) {
			return "c.name";
		} else if (queryType.equals(QUERYTYPE.QUERY_ROOMTYPE)) {
			return "dsp.type";
		} else if (queryType.equals(QUERYTYPE.QUERY_STYLE)) {
			return "dsp.style";
		} else if (queryType.equals(QUERYTYPE.QUERY_LOCALE)) {
			return "ds.locale";
		}
		return "ds.name";
	}
	
	/**
	 * A snapshot join is needed only when the image type differs from IMAGETYPE_ALL.
	 */
	private static boolean needQuerySnapshotTable(SearchQuery_CN searchQuery) {
		if (searchQuery.getImageType().compareTo(SearchQuery_CN.IMAGETYPE_ALL) != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when the room type, style or either area bound differs from its default; with all
	 * defaults it is still true if a keyword is of room type or style, since
	 * createFuzzyMatchingClause turns those into dsp.type and dsp.style conditions. Example:
	 * ROOMTYPE_ALL, STYLE_ALL, bounds at MINAREA and MAXAREA and one style keyword give true.
	 */
	private static boolean needQueryPropertyTable(SearchQuery_CN searchQuery) {
		if (searchQuery.getRoomType().compareTo(SearchQuery_CN.ROOMTYPE_ALL) == 0 && searchQuery.getStyle().compareTo(SearchQuery_CN.STYLE_ALL) == 0 && !(searchQuery.getMinAreaSize() > SearchQuery_CN.MINAREA) && !(searchQuery.getMaxAreaSize() < SearchQuery_CN.MAXAREA)) {
			ArrayList<Keyword> keywords = searchQuery.getKeywords();
			if (keywords != null) {
				for (int i = 0; i < keywords.size(); i++) {
					Keyword keyword = keywords.get(i);
					if (keyword.getType().equals(EKeywordType.eRoomTypeKeyword)) {
						return true;
					} else if (keyword.getType().equals(EKeywordType.eStyleKeyword)) {
						return true;
					}
				}
			}
			return false;
		}
		return true;		
	}
	
	/**
	 * Same pattern for city, district and community and for keywords of those three types, which
	 * become c.city, c.area and c.name conditions needing the Community join.
	 */
	private static boolean needQueryCommunityTable(SearchQuery_CN searchQuery) {
		if (searchQuery.getCity().compareTo(SearchQuery_CN.CITY_ALL) == 0 && searchQuery.getDistrict().compareTo(SearchQuery_CN.DISTRICT_ALL) == 0 && searchQuery.getCommunity().compareTo(SearchQuery_CN.COMMUNITY_ALL) == 0) {
			ArrayList<Keyword> keywords = searchQuery.getKeywords();
			if (keywords != null) {
				for (int i = 0; i < keywords.size(); i++) {
					Keyword keyword = keywords.get(i);
					if (keyword.getType().equals(EKeywordType.eCityKeyword)) {
						return true;
					} else if (keyword.getType().equals(EKeywordType.eDistrictKeyword)) {
						return true;
					} else if (keyword.getType().equals(EKeywordType.eCommunityKeyword)) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Maps the design type to its condition fragment; an unrecognised type gets the gallery
	 * condition.
	 */
	private static String createDesignTypeClause(SearchQuery_CN searchQuery, DESIGNTYPE designType) {
		if (designType.equals(DESIGNTYPE.MY_DESIGNS)) {
			return IS_MY_DESIGNS;
		} else if (designType.equals(DESIGNTYPE.GALLERY_DESIGNS)) {
			return IS_GALLERY_DESIGNS;
		} else if (designType.equals(DESIGNTYPE.FEATURED_DESIGNS)) {
			return IS_FEATURED_DESIGNS;
		} else if (designType.equals(DESIGNTYPE.ALL_DESIGNS)) {
			return IS_ALL_DESIGNS;
		}
		return IS_GALLERY_DESIGNS;
	}
	
	/**
	 * Escapes a value so it can be placed inside a single-quoted SQL literal.
	 */
	private static String escapeSqlValue(String value) {
		// Doubles backslashes, then single quotes, e.g. it's becomes it''s and a\b becomes a\\b;
		// neither step adds the character the other looks for, so the order does not change the
		// result.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * An empty locale and LOCALE_All both mean no locale filter; otherwise the locale is compared
	 * for equality.
	 */
	private static String createLocaleClause(SearchQuery_CN searchQuery) {
		if (StringUtil.isEmpty(searchQuery.getLocale()) || searchQuery.getLocale().compareTo(SearchQuery_CN.LOCALE_All) == 0) {
			return "";
		}
		return " and ds.locale='" + escapeSqlValue(searchQuery.getLocale()) + "'";
	}
	
	/**
	 * Yields " and s.renderingType='...'" only for a concrete image type; findArea and findFilter
	 * append it unconditionally and rely on it being empty when no image type is chosen.
	 */
	private static String createSnapshotClause(SearchQuery_CN searchQuery) {
		StringBuilder clauseBuffer = new StringBuilder();
		if (!StringUtil.isEmpty(searchQuery.getImageType()) && searchQuery.getImageType().compareTo(SearchQuery_CN.IMAGETYPE_ALL) != 0) {
			String s = " and s.renderingType='" + escapeSqlValue(searchQuery.getImageType()) + "'";
			clauseBuffer.append(s);
		}
		if (clauseBuffer.length() > 0) {
			return clauseBuffer.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Room type and style become quoted equality tests; area bounds are appended as bare numbers,
	 * and only when tighter than MINAREA and MAXAREA. Example: a minimum of 50 yields " and
	 * dsp.size >= 50" in Java's text form of the value, while a minimum equal to MINAREA adds
	 * nothing.
	 */
	private static String createPropertyClause(SearchQuery_CN searchQuery) {
		StringBuilder clauseBuffer = new StringBuilder();
		if (!StringUtil.isEmpty(searchQuery.getRoomType()) && searchQuery.getRoomType().compareTo(SearchQuery_CN.ROOMTYPE_ALL) != 0) {
			String s = " and dsp.type='" + escapeSqlValue(searchQuery.getRoomType()) + "'";
			clauseBuffer.append(s);
		}
		if (!StringUtil.isEmpty(searchQuery.getStyle()) && searchQuery.getStyle().compareTo(SearchQuery_CN.STYLE_ALL) != 0) {
			String s = " and dsp.style='" + escapeSqlValue(searchQuery.getStyle()) + "'";
			clauseBuffer.append(s);
		}
		if (searchQuery.getMinAreaSize() > SearchQuery_CN.MINAREA) {
			String s = " and dsp.size >= " + searchQuery.getMinAreaSize();
			clauseBuffer.append(s);
		}
		if (searchQuery.getMaxAreaSize() < SearchQuery_CN.MAXAREA) {
			String s = " and dsp.size <= " + searchQuery.getMaxAreaSize();
			clauseBuffer.append(s);
		}
		if (clauseBuffer.length() > 0) {
			return clauseBuffer.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * City, district and community become equality tests on c.city, c.area and c.name; empty
	 * values and values equal to their _ALL constant are skipped.
	 */
	private static String createLocationClause(SearchQuery_CN searchQuery) {
		StringBuilder clauseBuffer = new StringBuilder();
		if (!StringUtil.isEmpty(searchQuery.getCity()) && searchQuery.getCity().compareTo(SearchQuery_CN.CITY_ALL) != 0) {
			String s = " and c.city='" + escapeSqlValue(searchQuery.getCity()) + "'";
			clauseBuffer.append(s);
		}
		if (!StringUtil.isEmpty(searchQuery.getDistrict()) && searchQuery.getDistrict().compareTo(SearchQuery_CN.DISTRICT_ALL) != 0) {
			String s = " and c.area='" + escapeSqlValue(searchQuery.getDistrict()) + "'";
			clauseBuffer.append(s);
		}
		if (!StringUtil.isEmpty(searchQuery.getCommunity()) && searchQuery.getCommunity().compareTo(SearchQuery_CN.COMMUNITY_ALL) != 0) {
			String s = " and c.name='" + escapeSqlValue(searchQuery.getCommunity()) + "'";
			clauseBuffer.append(s);
		}
		if (clauseBuffer.length() > 0) {
			return clauseBuffer.toString();
		} else {
			return "";
		}
	}
    
    /**
     * create the sort SQL clause based on the SearchQuery
     */
	private static String createSorterClause(SearchQuery_CN searchQuery, boolean limit) {
		return createSorterClause(searchQuery.getSorter(), limit);
	}
    
	/**
	 * Maps the sorter to an order fragment, with LIMIT ?,? when limit is true; any sorter not
	 * matched by the first four tests gets ratingTimes descending.
	 */
	private static String createSorterClause(SORTER sorter, boolean limit) {
		if (sorter.compareTo(SORTER.SORT_BY_MOSTUSED) == 0) {
			return limit? SORT_BY_MOSTUSED_LIMIT : SORT_BY_MOSTUSED;
		} else if (sorter.compareTo(SORTER.SORT_BY_MOSTVIEWED) == 0) {
			return limit? SORT_BY_MOSTVIEWED_LIMIT : SORT_BY_MOSTVIEWED;
		} else if (sorter.compareTo(SORTER.SORT_BY_TOPRATED) == 0) {
			return limit? SORT_BY_TOPRATED_LIMIT : SORT_BY_TOPRATED;
		} else if (sorter.compareTo(SORTER.SORT_BY_LUD) == 0) {
			return limit? SORT_BY_LASTUPDATED_LIMIT : SORT_BY_LASTUPDATED;
		} else {
			return limit? SORT_BY_RATINGTIMES_LIMIT : SORT_BY_RATINGTIMES;
		}
	}   
    
	/**
	 * Structured keywords take precedence; the free keyword string is used only when the keyword
	 * list is null or empty. Example: a list holding one city keyword ignores the keyword string
	 * entirely.
	 */
	private static String createKeywordClause(SearchQuery_CN searchQuery) {
		String keywordClause = "";
		ArrayList<Keyword> keywords = searchQuery.getKeywords();
		if (keywords != null && keywords.size() > 0) {
			keywordClause = createFuzzyMatchingClause(keywords);
			return keywordClause;
		}
		String keywordString = searchQuery.getKeywordString();
		keywordClause = DesignRDBPersisterUtil.createKeywordClause(keywordString);
		return keywordClause;		
	}

	/**
	 * Concatenates one fuzzy clause per keyword, choosing the column by keyword type; null
	 * keywords and empty values are skipped, so an all-empty list yields "". The statement must
	 * join the table each column belongs to, which the search methods arrange through
	 * needQueryPropertyTable and needQueryCommunityTable.
	 */
	private static String createFuzzyMatchingClause(ArrayList<Keyword> keywords) {
		String keywordClause = "";
		Iterator<Keyword> iter = keywords.iterator();
		while (iter.hasNext()) {
			Keyword keyword = iter.next();
			if (keyword != null && !StringUtil.isEmpty(keyword.getValue())) {
				if (keyword.getType().equals(EKeywordType.eCityKeyword)) {
					keywordClause += DesignRDBPersisterUtil.createFuzzyMatchingClause("c.city", keyword.getValue());
				} else if (keyword.getType().equals(EKeywordType.eDistrictKeyword)) {
					keywordClause += DesignRDBPersisterUtil.createFuzzyMatchingClause("c.area", keyword.getValue());
				} else if (keyword.getType().equals(EKeywordType.eCommunityKeyword)) {
					keywordClause += DesignRDBPersisterUtil.createFuzzyMatchingClause("c.name", keyword.getValue());
				} else if (keyword.getType().equals(EKeywordType.eStyleKeyword)) {
					keywordClause += DesignRDBPersisterUtil.createFuzzyMatchingClause("dsp.style", keyword.getValue());
				} else if (keyword.getType().equals(EKeywordType.eRoomTypeKeyword)) {
					keywordClause += DesignRDBPersisterUtil.createFuzzyMatchingClause("dsp.type", keyword.getValue());
				} else if (keyword.getType().equals(EKeywordType.eLocaleKeyword)) {
					keywordClause += DesignRDBPersisterUtil.createFuzzyMatchingClause("ds.locale", keyword.getValue());
				} else {
					// Keywords of any other type are matched against ds.keyword.
					keywordClause += DesignRDBPersisterUtil.createFuzzyMatchingClause("ds.keyword", keyword.getValue());
				}
				
			}
		}
		return keywordClause;
	}
	
}
