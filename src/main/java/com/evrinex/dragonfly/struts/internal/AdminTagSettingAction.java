/*
 * Handles admin tag maintenance in TagMaster and tag assignment on DesignSet, chosen by the op
 * request parameter. SELECT returns a page of admin tags as JSON together with a total count.
 * DELETE, INSERT and UPDATE change rows whose ids or categories start with ADMIN_. The two
 * DESIGNSET ops set or clear a tag column on one design set and stamp syncDateTime with the
 * current GMT time. Reads go through runAdminTagQuery and writes through
 * InternalServletUtil.runExecute, and any op other than these does nothing.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.bean.TagMaster;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AdminTagSettingAction extends BaseAction
{
    @Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		PrintWriter out = response.getWriter();
		String op = request.getParameter("op");
		
		if (StringUtil.isEmpty(op))
			return null;
		// showAllTag=true widens both the listing and its count to MANUAL_ categories. A LIMIT is
		// added only when both startIndex and results are given, and a non-numeric value makes
		// parseInt throw.
		if ("SELECT".equals(op))	
		{
			String startIndex = request.getParameter("startIndex");
			String pageSize = request.getParameter("results");
			String selectSql = "select id,name,description,parentCategoryId from TagMaster where parentCategoryId like 'ADMIN_%'";
			
			String showAllTag = request.getParameter("showAllTag");
			int totalCount;
			if ("true".equals(showAllTag)) {
				selectSql += " or parentCategoryId like 'MANUAL_%'";
				totalCount = InternalServletUtil.runCountQuery("select count(*) from TagMaster where parentCategoryId like 'ADMIN_%' or parentCategoryId like 'MANUAL_%'");
			}
			else {
				totalCount = InternalServletUtil.runCountQuery("select count(*) from TagMaster where id like 'ADMIN_%'");
			}
			if (!StringUtil.isEmpty(startIndex) && !StringUtil.isEmpty(pageSize))
			{
				selectSql += " limit " + Integer.parseInt(startIndex) + "," + Integer.parseInt(pageSize);
			}
			List<TagMaster> tagMasterList = runAdminTagQuery(selectSql);
			response.setHeader("Content-Type", "text/xml");
	        out.write(serializeAdminTags(tagMasterList, totalCount));
		}
		else if ("DELETE".equals(op))
		{
			String ids = request.getParameter("ids");
			if (StringUtil.isEmpty(ids))
				return null;
			// ids is a semicolon-separated list; for "ADMIN_1001;ADMIN_1002" the loop builds "id
			// in ('ADMIN_1001','ADMIN_1002',".
			String idList[] = ids.split(";");
			// The parentCategoryId condition restricts deletion to admin tags even if other ids
			// are passed.
			String delSql = "delete from TagMaster where parentCategoryId like 'ADMIN_%' and id in (";
			for (String id : idList) {
				delSql += "'" + escapeSql(id) + "',";
			}
			// Cuts the comma left after the last id and closes the list.
			delSql = delSql.substring(0, delSql.length() - 1) + ")";
			InternalServletUtil.runExecute(delSql);
		}
		else if ("INSERT".equals(op))
		{
			String name = request.getParameter("name");
			if (StringUtil.isEmpty(name)) {
				out.write("Error: The tag name should not be empty!!");
				return null;
			}
			// A tag name may exist only once among ADMIN_ ids; a duplicate writes an error message
			// and inserts nothing.
			int numRows = InternalServletUtil.runCountQuery("select count(*) from TagMaster where id like 'ADMIN_%' and name='" + escapeSql(name) +"'");
			if (numRows > 0) {
				out.write("Error: The admin tag with name " + name + " has already existed!!");
				return null;
			}
			String description = request.getParameter("description");
			// Takes the single ADMIN_ row that sorts last by id as the base for the next id; with
			// no such row the default ADMIN_1001 is kept.
			String query = "select * from TagMaster where id like 'ADMIN_%' order by id desc limit 0,1";
			String newId = "ADMIN_1001";
			List<TagMaster> tagMasterList = runAdminTagQuery(query);					
			
			if (tagMasterList.size() > 0)
			{
				TagMaster tagMaster = tagMasterList.get(0);
				String oldId = tagMaster.getId();
				// substring(6) skips the six-character "ADMIN_" prefix, so ADMIN_1005 gives 1005
				// and the new id becomes ADMIN_1006.
				int order = Integer.parseInt(oldId.substring(6));
				newId = "ADMIN_" + (order + 1);
			}
			// Every inserted tag is placed under parentCategoryId 'ADMIN_1'.
			String insertSql = "insert TagMaster(id,name,description,parentCategoryId) values ('" + 
					newId + "','" + escapeSql(name) + "','" + escapeSql(description) + "','ADMIN_1')";
			InternalServletUtil.runExecute(insertSql);
		}
		else if ("UPDATE".equals(op))
		{
			String name = request.getParameter("name");
			if (StringUtil.isEmpty(name)) {
				out.write("Error: Admin Tag name should not be empty!!");
				return null;
			}
			String description = request.getParameter("description");
			// Tags are matched by name and only the description changes; an update that matches no
			// row is silent.
			String updateSql = "update TagMaster set description='" + escapeSql(description) + "' where id like 'ADMIN_%' and name='" + escapeSql(name) + "'";
			InternalServletUtil.runExecute(updateSql);
		}
		else if ("ADMINTAGTODESIGNSET".equals(op))
		{
			String id = request.getParameter("id");			
			
			String adminTags = request.getParameter("adminTags");
			
			
			String dateStr = DateTimeUtil.GetCurrentGMTDateTimetoString();
			String updateSql;
			
			// An empty adminTags value stores SQL NULL instead of an empty string.
			if (StringUtil.isEmpty(adminTags)) {				
				updateSql = "update DesignSet set adminTags = null, syncDateTime = '" + dateStr + "' where id='" + escapeSql(id) + "'";
			}
			else {
				updateSql = "update DesignSet set adminTags = '" + escapeSql(adminTags) + "', syncDateTime = '" + dateStr + "' where id='" + escapeSql(id) + "'";
			}			
			InternalServletUtil.runExecute(updateSql);
		}
		else if ("DEFAULTTAGTODESIGNSET".equals(op))
		{
			String id = request.getParameter("id");
			String defaultTag = request.getParameter("defaultTag");
			
			String dateStr = DateTimeUtil.GetCurrentGMTDateTimetoString();
			String updateSql;
			
			// As with adminTags, an empty defaultTag clears the column to NULL; syncDateTime is
			// stamped on every change.
			if (StringUtil.isEmpty(defaultTag)) {
				updateSql = "update DesignSet set defaultTag = null, syncDateTime = '" + dateStr + "' where id = '" + escapeSql(id) + "'";
			}
			else {
			updateSql = "update DesignSet set defaultTag = '" + escapeSql(defaultTag) + "', syncDateTime = '" + dateStr + "' where id = '" + escapeSql(id) + "'";
			}			
			InternalServletUtil.runExecute(updateSql);
		}
		return null;
	}
    /**
     * Runs a read-only query and maps each row's id, name, description and parentCategoryId into a
     * TagMaster. The query must return all four columns. SQL errors are rethrown as
     * PersistenceException after logging, and all JDBC objects are closed in finally.
     */
    private List<TagMaster> runAdminTagQuery(String query) throws PersistenceException
	{
    	Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet set = null;
		
		try {
			conn = DataSourceUtil.getReadDataSource().getConnection();
			stmt = conn.prepareStatement(query);
			set = stmt.executeQuery();
			List<TagMaster> tagMasterList = new ArrayList<TagMaster>();
			while (set.next()) {
				TagMaster tagMaster = new TagMaster();
				tagMaster.setId(set.getString("id"));
				tagMaster.setName(set.getString("name"));
				tagMaster.setDescription(set.getString("description"));
				tagMaster.setParentCategoryId(set.getString("parentCategoryId"));
				tagMasterList.add(tagMaster);
			}
			return tagMasterList;
		} catch (SQLException ex) {
			Logger.warn(AdminTagSettingAction.class, "Unable to load TagMaster with query " + ex.getMessage());
			throw new PersistenceException(ex.getMessage(), ex);
		} finally {
			try {
					if (stmt != null) stmt.close();
					if (conn != null) conn.close();
					if (set != null) set.close();
			}catch (SQLException ex)
			{
				Logger.warn(AdminTagSettingAction.class, "Error closing connection in finally" + ex.getMessage());
			}
		}
	}
    /**
     * A totalCount of 0 returns a fixed empty result without looking at the list. Otherwise each
     * non-null tag is appended as an {id, name, description} object. The first append creates the
     * items array, so a positive count with an empty list yields JSON with no items key. JSON
     * errors are rethrown as PersistenceException.
     */
    private String serializeAdminTags(List<TagMaster> list,int totalCount) throws PersistenceException
    {
        if (totalCount == 0)
            return "{\"totalCount\":0, \"items\":[]}";
        
        boolean single = (totalCount <=1);
        JSONObject jsonResult = new JSONObject();
        try
        {
            jsonResult.put("totalCount", totalCount);
        } catch (JSONException e)
        {
            Logger.error(AdminTagSettingAction.class, e.getMessage(), e);
            throw new PersistenceException(e.getMessage());
        }
        
        
        for ( Object obj : list)
        {
            if (obj == null)
                continue;
            TagMaster tagMaster = (TagMaster) obj;
            if (tagMaster == null)
                continue;
            JSONObject json = new JSONObject();
            try
            {
                json.put("id", tagMaster.getId());
                json.put("name", tagMaster.getName());
                json.put("description", tagMaster.getDescription());
            } catch (JSONException e)
            {
                Logger.error(AdminTagSettingAction.class, e);
                throw new PersistenceException(e.getMessage());
            }
            
            try
            {
                if (single)
                    jsonResult.append("items", json);
                else
                    jsonResult.append("items", json);
                
            } catch (JSONException e)
            {
                Logger.error(AdminTagSettingAction.class, e);
                throw new PersistenceException(e.getMessage());
            }
        }
        return jsonResult.toString();
    }

    // Escapes a value for use inside a quoted SQL string literal
    private static String escapeSql(String value)
    {
        if (value == null)
            return null;
        // Backslashes are doubled before quotes so the added quotes are not touched: it's becomes
        // it''s.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
