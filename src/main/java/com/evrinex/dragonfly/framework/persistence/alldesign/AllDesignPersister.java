/*
 * Fetches pages of active, non-featured design sets, each with its default design, and counts
 * those sets, using the read data source. Results can be limited to one partner, keywords, a
 * creation date range and a locale. Both methods pick a SQL template by partner, fill its # marker
 * with the optional clauses, and bind parameters in the order their ? markers appear. They keep
 * results in the local MCClient cache under a key built from the final SQL plus the bound values.
 * Admin searches never read from the cache, and admin list results have user ids turned into email
 * addresses and are not stored.
 */
package com.evrinex.dragonfly.framework.persistence.alldesign;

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

public class AllDesignPersister {
    /**
     * Yields one row per design set paired with its default design (dsd.isDefault = 1) and skips
     * sets whose isActive is false. The trailing space lets later clauses be appended.
     */
    private static final String ALLDESIGN_QUERY_PREFIX = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid,  dsd.designId, d.thumbnailVersion, ds.coverImage from " +
            "DesignSet ds, DesignSet_Design dsd , Design d  where d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.isActive is not false ";

    /**
     * # is replaced at run time by the keyword, date and locale clauses. It must stay before ORDER
     * BY and LIMIT so those clauses land in the WHERE part; LIMIT ?,? takes the start offset and
     * the page size.
     */
    private static final String QUERY_ALL_DESIGNS = ALLDESIGN_QUERY_PREFIX + " and isFeatured = 0 # order by ds.lastUpdateDateTime desc LIMIT ?,?";

    /**
     * In the partner variant the partner id is the first ? in the SQL, so it must be the first
     * bound parameter.
     */
    private static final String QUERY_PARTNER_DESIGNSET_GENERIC_QUERY = "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand, ds.userid,  dsd.designId, d.thumbnailVersion, ds.coverImage" +
            "  from DesignSet ds, DesignSet_Design dsd , Design d, DesignSet_Partner dsp " +
            " where dsp.partnerId = ? and d.id =dsd.designId and ds.id = dsd.designSetId and dsd.isDefault = 1 and ds.id = dsp.designSetId and ds.isActive is not false";

    private static final String QUERY_PARTNER_ALL_DESIGNS = QUERY_PARTNER_DESIGNSET_GENERIC_QUERY + " and ds.isFeatured = 0 # order by ds.lastUpdateDateTime desc LIMIT ?,?";

    // count query
    private static final String QUERY_DESIGNSET_COUNT_PREFIX = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd where ds.id = dsd.designSetId and ds.isActive is not false ";

    /**
     * Counts distinct set ids because the join with DesignSet_Design can yield several rows per
     * set. There is no LIMIT, so only partner and locale values are bound.
     */
    private static final String QUERY_ALL_DESIGNS_COUNT = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd where ds.id = dsd.designSetId and ds.isActive is not false " + " and dsd.isDefault = 1 and isFeatured = 0 #";

    private static final String QUERY_PARTNER_DESIGNS_COUNT_PREFIX = "select count(ds.id) as count from DesignSet ds, DesignSet_Design dsd, DesignSet_Partner dsp where ds.id = dsd.designSetId and ds.id = dsp.designSetId and ds.isActive is not false ";

    /**
     * Unlike the list query, this count has no dsd.isDefault filter, so distinct is what keeps
     * each set counted once.
     */
    private static final String QUERY_PARTNER_ALL_DESIGNS_COUNT = "select count(distinct(ds.id)) as count from DesignSet ds, DesignSet_Design dsd, DesignSet_Partner dsp where ds.id = dsd.designSetId and ds.id = dsp.designSetId and ds.isActive is not false" +
            " and dsp.partnerId = ? and ds.isFeatured = 0 #";

    /**
     * get all active, non-featured design sets (partner specific predicates if needed), ordered by last update time, with pagination
     * 
     * @throws PersistenceException
     */
    public static List<DesignSet> findAllDesigns(SearchQuery searchQuery) throws PersistenceException {
        List<DesignSet> results = new ArrayList<DesignSet>();

        PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
        // Partner filtering applies only when a partner object exists with a non-empty id;
        // otherwise the generic query is used.
        boolean isPartner = (partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId()));
        String queryString = isPartner ? QUERY_PARTNER_ALL_DESIGNS : QUERY_ALL_DESIGNS;
        // locale clause, the locale itself is bound as a query parameter
        String locale = searchQuery.getLocale();
        boolean hasLocale = !StringUtil.isEmpty(locale);
        String localeClause = hasLocale ? " and ds.locale=?" : "";

        // replace keywords if any
        String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
        // replace creation date if any
        String createDateClause = DesignRDBPersisterUtil.createCreationDateClause(searchQuery.getCreationStartDate(), searchQuery.getCreationEndDate());
        // The locale clause goes last, after any keyword and date text, which puts its ? just
        // before the LIMIT markers in the bind order.
        queryString = queryString.replace("#", keywordClause + createDateClause + localeClause);
        // look in cache first before going to db
        String key = "start:" + searchQuery.getStartIndex() + "&" + "number:" + searchQuery.getMaxNumOfResults() + queryString + (hasLocale ? "&locale:" + locale : "")
                + (isPartner ? "&partner:" + partnerDesignInfo.getPartnerId() : "");
        Object res = MCClient.getLocalCache().get(key);
        // A hit returns the cached list object itself, so callers share one instance.
        if (res != null && !searchQuery.isAdmin()) { // hit cache, admin search should not hit cache because userIds are involved
            Logger.debug(AllDesignPersister.class, "Get all designs from cache");
            results = (ArrayList<DesignSet>) res;
            return results;
        }

        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
            List<Object> params = new ArrayList<Object>();
            // Binding order mirrors the ? positions: partner id (start of WHERE), locale (inside
            // the replaced #), then the LIMIT offset and count. Example: partner p1, locale en,
            // start 40, 20 results binds [p1, en, 40, 20].
            if (isPartner) { // partner
                params.add(partnerDesignInfo.getPartnerId());
            }
            if (hasLocale) {
                params.add(locale);
            }
            params.add(Integer.valueOf(searchQuery.getStartIndex()));
            params.add(Integer.valueOf(searchQuery.getMaxNumOfResults()));
            mapList = run.query(queryString, new MapListHandler(), params.toArray());

            // A null result returns the empty list without caching it.
            if (mapList == null) {
                return results;
            }
            for (Map<String, Object> map : mapList) {
                results.add(DesignRDBPersisterUtil.convert2DesignSetOfQuery(map));
            }

        } catch (SQLException ex) {
            Logger.error(AllDesignPersister.class, "findAllDesigns ERROR!! SQL=" + queryString, ex);
            throw new PersistenceException("findAllDesigns ERROR!! SQL=" + queryString, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(AllDesignPersister.class, "findAllDesigns, SQL=" + queryString + ",time(ms):" + time);
        // Admin results carry email addresses, so they are never cached. Non-admin results are the
        // ArrayList built above, which keeps the cast on a cache hit valid.
        if (searchQuery.isAdmin()) { // replace user id with their email address
            results = DesignRDBPersisterUtil.convertUserIdsToEmailAddresses(results);
        } else {
            MCClient.getLocalCache().set(key, results);
        }
        return results;
    }

    /**
     * get the total number of all design sets (partner specific predicates if needed)
     * 
     * @throws PersistenceException
     */
    public static int findAllDesignsCount(SearchQuery searchQuery) throws PersistenceException {
        PartnerDesignInfo partnerDesignInfo = searchQuery.getPartnerDesignInfo();
        boolean isPartner = (partnerDesignInfo != null && !StringUtil.isEmpty(partnerDesignInfo.getPartnerId()));
        String queryString = isPartner ? QUERY_PARTNER_ALL_DESIGNS_COUNT : QUERY_ALL_DESIGNS_COUNT;
        // locale clause, the locale itself is bound as a query parameter
        String locale = searchQuery.getLocale();
        boolean hasLocale = !StringUtil.isEmpty(locale);
        String localeClause = hasLocale ? " and ds.locale=?" : "";

        // replace keywords if any
        String keywordClause = DesignRDBPersisterUtil.createKeywordClause(searchQuery.getKeywordString());
        // replace creation date if any
        String createDateClause = DesignRDBPersisterUtil.createCreationDateClause(searchQuery.getCreationStartDate(), searchQuery.getCreationEndDate());

        queryString = queryString.replace("#", keywordClause + createDateClause + localeClause);
        // look in cache first before going to db
        String key = "count of allDesign:" + queryString + (hasLocale ? "&locale:" + locale : "")
                + (isPartner ? "&partner:" + partnerDesignInfo.getPartnerId() : "");
        Object res = MCClient.getLocalCache().get(key);
        int count = 0;
        // Admins skip the cache read, but the count computed for them is still stored below,
        // unlike admin list results.
        if (res != null && !searchQuery.isAdmin()) { // hit cache, admin search should not hit cache because userIds are involved
            count = ((Integer) res).intValue();
            return count;
        }

        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());

            Map<String, Object> map = new HashMap<String, Object>();
            List<Object> params = new ArrayList<Object>();
            if (isPartner) { // partner
                params.add(partnerDesignInfo.getPartnerId());
            }
            if (hasLocale) {
                params.add(locale);
            }
            // MapHandler yields the single result row. The count is read by its SQL alias and
            // through Number, so any numeric type the driver returns for COUNT is accepted.
            map = run.query(queryString, new MapHandler(), params.toArray());
            count = ((Number) (map.get("count"))).intValue();

        } catch (SQLException ex) {
            Logger.error(AllDesignPersister.class, "findAllDesignsCount ERROR!! SQL=" + queryString, ex);
            throw new PersistenceException("findAllDesignsCount ERROR!! SQL=" + queryString, ex);
        }
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(AllDesignPersister.class, "findAllDesignsCount, SQL=" + queryString + ",time(ms):" + time);
        MCClient.getLocalCache().set(key, Integer.valueOf(count));
        return count;
    }

}
