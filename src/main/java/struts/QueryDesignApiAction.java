package struts;

import java.util.Map;
import java.util.logging.Level;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Chooses one design query from the query string or, when that is absent, from the request type.
 * Only the design set query fills the returned string; every other path returns an empty string.
 */
public class QueryDesignApiAction extends BaseAction {

    public static final String REQTYPE_QUERY = "QUERY";
    public static final String REQTYPE_OPENMYDESIGNS = "OPENMYDESIGNS";
    public static final String REQTYPE_OPENMYDESIGNSALL = "OPENMYDESIGNSALL";
    public static final String REQTYPE_OPENMYDESIGNSPUBLIC = "OPENMYDESIGNSPUBLIC";
    public static final String REQTYPE_OPENMYDESIGNSPRIVATE = "OPENMYDESIGNSPRIVATE";
    public static final String REQTYPE_FEATURE = "FEATURE";
    public static final String REQTYPE_MOSTRECENT = "MOSTRECENT";
    public static final String REQTYPE_MOSTUSED = "MOSTUSED";
    public static final String REQTYPE_MOSTVIEWED = "MOSTVIEWED";
    public static final String REQTYPE_TOPRATED = "TOPRATED";
    public static final String REQTYPE_RATINGTIMES = "RATINGTIMES";
    public static final String REQTYPE_SEARCH = "SEARCH";
    /**
     * Prefix of a query string that asks for a serialized design set. The rest of the string after
     * these 9 characters is the encoded set, so "DESIGNSETxyz" yields "xyz".
     */
    public static final String REQTYPE_QUERYDESIGNSET = "DESIGNSET";

    private String id;
    private String queryString;
    private String requestType;
    private String adminRequest;

    private String table;

    /**
     * Paging values are plain ints. If never set they stay 0, and they are passed to the queries
     * as they are.
     */
    private int startIndex;
    private int maxNumOfResults;
    private String sorter;
    private String tags;
    private String brand;
    private String locale;
    private String creationStartDate;
    private String creationEndDate;
    private String partner;

    /**
     * Constructor for the QueryDesignApiAction object.
     */
    public QueryDesignApiAction() {
        super();
    }

    /**
     * Gets the id attribute of the QueryDesignApiAction object.
     * @return   The id value
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id attribute of the QueryDesignApiAction object.
     * @param id  The new id value
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Gets the startIndex value of the QueryDesignApiAction object.
     * @return   The startIndex value
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Sets the startIndex attribute of the QueryDesignApiAction object.
     * @param startIndex  The new startIndex value
     */
    public void setStartIndex(final int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Gets the maximum number of results of the QueryDesignApiAction object.
     * @return   The maximum number of results
     */
    public int getMaxResults() {
        return maxNumOfResults;
    }

    /**
     * Sets the MaxResults of the QueryDesignApiAction object.
     * @param maxResults  The new maximum number of results
     */
    public void setMaxResults(final int maxResults) {
        this.maxNumOfResults = maxResults;
    }

    /**
     * Accepts a results value; the value is ignored.
     */
    public void setResults(final int results) {
    }

    /**
     * Gets the queryString attribute of the QueryDesignApiAction object.
     * @return   The queryString value
     */
    public String getQueryString() {
        return queryString;
    }

    /**
     * Sets the queryString attribute of the QueryDesignApiAction object.
     * @param queryString  The new queryString value
     */
    public void setQueryString(final String queryString) {
        this.queryString = queryString;
    }

    /**
     * Gets the requestType attribute of the QueryDesignApiAction object.
     * @return   The requestType value
     */
    public String getRequestType() {
        return requestType;
    }

    /**
     * Sets the requestType attribute of the QueryDesignApiAction object.
     * @param requestType  The new requestType value
     */
    public void setRequestType(final String requestType) {
        this.requestType = requestType;
    }

    /**
     * Gets the sorter attribute of the QueryDesignApiAction object.
     * @return   The sorter value
     */
    public String getSorter() {
        return sorter;
    }

    /**
     * Sets the sorter attribute of the QueryDesignApiAction object.
     * @param sorter  The new sorter value
     */
    public void setSorter(final String sorter) {
        this.sorter = sorter;
    }

    /**
     * Gets the table attribute of the QueryDesignApiAction object.
     * @return   The table value
     */
    public String getTable() {
        return table;
    }

    /**
     * Sets the table attribute of the QueryDesignApiAction object.
     * @param table  The new table value
     */
    public void setTable(final String table) {
        this.table = table;
    }

    /**
     * Gets the tags attribute of the QueryDesignApiAction object.
     * @return   The tags value
     */
    public String getTags() {
        return tags;
    }

    /**
     * Sets the tags attribute of the QueryDesignApiAction object.
     * @param tags  The new tags value
     */
    public void setTags(final String tags) {
        this.tags = tags;
    }

    /**
     * Gets the brand attribute of the QueryDesignApiAction object.
     * @return   The brand value
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Sets the brand attribute of the QueryDesignApiAction object.
     * @param brand  The new brand value
     */
    public void setBrand(final String brand) {
        this.brand = brand;
    }

    /**
     * Gets the CreationStartDate attribute of the QueryDesignApiAction object.
     * @return   The CreationStartDate value
     */
    public String getCreationStartDate() {
        return creationStartDate;
    }

    /**
     * Sets the CreationStartDate attribute of the QueryDesignApiAction object.
     * @param creationStartDate  The new CreationStartDate value
     */
    public void setCreationStartDate(final String creationStartDate) {
        this.creationStartDate = creationStartDate;
    }

    /**
     * Gets the CreationEndDate attribute of the QueryDesignApiAction object.
     * @return   The CreationEndDate value
     */
    public String getCreationEndDate() {
        return creationEndDate;
    }

    /**
     * Sets the CreationEndDate attribute of the QueryDesignApiAction object.
     * @param creationEndDate  The new CreationEndDate value
     */
    public void setCreationEndDate(final String creationEndDate) {
        this.creationEndDate = creationEndDate;
    }

    /**
     * Sets the partner attribute of the QueryDesignApiAction object.
     * @param partner The new partner value
     */
    public void setPartner(final String partner) {
        this.partner = partner;
    }

    /**
     * Gets the partner attribute of the QueryDesignApiAction object.
     * @return   The partner value
     */
    public String getPartner() {
        return partner;
    }

    /**
     * Gets the adminRequest attribute of the QueryDesignApiAction object.
     * @return   The adminRequest value
     */
    public String getAdminRequest() {
        return adminRequest;
    }

    /**
     * Sets the adminRequest attribute of the QueryDesignApiAction object.
     * @param adminRequest  The new adminRequest value
     */
    public void setAdminRequest(final String adminRequest) {
        this.adminRequest = adminRequest;
    }

    /**
     * Gets the current locale attribute of the QueryDesignApiAction object.
     * @return   The locale value
     */
    public String getCurrentLocale() {
        return locale;
    }

    /**
     * Sets the current locale attribute of the QueryDesignApiAction object.
     * @param locale  The new locale value
     */
    public void setCurrentLocale(final String locale) {
        this.locale = locale;
    }

    /**
     * Queries designs according to the query string or the request type.
     * @param request
     * @param response
     * @return String the design set result in JSON format, empty for the other queries
     * @throws Exception
     */
    @Override
    public String executeAction(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        // The session must hold a user: isPrivilege is called on it below without a null check.
        User nowUser = (User) request.getSession().getAttribute(ClientUtils.dragonflyUserObjectName);
        String builderLocale = ResourceManager.getBuilderLocale(request);
        DbQueryResult results = null;
        String jsonResult = "";
        int maxResults = this.getMaxResults();
        int startIndex = this.getStartIndex();
        // get the QueryDesignApi implementation
        QueryDesignApi qsc = getInitializer().getQueryDesignApi();
        String sorter = this.getSorter();
        String limit = "";
        // A sorter that fails the name check is replaced by null, so only sorter values that pass
        // the check reach the queries.
        if (!StringUtil.isValidNameString(sorter)) {
            sorter = null;
        }
        boolean isAdmin = (Boolean) nowUser.isPrivilege(Privilege.ADMIN);
        String queryString = getQueryString();
        // A query string takes precedence over every request type but SEARCH, whose search text
        // it is.
        if (queryString != null && !REQTYPE_SEARCH.equals(getRequestType())) {
            String table = this.getTable();
            // A missing table is passed on as an empty string.
            if (table == null) {
                table = "";
            }
            // The prefix match is case-sensitive.
            if (queryString.startsWith(REQTYPE_QUERYDESIGNSET)) {
                // the design set query reads the checked sorter and the locale back from this action
                this.setSorter(sorter);
                this.setCurrentLocale(builderLocale);
                jsonResult = queryDesignSet();
            } else {
                results = qsc.getDesignListByMap(getDBInfo(), queryString, table, maxResults, startIndex, sorter, builderLocale, null);
            }
        } else {
            // check request type
            String requestType = getRequestType();
            // With no request type, the request is treated as a parameter query built from
            // makeParamMap.
            if (requestType == null) {
                requestType = REQTYPE_QUERY;
            }
            if (requestType.equals(REQTYPE_QUERY)) {
                // construct the query
                Map<String, String[]> paramMap = makeParamMap();
                results = qsc.getDesignListByMap(getDBInfo(), paramMap, isAdmin, builderLocale);
            } else if (requestType.equals(REQTYPE_OPENMYDESIGNS)) {
                results = qsc.getMyDesigns(getDBInfo(), nowUser.getUsername(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_OPENMYDESIGNSALL)) {
                results = qsc.getMyDesignsAll(getDBInfo(), nowUser.getUsername(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_OPENMYDESIGNSPUBLIC)) {
                results = qsc.getMyDesignsPublic(getDBInfo(), nowUser.getUsername(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_OPENMYDESIGNSPRIVATE)) {
                results = qsc.getMyDesignsPrivate(getDBInfo(), nowUser.getUsername(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_FEATURE)) {
                results = qsc.getFeaturedDesigns(getDBInfo(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_MOSTRECENT)) {
                results = qsc.getMostRecentDesigns(getDBInfo(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_MOSTUSED)) {
                results = qsc.getMostUsedDesigns(getDBInfo(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_MOSTVIEWED)) {
                results = qsc.getMostViewedDesigns(getDBInfo(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_TOPRATED)) {
                // The limit passed here is always the empty string set above.
                results = qsc.getTopRatedDesigns(getDBInfo(), maxResults, startIndex, limit, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_RATINGTIMES)) {
                results = qsc.getDesignListOrderByRating(getDBInfo(), maxResults, startIndex, builderLocale, isAdmin);
            } else if (requestType.equals(REQTYPE_SEARCH)) {
                String userName = nowUser == null ? null : nowUser.getUsername();
                results = qsc.getDesignListIntoSearchDialog(getDBInfo(), queryString, userName, maxResults, startIndex, sorter, builderLocale, isAdmin);
            } else {
                // Any request type that is not recognised gets the same featured-designs query as
                // FEATURE.
                results = qsc.getFeaturedDesigns(getDBInfo(), maxResults, startIndex, builderLocale, isAdmin);
            }
        }

        // This is non-empty only when the design set branch ran and found a valid set.
        return (jsonResult);
    }


    /**
     * Queries the designs of the serialized design set that follows the design set prefix of the query string.
     * @return String the design set result in JSON format, empty if the design set is not valid
     */
    private String queryDesignSet() {

        // This is only called after the caller has checked the prefix, so the string is at least
        // as long as the prefix and substring cannot fail. An exact "DESIGNSET" gives an empty
        // encoded string.
        String encodedDesignSetString = this.getQueryString().substring(REQTYPE_QUERYDESIGNSET.length());

        // The check runs before the try block. An invalid set skips the query, and the method
        // returns the empty string.
        boolean isSerializedDesignSet = StringUtil.isSerializedDesignSet(encodedDesignSetString);

        String builderLocale = this.getCurrentLocale();
        int maxResults = this.getMaxResults();
        int startIndex = this.getStartIndex();
        String sorter = this.getSorter();
        boolean isAdmin = isCurrentUserAdmin();
        // Admins query under the fixed id "None" instead of their own id.
        String userId = isAdmin ? "None" : getCurrentUserId();

        String jsonResult = "";
        try {
            //validate input
            if (isSerializedDesignSet) {

                // The list name is made unique by the millisecond clock, for example "customList_"
                // followed by the current millis. Two calls in the same millisecond get the same
                // name.
                String resultListName = "customList_" + System.currentTimeMillis();
                DragonflyAPIService dragonflyService = DragonflyAPIServiceFactory.getInstance();
                DesignSet resultSet = dragonflyService.queryDesignsBySerializedDesignSet(userId, encodedDesignSetString, null,
                                                                                         maxResults,startIndex,sorter, builderLocale,
                                                                                         resultListName);
                jsonResult = DesignActionUtil.constructDesignSetResult(this, resultSet, isAdmin);

            }
        } catch (PersistenceException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Persistence exception in query DesignSet;", e);
            throw new IllegalStateException("Persistence exception in query DesignSet", e);
         }

        return jsonResult;

    }

}
