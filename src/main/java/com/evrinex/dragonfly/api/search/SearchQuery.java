/*
 * Holds the parameters of a design search and turns them into a SQL-like query string over one
 * table. The string selects every row whose sort field is not null, adds either the raw criteria
 * or a clause built from the keywords, and orders by the sort field. That string, together with
 * the table name, also forms the default cache key. SearchEngine uses the key along with the
 * cache, start index and page size carried here.
 */
package com.evrinex.dragonfly.api.search;

import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.framework.cache.ICache;
import com.evrinex.dragonfly.framework.util.EncodingUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Query by criteria.
 * 
 */
public class SearchQuery {
    /**
     * locale value covering all locales.
     */
    public static String LOCALE_All = "global";
    /**
     * Only NONE, SORT_BY_LUD, SORT_BY_MOSTUSED, SORT_BY_MOSTVIEWED and SORT_BY_RATINGTIMES pick a
     * field in buildQuery; the other values leave the field empty.
     */
    public enum SORTER {
        NONE, SORT_BY_MOSTUSED, SORT_BY_MOSTVIEWED, SORT_BY_TOPRATED, SORT_BY_LRU, SORT_BY_LUD, SORT_BY_ARCHIVEDATE, SORT_BY_RATINGTIMES
    }

    /**
     * Zero-based index of the first hit; SearchEngine uses it as an offset into the cached list.
     */
    private int startIndex;
    /**
     * Page size. When reading from the cache, SearchEngine treats 0 or less as every hit from
     * startIndex onward.
     */
    private int maxNumOfResults;
    /**
     * Raw condition appended after and in the query string. When it is non-empty, the keyword
     * string is ignored.
     */
    private String criteria;
    private String keywordString;
    private String queryStringDesignId;
    private String infoTable;
    
    private boolean adminFeatureDataSearch;

    /**
     * NONE still orders by lastUpdateDate in buildQuery.
     */
    private SORTER sorter = SORTER.NONE;
    private boolean ascending = true;
    /**
     * When true, SearchEngine calls getCache directly, so a cache must also be set.
     */
    private boolean enableCache = false;

    private ICache cache = null;
    private String cacheKey;

    private static final String DELIM = " ";

    /**
     * Template for one keyword condition; formatKeyword escapes the keyword before it is inserted.
     */
    private String keywordQuery = "keyword='%s'";
    /**
     * Marker of an encoded user id in criteria. setCriteria replaces it with userIDunscrambled
     * after decoding the value that follows it.
     */
    private String userIDscrambled = "a='";
    private String userIDunscrambled = "userId='";

    private String tags = "";
    private boolean admin = false;

    private String brand;
    private String creationStartDate;
    private String creationEndDate;

    private PartnerDesignInfo partnerDesignInfo = null;
    private String locale;

    
    
    public enum QUERYTYPE {
        QUERY_DESIGN,
        QUERY_LOCALE,
        QUERY_CITY,
        QUERY_DISTRICT,
        QUERY_COMMUNITY,
        QUERY_ROOMTYPE,
        QUERY_STYLE,
        QUERY_TAG,
        QUERY_KEYWORD
    }

    /**
     * 
     * 
     * @return the multiple keywords
     */
    public String getKeywordString() {
        return keywordString;
    }

    /**
     * 
     * 
     * @param keywordString the multiple keywords.
     */
    public void setKeywordString(String keywordString) {
        this.keywordString = keywordString;
    }

    /**
     * 
     * 
     * @return query string design id.
     */
    public String getQueryStringDesignId() {
        return queryStringDesignId;
    }

    /**
     * 
     * 
     * @param queryStringDesignId the query string design id
     */
    public void setQueryStringDesignId(String queryStringDesignId) {
        this.queryStringDesignId = queryStringDesignId;
    }
    
    /**
     * 
     * 
     * @return true if this is an admin feature data search
     */
    public boolean getAdminFeatureDataSearch() {
        return adminFeatureDataSearch;
    }

    /**
     *  
     * 
     * @param adminFeatureDataSearch true for an admin feature data search
     */
    public void setAdminFeatureDataSearch(boolean adminFeatureDataSearch) {
        this.adminFeatureDataSearch = adminFeatureDataSearch;
    }    

    /**
     * @return max numOfResults
     */
    public int getMaxNumOfResults() {
        return maxNumOfResults;
    }

    /**
     * @param maxNumOfResults maxNumOfResults
     */
    public void setMaxNumOfResults(int maxNumOfResults) {
        this.maxNumOfResults = maxNumOfResults;
    }

    /**
     * @return query start index
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * @param startIndex start index
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * @return ascending
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * @param ascending ascending
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * @return sorter
     */
    public SORTER getSorter() {
        return sorter;
    }

    /**
     * @param sorter sorter
     */
    public void setSorter(SORTER sorter) {
        this.sorter = sorter;
    }

    /**
     * @return criteria
     */
    public String getCriteria() {
        return criteria;
    }

    /**
     * @param criteria criteria
     */
    public void setCriteria(String criteria) {
        // criteria must not be null. When it contains a=', the text up to the next quote is
        // decoded with EncodingUtil.decryptParamString. Every copy of that text is then replaced
        // by the decoded value, and every a=' becomes userId='. The encoded value must be closed
        // by a quote, or substring fails on the -1 end index.
        int startindex = criteria.indexOf(userIDscrambled);
        if(startindex >-1)
        {
        	startindex += userIDscrambled.length();
        	int endindex = criteria.indexOf("'", startindex);
        	
        	String str = criteria.substring(startindex, endindex);
        	
    		String strdec = EncodingUtil.decryptParamString(str);
        	criteria = criteria.replace(str, strdec);
        	criteria = criteria.replace(userIDscrambled, userIDunscrambled);
        }

        this.criteria = criteria;
    }

    /**
     * @return info table
     */
    public String getInfoTable() {
        return infoTable;
    }

    /**
     * @param infoTable info table
     */
    public void setInfoTable(String infoTable) {
        this.infoTable = infoTable;
    }

    /**
     * @return true if enable cache
     */
    public boolean isEnableCache() {
        return enableCache;
    }

    /**
     * @param enableCache enable cache
     */
    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    /**
     * @return the cache (in-process only: not part of the web service's query)
     */
    @XmlTransient
    public ICache getCache() {
        return cache;
    }

    /**
     * @param cache the cache
     */
    public void setCache(ICache cache) {
        this.cache = cache;
    }

    /**
     * @return the cache key
     */
    public String getCacheKey() {
        // Built on the first call and then kept, so later changes to table, sort, criteria or
        // keywords do not change the key unless setCacheKey clears it. Example: table T with no
        // criteria or keywords and the default sort gives table=T&query=select * from `T` where
        // lastUpdateDate is not null order by lastUpdateDate asc.
        if (StringUtil.isEmpty(cacheKey)) {
            cacheKey = String.format("table=%s&query=%s", getInfoTable(), getSearchString());
        }
        return cacheKey;
    }

    /**
     * @param cacheKey the cache key
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * @return tags
     */
    public String getTags() {
        return tags;
    }

    /**
     * @param tags tags
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

	public String getSearchString()
	{
		return buildQuery();
	}

   /**
    * Joins the select, where, optional filter and order parts with single spaces. Criteria take
    * precedence over keywords: the keyword clause is built only when criteria is empty.
    */
   private String buildQuery() {
        String query = "select * from `%s`";
        String where = "where %s is not null";
        String orderClause = "order by %s";
        String order = (isAscending() ? "asc" : "desc");

        StringBuilder builder = new StringBuilder();

        String field = "";
        switch (getSorter()) {
        case SORT_BY_LUD:
            field = "lastUpdateDate";
            break;
        case SORT_BY_MOSTUSED:
            field = "referencedTimes";
            break;
        case SORT_BY_MOSTVIEWED:
        	field = "viewedTimes";
            break;
        case SORT_BY_RATINGTIMES:
            field = "ratingTimes";
            break;
            
        case NONE:
            field = "lastUpdateDate";
            break;
        default:
            break;
        }

        builder.append(String.format(query, infoTable));
        builder.append(DELIM);
        builder.append(String.format(where, field));
        if (!StringUtil.isEmpty(criteria)) {
            builder.append(String.format(" and %s", criteria));
        } else {
            String kwClause = buildQueryByKeywords();
            if (!StringUtil.isEmpty(kwClause)) {
                builder.append(String.format(" and %s", kwClause));
            }
        }
        builder.append(DELIM);
        builder.append(String.format(orderClause, field));
        builder.append(DELIM);
        builder.append(order);

        return builder.toString();
    }

    /**
     * Lowercases and trims the keywords and splits them on single spaces. Each keyword becomes
     * keyword='...', and later ones are joined with intersection. At most the first nine tokens
     * are used; empty tokens from repeated spaces are skipped but still count toward the nine.
     * Example: ' Red  Sofa ' splits into red, an empty token and sofa, giving keyword='red'
     * intersection keyword='sofa'. A null or empty string gives an empty clause.
     */
    private String buildQueryByKeywords() {
        String ret = "";
        if (!StringUtil.isEmpty(keywordString)) {
            String tempString = keywordString.toLowerCase().trim();
            int index = tempString.indexOf(DELIM);

            if (index > 0) {
                String[] kwArr = tempString.split(DELIM);
                ret = String.format(keywordQuery, formatKeyword(kwArr[0]));

                int count = kwArr.length;
                if (count > 9) {
                    count = 9;
                }
                for (int i = 1; i < count; i++) {
                    String kw = kwArr[i];
                    if (!StringUtil.isEmpty(kw)) {
                        ret = String.format("%s intersection " + keywordQuery, ret, formatKeyword(kw));
                    }
                }
            } else {
                ret = String.format(keywordQuery, formatKeyword(tempString));
            }
        }

        return ret;
    }
    
    /**
     * Doubles each single quote so the keyword stays inside its quoted literal; for example, it's
     * becomes it''s.
     */
    private String formatKeyword(String kw) {
        return kw.replaceAll("'", "''");
    }

    /**
     * @return the admin
     */
    public boolean isAdmin() {
        return admin;
    }

    /**
     * @param admin the admin to set
     */
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * Getter for brand
     * 
     * @return string
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Setter for brand
     * 
     * @param brand string to firm the query
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Getter for creationStartDate
     * 
     * @return String
     */
    public String getCreationStartDate() {
        return creationStartDate;
    }

    /**
     * Setter for creationStartDate
     * 
     * @param creationStartDate string to firm the query
     */
    public void setCreationStartDate(String creationStartDate) {
        this.creationStartDate = creationStartDate;
    }

    /**
     * Getter for creationEndDate
     * 
     * @return String
     */
    public String getCreationEndDate() {
        return creationEndDate;
    }

    /**
     * Setter for creationEndDate
     * 
     * @param creationEndDate string to firm the query
     */
    public void setCreationEndDate(String creationEndDate) {
        this.creationEndDate = creationEndDate;
    }

    public void setPartnerDesignInfo(PartnerDesignInfo partnerDesignInfo) {
        this.partnerDesignInfo = partnerDesignInfo;
    }

    public PartnerDesignInfo getPartnerDesignInfo() {
        return partnerDesignInfo;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
