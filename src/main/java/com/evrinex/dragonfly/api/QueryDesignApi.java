/*
 * Turns raw request parameters (request type, sort name, paging, tags, partner, admin flag, locale
 * and optional area filters) into SearchQuery or SearchQuery_CN objects and runs them through the
 * DragonflyAPIService singleton from DragonflyAPIServiceFactory. Each queryDesign overload goes
 * through the same steps: normalise the page size, build the query, derive the DESIGNTYPE from the
 * request type, attach partner info if one resolves, and rewrite the criteria for "my designs"
 * requests. Only then is the service called. The helpers share no state; every method is static,
 * and the result depends only on the arguments and the service.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.api.DragonflyAPIService.DESIGNTYPE;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.keyword.KeywordManager;
import com.evrinex.dragonfly.api.search.DbQueryResult_CN;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.api.search.SearchQuery.SORTER;
import com.evrinex.dragonfly.api.search.SearchQuery_CN;
import com.evrinex.dragonfly.api.util.PartnerDesignUtil;
import com.evrinex.dragonfly.config.data.GalleryTagsSection;
import com.evrinex.dragonfly.config.data.Tag;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.ActionConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryDesignApi {
    
    /**
     * Builds a plain SearchQuery, always sorted descending. The admin flag is true only for the
     * text "true" in any case, so null or anything else means non-admin. A negative start is
     * clamped to 0, but num_results is used as given.
     */
    public static SearchQuery buildQuery(String rt, String dt, String qString, int start, int num_results, String se,
            String partnerId, String tags, String adminRequest, String locale) {
        SearchQuery query = new SearchQuery();
        query.setSorter(buildSorter(se, rt));
        query.setAscending(false);
        query.setKeywordString(qString);
        Boolean isAdmin = "true".equalsIgnoreCase(adminRequest);
        DESIGNTYPE requestType = buildRequestType(rt, isAdmin);
        query.setInfoTable(getQueryTable(requestType, dt));
        if (tags != null) {
            query.setTags(tags);
        }
        if (start < 0) {
            start = 0;
        }
        query.setStartIndex(start);
        query.setMaxNumOfResults(num_results);
        query.setAdmin(isAdmin);
        // Locale is applied only when "local" appears after the first character of rt, or when rt
        // contains "feature" anywhere. For example "acme_local" (index 5) gets a locale, while
        // "localx" (index 0) does not.
        if (rt.indexOf("local") > 0 || rt.indexOf("feature") != -1) {
            query.setLocale(locale);
        }
        return query;
    }
    
    /**
     * Same as the overload above, plus the design-id query string that is stored on the query.
     */
    public static SearchQuery buildQuery(String rt, String dt, String qString, String qStringDesignId, int start,
            int num_results, String se, String partnerId, String tags, String adminRequest, String locale) {
        SearchQuery query = new SearchQuery();
        query.setSorter(buildSorter(se, rt));
        query.setAscending(false);
        query.setKeywordString(qString);
        query.setQueryStringDesignId(qStringDesignId);
        Boolean isAdmin = "true".equalsIgnoreCase(adminRequest);
        DESIGNTYPE requestType = buildRequestType(rt, isAdmin);
        query.setInfoTable(getQueryTable(requestType, dt));
        if (tags != null) {
            query.setTags(tags);
        }
        if (start < 0) {
            start = 0;
        }
        query.setStartIndex(start);
        query.setMaxNumOfResults(num_results);
        query.setAdmin(isAdmin);
        if (rt.indexOf("local") > 0 || rt.indexOf("feature") != -1) {
            query.setLocale(locale);
        }
        return query;
    }
    /**
     * Builds the SearchQuery_CN variant. Here the locale is always set, and the city, district,
     * room, style, area range and image type filters are copied as given.
     */
    public static SearchQuery_CN buildQuery(String rt, String dt, String qString, int start, int num_results, String se,
            String partnerId, String tags, String adminRequest, String locale, String city, String district, String roomType, String style, double minArea, double maxArea, String imageType) {
        SearchQuery_CN query = new SearchQuery_CN();
        query.setSorter(buildSorter(se, rt));
        query.setAscending(false);
        query.setKeywordString(qString);
        
        KeywordManager km = KeywordManager.getInatance();
        // Keywords parsed from the query text are attached only when at least one was found. The
        // raw keyword string is set either way.
        ArrayList<Keyword> keywords = km.parse(qString);
        if (keywords.size() > 0) {
            query.setKeywords(keywords);
        }    

        Boolean isAdmin = "true".equalsIgnoreCase(adminRequest);
        DESIGNTYPE requestType = buildRequestType(rt, isAdmin);
        query.setInfoTable(getQueryTable(requestType, dt));
        if (tags != null) {
            query.setTags(tags);
        }
        if (start < 0) {
            start = 0;
        }
        query.setStartIndex(start);
        query.setMaxNumOfResults(num_results);
        query.setAdmin(isAdmin);
        query.setLocale(locale);
        query.setCity(city);
        query.setDistrict(district);
        query.setRoomType(roomType);
        query.setStyle(style);
        query.setMinAreaSize(minArea);
        query.setMaxAreaSize(maxArea);
        query.setImageType(imageType);
        return query;
    }
    /**
     * Chooses the table to search. For featured and gallery requests, the caller's table wins and
     * the domain constant is used only when it is empty. MY_DESIGNS always uses the user design
     * table and ignores defaultTable. Any other type returns defaultTable unchanged, even when it
     * is null or empty.
     */
    public static String getQueryTable(DESIGNTYPE designType, String defaultTable) {
        String table = defaultTable;

        switch (designType) {
        case FEATURED_DESIGNS:
            if (StringUtil.isEmpty(table)) {
                table = ActionConstant.FeaturedDesignDomain;
            }
            break;
        case GALLERY_DESIGNS:
            if (StringUtil.isEmpty(table)) {
                table = ActionConstant.GalleryDesignDomain;
            }
            break;
        case MY_DESIGNS:
            table = ActionConstant.UserDesignDomain;
            break;
        default:
            break;
        }
        return table;
    }
    
    /**
     * Resolves the sort order, with SORT_BY_LUD as the default. An explicit order takes priority,
     * and the request type is consulted only when order is null.
     */
    private static SORTER buildSorter(String order, String type) {
        SORTER sorter = SORTER.SORT_BY_LUD;
        if (order != null) {
            // A single leading slash is dropped, so "/TOPRATED" sorts by SORT_BY_TOPRATED. An
            // unrecognised order such as "NEWEST" keeps SORT_BY_LUD and does not fall back to the
            // type.
            if (order.startsWith("/")) {
                order = order.substring(1);
            }
            if (order.equalsIgnoreCase("MOSTVIEWED"))
                sorter = SORTER.SORT_BY_MOSTVIEWED;
            else if (order.equalsIgnoreCase("MOSTUSED"))
                sorter = SORTER.SORT_BY_MOSTUSED;
            else if (order.equalsIgnoreCase("TOPRATED"))
                sorter = SORTER.SORT_BY_TOPRATED;
            else if (order.equalsIgnoreCase("RATINGTIMES"))
                sorter = SORTER.SORT_BY_RATINGTIMES;
        } else {
            // The type is compared whole, without removing any prefix. So "mostused" selects
            // SORT_BY_MOSTUSED, but "acme_mostused" stays SORT_BY_LUD. RATINGTIMES can only be
            // reached through order.
            if (type == null)
                sorter = SORTER.SORT_BY_LUD;
            else if (type.equalsIgnoreCase("MOSTUSED"))
                sorter = SORTER.SORT_BY_MOSTUSED;
            else if (type.equalsIgnoreCase("MOSTVIEWED"))
                sorter = SORTER.SORT_BY_MOSTVIEWED;
            else if (type.equalsIgnoreCase("TOPRATED"))
                sorter = SORTER.SORT_BY_TOPRATED;
        }
        return sorter;
    }
    
    /**
     * Convenience form for non-admin callers.
     */
    public static DESIGNTYPE buildRequestType(String requestType) {
        return buildRequestType(requestType, false);
    }

    /**
     * Maps a request type to a DESIGNTYPE, falling back to GALLERY_DESIGNS for empty or unknown
     * values.
     */
    public static DESIGNTYPE buildRequestType(String requestType, Boolean isAdmin) {
        if (StringUtil.isEmpty(requestType)) {
            return DESIGNTYPE.GALLERY_DESIGNS;
        }
        // Only the text after the last underscore is matched. For example
        // "acme_openmydesignspublic" becomes "openmydesignspublic" and maps to
        // USER_PROFILE_DESIGNS.
        int index = requestType.lastIndexOf("_");
        if (index != -1) {
            requestType = requestType.substring(index + 1);
        }
        // Any suffix containing "featured" (such as "acme_featuredlist") is normalised to
        // "feature", so it maps to FEATURED_DESIGNS.
        if (requestType.equalsIgnoreCase("featured") || requestType.indexOf("featured") >= 0) {
            requestType = "feature";
        }
        if (requestType.compareToIgnoreCase("QUERY") == 0) {
            return DESIGNTYPE.GALLERY_DESIGNS;
        } else if (requestType.equalsIgnoreCase("SEARCH")) {
            return DESIGNTYPE.GALLERY_DESIGNS;
       } else if (requestType.equalsIgnoreCase("MOSTRECENT") ) {
            return DESIGNTYPE.GALLERY_DESIGNS;
        } else if (requestType.equalsIgnoreCase("OPENMYDESIGNS")) {
            // OPENMYDESIGNS, OPENMYDESIGNSALL and OPENMYDESIGNSPRIVATE select the user's own
            // designs. The PUBLIC variant, handled next, selects profile designs instead.
            return DESIGNTYPE.MY_DESIGNS;
        } else if (requestType.equalsIgnoreCase("OPENMYDESIGNSALL")) {
            return DESIGNTYPE.MY_DESIGNS;
        } else if (requestType.equalsIgnoreCase("OPENMYDESIGNSPUBLIC")) {
            return DESIGNTYPE.USER_PROFILE_DESIGNS;
        } else if (requestType.equalsIgnoreCase("OPENMYDESIGNSPRIVATE")) {
            return DESIGNTYPE.MY_DESIGNS;
        } else if (requestType.equalsIgnoreCase("FEATURE")) {
            return DESIGNTYPE.FEATURED_DESIGNS;
        } else if (requestType.equalsIgnoreCase("MOSTUSED")) {
            return DESIGNTYPE.GALLERY_DESIGNS;
        } else if (requestType.equalsIgnoreCase("MOSTVIEWED")) {
            return DESIGNTYPE.GALLERY_DESIGNS;
        } else if (requestType.equalsIgnoreCase("TOPRATED")) {
            return DESIGNTYPE.GALLERY_DESIGNS;
        } else if (requestType.equalsIgnoreCase("all")) {
            // Both branches return GALLERY_DESIGNS, so "all" resolves the same way for admins and
            // non-admins.
            if (isAdmin) {// for admin use
                return DESIGNTYPE.GALLERY_DESIGNS;
            } else {
                return DESIGNTYPE.GALLERY_DESIGNS;
            }
        } else {// use default requestType
            return DESIGNTYPE.GALLERY_DESIGNS;
        }
    }

    @SuppressWarnings("unused")
    public static void updateQueryCriteria(SearchQuery query, String queryString, User user) throws Exception {
        if (user == null) {
            throw new Exception("Invalid Action: user not logged in");
        }
        String userId = user.getUserId();
        int index = 0;
        String owner = null;
        String key = "userId='";
        String tempQueryString = null;
        // When "userId='" is absent, the short key "a='" is used instead.
        if (queryString.indexOf(key) >= 0) {
            tempQueryString = queryString.replaceFirst(key, "");
        } else {
            key = "a='";
            tempQueryString = queryString.replaceFirst(key, "");
        }
        index = tempQueryString.indexOf("'");
        owner = tempQueryString.substring(0, index);
        // Every clause starting with the chosen key at a word boundary has its value replaced by
        // the current user's id. For example "a='bob' and x=1" with user id "u7" becomes
        // "userId='u7' and x=1". The key and id are quoted so regex characters in them are taken
        // literally.
        queryString = queryString.replaceAll("\\b" + Pattern.quote(key) + "[^']*", Matcher.quoteReplacement("userId='" + userId)); // only current user
        query.setCriteria(queryString);
    }

    /**
     * Attaches a PartnerDesignInfo only when a partner id can be resolved; otherwise the query is
     * left untouched.
     */
    public static void updateQueryWithPartnerInfo(SearchQuery query, String requestType, String partnerId, String tags) {
        partnerId = getPartnerId(requestType, partnerId, tags);
        if (!StringUtil.isEmpty(partnerId)) {
            PartnerDesignInfo pdi = new PartnerDesignInfo();
            pdi.setPartnerId(partnerId);
            query.setPartnerDesignInfo(pdi);
        }
    }

    /**
     * Resolves a partner id and returns an empty string rather than null when none is found. An
     * explicit partnerId skips the lookup below, but it still goes through the "partner/"
     * extraction at the end.
     */
    public static String getPartnerId(String requestType, String partnerId, String tags) {
        if (partnerId == null) {
            partnerId = "";
        }
        if (StringUtil.isEmpty(partnerId)) {
            if (StringUtil.isEmpty(requestType)) {
                return "";
            }
            // Without an explicit id, the lower-cased text before the first underscore is used, so
            // "Acme_featured" yields "acme". A request type with no underscore yields nothing
            // here.
            int index = requestType.indexOf("_");
            if (index != -1) {
                partnerId = requestType.substring(0, index).toLowerCase();
            }
            // As a last resort, the first configured gallery tag whose name appears inside tags
            // (ignoring case) supplies its id. Tag order therefore decides which match wins.
            if (StringUtil.isEmpty(partnerId) && !StringUtil.isEmpty(tags)) {
                GalleryTagsSection gallerySection = PartnerDesignUtil.getGalleryTagsSectionForPartner(null);
                List<Tag> tagList = gallerySection.getTag();
                if (tagList != null && !tagList.isEmpty()) {
                    for (Tag tag : tagList) {
                        if (tags.toLowerCase().contains(tag.getName().toLowerCase())) {
                            partnerId = tag.getId();
                            break;
                        }
                    }
                }
            }
        }

        //  partner/name/  --> name
        String regTag = "partner/(\\w+)(?:/|$)";
        // Strips a "partner/name" form down to the name, so "partner/acme/x" yields "acme". Ids
        // without that form pass through unchanged.
        Pattern pattern = Pattern.compile(regTag);
        Matcher matcher = pattern.matcher(partnerId);
        boolean result = matcher.find();
        // The loop exits after one pass, so it acts as a single conditional assignment of the
        // first match.
        while (result) {
            partnerId = matcher.group(1);
            break;
        }

        return partnerId;
    }
    
    /**
     * Parses a page size from text. Empty or non-numeric input gives the default of 20, and
     * numeric input is checked by the int overload.
     */
    public static int formatPageSize(String pageSize){
        // set default page size
        int maxNumOfResults = 20;
        try {
            if (!StringUtil.isEmpty(pageSize)) {
                maxNumOfResults = formatPageSize(Integer.parseInt(pageSize));
            }
        } catch (NumberFormatException ex) {
            maxNumOfResults = 20;
        }
        return maxNumOfResults;
    }
    
    
    /**
     * Delegates lookup of a design set by id straight to the service.
     */
    public static DesignSet queryDesignSetById(String qString) {
        DragonflyAPIService service = DragonflyAPIServiceFactory.getInstance();
        return service.queryDesignSetById(qString);
    }
    
    /**
     * Sizes of 1 to 80 pass through. Anything at or above 81, or at or below 0, becomes 20, so 80
     * stays 80 while 81 drops to 20 rather than being capped.
     */
    public static int formatPageSize(int pageSize) {
        // max limit
        if (pageSize >= 81) {
            pageSize = 20;
        }
        // default pagesize
        if (pageSize <= 0) {
            pageSize = 20;
        }
        return pageSize;
    }
    
    /**
     * This overload uses num_results without normalising it. The String overload below calls
     * formatPageSize before delegating here.
     */
    public static DesignQueryResult queryDesign(String rt, String dt, String qString, int start, int num_results,
    		String se, String partnerId, String tags, String adminRequest, User user, String locale) throws Exception {
        SearchQuery query = buildQuery(rt, dt, qString, start, num_results, se, partnerId, tags, adminRequest, locale);
        // The request type is derived again from rt using the admin flag already stored on the
        // query, so it agrees with the table chosen in buildQuery.
        DESIGNTYPE requestType = buildRequestType(rt, query.isAdmin());
        // The partner id is resolved here and again inside updateQueryWithPartnerInfo. Since it is
        // already non-empty, the second pass keeps it.
        partnerId = getPartnerId(rt, partnerId, tags);
        if (!StringUtil.isEmpty(partnerId)) {
            updateQueryWithPartnerInfo(query, rt, partnerId, tags);
        }
        // The check ignores case and matches anywhere in rt, so "acme_openmydesignspublic" also
        // rewrites the criteria. It throws when no user is logged in.
        if (rt.toUpperCase().contains("OPENMYDESIGNS")) {
            updateQueryCriteria(query, qString, user);
        }

        DragonflyAPIService service = DragonflyAPIServiceFactory.getInstance();

        return service.queryDesigns(query, requestType);
    }
    
    /**
     * Same flow as above, but the page size is normalised first and the design-id query string is
     * carried into the query.
     */
    public static DesignQueryResult queryDesign(String rt, String dt, String qString, String qStringDesignId, int start, int num_results,
    		String se, String partnerId, String tags, String adminRequest, User user, String locale) throws Exception {
        num_results = QueryDesignApi.formatPageSize(num_results);
        SearchQuery query = buildQuery(rt, dt, qString, qStringDesignId, start, num_results, se, partnerId, tags, adminRequest, locale);
        DESIGNTYPE requestType = buildRequestType(rt, query.isAdmin());
        partnerId = getPartnerId(rt, partnerId, tags);
        if (!StringUtil.isEmpty(partnerId)) {
            updateQueryWithPartnerInfo(query, rt, partnerId, tags);
        }
        if (rt.toUpperCase().contains("OPENMYDESIGNS")) {
            updateQueryCriteria(query, qString, user);
        }

        DragonflyAPIService service = DragonflyAPIServiceFactory.getInstance();

        return service.queryDesigns(query, requestType);
    }
    
    /**
     * Parses and bounds the textual page size, then delegates to the int overload.
     */
    public static DesignQueryResult queryDesign(String rt, String dt, String qString, int start, String num_results,
    		String se, String partnerId, String tags, String adminRequest, User user, String locale) throws Exception {
        
        int maxNumOfResults = QueryDesignApi.formatPageSize(num_results);
        
        return queryDesign(rt, dt, qString, start, maxNumOfResults, se, partnerId, tags, adminRequest, user, locale);
    }
    /**
     * Runs the SearchQuery_CN flow with the page size normalised first.
     */
    public static DbQueryResult_CN queryDesign(String rt, String dt, String qString, int start, int num_results,
    		String se, String partnerId, String tags, String adminRequest, User user, String locale, String city, String district, String roomType, String style, double minArea, double maxArea, String imageType) throws Exception {
    	num_results = QueryDesignApi.formatPageSize(num_results);
        SearchQuery_CN query = buildQuery(rt, dt, qString, start, num_results, se, partnerId, tags, adminRequest, locale, city,
        		district, roomType, style, minArea, maxArea, imageType);
        DESIGNTYPE requestType = buildRequestType(rt, query.isAdmin());
        partnerId = getPartnerId(rt, partnerId, tags);
        if (!StringUtil.isEmpty(partnerId)) {
            updateQueryWithPartnerInfo(query, rt, partnerId, tags);
        }
        if (rt.toUpperCase().contains("OPENMYDESIGNS")) {
            updateQueryCriteria(query, qString, user);
        }

        DragonflyAPIService service = DragonflyAPIServiceFactory.getInstance();

        DesignQueryResult dbResult = service.queryDesigns(query, requestType);
        // The cast assumes the service returns a DbQueryResult_CN for a SearchQuery_CN; any other
        // result type throws ClassCastException.
        return (DbQueryResult_CN) dbResult;
    }
    /**
     * Parses and bounds the textual page size, then delegates to the SearchQuery_CN overload.
     */
    public static DesignQueryResult queryDesign(String rt, String dt, String qString, int start, String num_results,
    		String se, String partnerId, String tags, String adminRequest, User user, String locale, String city, String district, String roomType, String style, double minArea, double maxArea, String imageType) throws Exception {
        
    	int maxNumOfResults = QueryDesignApi.formatPageSize(num_results);
        
        return queryDesign(rt, dt, qString, start, maxNumOfResults, se, partnerId, tags, adminRequest, user, locale, city,
        		district, roomType, style, minArea, maxArea, imageType);
    }
    
    @SuppressWarnings("rawtypes")
	public static List query(String queryString, SearchQuery.QUERYTYPE type, DESIGNTYPE designType, String userId) throws Exception {
        KeywordManager km = KeywordManager.getInatance();
        ArrayList<Keyword> keywords = km.parse(queryString);
        
        if (keywords.size() > 0) {
            DragonflyAPIService service = DragonflyAPIServiceFactory.getInstance();
            return service.query(keywords, type, designType, userId);
        } else {
            return null;
        }
    }
    
    @SuppressWarnings("rawtypes")
	public static List query(ArrayList<Keyword> keywords, SearchQuery.QUERYTYPE type, DESIGNTYPE designType, String userId) throws Exception {
        if (keywords.size() > 0) {
            DragonflyAPIService service = DragonflyAPIServiceFactory.getInstance();
            return service.query(keywords, type, designType, userId);
        } else {
            return null;
        }
    }
}
