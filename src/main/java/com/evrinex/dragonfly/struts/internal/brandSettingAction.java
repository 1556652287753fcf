/*
 * Serves a table editor for BrandsMaster, chosen by the "op" request parameter: SELECT returns a
 * page of brands as JSON together with the overall row count, INSERT adds a brand after checking
 * that the name is unused, UPDATE changes a description, DELETE removes a semicolon-separated list
 * of brand names, and BRANDTODESIGNSET sets or clears the brand on a DesignSet row and stamps its
 * sync time. runBrandQuery reads rows with a prepared statement on the read data source, and
 * buildJSONResponse shapes them into totalCount and items. Writes go through QueryRunner on the
 * write data source. A request missing "table" or "op" gets an empty response, and every path
 * returns null.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.bean.BrandsMaster;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbutils.QueryRunner;
import org.json.JSONException;
import org.json.JSONObject;

public class brandSettingAction extends BaseAction {

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		PrintWriter out = response.getWriter();
        // "table" must be present for any operation to run.
        String domain = request.getParameter("table");
        if(StringUtil.isEmpty(domain)) {
            //error in parameter, do nothing
            return null;
        }
        
        String op = request.getParameter("op");
        if(StringUtil.isEmpty(op)) {
            //error in parameter, do nothing
            return null;
        }
        List<BrandsMaster> brands = null;
        if("SELECT".equals(op)) {
            // The count covers the whole table, not just the requested page, so a client can page
            // through all rows.
            int totalCount = InternalServletUtil.runCountQuery("select count(*) from BrandsMaster");  
            String startIndex = request.getParameter("startIndex");
            String pageSize = request.getParameter("results");
            String selectSql = "select * from BrandsMaster";
            // Paging applies only when both values are given; for example, startIndex=20 and
            // results=10 give "limit 20,10", which is rows 21 to 30. A non-numeric value throws
            // NumberFormatException.
            if(!StringUtil.isEmpty(startIndex) && !StringUtil.isEmpty(pageSize)) {
                // paging values are parsed as numbers so that only numbers reach the SQL text
                selectSql = selectSql+" limit "+Integer.parseInt(startIndex.trim())+","+Integer.parseInt(pageSize.trim());
            }
            
            brands = runBrandQuery(selectSql, domain);
            response.setHeader("Content-Type", "application/json");
            out.write(buildJSONResponse(brands, totalCount));
            
        } else if("INSERT".equals(op)) {	    
            String brandName = request.getParameter("brandName").trim();
            if(StringUtil.isEmpty(brandName)) {
                out.write("Error: Brand name should not be empty!!");
                return null;
            }
            // The name is bound as a parameter, so any existing row with exactly this name blocks
            // the insert, and the error message repeats the name.
            List<BrandsMaster> existingBrands = runBrandQuery("select * from BrandsMaster where brandName = ?", domain, brandName);
            if(existingBrands.size()>0) {
                out.write("Error: The brandName with "+brandName+" has already existed!");
                return null;
            }
            
        	// A missing description is stored as null rather than as an empty string.
        	String description = request.getParameter("description") == null ? null : request.getParameter("description").trim();
            String insertSql = "insert BrandsMaster(brandName, description) values (?,?)";
            new QueryRunner(DataSourceUtil.getWriteDataSource()).update(insertSql, brandName, description);
            	           
        } else if("UPDATE".equals(op)) {
            String brandName = request.getParameter("brandName").trim();
            if(StringUtil.isEmpty(brandName)) {
                out.write("Error: Brand name should not be empty!!");
                return null;
            }
            String description = request.getParameter("description") == null ? null : request.getParameter("description").trim();
            String updateSql = "update BrandsMaster set description=? where brandName=?";
            // A brand name with no matching row changes nothing and writes no message.
            new QueryRunner(DataSourceUtil.getWriteDataSource()).update(updateSql, description, brandName);
        } else if("DELETE".equals(op)) {
            String ids = request.getParameter("ids");
            if(StringUtil.isEmpty(ids)) {
                return null;
            }
            // For example, ids "A;B" gives two names, the loop builds "in(?,?," and the trailing
            // comma is cut to give "in(?,?)". The cast passes the array as the varargs values, one
            // per placeholder.
            String[] idList = ids.split(";");
            String delSql = "delete from BrandsMaster where brandName in(";
            for(String id : idList) {
                delSql+="?,";
            }
            delSql = delSql.substring(0, delSql.length()-1)+")";
            new QueryRunner(DataSourceUtil.getWriteDataSource()).update(delSql, (Object[]) idList);
		}else if("BRANDTODESIGNSET".equals(op)) {
			String id = request.getParameter("id");
			if(StringUtil.isEmpty(id)) {
                out.write("Error: Design set id should not be empty!!");
                return null;
            }
			String brandName = request.getParameter("brandName");
			// Both branches write the current GMT time as syncDateTime so the change is stamped.
			String dateStr=DateTimeUtil.GetCurrentGMTDateTimetoString();
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// An empty brandName sets the design set's brand to null rather than to an empty
			// string.
			if(StringUtil.isEmpty(brandName)) {
				run.update("update DesignSet set brand = null, syncDateTime = ? where id=?", dateStr, id);
			}else {
				run.update("update DesignSet set brand=?, syncDateTime = ? where id=?", brandName, dateStr, id);	
			}
		}
		return null;
	}

    /**
     * params are bound in order as strings starting at index 1, and each row becomes a
     * BrandsMaster holding only brandName and description. SQL errors are logged and rethrown as
     * PersistenceException.
     */
    private List<BrandsMaster> runBrandQuery(String query, String domain, String... params) throws PersistenceException {

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            conn = DataSourceUtil.getReadDataSource().getConnection();
            stmt = conn.prepareStatement(query);
            for(int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            set = stmt.executeQuery();
            List<BrandsMaster> brandList = new ArrayList<BrandsMaster>();

            BrandsMaster brand;
            while(set.next()) {
                brand = new BrandsMaster();
                brand.setBrandName(set.getString("brandName"));
                brand.setDescription(set.getString("description"));
                
                brandList.add(brand);
            }
            return brandList;
        } catch (SQLException ex) {
            Logger.warn(brandSettingAction.class, "Unable to load BrandsMaster with query " + ex.getMessage());
            throw(new PersistenceException(ex.getMessage(), ex));
        }
        finally {
            try {
                if(stmt!=null) stmt.close();
                if(conn!=null) conn.close();
                if(set!=null) set.close();
            }
            catch (SQLException ex) {
                Logger.warn(brandSettingAction.class, "Error closing connection in finally" + ex.getMessage());
            }
        }
    }

    /**
     * Build JSON object based on the input list of brands. The result includes the
     * total value, which is supplied by the caller.
     * @param objects
     * @param total
     * @return the JSON text with the total count and the brand items
     * @throws PersistenceException
     */
    private String buildJSONResponse(List<BrandsMaster> objects, int total) throws PersistenceException {

        // A zero total returns a fixed empty payload without looking at the list.
        if(total==0) {
            return "{\"totalCount\":0, \"items\":[]}";
        }

        boolean single = total <= 1;

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("totalCount", total);
        }
        catch (JSONException e) {
            Logger.warn(brandSettingAction.class, e.getMessage(), e);
            throw(new PersistenceException(e.getMessage()));
        }

        // Null entries are skipped. append builds the "items" array in list order and creates it
        // on first use, so an empty page with a non-zero total, such as a page past the end,
        // yields only {"totalCount":n} with no items key.
        for(BrandsMaster obj:objects) {
            if(obj==null) continue;
            BrandsMaster brand = obj;
            if(brand==null) continue;

            JSONObject json = new JSONObject();
            try {
            	json.put("brandName", brand.getBrandName());           
                json.put("description", brand.getDescription());
            }
            catch (JSONException e) {
                Logger.warn(brandSettingAction.class, e);
                throw(new PersistenceException(e.getMessage()));
            }

            try {
                if(single) {
                    jsonResult.append("items", json);
                }
                else {
                    jsonResult.append("items", json);
                }
            }
            catch (JSONException e) {
                Logger.warn(brandSettingAction.class, e);
                throw(new PersistenceException(e.getMessage()));
            }
        }
        return jsonResult.toString();
    }
}
