/*
 * Looks up design sets flagged as featured, either globally or for one partner, and counts them
 * with Commons DbUtils queries on the read data source. Each public method picks a SQL template
 * and splices keyword, tag and locale filters in at its '#' marker. The resulting SQL text, plus
 * the partner id when present, is the key into MCClient's local cache. Non-admin callers get
 * cached values without touching the database, while admin callers always query; admin list
 * results get user ids turned into email addresses instead of being cached.
 */
package com.evrinex.dragonfly.framework.persistence.featureddesign;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.alldesign.AllDesignPersister;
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
 * Holds only static query methods; the one piece of shared state is the local cache reached
 * through MCClient.
 */
public class FeaturedDesignPersister {
	
	/**
	 * Each list template selects the same ten columns and joins a design set to its default design
	 * (dsd.isDefault = 1), so each row carries that design's id and thumbnail version for
	 * convert2DesignSetOfQuery.
	 */
	private final static String FEATURED_DESIGN_QUERY_PREFIX = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage,  dsd.designId, d.thumbnailVersion " +
			"from DesignSet ds, DesignSet_Design dsd, Design d  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false ";
	private final static String FEATURED_DESIGN_QUERY_HONMEPAGE_PREFIX = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage,  dsd.designId, d.thumbnailVersion " +
    "from DesignSet ds, DesignSet_Design dsd, Design d  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false ";
	/**
	 * Global featured list, newest update first. The '#' sits before the order by so the filters
	 * land inside the where clause, and the three variants below differ only in their order by
	 * column.
	 */
	private final static String QUERY_FEATURED_DESIGNS = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage,  dsd.designId, d.thumbnailVersion from DesignSet ds, DesignSet_Design dsd, Design d  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false  and ds.isFeatured = 1 # order by ds.lastUpdateDateTime desc";
	private static String QUERY_FEATURED_DESIGNS_MOST_VIEWED = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage,  dsd.designId, d.thumbnailVersion " +
		"from DesignSet ds, DesignSet_Design dsd, Design d  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false  "+
		"and ds.isFeatured = 1 # order by ds.viewedTimes desc";
	
	private static String QUERY_FEATURED_DESIGNS_MOST_USED = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage,  dsd.designId, d.thumbnailVersion " +
		"from DesignSet ds, DesignSet_Design dsd, Design d  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false  "+
		"and ds.isFeatured = 1 # order by ds.usedTimes desc";
	
	private static String QUERY_FEATURED_DESIGNS_TOP_RATED = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage,  dsd.designId, d.thumbnailVersion " +
		"from DesignSet ds, DesignSet_Design dsd, Design d  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false  "+
		"and ds.isFeatured = 1 # order by ds.ratingScore desc";

	/**
	 * Partner templates join DesignSet_Partner and take the partner id as their single bind
	 * parameter; here featured means the partner link's isFeatured, not the design set's.
	 */
	private final static String QUERY_PARTNER_DESIGNSET_PREFIX = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage, dsd.designId, d.thumbnailVersion from " +
			"DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 " +
			"and dsp.partnerId = ? and ds.id = dsp.designSetId and ds.isActive is not false";
	
	/**
	 * Default partner ordering is by last update time; the three variants below order by used
	 * times, viewed times and rating score.
	 */
	private final static String QUERY_PARTNER_FEATURED_DESIGNS = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage, dsd.designId, d.thumbnailVersion from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and dsp.partnerId = ? and ds.id = dsp.designSetId and ds.isActive is not false and dsp.isFeatured = 1 # order by ds.lastUpdateDateTime desc";
	private final static String QUERY_PARTNER_FEATURED_DESIGNS_MOST_USED  = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage, dsd.designId, d.thumbnailVersion from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and dsp.partnerId = ? and ds.id = dsp.designSetId and ds.isActive is not false and dsp.isFeatured = 1 # order by ds.usedTimes desc";
	private final static String QUERY_PARTNER_FEATURED_DESIGNS_MOST_VIEWED   = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage, dsd.designId, d.thumbnailVersion from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and dsp.partnerId = ? and ds.id = dsp.designSetId and ds.isActive is not false and dsp.isFeatured = 1 # order by ds.viewedTimes desc";
	private final static String QUERY_PARTNER_FEATURED_DESIGNS_TOP_RATED  = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid, ds.coverImage, dsd.designId, d.thumbnailVersion from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and dsp.partnerId = ? and ds.id = dsp.designSetId and ds.isActive is not false and dsp.isFeatured = 1 # order by ds.ratingScore desc";
	
	/**
	 * Count templates use count(distinct(ds.id)) so a design set joined to several
	 * DesignSet_Design rows is counted once.
	 */
	private final static String QUERY_DESIGNSET_COUNT_PREFIX  = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd where ds.id = dsd.designSetId and ds.isActive is not false ";
	private final static String QUERY_FEATURED_DESIGNS_COUNT = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd where ds.id = dsd.designSetId and ds.isActive is not false  and dsd.isDefault = 1 and isFeatured = 1 # ";
	private final static String QUERY_PARTNER_DESIGNS_COUNT_PREFIX = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd, DesignSet_Partner dsp where ds.id = dsd.designSetId and ds.id = dsp.designSetId and ds.isActive is not false ";
	/**
	 * The partner id placeholder comes before the '#' marker, so the appended filters follow it
	 * and add no parameters.
	 */
	private final static String QUERY_PARTNER_FEATURED_DESIGNS_COUNT = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd, DesignSet_Partner dsp where ds.id = dsd.designSetId and ds.id = dsp.designSetId and ds.isActive is not false and dsp.isFeatured = 1 and dsp.partnerId = ? # ";
	
	/**
	 * Returns featured design sets matching the query's keywords, tags, sorter and partner, in the
	 * order the chosen template gives.
	 */
	public static List<DesignSet> findFeaturedDesigns(SearchQuery searchQuery) throws PersistenceException{
		List<DesignSet> results = new ArrayList<DesignSet>();
		PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
		// A partner query needs both a PartnerDesignInfo and a non-empty partner id; otherwise the
		// global templates are used.
		boolean isPartner = partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId());	
		
		
		// Any sorter other than most used, most viewed or top rated, including null, keeps the
		// last-update ordering. equals is called on the constant, so a null sorter falls through
		// without error.
		String queryString = isPartner ? QUERY_PARTNER_FEATURED_DESIGNS : QUERY_FEATURED_DESIGNS; 
		
		if(SearchQuery.SORTER.SORT_BY_MOSTUSED.equals(searchQuery.getSorter())){
		      queryString = isPartner? QUERY_PARTNER_FEATURED_DESIGNS_MOST_USED : QUERY_FEATURED_DESIGNS_MOST_USED;
		}else if(SearchQuery.SORTER.SORT_BY_MOSTVIEWED.equals(searchQuery.getSorter())){
			queryString = isPartner? QUERY_PARTNER_FEATURED_DESIGNS_MOST_VIEWED : QUERY_FEATURED_DESIGNS_MOST_VIEWED;
		}else if(SearchQuery.SORTER.SORT_BY_TOPRATED.equals(searchQuery.getSorter())){
			queryString = isPartner? QUERY_PARTNER_FEATURED_DESIGNS_TOP_RATED : QUERY_FEATURED_DESIGNS_TOP_RATED;
		}
		
		
		// Design sets with locale zh_CN are left out of every featured result, partner or not.
		String localeClause = " and ds.locale !='zh_CN'";	
	
		
		String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
		String tagsClause = DesignRDBPersisterUtil.createTagsClause(searchQuery.getTags());
		// '#' in the query templates marks where the keyword, tag and locale filters go
		queryString = queryString.replaceAll("#", keywordClause + tagsClause + localeClause);
		
		// For the partner "toolwire", top-rated results are ordered by name first. The replaced
		// text appears only in the two top-rated templates, so other sorters are untouched.
		if(isPartner && partnerDesignInfo.getPartnerId().equals("toolwire")){
			queryString = queryString.replaceAll("order by ds.ratingScore desc", "order by ds.name asc, ds.ratingScore desc");
		}
		
	    // The SQL text does not contain the partner id, which is a bind parameter, so the id is
	    // appended to keep partners apart. For example, the same filters for partners "a" and "b"
	    // give keys ending in "a" and "b".
	    String cacheKey=queryString;
        if(isPartner){
        	cacheKey =cacheKey+ partnerDesignInfo.getPartnerId();
        }
		Object obj=MCClient.getLocalCache().get(cacheKey);
	    // A cache hit is used only for non-admin callers; admins always reach the database so
	    // their results can carry email addresses.
	    if (null != obj&&!searchQuery.isAdmin()) {
            Logger.debug(FeaturedDesignPersister.class,"Get Feature design from cache");
            // Unchecked cast; in this class, list keys are set only with the list built below, and
            // count keys carry a distinct prefix.
            return (ArrayList<DesignSet>)obj;
        }
        
        long startTime = System.currentTimeMillis();
		try {
			// QueryRunner built on a DataSource opens and closes its own connection for each query
			// call.
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
			if(isPartner){
				// Partner templates contain one '?' placeholder, filled with the partner id.
				mapList = run.query(queryString, new MapListHandler(), partnerDesignInfo.getPartnerId());
			}else{
				mapList = run.query(queryString, new MapListHandler());	
			}
			// Each row map becomes one DesignSet, so the list keeps the SQL ordering.
			for (Map<String, Object> map : mapList) {
				results.add(DesignRDBPersisterUtil.convert2DesignSetOfQuery(map));
			}
		} catch (SQLException ex) {
			// The full SQL, including the spliced filters, goes into both the log and the
			// exception; nothing is cached when the query fails.
			Logger.error(FeaturedDesignPersister.class, "findFeaturedDesigns ERROR!! SQL=" + queryString, ex);
			throw new PersistenceException("findFeaturedDesigns ERROR!! SQL="
					+ queryString, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(FeaturedDesignPersister.class, "findFeaturedDesigns, SQL=" + queryString+ ",time(ms):" + time);
		
		// Admin results get user ids replaced by email addresses and are not cached, so the cache
		// holds only the form non-admins see.
		if (searchQuery.isAdmin()) {
			results = DesignRDBPersisterUtil.convertUserIdsToEmailAddresses(results);
		}
		else{
		    // No expiry is passed here, so how long later calls reuse these results depends on the
		    // local cache itself.
		    MCClient.getLocalCache().set(cacheKey, results);
		}
		return results;
	}
	
	/**
	 * Counts featured design sets under the same filters as findFeaturedDesigns, using its own
	 * cache entries; a null query counts as 0.
	 */
	public static int findFeaturedDesignsCount(final SearchQuery searchQuery) throws PersistenceException {
		if (searchQuery == null) {
			return 0;
		}

		PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
		boolean isPartner = (partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId()));

		String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
		String tagsClause = DesignRDBPersisterUtil.createTagsClause(searchQuery.getTags());
		String localeClause = " and ds.locale !='zh_CN'";
	
		// The same keyword, tag and locale clauses as the list query go in at '#', so count and
		// list agree for a given query. The toolwire reordering changes only order, not the count.
		String queryString = (isPartner ? QUERY_PARTNER_FEATURED_DESIGNS_COUNT : QUERY_FEATURED_DESIGNS_COUNT).replaceAll(
		"#", keywordClause + tagsClause + localeClause);
		
		// The prefix keeps count entries apart from list entries in the shared cache. The partner
		// id is appended for the same reason as in the list method.
		String cacheKey="count of featured design:"+queryString;
		if(isPartner){
			cacheKey =cacheKey+ partnerDesignInfo.getPartnerId();
		}
		Object  obj= MCClient.getLocalCache().get(cacheKey);
		int count=0;
		
		// Admin callers skip the cached value, but unlike the list method they still store the
		// fresh count below.
		if (null != obj&&!searchQuery.isAdmin()) {
        	count=(Integer)obj;
            return count;
        }
		
		long startTime = System.currentTimeMillis();
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			Map<String, Object> map = new HashMap<String, Object>();
			if(isPartner){
				map = run.query(queryString, new MapHandler(), partnerDesignInfo.getPartnerId());

			}else{
				map = run.query(queryString, new MapHandler());
			}
			// MapHandler returns the first row keyed by column label. Going through Number accepts
			// whatever integer type the driver returns for count, so a Long 42 becomes 42.
			count = ((Number)map.get("count")).intValue();
		} catch (SQLException ex) {
			Logger.error(AllDesignPersister.class, "findAllDesignsCount ERROR!! SQL=" + queryString, ex);
			throw new PersistenceException("findAllDesignsCount ERROR!! SQL=" + queryString, ex);
		}
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(AllDesignPersister.class, "findAllDesignsCount, SQL=" + queryString + ",time(ms):" + time);
		// The count is cached for every caller, admin or not.
		MCClient.getLocalCache().set(cacheKey,count);
		return count;
	}
}
