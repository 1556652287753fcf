/*
 * Answers an admin search over design sets that are not featured. The result is either a paged
 * JSON page or an XML export that is saved as a download file. executeAction always runs a count
 * query first and then a row query, and it picks the plain or the partner-scoped SQL depending on
 * whether partner is set. runDesignCount and runDesignQuery each rebuild the shared
 * queryParameters list from scratch, and the clause builders append bind values to that list in
 * the same order their placeholders are spliced into the SQL. The combined filter text then
 * replaces the '#' marker in the template, and the list is bound positionally onto the statement.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal Design Query action.
 *
 */
public class QueryDesignAdminAction extends BaseAction {

    //user input
    private String queryString;//name or id

    /**
     * Substring filter on emailAddress; a value that StringUtil.isEmpty treats as empty adds no
     * filter and no bind value.
     */
    private String queryStringEmail; //emailAddress

    /**
     * Bound as the raw request string against ds.createDateTime, with no parsing or reformatting.
     */
    private String creationStartDate;

    /**
     * Must parse as yyyy-MM-dd; it is turned into an exclusive upper bound one day later.
     */
    private String creationEndDate;

    /**
     * Only the exact string "true" selects inactive rows; null or any other value selects rows
     * whose isActive is not false.
     */
    private String deactivate;

    /**
     * Offset for LIMIT ?,?, bound only on the JSON path; the export ignores it.
     */
    private int startIndex;

    /**
     * Row count for LIMIT ?,?, bound right after startIndex; it is likewise ignored by the export.
     */
    private int results;

    /**
     * The exact string "true" switches executeAction to the XML export path.
     */
    private String export;

    /**
     * Checked only when export is "true"; "true" makes the export go to a file whose name is
     * written to the response.
     */
    private String download;
    /**
     * A non-empty value selects the partner-joined SQL and becomes the first bind value, matching
     * the leading dsp.partnerId = ? placeholder.
     */
    private String partner;

    /**
     * Looked up by design set id in buildXMLReponse to add name, profile and inform elements;
     * executeAction replaces it with a new empty map on each export.
     */
    private Map<String, User> userMap;

    /**
     * Ordered bind values for the current statement; index 0 binds to placeholder 1.
     */
    private List<String> queryParameters = new ArrayList<String>();

    public String getQueryString() {
        return queryString;
    }

    public String getQueryStringEmail() {
        return queryStringEmail;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setQueryStringEmail(String queryStringEmail) {
        this.queryStringEmail = queryStringEmail;
    }

    public String getCreationStartDate() {
        return creationStartDate;
    }

    public void setCreationStartDate(String creationStartDate) {
        this.creationStartDate = creationStartDate;
    }

    public String getCreationEndDate() {
        return creationEndDate;
    }

    public void setCreationEndDate(String creationEndDate) {
        this.creationEndDate = creationEndDate;
    }

    public String getDeactivate() {
        return deactivate;
    }

    public void setDeactivate(String deactivate) {
        this.deactivate = deactivate;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public String getExport() {
        return export;
    }

    public void setExport(String export) {
        this.export = export;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    /**
     * The '#' marker is replaced by the filter clauses. Because of that, LIMIT ?,? always follows
     * every filter placeholder and is bound last.
     */
    private static String QUERY_DESIGN = "select ds.* from DesignSet ds where isFeatured is not true # LIMIT ?,?";
    private static String QUERY_DESIGN_EXPORT = "select ds.* from DesignSet ds where isFeatured is not true # ";
    private static String QUERY_DESIGN_COUNT = "select count(*) from DesignSet ds where isFeatured is not true #";

    /**
     * Partner variants join Membership and DesignSet_Partner, and their first placeholder is
     * partnerId, which is why partner is added to queryParameters before any clause builder runs.
     */
    private static String QUERY_DESIGN_PARTNER = "select ds.*,m.emailAddress as emailAddress,(select dsd.designId from DesignSet_Design dsd where ds.id = dsd.designSetId and dsd.isDefault is true) as defaultDesign from DesignSet ds,Membership m,DesignSet_Partner dsp where ds.userId = m.id and dsp.designSetId = ds.id and ds.isFeatured is not true and dsp.partnerId = ? # LIMIT ?,?";
    private static String QUERY_DESIGN_EXPORT_PARTNER = "select ds.*, m.emailAddress as emailAddress, m.userName as userName, m.xmlProfile as xmlProfile, (select dsd.designId from DesignSet_Design dsd where ds.id = dsd.designSetId and dsd.isDefault is true) as defaultDesign from DesignSet ds,Membership m,DesignSet_Partner dsp where ds.userId = m.id and dsp.designSetId = ds.id and ds.isFeatured is not true and dsp.partnerId = ? # ";
    private static String QUERY_DESIGN_COUNT_PARTNER = "select count(*) from DesignSet ds,Membership m,DesignSet_Partner dsp where ds.userId = m.id and dsp.designSetId = ds.id and ds.isFeatured is not true and dsp.partnerId = ? #";

    @Override
    public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        PrintWriter out = response.getWriter();
        int totalCount;
        // Null and empty partner both use the unscoped count, the same test used for the row
        // queries below, so the count and the rows always use the same scope.
        if (this.getPartner() == null || this.getPartner().length() == 0) {
            totalCount = this.runDesignCount(QUERY_DESIGN_COUNT);
        } else {
            totalCount = this.runDesignCount(QUERY_DESIGN_COUNT_PARTNER);
        }
        // The count runs before this branch, so totalCount is available to both the XML root
        // attribute and the JSON totalCount field.
        if ("true".equals(this.getExport())) {
            userMap = new HashMap<String, User>();
            List<DesignSet> exportList;
            if (this.getPartner() == null || this.getPartner().length() == 0) {
                exportList = this.runDesignQuery(QUERY_DESIGN_EXPORT, true);
            } else {
                exportList = this.runDesignQuery(QUERY_DESIGN_EXPORT_PARTNER, true);
            }
            // buildXMLReponse returns null if anything fails while building, so result can be null
            // here.
            String result = buildXMLReponse(exportList, totalCount);
            // In export mode the response body is the file name from generateDownloadFile, not the
            // XML itself.
            if ("true".equals(this.getDownload())) {
                String folder = ServletActionContext.getServletContext().getRealPath("/");
                // The file is generated under the web application's real root path.
                String filename = InternalServletUtil.generateDownloadFile(result, folder);
                response.getWriter().write(filename);
            }
        } else {
            List<DesignSet> list;
            if (this.getPartner() == null || this.getPartner().length() == 0) {
                list = this.runDesignQuery(QUERY_DESIGN, false);
            } else {
                list = this.runDesignQuery(QUERY_DESIGN_PARTNER, false);
            }
            // JSON path: returns only the page selected by startIndex and results.
            response.setHeader("Content-Type", "application/json");
            out.write(buildJSONResponse(list, totalCount));
        }
        return null;
    }

    /**
     * Builds exactly the same filters as runDesignQuery, so totalCount describes the same rows
     * that the page or export draws from. Returns 0 if the query yields no row.
     */
    private int runDesignCount(String sql) throws PersistenceException, UnsupportedEncodingException {
        // Reset per statement; values left over from an earlier call would shift every placeholder
        // index.
        queryParameters = new ArrayList<String>();
        if (this.getPartner() != null && this.getPartner().length() != 0) {
            queryParameters.add(this.getPartner());
        }
        // A missing queryString adds no filter. An empty one still adds a "like '%%'" filter,
        // which matches every non-null name.
        String keywordClause = this.createKeywordClause(this.getQueryString());
        // Calling order here (keyword, email, date) must match the concatenation order below,
        // because each builder appends its bind value as a side effect.
        String keyworkEmailCluause = this.createEmailKeyWordClause(this.getQueryStringEmail());
        String dateClause = this.createCreationDateClause(this.getCreationStartDate(), this.getCreationEndDate());
        String deactiveClause = "";
        if ("true".equals(this.getDeactivate())) {
            deactiveClause = " and isActive is false";
        } else {
            deactiveClause = " and isActive is not false";
        }
        // Each template has one '#'. Example with partner "p1", queryString "abc" and nothing else
        // set: the text becomes "and ds.name like ? and isActive is not false" and the params are
        // ["p1", "%abc%"]. keywordClause has no leading space and relies on the space before '#'
        // in the template.
        sql = sql.replace("#", keywordClause+keyworkEmailCluause+dateClause+deactiveClause);

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;

        try {
            // Reads go through the write data source.
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(sql);
            bindQueryParameters(stmt);
            set = stmt.executeQuery();
            // count(*) returns one row even when nothing matches; the 0 fallback covers a result
            // with no row.
            return set.next() ? set.getInt(1) : 0;
        } catch (SQLException ex) {
            Logger.warn(QueryDesignAdminAction.class, "Unable to count designs with query " + ex.getMessage());
            // The SQL error is logged as a warning and rethrown wrapped, so executeAction does not
            // write a response.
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
                Logger.warn(QueryDesignAdminAction.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
    }

    /**
     * Binds every value as a string starting at index 1 and returns the next free index. Example:
     * two values fill 1 and 2 and the method returns 3, so the LIMIT offset goes to 3 and the row
     * count to 4.
     */
    private int bindQueryParameters(PreparedStatement stmt) throws SQLException {
        int index = 1;
        for (String value : queryParameters) {
            stmt.setString(index++, value);
        }
        return index;
    }

    /**
     * forExport skips the LIMIT binding, which matches the export templates, since they have no
     * LIMIT ?,? placeholders.
     */
    private List<DesignSet> runDesignQuery(String sql, boolean forExport) throws PersistenceException, UnsupportedEncodingException {
        queryParameters = new ArrayList<String>();
        if (this.getPartner() != null && this.getPartner().length() != 0) {
            queryParameters.add(this.getPartner());
        }
        // Same clause building as runDesignCount; the builder call order must stay aligned with
        // the concatenation order in the replace below.
        String keywordClause = this.createKeywordClause(this.getQueryString());
        String keyworkEmailCluause = this.createEmailKeyWordClause(this.getQueryStringEmail());
        String dateClause = this.createCreationDateClause(this.getCreationStartDate(), this.getCreationEndDate());
        String deactiveClause = "";
        if ("true".equals(this.getDeactivate())) {
            deactiveClause = " and isActive is false";
        } else {
            deactiveClause = " and isActive is not false";
        }
        sql = sql.replace("#", keywordClause+keyworkEmailCluause+dateClause+deactiveClause);

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        List<DesignSet> resultList = new ArrayList<DesignSet>();

        try {
            conn = DataSourceUtil.getWriteDataSource().getConnection();
            stmt = conn.prepareStatement(sql);
            // The timeout is in seconds, so a long export may run for up to 1800 s (30 minutes).
            stmt.setQueryTimeout(1800);
            int nextIndex = bindQueryParameters(stmt);
            if (!forExport) {
                // The offset and row count bind to the two LIMIT placeholders that follow the
                // filter values.
                stmt.setInt(nextIndex, this.getStartIndex());
                stmt.setInt(nextIndex + 1, this.getResults());
            }
            set = stmt.executeQuery();

            while (set.next()) {
                DesignSet designSet = new DesignSet();
                designSet.setId(set.getString("id"));
                designSet.setName(set.getString("name"));
                // Designer is always the empty string here, so userId in the JSON and userId_email
                // in the XML come out empty.
                designSet.setDesigner("");
                designSet.setDescription(set.getString("description"));
                // ResultSet.getBoolean returns false for SQL NULL, so a null isPublic counts as
                // not added to the gallery.
                Boolean isPublic = set.getBoolean("isPublic");
                if (isPublic != null && isPublic) {
                    designSet.setAddedToGallery(true);
                } else {
                    designSet.setAddedToGallery(false);
                }
                Timestamp updateTime = set.getTimestamp("lastUpdateDateTime");
                // A missing timestamp falls back to the current GMT time, so design sets built
                // here never have a null lastUpdateDate or createDate.
                Date updateDate = DateTimeUtil.GetCurrentGMTDateTime();
                if (updateTime != null) {
                    updateDate = new Date(updateTime.getTime());
                }
                designSet.setLastUpdateDate(updateDate);
                Timestamp createTime = set.getTimestamp("createDateTime");
                Date createDate = DateTimeUtil.GetCurrentGMTDateTime();
                if (createTime != null) {
                    createDate = new Date(createTime.getTime());
                }
                designSet.setCreateDate(createDate);
                resultList.add(designSet);
            }
            return resultList;
        } catch (SQLException ex) {
            // Same wrap-and-rethrow handling as the count query.
            Logger.warn(QueryDesignAdminAction.class, "Unable to load BrandsMaster with query " + ex.getMessage());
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
                Logger.warn(QueryDesignAdminAction.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
    }

    /**
     * Builds the export XML. Text fields are URL-encoded as UTF-8. A null name, description or id
     * is written as empty text. Any other exception makes this return null instead of partial XML.
     */
    private String buildXMLReponse(List<DesignSet> objects, int total) {
        try {
            // totalCount is formatted from an int, so the parsed root element is always
            // well-formed.
            Document doc = DocumentHelper.parseText(String.format("<designs totalCount=\"%d\"></designs>", total));
            for (DesignSet obj : objects) {
                if (obj == null) {
                    continue;
                }
                DesignSet designSet = obj;
                Element node = doc.getRootElement().addElement("design");
                node.addElement("name").setText(URLEncoder.encode(StringUtil.supressNull(designSet.getName()), "UTF-8"));
                node.addElement("description").setText(URLEncoder.encode(StringUtil.supressNull(designSet.getDescription()), "UTF-8"));
                // The date is written with Date.toString; it relies on getLastUpdateDate being
                // non-null, which runDesignQuery guarantees.
                node.addElement("lastUpdateDate").setText(designSet.getLastUpdateDate().toString());
                node.addElement("addedToGallery").setText(designSet.isAddedToGallery() ? "true" : "false");
                if (designSet.getCreateDate() == null) {
                    node.addElement("creationDate").setText("");
                } else {
                    node.addElement("creationDate").setText(designSet.getCreateDate().toString());
                }
                node.addElement("userId_email").setText(designSet.getDesigner());
                node.addElement("id").setText(URLEncoder.encode(StringUtil.supressNull(designSet.getId()), "UTF-8"));
                // The user-related elements are added only when userMap has an entry for this
                // design set id.
                User user = userMap.get(designSet.getId());
                if (user != null) {
                    String firstNStr = user.getUserName();
                    if (firstNStr == null) {
                        firstNStr = "";
                    }
                    node.addElement("first_name").setText(URLEncoder.encode(firstNStr, "UTF-8"));
                    // lastName and inform are read from the user's XML profile, not from DesignSet
                    // columns.
                    String lastNStr = InternalServletUtil.getProfileValue(user.getXmlProfile(), "lastName");
                    if (lastNStr == null) {
                        lastNStr = "";
                    }
                    node.addElement("last_name").setText(URLEncoder.encode(lastNStr, "UTF-8"));
                    String notified = InternalServletUtil.getProfileValue(user.getXmlProfile(), "inform");
                    // An empty or missing inform value is written as "false".
                    if (StringUtil.isEmpty(notified)) {
                        notified = "false";
                    }
                    String informStr = notified;
                    if (informStr == null) {
                        informStr = "";
                    }
                    node.addElement("inform").setText(informStr);
                }
            }
            return doc.asXML();
        } catch (Exception e) {
            Logger.error(QueryDesignAdminAction.class, e);
            return null;
        }
    }

    /**
     * Any JSON error, whether on the total or on a single item, is rethrown as
     * PersistenceException, so no partial JSON is ever returned.
     */
    private String buildJSONResponse(List<DesignSet> objects, int total)
            throws PersistenceException {
        // A zero total short-circuits to a fixed literal without looking at the list.
        if (total == 0) {
            return "{\"totalCount\":0, \"items\":[]}";
        }
        // append always makes "items" an array, whatever the total or the number of rows on the
        // page.
        boolean single = total <= 1;
        JSONObject json = null;
        JSONObject jsonResult = new JSONObject();
        DesignSet designSet;
        try {
            jsonResult.put("totalCount", total);
        } catch (JSONException e) {
            Logger.error(QueryDesignAdminAction.class, e.getMessage(), e);
            throw new PersistenceException(e.getMessage());
        }
        for (DesignSet obj : objects) {
            if (obj == null) {
                continue;
            }
            designSet = obj;
            if (designSet == null) {
                continue;
            }

            json = new JSONObject();
            try {
                // Only non-null entries reach this point; the keys here are the field names that
                // the JSON page exposes.
                json.put("designsetid", designSet.getId());
                json.put("name", designSet.getName());
                json.put("userId", designSet.getDesigner());
                json.put("createDate", designSet.getCreateDate());
                json.put("lastUpdateDate", designSet.getLastUpdateDate());
                json.put("addedToGallery", designSet.getIsAddedToGallery());
                json.put("description", designSet.getDescription());
            } catch (JSONException e) {
                Logger.error(QueryDesignAdminAction.class, e);
                throw new PersistenceException(e.getMessage());
            }
            try {
                if (single) {
                    jsonResult.append("items", json);
                } else {
                    jsonResult.append("items", json);
                }
            } catch (JSONException e) {
                Logger.error(QueryDesignAdminAction.class, e);
                throw new PersistenceException(e.getMessage());
            }
        }
        return jsonResult.toString();
    }

    /**
     * Returns either "" or a clause that starts with " and ", and appends one bind value per bound
     * it adds. Example with both dates: the clause is " and  ds.createDateTime >= ?  and
     * ds.createDateTime < ?" and the params are [start, day after end].
     */
    private String createCreationDateClause(String startDate, String endDate) {
        if (StringUtil.isEmpty(startDate) && StringUtil.isEmpty(endDate)) {
            return "";
        }

        String dateClause = " and ";
        if (!StringUtil.isEmpty(startDate)) {
            // The start bound is inclusive, and the raw string is compared by the database.
            dateClause += " ds.createDateTime >= ? ";
            queryParameters.add(startDate);
        }
        if (!StringUtil.isEmpty(endDate)) {
            // The end date must parse as yyyy-MM-dd. If parsing fails, the error is logged and the
            // request is rejected.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = df.parse(endDate);
                // Adds 86,400,000 ms (24*60*60*1000) and reformats the result, so the end becomes
                // the next day at midnight as an exclusive bound and every row created on the end
                // day still matches.
                String newDate = df.format(new Date(date.getTime() + 24 * 60 * 60 * 1000));
                // When no start bound was added, the clause still ends in " and ", so no second
                // "and" is appended.
                if (" and ".equals(dateClause)) {
                    dateClause += " ds.createDateTime < ? ";
                } else {
                    dateClause += " and ds.createDateTime < ?";
                }
                queryParameters.add(newDate);
            } catch (Exception e) {
                Logger.error(QueryDesignAdminAction.class, e);
                throw new IllegalArgumentException("Invalid creation end date: " + endDate, e);
            }
        }

        return dateClause;
    }

    /**
     * Create Where clause that searches the id (when the keyword has four dashes, like a UUID) or the name for keywords
     */
    private String createKeywordClause(String keywords) throws UnsupportedEncodingException {
        // Null adds neither a clause nor a bind value; an empty string still falls through and
        // adds one.
        if (keywords == null) {
            return "";
        }
        // The keyword's characters are re-read as ISO-8859-1 bytes and decoded as UTF-8.
        String keyword = new String(keywords.getBytes("ISO-8859-1"), "UTF-8");
        String keywordClause = "";
        int dashCount = 0;
        for (int i = 0; i < keyword.length(); i++) {
            if (keyword.charAt(i) == '-') {
                dashCount++;
            }
        }
        // Exactly four dashes are required; three or five dashes fall back to a name search.
        if (dashCount == 4) {
            keywordClause = "and ds.id like ?";
        } else {
            keywordClause = "and ds.name like ?";
        }
        // Wrapped in % for a substring LIKE match, so any % or _ in the input also act as
        // wildcards.
        queryParameters.add("%" + keyword + "%");
        return keywordClause;
    }

    /**
     * Appends its bind value only when it returns a non-empty clause, which keeps placeholders and
     * values in step.
     */
    private String createEmailKeyWordClause(String keywordEmail) {
        if (!StringUtil.isEmpty(keywordEmail)) {
            queryParameters.add("%" + keywordEmail + "%");
            return " and emailAddress like ?";
        } else {
            return "";
        }
    }

}
