/*
 * Lists or counts unpublished designs (DesignStatus 1) with their owners and room type names,
 * using the SuperQuery search fields. queryDB adds each non-empty filter to the SQL and its value
 * to a parameter list in matching order. It then returns either the rows as JSON (query type 0) or
 * just their count. Only named columns are selected, aliased to keys such as DesignName,
 * Description, TimeModified, imageUrl and RoomType. queryAPI sends the same search to
 * MobileAPIManager.queryDesigns instead.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.datasource.DataSourcesBuilder;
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

public class QueryUnpublishedDesignAction extends SuperQuery {   
  
    @Override
    protected void queryDB(HttpServletResponse response) throws Exception {
        // A status 1 design is also dropped when some Designs row with DesignStatus 3 names its
        // DesignID as DesignDuplicateID.
        DataSource ds = DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomSlaveDataSource();
        // The inner join to RoomTypes drops designs whose RoomTypeID has no row there. id is
        // compared with DesignGUID, which each row reports as its id. Count mode
        // leaves out ORDER and limit.
        String queryString = new StringBuilder()
                .append("select   d.DesignName as DesignName, d.DesignDescription as Description, d.DesignTimeModified as TimeModified, d.DesignResultImage as imageUrl, d.DesignGUID as id, u.UserEmail as Email, u.UserFirstName as UserFirstName, u.UserLastName as UserLastName, r.RoomTypeDesc as RoomType  from Designs as d, Users as u, RoomTypes as r  "
                        + "where d.DesignStatus = 1 AND d.UserID=u.UserID AND d.RoomTypeID=r.RoomTypeID AND not exists (select DesignDuplicateID from Designs where DesignDuplicateID is not null and DesignStatus = 3 and d.DesignID=DesignDuplicateID)  ")
                .append(StringUtil.isEmpty(dateFrom) ? "" : " AND d.DesignTimeModified >= ? ")
                .append(StringUtil.isEmpty(dateTo) ? ""
                        : " AND d.DesignTimeModified < ? ")
                .append(StringUtil.isEmpty(emailAddress) ? "" : " AND u.UserEmail like ? ")
                .append(StringUtil.isEmpty(name) ? "" : " AND d.DesignName like ? ")
                .append(StringUtil.isEmpty(id) ? "" : " AND d.DesignGUID = ? ")
                .append(" ")
                .append("")
                .append(getQueryType() == 1? "" : " ORDER by d.DesignTimeModified desc  limit " + offset + " , " + limit)
                .append("")
                .toString();

        // Values are added in placeholder order: dateFrom, dateTo, email, name, id. The two lists
        // must change together.
        List<Object> params = new ArrayList<>();
        if (!StringUtil.isEmpty(dateFrom)) {
            params.add(dateFrom);
        }
        if (!StringUtil.isEmpty(dateTo)) {
            // The upper time bound is exclusive and uses what ImageGalleryUtil.getNextDate returns
            // for dateTo.
            params.add(ImageGalleryUtil.getNextDate(dateTo));
        }
        if (!StringUtil.isEmpty(emailAddress)) {
            // Email and design name use like, so both are substring matches; for example, "smith"
            // becomes "%smith%".
            params.add("%" + emailAddress + "%");
        }
        if (!StringUtil.isEmpty(name)) {
            params.add("%" + name + "%");
        }
        if (!StringUtil.isEmpty(id)) {
            params.add(id);
        }

        QueryRunner run = new QueryRunner(ds);
        if(getQueryType() == 0){
            List<Map<String, Object>> mapList = run.query(queryString, new MapListHandler(), params.toArray());
            String queryResult = ImageGalleryUtil.createJSONResponse(mapList);
            response.getWriter().print(queryResult);
        }else{
            // Moves to the last row and reads its number as the count. With no rows getRow returns
            // 0.
            Integer count = run.query(queryString, new ResultSetHandler<Integer>() {
                @Override
                public Integer handle(ResultSet rs) throws SQLException {
                    rs.last();
                    return rs.getRow();
                }
            }, params.toArray());

            // Only the number is sent, wrapped by ImageGalleryUtil.createJSONResponse.
            response.getWriter().print(ImageGalleryUtil.createJSONResponse(count.intValue()));
        }
    }
    @Override
    protected String queryAPI(HttpServletResponse response, JSONObject params) throws Exception {
        return MobileAPIManager.getInstance().queryDesigns(params);
    }
}
