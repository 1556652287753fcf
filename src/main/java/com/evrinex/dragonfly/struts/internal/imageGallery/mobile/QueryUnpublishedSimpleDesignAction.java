/*
 * Lists or counts unpublished simple designs (SimpleDesignStatus 1) joined with their owners,
 * using the SuperQuery search fields. queryDB appends each non-empty filter to the SQL and
 * collects its value in the same order. It then returns the rows as JSON for query type 0, or only
 * their count otherwise. Rows hold all SimpleDesigns columns plus the aliases id, DesignName,
 * Description, TimeModified and imageUrl, so they carry the same keys as the other design queries
 * here. queryAPI sends the search to MobileAPIManager.querySimpleDesigns instead.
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

public class QueryUnpublishedSimpleDesignAction extends SuperQuery {   
  
    @Override
    protected void queryDB(HttpServletResponse response) throws Exception {
        // A status 1 simple design is also dropped when some SimpleDesigns row with status 3 names
        // its SimpleDesignID as SimpleDesignDuplicateID.
        DataSource ds = DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomSlaveDataSource();
        // Email and title must match exactly here. id is compared with SimpleDesignGUID, which
        // each row reports as its id. Count mode leaves out ORDER and limit so
        // that every match is counted.
        String queryString = new StringBuilder()
                .append("select d.*,d.SimpleDesignGUID as id, d.SimpleDesignTitle as DesignName, d.SimpleDesignDescription as Description, d.SimpleDesignTimeModified as TimeModified, d.SimpleDesignImage as imageUrl, u.UserEmail as Email, u.UserFirstName as UserFirstName, u.UserLastName as UserLastName from SimpleDesigns as d, Users as u "
                        + " where d.UserID =u.UserID "
                        + " AND d.SimpleDesignStatus=1 "
                        + " AND  not exists (select SimpleDesignDuplicateID from SimpleDesigns where SimpleDesignDuplicateID is not null and SimpleDesignStatus = 3 and d.SimpleDesignID=SimpleDesignDuplicateID)   ")
                .append(StringUtil.isEmpty(dateFrom) ? "" : " AND d.SimpleDesignTimeModified >= ? ")
                .append(StringUtil.isEmpty(dateTo) ? ""
                        : " AND d.SimpleDesignTimeModified < ? ")
                .append(StringUtil.isEmpty(emailAddress) ? "" : " AND u.UserEmail = ? ")
                .append(StringUtil.isEmpty(name) ? "" : " AND d.SimpleDesignTitle = ? ")
                .append(StringUtil.isEmpty(id) ? "" : " AND d.SimpleDesignGUID = ? ")
                .append(" ")
                .append("")
                .append(getQueryType() == 1? "" : " ORDER by d.SimpleDesignTimeModified desc  limit " + offset + " , " + limit)
                .append("")
                .toString();

        // Values are added in placeholder order: dateFrom, dateTo, email, title, id. Changing one
        // list without the other binds values to the wrong columns.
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
            // Added without wildcards, because this query compares email and title with = rather
            // than like.
            params.add(emailAddress);
        }
        if (!StringUtil.isEmpty(name)) {
            params.add(name);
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
            // Moves to the last row and reads its number as the count. An empty result gives 0
            // because there is no current row.
            Integer count= run.query(queryString, new ResultSetHandler<Integer>() {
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
        return MobileAPIManager.getInstance().querySimpleDesigns(params);
    }
}
