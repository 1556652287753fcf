/*
 * Looks up the stored email and password for the user whose UserAdaID equals id, then redirects
 * the browser to the mobile portfolio API with those values and the API key as query parameters.
 * The lookup runs on a slave data source from the mobile builder, and no matching user yields a
 * 404.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.datasource.DataSourcesBuilder;
import com.evrinex.dragonfly.struts.BaseAction;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class ViewPortfolioAction extends BaseAction
{
    private String id;

    public String getId()
    {
        return this.id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        DataSource ds = DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomSlaveDataSource();
        // QueryRunner built on a DataSource opens and closes its own connection for each query.
        QueryRunner run = new QueryRunner(ds);

        String queryString = " select u.UserEmail, u.UserPassword from Users u where u.UserAdaID=? limit 1 ";
        Object[] params = { id };

        // MapListHandler yields one map per row keyed by column name, and limit 1 caps the result
        // at one row.
        List<Map<String, Object>> queryResult = run.query(queryString, new MapListHandler(), params);
        // A null id is bound as SQL NULL, which matches no row under SQL comparison rules and so
        // ends here with 404.
        if (queryResult.isEmpty())
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return null;
        }

        String api = MobileAPIManager.MOBILE_VIEW_PORTFOLIO_API;
        // String.valueOf turns a null column into the text "null".
        String email = String.valueOf(queryResult.get(0).get("UserEmail"));
        String password = String.valueOf(queryResult.get(0).get("UserPassword"));
        String key = MobileAPIManager.MOBILE_VIEW_PORTFOLIO_API_KEY;

        // Email and password are URL-encoded, while the key is appended as it stands.
        String url = api + "?email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&key=" + key;
        response.sendRedirect(url);

        return null;
    }
}
