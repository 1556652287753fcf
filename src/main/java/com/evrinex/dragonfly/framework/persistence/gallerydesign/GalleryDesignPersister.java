/*
 * Builds and runs SQL queries that list one page of gallery design sets, or count them, for either
 * the whole public gallery or one partner's gallery, reading from the read data source through
 * commons-dbutils. Each method picks a SQL template and replaces its "#" marker with keyword,
 * design id, tag, brand and locale filters. The finished SQL text becomes part of a key into the
 * shared local cache. A cache hit returns the stored value without touching the database; on a
 * miss the rows are fetched, converted and, except for admin listings, stored under that key.
 */
package com.evrinex.dragonfly.framework.persistence.gallerydesign;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

/**
 * Holds only static query methods; the one piece of state they share is the local cache reached
 * through MCClient.
 */
public class GalleryDesignPersister {

	/**
	 * Joins each design set to its default design (dsd.isDefault = 1), so a set yields one row
	 * when it has a single default entry; sets whose isActive is false are dropped, while a null
	 * isActive still passes.
	 */
	private static final String GALLERY_DESIGN_QUERY_PREFIX = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid,  dsd.designId, d.thumbnailVersion, ds.coverImage from DesignSet ds, DesignSet_Design dsd , Design d "
			+ " where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false ";
	
	/**
	 * The "#" separates filters from ordering: every method replaces it with extra where-clauses,
	 * so the text after it (the order by and the LIMIT offset,count placeholders) stays at the end
	 * of the statement. The other listing variants differ only in the sort column.
	 */
	private static final String QUERY_GALLERY_DESIGNS = GALLERY_DESIGN_QUERY_PREFIX
			+ " and isPublic = 1 and isFeatured = 0 "
			+ "# order by ds.lastUpdateDateTime desc LIMIT ?,?";
	
	private static final String QUERY_GALLERY_DESIGNS_MOST_VIEWED = GALLERY_DESIGN_QUERY_PREFIX
			+ " and isPublic = 1 and isFeatured = 0 "
			+ "# order by viewedTimes desc LIMIT ?,?";
	
	private static final String QUERY_GALLERY_DESIGNS_MOST_USED = GALLERY_DESIGN_QUERY_PREFIX
			+ " and isPublic = 1 and isFeatured = 0 "
			+ "# order by usedTimes desc LIMIT ?,?";
	
	private static final String QUERY_GALLERY_DESIGNS_TOP_RATED = GALLERY_DESIGN_QUERY_PREFIX
			+ " and isPublic = 1 and isFeatured = 0 "
			+ "# order by ratingScore desc LIMIT ?,?";
	
	// partner design set part
	private static final String QUERY_PARTNER_DESIGNSET_GENERIC_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, ds.userid,  dsd.designId, d.thumbnailVersion, ds.coverImage "
			+ " from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp "
			+ " where dsp.partnerId = ? and d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = dsp.designSetId and ds.isActive is not false ";
	/**
	 * Partner variants take the public and featured flags from the DesignSet_Partner link row
	 * instead of the design set, and bind the partner id as the first ? ahead of the two LIMIT
	 * placeholders.
	 */
	private static final String QUERY_PARTNER_GALLERY_DESIGNS = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY
			+ " and dsp.isPublic = 1 and dsp.isFeatured = 0 "
			+ "# order by ds.lastUpdateDateTime desc LIMIT ?,?";
	private static final String QUERY_PARTNER_GALLERY_DESIGNS_MOST_VIEWED = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY
			+ " and dsp.isPublic = 1 and dsp.isFeatured = 0 "
			+ "# order by ds.viewedTimes desc LIMIT ?,?";
	private static final String QUERY_PARTNER_GALLERY_DESIGNS_MOST_USED = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY
			+ " and dsp.isPublic = 1 and dsp.isFeatured = 0 "
			+ "# order by ds.usedTimes desc LIMIT ?,?";
	private static final String QUERY_PARTNER_GALLERY_DESIGNS_TOP_RATED = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY
			+ " and dsp.isPublic = 1 and dsp.isFeatured = 0 "
			+ "# order by ds.ratingScore desc LIMIT ?,?";
	/**
	 * Counts distinct set ids because this join has no default-design filter, so a set with
	 * several DesignSet_Design rows would otherwise be counted once per row.
	 */
	private static final String QUERY_PARTNER_DESIGNS_COUNT_PREFIX = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd, DesignSet_Partner dsp where ds.id = dsd.designSetId and ds.id = dsp.designSetId and ds.isActive is not false ";
	private static final String QUERY_PARTNER_GALLERY_DESIGNS_COUNT = QUERY_PARTNER_DESIGNS_COUNT_PREFIX + "and dsp.isPublic = 1 and dsp.isFeatured = 0 and dsp.partnerId = ? # ";
	
	/**
	 * Both count templates end in "#", so they receive the same filter clauses as the listing
	 * queries.
	 */
	private static final String QUERY_DESIGNSET_COUNT_PREFIX = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd where ds.id = dsd.designSetId and ds.isActive is not false ";
	private static final String QUERY_GALLERY_DESIGNS_COUNT = QUERY_DESIGNSET_COUNT_PREFIX + " and isPublic = 1 and dsd.isDefault = 1 and isFeatured = 0 # ";
	

	/**
	 * Returns one page of design sets, using startIndex as the LIMIT offset and maxNumOfResults as
	 * the row count. Non-admin callers get a cached list when one exists. Admin callers always
	 * query the database, get user ids replaced by email addresses, and never populate the cache.
	 */
	public static List<DesignSet> findGalleryDesigns(SearchQuery searchQuery)
			throws PersistenceException {

		PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
		// A partner listing needs both a PartnerDesignInfo and a non-empty partner id; otherwise
		// the general gallery templates are used.
		boolean isPartner = 
				partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId());
		
		String queryString = isPartner ? QUERY_PARTNER_GALLERY_DESIGNS
				: QUERY_GALLERY_DESIGNS;
		// Any other sorter, including null, keeps the last-updated ordering chosen above.
		if (SearchQuery.SORTER.SORT_BY_MOSTUSED.equals(searchQuery.getSorter()))
			queryString = isPartner ? QUERY_PARTNER_GALLERY_DESIGNS_MOST_USED
					: QUERY_GALLERY_DESIGNS_MOST_USED;
		else if (SearchQuery.SORTER.SORT_BY_MOSTVIEWED.equals(searchQuery
				.getSorter()))
			queryString = isPartner ? QUERY_PARTNER_GALLERY_DESIGNS_MOST_VIEWED
					: QUERY_GALLERY_DESIGNS_MOST_VIEWED;
		else if (SearchQuery.SORTER.SORT_BY_TOPRATED.equals(searchQuery
				.getSorter()))
			queryString = isPartner ? QUERY_PARTNER_GALLERY_DESIGNS_TOP_RATED
					: QUERY_GALLERY_DESIGNS_TOP_RATED;

		String keywordClause = DesignRDBPersisterUtil
				.createKeywordClause(searchQuery.getKeywordString());
		String queryStringDesignIdClause = DesignRDBPersisterUtil.createQueryStringDesignIdClause(searchQuery.getQueryStringDesignId());
		String tagsClause = DesignRDBPersisterUtil
				.createTagsClause(searchQuery.getTags());
		String brandClause = DesignRDBPersisterUtil.createBrandClause(searchQuery.getBrand());
		String localeClause = " and ds.locale != 'zh_CN'";
		// The locale clause is always appended, so zh_CN design sets are excluded from every
		// listing.
		queryString = queryString.replaceAll("#", keywordClause + queryStringDesignIdClause + tagsClause + brandClause + localeClause);

		//append pagination and sorted query string to key
		String cacheKey = new StringBuilder().append("start:").append(searchQuery.getStartIndex()).append("&").append("number:").append(searchQuery.getMaxNumOfResults()).append(queryString).toString();
		// The partner id is a bound parameter and not part of the SQL text, so it is appended to
		// keep pages for different partners apart. For example, start 20, 10 results and partner
		// p1 give "start:20&number:10" plus the SQL plus "p1".
		if (isPartner) {
			cacheKey = cacheKey + partnerDesignInfo.getPartnerId();
		}
		Object cached = MCClient.getLocalCache().get(cacheKey);
		// Admins skip cached entries, so their results always come from the database.
		if (cached != null && !searchQuery.isAdmin()) {
			Logger.debug(GalleryDesignPersister.class,"Get Gallery design from cache");
			return (ArrayList<DesignSet>) cached;
		}

		List<DesignSet> results = new ArrayList<DesignSet>();
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

			// Arguments follow placeholder order: the partner id first for partner SQL, then the
			// offset and row count for LIMIT.
			if (isPartner) {
				mapList = run.query(
						queryString, new MapListHandler(), partnerDesignInfo.getPartnerId(),
						searchQuery.getStartIndex(),
						searchQuery.getMaxNumOfResults());
			} else {
				mapList = run.query(
						queryString, new MapListHandler(),
						searchQuery.getStartIndex(),
						searchQuery.getMaxNumOfResults());
			}
			// Each row map becomes one DesignSet in query order; an empty result set gives an
			// empty list, which is then cached like any other.
			for (Map<String, Object> map : mapList) {
				results.add(DesignRDBPersisterUtil.convert2DesignSetOfQuery(map));
			}
		} catch (SQLException ex) {
			Logger.error(GalleryDesignPersister.class, "findGalleryDesigns ERROR!! SQL=" + queryString, ex);
			// The SQLException is wrapped with the failing SQL so callers deal with a single
			// persistence exception type.
			throw new PersistenceException("findGalleryDesigns ERROR!! SQL=" + queryString, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(GalleryDesignPersister.class, "findGalleryDesigns, SQL="
				+ queryString + ",time(ms):" + time);

		// Only the non-admin branch writes to the cache, so a cached entry always holds the
		// unconverted list with user ids.
		if (searchQuery.isAdmin()) {
			// replace UserId with MailAddress
			results = DesignRDBPersisterUtil.convertUserIdsToEmailAddresses(results);
		}else{
			// put DesignSet list into cache
			MCClient.getLocalCache().set(cacheKey, results);
		}
		
		return results;
	}

	/**
	 * Counts the design sets that match the same filters as findGalleryDesigns, ignoring the
	 * sorter and pagination; a null query yields 0.
	 */
	public static int findGalleryDesignsCount(SearchQuery searchQuery)
			throws PersistenceException {
		if (searchQuery == null) {
			return 0;
		}
		
		PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
		boolean isPartner = 
				partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId());
		String queryString = null;
		String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
		String queryStringDesignIdClause = DesignRDBPersisterUtil.createQueryStringDesignIdClause(searchQuery.getQueryStringDesignId());
		String tagsClause = DesignRDBPersisterUtil.createTagsClause(searchQuery.getTags());
		String brandClause = DesignRDBPersisterUtil.createBrandClause(searchQuery.getBrand());
		String localeClause = " and ds.locale != 'zh_CN'";
		if (isPartner) {
			// Both branches use the same joined filter string the listing builds, so the count
			// applies the same filters as the listing for the same query.
			queryString = QUERY_PARTNER_GALLERY_DESIGNS_COUNT.replaceAll("#", keywordClause + queryStringDesignIdClause + tagsClause + brandClause + localeClause);
		} else {
			queryString = QUERY_GALLERY_DESIGNS_COUNT.replaceAll("#", keywordClause + queryStringDesignIdClause + tagsClause + brandClause + localeClause);
		}
		
		// The key is the SQL text plus the partner id. Unlike the listing key, it does not depend
		// on admin status, so admin and non-admin callers share cached counts.
		String cacheKey = queryString;
		if (isPartner) {
			cacheKey = cacheKey + partnerDesignInfo.getPartnerId();
		}
		int count = 0;
		Object cached = MCClient.getLocalCache().get(cacheKey);
		// A cached count is returned as stored, so later changes appear only after the cache entry
		// is gone.
		if (cached != null) {
			count = (Integer)cached;
			Logger.debug(GalleryDesignPersister.class,"Get gallery design count from cache");
			return count;
		}
		
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			Map<String, Object> map = new HashMap<String, Object>();

			if (isPartner) {
				map = run.query(queryString,
						new MapHandler(), partnerDesignInfo.getPartnerId());
			} else {
				map = run.query(queryString,
						new MapHandler());
			}
			// The count column is read through Number, so any numeric type the driver returns is
			// accepted before it is narrowed to int.
			count = ((Number) map.get("count")).intValue();
		} catch (SQLException ex) {
			Logger.error(GalleryDesignPersister.class,
					"findGalleryDesignsCount ERROR!! SQL=" + queryString, ex);
			throw new PersistenceException(
					"findGalleryDesignsCount ERROR!! SQL=" + queryString, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(GalleryDesignPersister.class,
				"findGalleryDesignsCount, SQL=" + queryString + ",time(ms):"
						+ time);
		// Zero counts are cached too; they come back as a non-null Integer and therefore count as
		// cache hits.
		MCClient.getLocalCache().set(cacheKey, count);
		return count;
	}
}
