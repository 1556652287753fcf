/*
 * Serves tag lists as JSON. executeAction picks the all, manual or native query from the type
 * property, runQuery runs it on a fresh connection, and deserialzeTags turns the rows into objects
 * keyed Tag, TagId, Type and GroupName, keeping only TagIds listed in tagIDFilter. The JSON text
 * goes straight into the response, which is left empty when no row passes the filter.
 * buildTagValueMap separately caches the Native_Tags_Map table in a static map shared by all
 * callers, and getJSONForPartnerTags reshapes partner tag JSON into name and tid pairs.
 */
package struts;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.DragonflyDBUtil;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.JSONArray;
import unnamed.JSONException;
import unnamed.JSONObject;
import unnamed.Logger;
import unnamed.PersistenceException;

public  class TagsAction extends BaseAction
{
    /**
     * All three queries return the same four columns in the same order, and deserialzeTags reads
     * them by position 1 to 4, so changing a column list means changing that reader.
     */
    private static String QUERY_ALL_TAGS = "select Tag,TagId, TagType,GroupName from Tags order by GroupName, TagName";
    private static String QUERY_MANUAL_TAGS = "select Tag,TagId, TagType,GroupName from Tags where  TagType = \'manual\'"+" order by GroupName, TagName";
    private static String QUERY_NATIVE_TAGS = "select Tag,TagId, TagType,GroupName from Tags where  TagType = \'native\' ";
    private String TYPE_MANUAL = "manual";
    private String TYPE_NATIVE = "native";
    private String TYPE_ALL = "all";
    private String type;
    private String partner;
    /**
     * A static cache filled by buildTagValueMap and shared by every TagsAction; it stays null
     * until one load completes.
     */
    private static HashMap tagsMap;
    /**
     * TagId strings that deserialzeTags lets through. Matching is exact string equality, so an id
     * differing in padding or case is dropped, and each row costs a linear scan.
     */
    private static String[] tagIDFilter = { "0100", "0101",  "0102",  "0103",  "0104",  "0105",  "0106", "0107", "0108", "0109",  "01011", "01012", "01013", 
                                                                    "01014", "01015", "01016", "01017", "01018", "01019", "01020", "01021", "01022", "01023", "01024", "01025",  "01026", "01027",  "01028", "01029",
                                                                    "0200",  "0201",  "0202",  "0203",  "0204",  "0205",  "0206",
                                                                    "0300", "0301", "0302", "0303", "0304", "0305", "0306", "0307", "0308",
                                                                    "0400", "0401", "0402", "0403", "0404", "0405", "0406",
                                                                    "0501",  "0502", "0503", "0504", "0505", "0506", "0507", "0508", "0509", "05010", "05011",  "05012", "05013",
                                                                    "0601", "0602", "0603", "0604", "0605", "0606", "0607", "0608",  "0609",
                                                                    "0701","0702","0703","0704","0705","0706",
                                                                    "0800", "0804", "0805", "0806",  "0807", "0808", "0809",
                                                                    "8001", "8002",  "8003",
                                                                    "0811", "0812" };
    public  String getType() {
        return  this.type;
    }
    public  void setType(String type) {
        this.type = type;
    }
    public  void setPartner(String partner) {
        this.partner = partner;
    }
    public  String getPartner() {
        return  this.partner;
    }
    public TagsAction()  {
        super();
    }
    @Override
    protected  String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String tagsList;
        // Type is compared case-insensitively, and any other value, including null, falls through
        // to the native query.
        if (this.TYPE_ALL.equalsIgnoreCase(this.type)) {
            tagsList = this.runQuery(QUERY_ALL_TAGS);
        } else if (this.TYPE_MANUAL.equalsIgnoreCase(this.type)) {
            tagsList = this.runQuery(QUERY_MANUAL_TAGS);
        } else {
            tagsList = this.runQuery(QUERY_NATIVE_TAGS);
        }
        // A query failure has already propagated as PersistenceException before anything is
        // written. A null result leaves the body empty rather than writing an empty array.
        PrintWriter writer = response.getWriter();
        if (tagsList != null) {
            writer.print(tagsList);
        }
        writer.flush();
        // The tags are written straight to the response
        return  null;
    }
    /**
     * Uses a plain Statement because the SQL strings take no parameters. It returns the JSON text
     * from deserialzeTags, or null when nothing passed the filter. The result set, statement and
     * connection are closed in separate try blocks, so a failure closing one still lets the others
     * close.
     */
    private String runQuery(String sql) throws PersistenceException {
        Connection con = null;
        Statement ps = null;
        ResultSet rs = null;
        try {
            con = DragonflyDBUtil.getConnection();
            ps = con.createStatement();
            rs = ps.executeQuery(sql);
            return  this.deserialzeTags(rs);
        } catch(SQLException e) {
            Logger.Dragonfly.logError("Failed querying tags", e);
            throw new PersistenceException(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException throwable) {
                Logger.Dragonfly.logError("Monitoring Failed closing ResultSet");
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException throwable) {
                Logger.Dragonfly.logError("Monitoring Failed closing db connection");
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Throwable throwable) {
                Logger.Dragonfly.logError("Monitoring Failed closing db connection");
            }
        }
    }
    /**
     * Builds each row's object before testing the filter and adds it only if its TagId is in
     * tagIDFilter, keeping query order. For example, rows with TagIds 0100 and 9999 yield a
     * one-element array. Returns null rather than an empty array when no row passes, and wraps SQL
     * or JSON errors in PersistenceException.
     */
    private String deserialzeTags(ResultSet resultSet) throws PersistenceException {
        JSONArray jsonArray = new JSONArray();
        try {
            int tagCount = 0;
            while (resultSet.next()) {
                JSONObject json = new JSONObject();
                json.put("Tag", resultSet.getString(1));
                json.put("TagId", resultSet.getString(2));
                json.put("Type", resultSet.getString(3));
                json.put("GroupName", resultSet.getString(4));
                if (this.isInTagFilter(resultSet.getString(2))) {
                    jsonArray.add(json);
                    tagCount++;
                }
            }
            if (tagCount == 0) {
                return null;
            }
            return  jsonArray.toString();
        } catch(SQLException e) {
            Logger.Dragonfly.logError("Failed reading tags", e);
            throw new PersistenceException(e);
        } catch(JSONException e) {
            Logger.Dragonfly.logError("Failed building tags JSON", e);
            throw new PersistenceException(e);
        }
    }

    /**
     * For each key of partnerJson, puts into tagsJson under the same key a new array holding only
     * name and tid from each object element. Non-object elements are dropped, and an existing
     * tagsJson entry with that key is replaced. A JSONException stops the loop and is logged,
     * leaving earlier keys in tagsJson.
     */
    void getJSONForPartnerTags(JSONObject tagsJson, JSONObject partnerJson) {
        try {
            Iterator keys = partnerJson.keys();
            while (keys.hasNext()) {
                String tagKey = (String)keys.next();
                JSONArray tagArray = partnerJson.getJSONArray(tagKey);
                JSONArray tagsList = new JSONArray();
                for (int i = 0; i < tagArray.size(); i++) {
                    Object tag = tagArray.get(i);
                    if (tag instanceof JSONObject) {
                        JSONObject tagJson = (JSONObject)tag;
                        JSONObject partnerTag = new JSONObject();
                        partnerTag.put("name", tagJson.getString("name"));
                        partnerTag.put("tid", tagJson.getString("tid"));
                        tagsList.add(partnerTag);
                    }
                }
                tagsJson.put(tagKey, (Object)tagsList);
            }
        } catch(JSONException e) {
            Logger.TagsAction.logError("Error processing JSON for partner tags", e);
        }
    }
    /**
     * A null tagId yields false, since no filter entry equals null.
     */
    private boolean isInTagFilter(String tagId) {
        for (String filterId : tagIDFilter) {
            if (filterId.equals(tagId)) {
                return true;
            }
        }
        return  false;
    }
    /**
     * Loads Native_Tags_Map into a static map from ID to LongValue on the first call, and returns
     * the same map on later calls. The map is cached only after a complete load, so after a failed
     * query the loaded rows are returned uncached and the next call loads again.
     */
    public static synchronized HashMap<String, Long> buildTagValueMap() {
        // The class-level lock makes concurrent callers wait rather than load in parallel. Once
        // the map is cached, every caller receives the same instance, so changes by one caller are
        // seen by all.
        if (tagsMap == null) {
             HashMap<String, Long> map = new HashMap<String, Long>();
            Connection con = null;
            Statement stmt = null;
            ResultSet rs = null;
            try {
                String query = "select ID,LongValue from Native_Tags_Map";
                con = DragonflyDBUtil.getConnection();
                stmt = con.createStatement();
                rs = stmt.executeQuery(query);
                while (rs.next()) {
                    // A duplicate ID keeps the later row's value, and an SQL NULL LongValue is
                    // stored as 0, which is what getLong returns for NULL.
                    map.put(rs.getString(1), new Long(rs.getLong(2)));
                }
                tagsMap = map;
            } catch(SQLException sqle) {
                Logger.TagsAction.logError("Unable to get Tag Map from DB", sqle);
                return map;
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException throwable) {
                }
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (SQLException throwable) {
                }
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (Throwable throwable) {
                    Logger.TagsAction.logError("Failed closing db connection", throwable);
                }
            }
        }
        return  tagsMap;
    }
}
