/*
 * Turns JDBC result sets from design and design-set queries into DesignSet, Design,
 * FilterResultItem and plain map objects, runs parameterized queries on the write data source, and
 * builds SQL condition fragments, each starting with " and ", from keywords, tags, dates, brand
 * and design ids. The runXxx methods each open a connection, apply QUERY_TIMEOUT and positional
 * parameters through setStatementParams, and pass the result set to a single deserializer, which
 * reads it and, for the typed ones, closes it. Tag handling relies on shared static caches:
 * per-locale maps of auto-tag regexes and of localized names to tag ids, plus a tag-id-to-value
 * map built by TagsAction. Tag values are combined with bitwise OR into a long mask, and
 * createTagsClause tests that mask against ds.translatedTags.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.bean.DesignRelationship;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.FilterResultItem;
import com.evrinex.dragonfly.api.util.PartnerDesignUtil;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.TagsAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Holds only static members. The two synchronized getters are the only code that touches
 * localeBasedTags; tagValueMap and STOP_WORDS are filled lazily without locking.
 */
public class DesignRDBPersisterUtil {

    /**
     * Read once at class load and passed to PreparedStatement.setQueryTimeout, which takes
     * seconds, by every runXxx method; 300 is the fallback argument given to the property lookup.
     */
    public static final int QUERY_TIMEOUT = PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.db.query.timeout", 300);

    /**
     * Comma-separated list that skipStopWords splits into STOP_WORDS on first use; the entries are
     * not trimmed, so "a, the" yields " the", which never matches a keyword.
     */
    public static final String STOP_WORDS_STRING = PropertiesManager.getProperties().getProperty("com.evrinex.persistence.search.stopwords", "");
    /**
     * Stays null until the first skipStopWords call. Keywords are lowercased before lookup, so
     * only lowercase entries can ever match.
     */
    public static List<String> STOP_WORDS;

    /**
     * Maps the localized tag names to their auto-tag regex, cached per locale.
     */
    public static HashMap<String, String> getTagsWithAutoTags() {
        return getTagsWithAutoTags(LocaleHelper.getThreadLocale());
    }

    /**
     * Builds the map by reading the property "tags" as names separated by '*'. Each name is itself
     * a property key whose value is a regex, and the map key is the name's localized text for the
     * given locale. Example: "tags" = "A*B" gives two entries, localized(A) to prop(A) and
     * localized(B) to prop(B). The result is cached under locale.toString() and returned by
     * reference, so a caller that changes the map changes the cache.
     */
    public static synchronized HashMap<String, String> getTagsWithAutoTags(Locale locale) {

        // Shares localeBasedTags with getLocalizedTagMapping, which appends "_localized" to its
        // key so the two kinds of map do not overwrite each other.
        String key = locale.toString();

        if (localeBasedTags.containsKey(key)) {
            return localeBasedTags.get(key);
        }

        HashMap<String, String> tagMaps = new HashMap<>();

        String tagsNamesWithAutoTags = PropertiesManager.getProperties().getProperty("tags");
        // StringTokenizer skips empty tokens, so "A**B" still yields only A and B; if the property
        // lookup yields null, the constructor throws a NullPointerException.
        StringTokenizer st = new StringTokenizer(tagsNamesWithAutoTags, "*");
        String value = null;
        while (st.hasMoreTokens()) {
            String key1 = st.nextToken();
            value = PropertiesManager.getProperties().getProperty(key1);
            String localizedKey = ResourceManager.getString("com.evrinex.tags.mapping." + key1, locale);
            // If two names localize to the same text, the later put replaces the earlier regex.
            tagMaps.put(localizedKey, value);
        }
        // The class lock is held, so no other thread can have stored this key since the check
        // above, and the map just built is the one cached.
        if (!localeBasedTags.containsKey(key)) {
            localeBasedTags.put(key, tagMaps);
        }
        return tagMaps;
    }
    /**
     * Caches both map kinds keyed by locale string, e.g. "en_US" for auto-tag regexes and
     * "en_US_localized" for reverse tag names; entries are never removed.
     */
    private static HashMap<String /*locale*/, HashMap<String /*name*/, String /*regexValue*/>> localeBasedTags = new HashMap<>();

    /**
     * Filled from TagsAction on first successful use; it has no lock, so concurrent first calls
     * may each build a map.
     */
    private static Map<String, Long> tagValueMap;

    /**
     * The tag name to tag value map.
     */
    public static Map<String, Long> getTagValueMapping() {
        // An empty cached map counts as missing, so TagsAction is asked again on every call until
        // it returns a non-empty map.
        if (tagValueMap != null && tagValueMap.size() > 0) {
            return tagValueMap;
        }

        Map<String, Long> temp = TagsAction.buildTagValueMap();
        // A null from TagsAction leaves the cache untouched and is returned as is; getTagValue and
        // getTagValueById catch the resulting exception and yield 0.
        if (temp != null) {
            tagValueMap = temp;
        }
        return temp;
    }

    /**
     * localized tags id(UTF-8) > English tags id
     */
    public static HashMap<String, String> getLocalizedTagMapping() {
        return getLocalizedTagMapping(LocaleHelper.getThreadLocale());
    }

    /**
     * Builds a reverse map from each tag id's localized text to the id itself, covering every id
     * in getTagValueMapping. If two ids localize to the same text, the one iterated last wins, and
     * iteration order depends on the map TagsAction returns. The result is cached under the locale
     * string plus "_localized".
     */
    public static synchronized HashMap<String, String> getLocalizedTagMapping(Locale locale) {

        String key = locale.toString() + "_localized";

        if (localeBasedTags.containsKey(key)) {
            return localeBasedTags.get(key);
        }

        HashMap<String, String> tags = new HashMap<>();
        String value;
        for (Map.Entry<String, Long> item : getTagValueMapping().entrySet()) {
            value = ResourceManager.getString("com.dragonfly.database.tag.id." + item.getKey(), locale);
            tags.put(value, item.getKey());
        }
        if (!localeBasedTags.containsKey(key)) {
            localeBasedTags.put(key, tags);
        }
        return tags;
    }

    /**
     * translate the localized tags id(UTF-8) back to English tags ids.
     * @param tags
     * @return returns tags with ; as separator.
     */
    public static String translateLocalizedTagBackToEnglish(String tags) {
        // Null or empty input is returned unchanged rather than as an empty string.
        if (StringUtil.isEmpty(tags)) {
            return tags;
        }
        String[] tagArray = tags.split(";");
        String key, value;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < tagArray.length; i++) {
            String tag = tagArray[i];
            // Empty segments such as the one in "a;;b" are dropped, so the output never has two
            // separators in a row.
            if (StringUtil.isEmpty(tag)) {
                continue;
            }
            // Looks the text up in the thread locale's reverse map; text that is not a known tag
            // name is copied through unchanged.
            key = getLocalizedTagMapping().get(tag);
            value = tag;
            if (!StringUtil.isEmpty(key)) {
                value = ResourceManager.getString("com.dragonfly.database.tag.id." + key, LocaleHelper.EN_US);
            }
            sb.append(value);
            // Every kept tag is followed by ";", so a non-empty result always ends with a
            // separator.
            sb.append(";");
        }

        return sb.toString();
    }

    /**
     * translate the English tags ids back to localized tags id(UTF-8).
     * @param tags
     * @return returns tags with ; as separator.
     */
    public static String translateEnglishTagToLocalized(String tags) {
        if (StringUtil.isEmpty(tags)) {
            return tags;
        }
        String[] tagArray = tags.split(";");
        String key, value;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < tagArray.length; i++) {
            String tag = tagArray[i];
            if (StringUtil.isEmpty(tag)) {
                continue;
            }

            // Reads the English reverse map to find the id, then takes the id's text from the
            // ResourceManager.getString overload that takes no locale.
            key = getLocalizedTagMapping(LocaleHelper.EN_US).get(tag);
            value = tag;
            if (!StringUtil.isEmpty(key)) {
                value = ResourceManager.getString("com.dragonfly.database.tag.id." + key);
            }
            sb.append(value);
            sb.append(";");
        }

        return sb.toString();
    }

    /**rebuild 'tags' in case categoryTags/tags is out of 2000 charaters
     */
    public static String rebuildTags(String tags) {
        // Input without '/' is returned unchanged, even if it is longer than 2000 characters; a
        // null input also returns null here.
        if (!StringUtils.contains(tags, '/')) {
            return tags;
        }
        // The second argument is a set of separator characters, so both '/' and ';' split the
        // string and empty tokens are dropped. Example: "a/b;a/c" gives a, b, a, c.
        String[] tagArray = StringUtils.split(tags, "/;");
        // The set removes duplicates, so the example gives a, b and c. HashSet order is used for
        // output, so the input order is not kept.
        Set<String> tagSet = new HashSet<>();
        for (String tag : tagArray) {
            if (!tagSet.contains(tag)) {
                tagSet.add(tag);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (String tag : tagSet) {
            sb.append(tag).append(";");
        }

        String result = sb.toString();

        //the original tags may be more than 2000 characters
        if (result.length() > 2000) {
            // Cuts at 2000 characters and then at the last ';' so no partial tag remains; the kept
            // text then has no trailing ';'. If the first 2000 characters contain no ';',
            // substringBeforeLast returns them unchanged.
            result = StringUtils.substring(result, 0, 2000);
            result = StringUtils.substringBeforeLast(result, ";");
        }

        return result;
    }

    /**
     * Carries out the process of taking the results returned from the database
     * and returning them in a collection.
     * @param set - ResultSet
     * @return List - ArrayList with filter items, size 0 if there are no results in the result set.
     * @throws PersistenceException
     */
    public static List<FilterResultItem> deserializeFilters(ResultSet set) throws PersistenceException {
        ArrayList<FilterResultItem> result = new ArrayList<FilterResultItem>();

        FilterResultItem item = null;

        try {
            // The if plus do-while reads each row exactly once; an empty set leaves the list
            // empty.
            if (set.next()) {
                do {
                    item = new FilterResultItem();
                    item.setFilterName(set.getString("filterName"));
                    // designSetCount is read with getInt, so SQL NULL becomes 0.
                    item.setTotal(set.getInt("designSetCount"));
                    result.add(item);
                } while (set.next());
            }
        } catch (SQLException e) {
            Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize filter results", e);
            throw new PersistenceException("Unable to deserialize filter results", e);
        } finally {
            try {
                // The set is closed even after a read failure; an exception thrown here replaces
                // any exception already in flight from the try block.
                set.close();
            } catch (SQLException e) {
                Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize filter results", e);
                throw new PersistenceException("Could not close resultSet", e);
            }
        }

        return result;
    }
	
    /**
     * Matches against getColumnName, not the column label, and ignores case. Any metadata failure
     * is logged and treated as a missing column, so the caller just skips that field.
     */
    private static boolean columnExist(ResultSet rs ,String name){		
    		try{
    	
    		ResultSetMetaData meta = rs.getMetaData();
    		int numCol = meta.getColumnCount();
    		// JDBC column indexes start at 1, so the loop runs from 1 to the column count
    		// inclusive.
    		for (int i=1;i<numCol+1;i++){
    			String colName = meta.getColumnName(i);
    			if(colName.equalsIgnoreCase(name)){
    				return true;
    			}
    		}
    		return false;
    	}catch(Exception e){
    	    Logger.error(DesignRDBPersisterUtil.class, "can't find the column - "+ name + e.getMessage());
    		return false;
    	}
    }
	
    /**
     * Carries out the process of taking the results returned from the database
     * and returning them in a collection.
     * @param set - ResultSet
     * @return List - ArrayList with designsets, size 0 if there are no results in the result set.
     * @throws PersistenceException
     */
    public static List<DesignSet> deserializeDesignSets(ResultSet set, boolean isDeep)
            throws PersistenceException {
        ArrayList<DesignSet> designs = new ArrayList<DesignSet>();

        DesignSet designSet = null;

        // Used to fetch a DesignSet from the list of DesignSets, only make a new
        // DesignSet and add it if the key is not in this map
        Map<String, Integer> designSetIdToIndexMap = new HashMap<String, Integer>();

        try {
            if (set.next()) {
                do {

                    String designSetId = set.getString("id");

                    Integer designSetIndex = designSetIdToIndexMap.get(designSetId);

                    if (designSetIndex == null) {

                        designSet = new DesignSet();

                        if (columnExist(set, "isFeatured")) {
                            // getBoolean returns a primitive, and SQL NULL becomes false.
                            Boolean isFeatured = set.getBoolean("isFeatured");					
                            designSet.setFeatured(isFeatured);
                        }

                        designSet.setId(designSetId);
                        if (columnExist(set, "userid")) {
                            designSet.setDesigner(set.getString("userid"));
                        }

                        designSet.setName(set.getString("name"));

                        if (columnExist(set, "description")) {
                            designSet.setDescription(set.getString("description"));
                        }
                        if (columnExist(set, "isPublic")) {
                            Boolean isPublic = set.getBoolean("isPublic");
                            // isPublic is boxed from a primitive and so is never null; NULL in the
                            // column ends up as false.
                            if(isPublic != null && isPublic){
                                designSet.setAddedToGallery(true);
                            } else{
                                designSet.setAddedToGallery(false);
                            }
                        }
                        if (columnExist(set, "lastUpdateDateTime")) {
                            // A NULL timestamp is replaced with the current GMT time, so the
                            // update date is never null when the column exists.
                            Timestamp updateTime = set.getTimestamp("lastUpdateDateTime");
                            Date updateDate = null;
                            if (updateTime != null) {
                                updateDate = new Date(updateTime.getTime());
                            } else {
                                updateDate = DateTimeUtil.GetCurrentGMTDateTime();
                            }
                            designSet.setLastUpdateDate(updateDate);
                        }
                        if (columnExist(set, "createDateTime")) {
                            Timestamp createTime = set.getTimestamp("createDateTime");
                            Date createDate = null;
                            if (createTime != null) {
                                createDate = new Date(createTime.getTime());
                            } else {
                                createDate = DateTimeUtil.GetCurrentGMTDateTime();
                            }
                            designSet.setCreateDate(createDate);
                        }
                        if (columnExist(set, "unit")) {
                            designSet.setUnit(set.getString("unit"));
                        }
                        if (columnExist(set, "keyword")) {
                            designSet.setKeywordString(set.getString("keyword"));
                        }
                        if (columnExist(set, "usedTimes")) {
                            // This and the other getInt and getDouble reads turn SQL NULL into 0.
                            designSet.setReferencedTimes(set.getInt("usedTimes"));
                        }
                        if (columnExist(set, "viewedTimes")) {
                            designSet.setViewedTimes(set.getInt("viewedTimes"));
                        }
                        if (columnExist(set, "ratingTimes")) {
                            designSet.setRatingTimes(set.getInt("ratingTimes"));
                        }
                        if (columnExist(set, "ratingSummary")) {
                            designSet.setRatingSummary(set.getDouble("ratingSummary"));
                        }

                        if (columnExist(set, "tags")) {
                            designSet.setTags(set.getString("tags"));
                        }

                        if (columnExist(set, "categoryTags")) {
                            designSet.setCategoryTags(set.getString("categoryTags"));
                        }

                        if (columnExist(set, "brand")) {
                            designSet.setBrand(set.getString("brand"));
                        }

                        if (columnExist(set, "designCount")) {
                            designSet.setDesignCount(set.getInt("designCount"));
                        }

                        if (columnExist(set, "adminTags")) {
                            designSet.setAdminTags(set.getString("adminTags"));
                        }

                        if (columnExist(set, "defaultTag")) {
                            designSet.setDefaultTag(set.getString("defaultTag"));
                        }

                        if (columnExist(set, "locale")) {
                            designSet.setLocale(set.getString("locale"));
                        }

                        if (columnExist(set, "coverImage")) {
                            designSet.setCoverImage(set.getString("coverImage"));
                        }
                        
                        //get default design
                        String defaultDesignId = set.getString("defaultDesign");
                        int defaultThumbnailVersion = set.getInt("defaultThumbnailVersion");
                        Design defaultDesign = null;
                        DesignRelationship relationship = null;
                        if (defaultDesignId != null) {
                            defaultDesign = new Design();
                            relationship = new DesignRelationship();
                            defaultDesign.setId(defaultDesignId);
                            defaultDesign.setThumbnailVersion(defaultThumbnailVersion);
                            relationship.setRelationshipValue(defaultDesign);
                            relationship.setRelationshipTagName("defaultDesign");
                            // setDefaultRelationship can throw DesignException, which the catch
                            // below wraps in PersistenceException.
                            designSet.setDefaultRelationship(relationship);
                        }
                        
                        designs.add(designSet);
                        // The new set was just appended, so its index is size - 1.
                        designSetIdToIndexMap.put(designSetId, designs.size() - 1);
                    } else {

                        designSet = designs.get(designSetIndex);
                    }

                    // Runs for every row, including the first, so each partner row of a set adds
                    // its own partner info; a row without partnerId passes null.
                    designSet.addPartnerDesignInfo(extractPartnerDesignInfo(set));

                    // Runs once per row rather than once per set. A set spread over N rows fetches
                    // its snapshots N times, and the last fetch is the one kept.
                    List<Snapshot> snapshots = DesignSetPersister.getDesignSetSnapshots(designSetId);
                    designSet.setSnapshots(snapshots);

                } while (set.next());
            }
        } catch (SQLException e) {
            Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize designsets", e);
            throw new PersistenceException("Unable to deserialize designsets", e);
        } catch (DesignException e) {
            Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize designsets", e);
            throw new PersistenceException("Unable to deserialize designsets", e);
        } finally {
            try {
                set.close();
            } catch (SQLException e) {
                Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize designsets", e);
                throw new PersistenceException("Could not close resultSet", e);
            }
        }

        return designs;

    }

    /**
     * Run the query on the write data source.
     * @param query
     * @param params
     * @return
     * @throws PersistenceException
     */
    public static Map runQuery(String query, List<Object> params) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;

        try {
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(query);
            // The timeout is applied before parameters are bound and the query runs.
            stmt.setQueryTimeout(QUERY_TIMEOUT);
            if (params != null) {
                setStatementParams(stmt, params);
            }
            set = stmt.executeQuery();
            // The cast holds because deserialize always builds a HashMap.
            return (HashMap<String, Object>) deserialize(set);
        } catch (Exception ex) {
            Logger.error(DesignRDBPersisterUtil.class, "query failed...", ex);
            throw new PersistenceException(ex.getMessage(), ex);
        } finally {

            // Close failures are only logged, so they never replace the returned value or an
            // exception already being thrown.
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

                Logger.error(DesignRDBPersisterUtil.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
     
    }

    /**
     * Returns the id, partner id and owner taken from the last row, or an empty DesignSet when no
     * row matches; deserializeDesignOwner has already closed the set by the time the finally block
     * closes it again.
     */
    public static DesignSet runQueryDesignSetById(String query, List<Object> params) throws PersistenceException {

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;

        try {
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(query);
            stmt.setQueryTimeout(QUERY_TIMEOUT);
            if (params != null) {
                setStatementParams(stmt, params);
            }
            set = stmt.executeQuery();
            return deserializeDesignOwner(set);
        } catch (Exception ex) {
            Logger.error(DesignRDBPersisterUtil.class, "query failed...", ex);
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

                Logger.error(DesignRDBPersisterUtil.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
      
    }

    /**
     * Returns one FilterResultItem per row, read from the filterName and designSetCount columns.
     */
    public static List runFilterQuery(String query, List<Object> params) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;

        try {
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(query);
            stmt.setQueryTimeout(QUERY_TIMEOUT);
            if (params != null) {
                setStatementParams(stmt, params);
            }
            set = stmt.executeQuery();
            return deserializeFilters(set);
        } catch (Exception ex) {
            Logger.error(DesignRDBPersisterUtil.class, "query failed...", ex);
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
                Logger.error(DesignRDBPersisterUtil.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
      
    }

    /**
     * Delegates to deserializeDesignSets, not deserializeDesignSetsDeep, so optional columns may
     * be absent and each set also gets its default design and snapshots.
     */
    public static List runDesignSetQuery(String query, List<Object> params, boolean isDeep) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;

        try {
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(query);
            stmt.setQueryTimeout(QUERY_TIMEOUT);
            if (params != null) {
                setStatementParams(stmt, params);
            }
            set = stmt.executeQuery();
            return deserializeDesignSets(set, isDeep);
        } catch (Exception ex) {
            Logger.error(DesignRDBPersisterUtil.class, "query failed...", ex);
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
                Logger.error(DesignRDBPersisterUtil.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
       
    }
	
    /**
     * Groups rows by id just as deserializeDesignSets does, but reads every column unconditionally
     * and also reads userName into the designer name. It sets neither the default design nor
     * snapshots. A query missing any listed column fails with SQLException, wrapped as
     * PersistenceException.
     */
    public static List<DesignSet> deserializeDesignSetsDeep(ResultSet set, boolean isDeep) throws PersistenceException {
        ArrayList<DesignSet> designsets = new ArrayList<DesignSet>();

        DesignSet designSet = null;

        // Used to fetch a DesignSet from the list of DesignSets, only make a new
        // DesignSet and add it if the key is not in this map
        Map<String, Integer> designSetIdToIndexMap = new HashMap<String, Integer>();

        try {
            if (set.next()) {
                do {

                    String designSetId = set.getString("id");

                    Integer designSetIndex = designSetIdToIndexMap.get(designSetId);

                    if (designSetIndex == null) {

                        designSet = new DesignSet();

                        Boolean isFeatured = set.getBoolean("isFeatured");
                        designSet.setFeatured(isFeatured);

                        designSet.setId(designSetId);

                        designSet.setDesigner(set.getString("userid"));
                        
                        designSet.setDesignerName(set.getString("userName"));

                        designSet.setName(set.getString("name"));

                        designSet.setDescription(set.getString("description"));
                        
                        Boolean isPublic = set.getBoolean("isPublic");
                        if(isPublic != null && isPublic){
                            designSet.setAddedToGallery(true);
                        } else{
                            designSet.setAddedToGallery(false);
                        }

                        Timestamp updateTime = set.getTimestamp("lastUpdateDateTime");
                        Date updateDate = null;
                        if (updateTime != null) {
                            updateDate = new Date(updateTime.getTime());
                        } else {
                            updateDate = DateTimeUtil.GetCurrentGMTDateTime();
                        }
                        designSet.setLastUpdateDate(updateDate);

                        Timestamp createTime = set.getTimestamp("createDateTime");
                        Date createDate = null;
                        if (createTime != null) {
                            createDate = new Date(createTime.getTime());
                        } else {
                            createDate = DateTimeUtil.GetCurrentGMTDateTime();
                        }
                        designSet.setCreateDate(createDate);

                        designSet.setUnit(set.getString("unit"));

                        designSet.setKeywordString(set.getString("keyword"));

                        designSet.setReferencedTimes(set.getInt("usedTimes"));

                        designSet.setViewedTimes(set.getInt("viewedTimes"));

                        designSet.setRatingTimes(set.getInt("ratingTimes"));

                        designSet.setRatingSummary(set.getDouble("ratingSummary"));

                        designSet.setTags(set.getString("tags"));

                        designSet.setCategoryTags(set.getString("categoryTags"));

                        designSet.setDesignCount(set.getInt("designCount"));
                        
                        designSet.setBrand(set.getString("brand"));

                        designSet.setLocale(set.getString("locale"));

                        designSet.setCoverImage(set.getString("coverImage"));

                        designsets.add(designSet);

                        designSetIdToIndexMap.put(designSetId, designsets.size() - 1);

                    } else {

                        designSet = designsets.get(designSetIndex);
                    }
					
                    designSet.addPartnerDesignInfo(extractPartnerDesignInfo(set));

                } while (set.next());
            }
        } catch (SQLException e) {
            Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize designsets", e);
            throw new PersistenceException("Unable to deserialize designsets", e);
        } finally {
            try {
                set.close();
            } catch (SQLException e) {
                // A close failure here is thrown without being logged.
                throw new PersistenceException("Could not close resultSet", e);
            }
        }

        return designsets;

    }
	
    /**
     * Carries out the process of taking the results returned from the database
     * and returning them in a collection.
     * @param set - ResultSet
     * @return List - ArrayList with design items, size 0 if there are no results in the result set.
     * @throws PersistenceException
     */
    public static List<Design> deserializeDesigns(ResultSet set) throws PersistenceException {
        // Builds one Design per row with no grouping, so duplicate ids in the result give
        // duplicate Design objects.
        ArrayList<Design> designs = new ArrayList<Design>();

        Design design = null;

        try {
            if (set.next()) {
                do {
                    design = new Design();
                    design.setId(set.getString("id"));
                    design.setDesigner(set.getString("userid"));
                    design.setName(set.getString("name"));
                    design.setDescription(set.getString("description"));
                    design.setThumbnailVersion(set.getInt("thumbnailVersion"));

                    Timestamp time = set.getTimestamp("lastUpdateDateTime");
                    // Starts from the current GMT time and keeps it only when the column is NULL.
                    Date date = DateTimeUtil.GetCurrentGMTDateTime();
                    if (time != null) {
                        date = new Date(time.getTime());
                    }
                    design.setLastUpdateDate(date);

                    design.setUnit(set.getString("unit"));
                    design.setCategoryTags(set.getString("categoryTags"));

                    designs.add(design);

                } while (set.next());
            }
        } catch (SQLException e) {
            Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize designs", e);
            throw new PersistenceException("Unable to deserialize designs", e);
        } finally {
            try {
                set.close();
            } catch (SQLException e) {
                Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize designs", e);
                throw new PersistenceException("Could not close resultSet", e);
            }
        }

        return designs;
    }

    /**
     * Converts a Result Set into a map of attribute name-Value pairs. The attribute value is determined
     * by the attribute name, so for example if the column name is 'lastUpdateDate', then the result set 
     * returned will contain an 'lastUpdateDate' attribute associated with an Object instance contained
     * in that column. Later rows overwrite the values of earlier ones.
     * @param set - ResultSet
     * @return Map - with attribute name to Object value mappings
     * @throws SQLException
     */
    public static Map<String, Object> deserialize(ResultSet set) throws SQLException {
        // Keys are getColumnName values, so two columns with the same name from joined tables
        // collapse to one entry; an empty set yields an empty map. The set is not closed here.
        ResultSetMetaData metaData = set.getMetaData();

        int cols = metaData.getColumnCount();
        HashMap<String, Object> rows = new HashMap<String, Object>();

        if (set.next()) {

            String colName = null;
            Object obj = null;

            do {
                for (int i = 1; i <= cols; i++) {
                    colName = metaData.getColumnName(i);
                    obj = set.getObject(i);
                    // With several rows, each column's entry ends up holding the last row's value.
                    rows.put(colName, obj);
                }
            } while (set.next());
        }

        return rows;
    }

    /**
     * Reads the id, partner id and owner of a designset from the result set.
     * @param set - ResultSet
     * @return DesignSet - filled from the last row, empty if there are no results in the result set.
     * @throws PersistenceException
     */
    public static DesignSet deserializeDesignOwner(ResultSet set)
            throws PersistenceException {
        // Always returns a non-null DesignSet; when there are no rows its id, partner id and
        // designer are left unset.
        DesignSet designSet = new DesignSet();

        try {
            if (set.next()) {
                do {
                    // Each row overwrites the previous one, so the last row wins.
                    designSet.setId(set.getString("id"));
                    designSet.setPartnerId(set.getString("partnerId"));
                    designSet.setDesigner(set.getString("userid"));
                } while (set.next());
            }
        } catch (SQLException e) {
            Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize designsets", e);
            throw new PersistenceException("Unable to deserialize designsets", e);
        } finally {
            try {
                set.close();
            } catch (SQLException e) {
                Logger.error(DesignRDBPersisterUtil.class, "Unable to deserialize designsets", e);
                throw new PersistenceException("Could not close resultSet", e);
            }
        }

        return designSet;
    }

    /**
     * Converts each row of a Result Set into a map of column label-Value pairs. The column name
     * is used when a column has no label.
     * @param set - ResultSet
     * @return List - one map per row, with column label to Object value mappings
     * @throws SQLException
     */
    public static List<HashMap> deserializeObjects(ResultSet set) throws SQLException {
        // Keys prefer the column label (the SQL alias) and fall back to the column name when the
        // label is empty. The set is not closed here.
        ResultSetMetaData metaData = set.getMetaData();

        int cols = metaData.getColumnCount();
        ArrayList<HashMap> rows = new ArrayList<HashMap>();
        HashMap map = new HashMap();

        if (set.next()) {

            String colName = null;
            Object obj = null;

            do {
                for (int i = 1; i <= cols; i++) {
                    colName = metaData.getColumnLabel(i);
                    if (StringUtil.isEmpty(colName)) {
                        colName = metaData.getColumnName(i);
                    }

                    // Reads the value by label, and JDBC returns the first column with that label,
                    // so duplicate labels give every such key the first column's value.
                    obj = set.getObject(colName);
                    map.put(colName, obj);
                    // The row map is stored only after its last column is read, and a fresh map is
                    // started for the next row. A result with zero columns therefore adds no maps.
                    if (i == cols) {
                        rows.add(map);
                        map = new HashMap();
                    }
                }
            } while (set.next());
        }
        return rows;
    }

    /**
     * Goes through the list of PreparedStatement params and sets them on this
     * statement.
     * @param stmt - PreparedStatement to attach the params to.
     * @param params - List with the object params to be set on the statement.
     */
    public static void setStatementParams(PreparedStatement stmt, List<Object> params) throws SQLException {
        // Binds values in list order, starting at JDBC index 1.
        Iterator<Object> paramIter = params.iterator();
        Object item = null;
        int index = 1;

        while (paramIter.hasNext()) {
            item = paramIter.next();

            if (item instanceof String) {
                stmt.setString(index, (String) item);
            } else if (item instanceof Boolean) {
                stmt.setBoolean(index, (Boolean) item);
            } else if (item instanceof Integer) {
                stmt.setInt(index, (Integer) item);
            } else if (item instanceof Float) {
                stmt.setFloat(index, (Float) item);
            } else if (item instanceof Date) {
                // Any java.util.Date, including java.sql.Date, is sent as a Timestamp, so the time
                // of day is kept.
                stmt.setTimestamp(index, new Timestamp(((Date) item).getTime()));
            }

            // Values of other types, including null, Long and Double, get no setter call but still
            // advance the index, so later values stay aligned with their placeholders.
            index++;
        }
    }

    /**
     * Returns null when the row has no partnerId column, the column is empty, or any partner
     * column cannot be read. Otherwise it fills featured, public and tag fields from the row.
     * Every SQLException is caught inside, so callers get either an object or null.
     */
    public static PartnerDesignInfo extractPartnerDesignInfo(ResultSet set) throws SQLException {
        String partnerId = null;
        PartnerDesignInfo designInfo = null;

        try {
            partnerId = set.getString("partnerId");
        } catch (SQLException ignore) {
            partnerId = null;
        }

        if (!StringUtil.isEmpty(partnerId)) {
            designInfo = new PartnerDesignInfo();

            try {
                boolean accessByFullName = false;
				
                try {
                    // Tries the plain label first. If that fails, it retries with the
                    // table-qualified "dsp.isFeatured" and switches the public flag to
                    // "dsp.isPublic" to match.
                    designInfo.setIsFeatured(set.getBoolean("isFeatured"));
                } catch (SQLException e) {
                    Logger.warn(DesignRDBPersisterUtil.class, e);

                    // An SQLException thrown from this fallback also lands in the outer catch,
                    // which turns the result into null.
                    designInfo.setIsFeatured(set.getBoolean("dsp.isFeatured"));
                    accessByFullName = true;
                }

                designInfo.setIsPublic(set.getBoolean(accessByFullName ? "dsp.isPublic" : "partnerIsPublic"));
				
                designInfo.setPartnerId(partnerId);
                designInfo.setPartnerTags(set.getString("partnerTags"));
            } catch (SQLException e) {
                designInfo = null;
            }
        }

        return designInfo;
    }

    /**
     * Returns "" when both dates are empty. Otherwise it returns a fragment starting with " and "
     * that bounds createDateTime: inclusive from the start, and before the day after the end. The
     * start value is escaped and used as given; the end must parse as yyyy-MM-dd.
     */
    public static String createCreationDateClause(String startDate, String endDate) {
        if (StringUtil.isEmpty(startDate) && StringUtil.isEmpty(endDate)) {
            return "";
        }

        String dateClause = " and ";

        if (!StringUtil.isEmpty(startDate)) {
            dateClause += (" createDateTime >= '" + escapeSqlLiteral(startDate) + "' ");
        }

        if (!StringUtil.isEmpty(endDate)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = df.parse(endDate);
                // Adding 24 hours and formatting back to yyyy-MM-dd moves the exclusive bound to
                // the next calendar day; on a month's last day this rolls to the next month's
                // first.
                String newDate = df.format(new Date(date.getTime() + 24 * 60 * 60 * 1000)); //add a day so that the end date is included
                // Still equal to " and " means no start condition was added, so the end condition
                // must not bring its own "and".
                if (" and ".equals(dateClause)) {
                    dateClause += (" createDateTime < '" + newDate + "' ");
                } else {
                    dateClause += (" and createDateTime < '" + newDate + "'");
                }

            } catch (Exception e) {
                Logger.error(DesignRDBPersisterUtil.class, e);
                // On an unparseable end date, a lone " and " is dropped to "", while an existing
                // start condition is kept.
                if (" and ".equals(dateClause)) {
                    dateClause = "";
                }
            }
        }

        return dateClause;
    }

    /**
     * Transforms a List of DesignSet objects by converting their 'designer'
     * field from the designer's userid to the designer's email address.
     * @param <code>List</code> of DesignSet objects
     * @return List - List of DesignSet objects
     */
    public static List<DesignSet> convertUserIdsToEmailAddresses(List<DesignSet> results) {
        // Changes the given DesignSet objects in place and returns a new list holding the same
        // objects. When the lookup throws or finds no user, the userid is left as it was.
        List<DesignSet> designSets = new ArrayList<DesignSet>();
        DesignSet designSet = null;
        Iterator<DesignSet> designSetItr = null;
        User user = null;

        designSetItr = results.iterator();
        while (designSetItr.hasNext()) {
            designSet = designSetItr.next();
            user = null;
            try {
                user = User.loadByUserid(designSet.getDesigner());
            } catch (com.evrinex.dragonfly.framework.security.SecurityException e) {
                Logger.error(DesignRDBPersisterUtil.class, e);
            }
            if (user != null) {
                designSet.setDesigner(user.getEmailAddress());
            }

            designSets.add(designSet);
        }
        return designSets;
    }

    public static String createKeywordClause(String keywords) {
        return createFuzzyMatchingClause("keyword", keywords);
    }

    /**
     * The caller's query must alias its design-set-to-design table as dsd; the id is matched as a
     * substring after escaping.
     */
    public static String createQueryStringDesignIdClause(String queryStringDesignId) {

        if (!StringUtil.isEmpty(queryStringDesignId)) {
            return " and dsd.designId like '%" + escapeSqlLiteral(queryStringDesignId) + "%'";
        }

        return "";
    }

    /**
     * Maps one row from deserialize into a DesignSet with casts, so each column must come back as
     * the cast type (String, Boolean, Integer, Double). The design count is fetched with a
     * separate query per set. When designId is non-empty, thumbnailVersion must be non-null,
     * because unboxing null throws a NullPointerException.
     */
    public static DesignSet convert2DesignSetOfQuery(Map<String, Object> map) throws PersistenceException {
        DesignSet ds = new DesignSet();

        ds.setId((String) map.get("id"));
        ds.setDesigner((String) map.get("userid"));
        ds.setName((String) map.get("name"));
        // designId serves both as the set's design id and, below, as the id of its default design.
        ds.setDesignId((String) map.get("designId"));
        ds.setAddedToGallery((Boolean) map.get("isPublic"));
        ds.setRatingTimes((Integer) map.get("ratingTimes"));
        if (map.get("ratingSummary") != null) {
            ds.setRatingSummary((Double) map.get("ratingSummary"));
        }
        ds.setBrand((String) map.get("brand"));
        
        //design count
        ds.setDesignCount(DesignSetPersister.getDesignCountByDesignsetId(ds.getId()));
        
        //get default design
        String defaultDesignId = (String) map.get("designId");
        if (!StringUtil.isEmpty(defaultDesignId)) {
            Design defaultDesign = new Design();
            defaultDesign.setId(defaultDesignId);
            int defaultThumbnailVersion = (Integer) map.get("thumbnailVersion");
            defaultDesign.setThumbnailVersion(defaultThumbnailVersion);
            DesignRelationship relationship = new DesignRelationship();
            relationship.setRelationshipValue(defaultDesign);
            relationship.setRelationshipTagName("defaultDesign");
            try {
                ds.setDefaultRelationship(relationship);
            } catch (DesignException e) {
                // A failure to attach the default design is only logged; the rest of the set is
                // still returned.
                Logger.error(DesignRDBPersisterUtil.class, "convert2DesignSetOfQuery, setDefaultRelationship Error!", e);
            }
        }

        //get partner-info
        ds.addPartnerDesignInfo(extractPartnerDesignInfoFromResultRecord(map));
        
        //get cover image
        ds.setCoverImage((String) map.get("coverImage"));

        return ds;
    }

    /**
     * Returns null for a null or empty partnerId. Otherwise it reads isFeatured, partnerIsPublic
     * and partnerTags under those exact map keys.
     */
    private static PartnerDesignInfo extractPartnerDesignInfoFromResultRecord(Map<String, Object> map) {
        //not a partner designset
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

    /**
     * Removes stop words, then adds one " and <target> like '%word%'" per remaining word, so every
     * word must appear somewhere in the column. Null or blank input, or input made up only of stop
     * words, yields "".
     */
    public static String createFuzzyMatchingClause(String target, String keywords) {
        keywords = keywords == null ? null : skipStopWords(keywords);

        String prepend = " and " + target + " like '%";
        String append = "%'";
        String[] keywordsArray = null;
        StringBuilder keywordClause = new StringBuilder("");
        String temp = null;

        if (keywords != null && keywords.trim().length() > 0) {
            // skipStopWords has already dropped empty tokens and ends with a single trailing
            // space, which split discards, so no empty word is produced.
            keywordsArray = keywords.split(" ");
            for (int i = 0; i < keywordsArray.length; i++) {
                temp = keywordsArray[i];
                // Backslashes are doubled first so that the backslashes added in the next two
                // steps are not doubled again. Example: "a\b" becomes "a\\b".
                if (temp.contains("\\")) {
                    temp = temp.replaceAll("\\\\", "\\\\\\\\");
                }
                if (temp.contains("$")) {
                    // In the replacement string "\\" is a literal backslash and "\$" a literal
                    // dollar, so each "$" becomes "\$".
                    temp = temp.replaceAll("[$]", "\\\\\\$");
                }
                if (temp.contains("%")) {
                    // The replacement yields two literal backslashes before the percent sign, so
                    // "50%" becomes "50\\%".
                    temp = temp.replaceAll("[%]", "\\\\\\\\\\%");
                }
                if (temp.contains("'")) {
                    // Doubling single quotes keeps the word inside the quoted literal; O'Neil
                    // becomes O''Neil.
                    temp = temp.replace("'", "''");
                }
                keywordClause.append(prepend).append(temp).append(append);
            }
        }

        return keywordClause.toString();
    }

    /**
     * Trims the input, splits on single spaces, drops empty tokens and stop words, and joins the
     * rest with a trailing space. Example with stop word "the": "The  red Car" becomes "red Car ".
     * The comparison lowercases the keyword, so matching ignores its case; the input must be
     * non-null.
     */
    public static String skipStopWords(String keywords) {
        if (STOP_WORDS == null) {
            STOP_WORDS = Arrays.asList(STOP_WORDS_STRING.split(","));
        }

        String[] keywordsArray = keywords.trim().split(" ");
        StringBuilder keywordBuilder = new StringBuilder();
        for (int i = 0; i < keywordsArray.length; i++) {
            String tmp = keywordsArray[i];
            if (!"".equals(tmp) && !STOP_WORDS.contains(tmp.toLowerCase())) {
                keywordBuilder.append(tmp).append(" ");
            }
        }

        return keywordBuilder.toString();
    }

    /**
     * Splits on '_' and then changes '-' in each token to '_', so a dash stands in for an
     * underscore inside a tag. Tokens c1 to c9 set the category used by the tokens after them;
     * before any marker the category is 0. Example: "c4_x-y" treats "x_y" as a rating tag. Partner
     * gallery tag names take priority over the category. Categories 7 to 9 add nothing.
     */
    public static String createTagsClause(String tags) {
        String append = "%'";
        String[] tagsArray = null;
        String tagsClause = "";
        String prependCatTag = " and ds.categoryTags like '%";

        if (tags != null && tags.trim().length() > 0) {
            tagsArray = tags.split("_");
            String tagId;
            int catIndex = 0;
            String dateTag = "";
            String rateTag = "";
            String otherTag = "";
            Set<String> partnerTagsSet = PartnerDesignUtil.getGalleryTagNamesForAllPartners();

            for (int i = 0; i < tagsArray.length; i++) {
                tagId = tagsArray[i];
                if (!StringUtil.isEmpty(tagId)) {
                    tagId = tagId.replace("-", "_");
                }

                // Only a single digit from 1 to 9 counts, so "c10" is treated as an ordinary tag.
                if (tagId.matches("^c[1-9]$")) {
                    catIndex = Integer.parseInt(tagId.substring((1)));
                    continue;
                }

                if (partnerTagsSet != null && partnerTagsSet.contains(tagId.toLowerCase())) {
                    // Partner tag names are compared in lowercase against the partner set but
                    // matched in partnerTags with their original case.
                    tagsClause += " and partnerTags like '%" + escapeSqlLiteral(tagId) + "%'";
                } else if (catIndex < 3) {
                    // Categories 0 to 2 test bits of the translated tag mask; an unknown id gets
                    // value 0 from getTagValueById.
                    tagsClause += " and (ds.translatedTags & " + getTagValueById(tagId) + " >0) ";
                } else if (catIndex == 3) {
                    // Only the last date tag is kept; the condition is built after the loop.
                    dateTag = tagId;
                } else if (catIndex == 4) {
                    int rateValue = -1;
                    String temp = ResourceManager.getString("com.dragonfly.database.tag.id." + tagId);
                    // The rating comes from the first character of the tag's resource text when
                    // that is a digit from 1 to 5; any other text means 0, which selects unrated
                    // sets.
                    if (temp.matches("^[1-5](.*)$")) {
                        rateValue = Integer.parseInt(temp.substring(0, 1));
                    } else {
                        rateValue = 0;
                    }

                    if (rateValue > -1) {
                        if (rateValue == 0) {
                            rateTag += " or ratingTimes = 0";
                        } else if (rateValue == 1) {
                            rateTag += " or (ratingTimes > 0 and ratingScore <= 1.5)";
                        } else if (rateValue == 5) {
                            rateTag += " or (ratingTimes > 0 and ratingScore > 4.5)";
                        } else {
                            // Middle ratings select a half-point window on either side; rating 3
                            // gives ratingScore > 2.5 and <= 3.5. The edge buckets 1 and 5 are
                            // open-ended so every rated score falls into some bucket.
                            rateTag += String.format(" or (ratingTimes > 0 and ratingScore > %f and ratingScore <= %f)", rateValue - 0.5, rateValue + 0.5);
                        }
                    }

                } else if (catIndex == 5) {

                    // The dash-to-underscore step above turns the input "Multi-Level Design" into
                    // "Multi_Level Design" before this comparison.
                    if (tagId.equalsIgnoreCase("Multi_Level Design") || tagId.equalsIgnoreCase("NATIVE_3002")) {
                        // Keeps only sets linked to more than one design.
                        otherTag += " and exists (Select count(*) from DesignSet_Design de where de.designSetId =ds.id group by ds.id having count(*) > 1) ";
                    } else if (tagId.equalsIgnoreCase("Branded Design")) {
                        otherTag += " and ds.brand is not NULL";
                    }

                } else if (catIndex == 6) {
                    // Category tags are stored uppercase with underscores and followed by ';', so
                    // "big box" must appear in ds.categoryTags as "BIG_BOX;".
                    tagId = tagId.toUpperCase().replaceAll(" ", "_");
                    tagsClause += prependCatTag + escapeSqlLiteral(tagId) + ";" + append;
                }

            }

            if (!StringUtil.isEmpty(dateTag)) {
                int daysoffset = 0;
                if (dateTag.equalsIgnoreCase("NATIVE_1002")) {
                    // These offsets count back from today: NATIVE_1002 gives -6, NATIVE_1003 gives
                    // -13 and NATIVE_1004 gives -29. Any other date tag keeps 0, which means after
                    // today's date.
                    daysoffset = -6;
                } else if (dateTag.equalsIgnoreCase("NATIVE_1003")) {
                    daysoffset = -13;
                } else if (dateTag.equalsIgnoreCase("NATIVE_1004")) {
                    daysoffset = -29;
                }

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, daysoffset);
                cal.getTime();
                // Month is zero-based in Calendar, so 1 is added. The parts are not zero-padded,
                // so month 3 prints as "3" rather than "03".
                tagsClause += String.format(" and ds.lastUpdateDateTime > '%d-%d-%d'", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            }

            if (!StringUtil.isEmpty(rateTag)) {
                // Each rating term starts with " or"; removing the first three characters turns "
                // or ratingTimes = 0 or (...)" into " ratingTimes = 0 or (...)", which is then
                // wrapped in one parenthesized and-condition.
                rateTag = rateTag.substring(3);
                tagsClause += String.format(" and (%s)", rateTag);
            }

            if (!StringUtil.isEmpty(otherTag)) {
                tagsClause += otherTag;
            }
        }

        return tagsClause;
    }

    /**
     * Returns "" for null or empty input; otherwise it matches the brand exactly after escaping.
     */
    public static String createBrandClause(String brand) {
        String clause = "";
        if (brand != null && !"".equals(brand)) {
            clause = " and brand = '" + escapeSqlLiteral(brand) + "'";
        }
        return clause;
    }

    /**
     * Escapes backslashes and single quotes so the value stays inside a quoted SQL string literal.
     */
    private static String escapeSqlLiteral(String value) {
        // Backslashes are doubled before quotes are doubled, so O'B\x becomes O''B\\x.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Get the TagValue of the design (considering both Tags and CategoryTags), for searching.
     */
    public static long getTranslatedTagValue(String tags, String categoryTags) {
        // The two masks are merged with bitwise OR, so a value set by either explicit tags or
        // category tags is kept once.
        return translateTags(tags) | translateRawCategoryTags(categoryTags);
    }

    /**
     * Combines the tag values of the ';'-separated tags.
     */
    public static long translateTags(String tags) {

        // An empty tag list gives a mask of 0, and an empty segment also adds nothing, because its
        // lookup fails and yields 0.
        if (StringUtil.isEmpty(tags)) {
            return 0;
        }

        long result = 0;
        String[] tagArray = tags.split(";");

        for (int i = 0; i < tagArray.length; i++) {
            String tag = tagArray[i];
            result |= getTagValue(tag);
        }

        return result;
    }

    /**
     * Combines the tag values of all auto tags whose regex matches the category tags.
     */
    public static long translateRawCategoryTags(String categoryTags) {
        // Compiles each auto-tag regex on every call and uses find, so a match anywhere in the
        // category tags counts. categoryTags must be non-null whenever any auto tag exists,
        // because Pattern.matcher throws on null.
        long result = 0;

        for (Map.Entry<String, String> item : getTagsWithAutoTags().entrySet()) {
            Pattern pattern = Pattern.compile(item.getValue());
            Matcher matcher = pattern.matcher(categoryTags);
            if (matcher.find()) {
                // The map key is the localized tag name, so the value is looked up through the
                // thread locale's reverse map.
                result |= getTagValue(item.getKey());
            }
        }

        return result;
    }

    /**
     * Get the tagValue of a tag name in the thread's locale.
     * -The name is mapped to its tag id, then the TagValue is taken from the TagValue Map.
     */
    public static long getTagValue(String tag) {
        try {
            // The thread-locale name maps to a tag id, and the id maps to its Long value. A
            // missing name or id fails when the null result is unboxed; that is caught and gives
            // 0, which leaves an OR mask unchanged.
            String key = getLocalizedTagMapping().get(tag);
            return getTagValueMapping().get(key);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static long getTagValueById(String tagId) {
        try {
            // Like getTagValue but skips the name lookup; an unknown id, or a null map from
            // getTagValueMapping, gives 0.
            return getTagValueMapping().get(tagId);
        } catch (Exception ex) {
            return 0;
        }
    }
}
