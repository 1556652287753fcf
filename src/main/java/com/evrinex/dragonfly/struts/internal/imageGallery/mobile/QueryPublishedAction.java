/*
 * Lists published gallery items (GalleryItemPublishingStatus 1) joined with their owners, or
 * counts them, through the query hooks of SuperQuery. queryDB builds one SQL string from a fixed
 * part, an optional group filter, the type filter and the search filters, and fills one parameter
 * list as it goes. Placeholders and values line up because Java evaluates the concatenation left
 * to right, so buildTypeCondition adds its values before buildQueryCondition does. With query type
 * 0 the rows go out as JSON; otherwise only the row count is sent. queryAPI and buildParam send
 * the same search, plus group, to the mobile API instead.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.datasource.DataSourcesBuilder;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.json.JSONObject;

public class QueryPublishedAction extends SuperQuery{    
    /**
     * Gallery group to filter on; -1 drops the group filter, and 2 also switches the sorting to
     * GalleryItemSort first.
     */
    protected int group = 0;
    
    public void setGroup(int group) {
        this.group = group;
    }    
    
    public int getGroup(){
        return this.group;
    }

    // Appends one placeholder per comma-separated type value
    private String buildTypeCondition(List<Object> params) {
        if (StringUtil.isEmpty(type)) {
            return "";
        }
        // For type "1, 4" this yields " AND g.GalleryItemTypeID in (?,?) " and adds "1" and "4" to
        // params, trimmed of spaces.
        StringBuilder marks = new StringBuilder();
        for (String value : String.valueOf(type).split(",")) {
            if (marks.length() > 0) {
                marks.append(",");
            }
            marks.append("?");
            params.add(value.trim());
        }
        return " AND g.GalleryItemTypeID in (" + marks + ") ";
    }

    private String buildQueryCondition(List<Object> params) throws Exception {      
        // Each clause is appended only when its field is non-empty, and the checks below add
        // values in the same order: dateFrom, dateTo, email, name, id.
        String sql = new StringBuilder()
                .append(" ")
                .append(StringUtil.isEmpty(dateFrom) ? "" : " AND g.GalleryItemTimestamp >= ? ")
                .append(StringUtil.isEmpty(dateTo) ? ""
                        : " AND g.GalleryItemTimestamp < ? ")
                .append(StringUtil.isEmpty(emailAddress) ? "" : " AND u.UserEmail like ? ")
                .append(StringUtil.isEmpty(name) ? "" : " AND g.GalleryItemTitle like ? ")
                .append(StringUtil.isEmpty(id) ? "" : " AND g.AdaId = ? ")
                .append(" ")
                .append("")
                .toString();
        if (!StringUtil.isEmpty(dateFrom)) {
            params.add(dateFrom);
        }
        if (!StringUtil.isEmpty(dateTo)) {
            // The upper bound is exclusive and uses the value ImageGalleryUtil.getNextDate returns
            // for dateTo, not dateTo itself.
            params.add(ImageGalleryUtil.getNextDate(dateTo));
        }
        if (!StringUtil.isEmpty(emailAddress)) {
            // Email and title are matched as substrings; for example, name "kit" becomes the
            // pattern "%kit%".
            params.add("%" + emailAddress + "%");
        }
        if (!StringUtil.isEmpty(name)) {
            params.add("%" + name + "%");
        }
        if (!StringUtil.isEmpty(id)) {
            params.add(id);
        }
        return sql;
    }
    
    @Override
    protected void queryDB(HttpServletResponse response) throws Exception {
        DataSource ds = DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomSlaveDataSource();

        List<Object> params = new ArrayList<>();
        // Query type 1 leaves out ORDER and limit so the count covers every match. A limit of -1
        // keeps ORDER but drops paging.
        String queryString = "select g.*, "
                + "u.UserEmail as Email, u.UserFirstName as UserFirstName, u.UserLastName as UserLastName, g.AdaID as id, g.GalleryItemImage as imageUrl "
                + "from  GalleryItems as g, "
                + " Users as u where "
                + " g.UserID=u.UserID "
                + "AND g.GalleryItemPublishingStatus=1 "
                + ((group!=-1)?(" AND g.GalleryItemGroup= "+group):"")
                + buildTypeCondition(params)
                + buildQueryCondition(params)
                + (getQueryType() == 1? "" : " ORDER by "+((group==2)?"g.GalleryItemSort desc, g.GalleryItemTimestamp desc":"g.GalleryItemTimestamp desc")+"" 
                + (limit == -1 ? "" : " limit " + offset + " , " + limit));
        Logger.info(getClass(), "QueryPublishedAction: " + queryString);
        QueryRunner run = new QueryRunner(ds);
        if (getQueryType() == 0) {
            List<Map<String, Object>> mapList = run.query(queryString, new MapListHandler(), params.toArray());

            String queryResult = ImageGalleryUtil.createJSONResponse(mapList);

            response.getWriter().print(queryResult);
        } else {
            // Moves to the last row, whose number equals the row count. With no rows there is no
            // current row, and getRow returns 0.
            Integer count = run.query(queryString, new ResultSetHandler<Integer>() {
                @Override
                public Integer handle(ResultSet rs) throws SQLException {
                    rs.last();
                    return rs.getRow();
                }
            }, params.toArray());
            response.getWriter().print(ImageGalleryUtil.createJSONResponse(count.intValue()));
        }
    }

    @Override
    protected String queryAPI(HttpServletResponse response, JSONObject params) throws Exception {
        return MobileAPIManager.getInstance().queryGalleryItems(params);
    }
    @Override
    protected JSONObject buildParam() throws Exception {
        JSONObject params = super.buildParam();
        // Adds the group on top of the search fields SuperQuery puts into the API parameters.
        params.put("group", group);
        return params;
    }

    
}
