/*
 * Loads one page of a user's design sets from a relational database through Commons DbUtils, and
 * counts the matching sets. findMyDesignsById picks one of twelve select statements by visibility
 * flag and sorter, binds the user id, start index and page size, and turns each row map into a
 * DesignSet through convert2DesignSet. findMyDesignsCountById picks one of three count statements
 * by the same visibility rule and binds only the user id. Both read through the write data source,
 * log elapsed time at debug level, and wrap any SQLException in a PersistenceException.
 */
package com.evrinex.dragonfly.framework.persistence.mydesign;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.bean.DesignRelationship;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class MyDesignPersister {

    /**
     * Joins each design set to its default design link (isDefault = 1) so that one row carries the
     * default design id and its thumbnail version; "is not false" keeps sets whose isActive is
     * true or null.
     */
    private static final String MYDESIGN_QUERY_PREFIX =
        "select ds.id,ds.name,ds.ratingSummary,ds.ratingTimes,ds.isPublic,ds.brand,ds.userid," 
            + "  dsd.designId, d.thumbnailVersion, ds.coverImage " 
            + " from DesignSet ds, DesignSet_Design dsd ," 
            + " Design d " 
            + " where d.id =dsd.designId and ds.id = dsd.designSetId" 
            + " and dsd.isDefault = 1 and ds.isActive is not false ";

    /**
     * Placeholders are bound in order: user id, then the LIMIT offset and row count, so start
     * index 20 with 10 results returns the 21st through 30th rows.
     */
    private final static String QUERY_MY_DESIGNS_ALL = 
        MYDESIGN_QUERY_PREFIX + " and ds.userid=? order by ds.lastUpdateDateTime desc LIMIT ?,?";

    /**
     * The most viewed, most used and top rated variants differ only in the ORDER BY column, which
     * is sorted on but not selected.
     */
    private final static String QUERY_MY_DESIGNS_ALL_MOST_VIEWED = 
        MYDESIGN_QUERY_PREFIX + " and  ds.userid =? order by viewedTimes desc LIMIT ?,?";
    
    private final static String QUERY_MY_DESIGNS_ALL_MOST_USED = 
        MYDESIGN_QUERY_PREFIX + " and ds.userid =? order by usedTimes desc LIMIT ?,?";

    private final static String QUERY_MY_DESIGNS_ALL_TOP_RATED = 
         MYDESIGN_QUERY_PREFIX + " and ds.userid =? order by ratingScore desc LIMIT ?,?";

    /**
     * Public variants add isPublic = 1 and private ones isPublic = 0, each with the same four sort
     * orders as the unfiltered set.
     */
    private static String QUERY_MY_DESIGNS_PUBLIC = 
        MYDESIGN_QUERY_PREFIX + " and ds.userid=?" + " and ds.isPublic = 1 order by ds.lastUpdateDateTime desc LIMIT ?,?";
    
    private static String QUERY_MY_DESIGNS_PUBLIC_MOST_VIEWED = 
       MYDESIGN_QUERY_PREFIX + " and ds.userid =?" + " and ds.isPublic = 1 order by viewedTimes desc LIMIT ?,?";
   
    private static String QUERY_MY_DESIGNS_PUBLIC_MOST_USED = 
      MYDESIGN_QUERY_PREFIX + " and ds.userid =?" + " and ds.isPublic = 1 order by usedTimes desc LIMIT ?,?";

    private static String QUERY_MY_DESIGNS_PUBLIC_TOP_RATED = 
       MYDESIGN_QUERY_PREFIX + " and ds.userid =?" + " and ds.isPublic = 1 order by ratingScore desc LIMIT ?,?";

    
    private static String QUERY_MY_DESIGNS_PRIVATE = 
        MYDESIGN_QUERY_PREFIX + " and ds.userid =?" + " and ds.isPublic = 0 order by ds.lastUpdateDateTime desc LIMIT ?,?";
    
    private static String QUERY_MY_DESIGNS_PRIVATE_MOST_VIEWED = 
       MYDESIGN_QUERY_PREFIX + " and ds.userid =?" + " and ds.isPublic = 0 order by viewedTimes desc LIMIT ?,?";
   
    private static String QUERY_MY_DESIGNS_PRIVATE_MOST_USED = 
      MYDESIGN_QUERY_PREFIX + " and ds.userid =?" + " and ds.isPublic = 0 order by usedTimes desc LIMIT ?,?";

    private static String QUERY_MY_DESIGNS_PRIVATE_TOP_RATED = 
       MYDESIGN_QUERY_PREFIX + " and ds.userid =?" + " and ds.isPublic = 0 order by ratingScore desc LIMIT ?,?";

    /**
     * The count statements apply the same joins, user filter, isDefault and isActive conditions as
     * the listing queries, so the total agrees with the pages.
     */
    private static final String QUERY_MYDESIGN_COUNT_PREFIX = "select count(ds.id) as count from DesignSet ds, DesignSet_Design dsd, Design d "
        + "where d.id = dsd.designId and ds.id = dsd.designSetId and ds.isActive is not false ";

    private static String QUERY_MY_DESIGNS_ALL_COUNT = QUERY_MYDESIGN_COUNT_PREFIX
        + " and ds.userid=? and dsd.isDefault = 1";

    private static String QUERY_MY_DESIGNS_PUBLIC_COUNT = QUERY_MYDESIGN_COUNT_PREFIX
        + " and ds.userid=? and dsd.isDefault = 1 and ds.isPublic = 1 ";

    private static String QUERY_MY_DESIGNS_PRIVATE_COUNT = QUERY_MYDESIGN_COUNT_PREFIX
        + " and ds.userid=? and dsd.isDefault = 1 and ds.isPublic = 0 ";

    /**
     * A null isPublic lists all sets, "true" lists public ones, and any other string, such as
     * "false" or "yes", lists private ones; a sorter matching none of the three named ones falls
     * back to newest first by lastUpdateDateTime.
     */
    public static List<DesignSet> findMyDesignsById(SearchQuery query, String id, String isPublic) throws PersistenceException {
        List<DesignSet> result = new ArrayList<DesignSet>();
        String queryString = null;
        if (isPublic == null) {
        	if(SearchQuery.SORTER.SORT_BY_MOSTUSED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_ALL_MOST_USED;
        	}else if (SearchQuery.SORTER.SORT_BY_MOSTVIEWED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_ALL_MOST_VIEWED;
        	}else if (SearchQuery.SORTER.SORT_BY_TOPRATED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_ALL_TOP_RATED;
        	}else{
        		queryString = QUERY_MY_DESIGNS_ALL;
            }
        } else if ("true".equals(isPublic)) {
        	if(SearchQuery.SORTER.SORT_BY_MOSTUSED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_PUBLIC_MOST_USED;
        	}else if (SearchQuery.SORTER.SORT_BY_MOSTVIEWED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_PUBLIC_MOST_VIEWED;
        	}else if (SearchQuery.SORTER.SORT_BY_TOPRATED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_PUBLIC_TOP_RATED;
        	}else{
        		queryString = QUERY_MY_DESIGNS_PUBLIC;
        	}
        } else {
        	if(SearchQuery.SORTER.SORT_BY_MOSTUSED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_PRIVATE_MOST_USED;
        	}else if (SearchQuery.SORTER.SORT_BY_MOSTVIEWED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_PRIVATE_MOST_VIEWED;
        	}else if (SearchQuery.SORTER.SORT_BY_TOPRATED.equals(query.getSorter())){
        		queryString = QUERY_MY_DESIGNS_PRIVATE_TOP_RATED;
        	}else{
        		queryString = QUERY_MY_DESIGNS_PRIVATE;
        	}
        }

        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            // Argument order must follow the placeholder order of the chosen statement: user id,
            // start index, maximum number of results.
            List<Map<String, Object>> mapList =
                run.query(queryString, new MapListHandler(), id, query.getStartIndex(), query.getMaxNumOfResults());
            // A null list ends the method early with the empty result instead of iterating.
            if (mapList == null){
            	return result;
            }

            for (Map<String, Object> map : mapList) {
                result.add(convert2DesignSet(map));
            }
        } catch (SQLException ex) {
            Logger.error(UserRDBPersister.class, "findMyDesignsById ERROR!! userid=" + id, ex);
            throw new PersistenceException("findMyDesignsById ERROR!! userid=" + id, ex);
        }

        // Elapsed time is logged only when the query succeeds; the exception path leaves before
        // reaching here.
        long time = System.currentTimeMillis() - startTime;
        Logger.debug(UserRDBPersister.class,
                       "findMyDesignsById, userid= " + id + ",time(ms):" + time);

        return result;
    }

    /**
     * Map keys are the column labels from the select list, and each cast assumes the driver
     * returns that Java type, so a column whose type differs raises a ClassCastException.
     */
    private static DesignSet convert2DesignSet(Map<String, Object> map) throws PersistenceException {
        DesignSet ds = new DesignSet();
        ds.setId((String) map.get("id"));

        ds.setDesigner((String) map.get("userid"));
        ds.setName((String) map.get("name"));
        ds.setAddedToGallery((Boolean) map.get("isPublic"));
        ds.setRatingTimes((Integer) map.get("ratingTimes"));
        // A null rating summary is skipped, leaving the DesignSet's own default for that field.
        if (map.get("ratingSummary") != null){
        	ds.setRatingSummary((Double) map.get("ratingSummary"));
        }
        ds.setBrand((String) map.get("brand"));
        String defaultDesignId = (String) map.get("designId");
        
        // The default design is built only when a design id is present; the int unboxing then
        // needs thumbnailVersion to be non-null, or it throws a NullPointerException.
        if (!StringUtil.isEmpty(defaultDesignId)) {
            Design defaultDesign = new Design();
            defaultDesign.setId(defaultDesignId);
            int defaultThumbnailVersion = (Integer) map.get("thumbnailVersion");
            defaultDesign.setThumbnailVersion(defaultThumbnailVersion);

            DesignRelationship relationship = new DesignRelationship();
            relationship.setRelationshipValue(defaultDesign);
            relationship.setRelationshipTagName("defaultDesign");
            

            // A DesignException is logged and swallowed, so the set is still returned, just
            // without its default relationship.
            try {
                ds.setDefaultRelationship(relationship);
            } catch (DesignException e) {
                Logger.error(MyDesignPersister.class, "convert2DesignSet, setDefaultRelationship Error!",e);
            }
        }
        // The cover image is set whether or not a default design was attached.
        ds.setCoverImage((String) map.get("coverImage"));

        return ds;
    }

    /**
     * Visibility is chosen as in findMyDesignsById, but sorting and paging do not apply to a
     * count, so only the user id is bound.
     */
    public static int findMyDesignsCountById(SearchQuery query, String id, String isPublic) throws PersistenceException {
        int count = 0;
        String queryString = null;
        if (isPublic == null) {
            queryString = QUERY_MY_DESIGNS_ALL_COUNT;

        } else if ("true".equals(isPublic)) {
            queryString = QUERY_MY_DESIGNS_PUBLIC_COUNT;
        } else {
            queryString = QUERY_MY_DESIGNS_PRIVATE_COUNT;

        }

        long startTime = System.currentTimeMillis();
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            Map<String, Object> map = run.query(queryString, new MapHandler(), id);
            // MapHandler yields null when there is no row, in which case zero is returned.
            if (map == null){
            	return count;
            }

            // Reading through Number accepts whichever numeric type the driver uses for count();
            // intValue narrows it to an int.
            count = ((Number) map.get("count")).intValue();
        } catch (SQLException ex) {
            Logger.error(UserRDBPersister.class, "findMyDesignsCountById ERROR!! userid=" + id, ex);
            throw new PersistenceException("findMyDesignsCountById ERROR!! userid=" + id, ex);
        }

        long time = System.currentTimeMillis() - startTime;
        Logger.debug(UserRDBPersister.class,
                       "findMyDesignsCountById, userid= " + id + ",time(ms):" + time);

        return count;
    }
}
