/*
 * Lists or counts unpublished articles (ArticleStatus 1) joined with their owners, using the
 * SuperQuery search fields. queryDB puts the optional filters into the SQL and collects their
 * values in the same order. It then returns either the matching rows as JSON (query type 0) or
 * only their count. Rows carry all Articles columns plus aliases such as DesignName, Description,
 * TimeModified and imageUrl, the same keys the design queries in this package produce. queryAPI
 * sends the search to MobileAPIManager.queryArticles instead of the database.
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

public class QueryUnpublishedArticleAction extends SuperQuery {   
  
    @Override
    protected void queryDB(HttpServletResponse response) throws Exception {
        // The read is served by a slave data source picked at random.
        DataSource ds = DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomSlaveDataSource();
        // Email and title must match exactly here. id is compared with ArticleGUID, which each
        // row reports as its id. In row mode, ORDER and limit are always appended, and
        // count mode leaves them out so that every match is counted.
        String queryString = new StringBuilder()
                .append("select d.* ,d.ArticleGUID as id,  d.ArticleTitle as DesignName, d.ArticleDescription as Description, d.ArticleTimeModified as TimeModified, d.ArticleThumbnail as imageUrl, u.UserEmail as Email, u.UserFirstName as UserFirstName, u.UserLastName as UserLastName  from Articles as d , Users as u "
                        + " where  d.ArticleStatus=1 "
                        + " AND d.UserID=u.UserID ")
                .append(StringUtil.isEmpty(dateFrom) ? "" : " AND d.ArticleTimeModified >= ? ")
                .append(StringUtil.isEmpty(dateTo) ? ""
                        : " AND d.ArticleTimeModified < ? ")
                .append(StringUtil.isEmpty(emailAddress) ? "" : " AND u.UserEmail = ? ")
                .append(StringUtil.isEmpty(name) ? "" : " AND d.ArticleTitle = ? ")
                .append(StringUtil.isEmpty(id) ? "" : " AND d.ArticleGUID = ? ")
                .append(" ")
                .append("")
                .append(getQueryType() == 1? "" : " ORDER by d.ArticleTimeModified desc  limit " + offset + " , " + limit)
                .append("")
                .toString();

        // Values are added in the order their placeholders appear: dateFrom, dateTo, email, title,
        // id. Reordering either list would bind values to the wrong columns.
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
            // Added as given, without wildcards, because this query compares with = rather than
            // like.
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
            // The handler moves to the last row and reads its number, which is the count. An empty
            // result gives 0 because there is no current row.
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
        return MobileAPIManager.getInstance().queryArticles(params);
    }
}
