/*
 * Lists design snapshot images for an admin screen, filtered by public status, creation date range
 * and rendering type. executeAction builds one WHERE clause from the bound properties and uses it
 * in both a count query and a row query. The count runs first so totalCount covers every match,
 * and then the paginated row query runs. queryRaasImage renders the rows either as JSON or, for
 * exports, as XML that can be written to a downloadable file, and the text is written to the
 * response.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminRaasImagesAction extends BaseAction
{
   
	/**
	 * Zero-based row offset that goes into the LIMIT clause.
	 */
	private int startIndex = 0;

	public int getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * Page size; the default of -1 fails the non-negative check in createPaginationString, so no
	 * LIMIT is added unless a size is supplied.
	 */
	private int results = -1;

	public int getResults() {
		return results;
	}
	public void setResults(int results) {
		this.results = results;
	}
	
	private String creationStartDate;
	private String creationEndDate;
	
	/**
	 * When true, only snapshots whose design set is public are returned.
	 */
	private Boolean fromPublic = true;
	
	/**
	 * Switches the output from JSON to XML and turns off pagination so an export holds every
	 * matching row.
	 */
	private Boolean isExport = false;
	
	/**
	 * Only read when exporting; TRUE writes the XML to a file and returns its name instead of the
	 * XML.
	 */
	private Boolean download;
	
	/**
	 * Accepts "snapshot" or "panorama"; any other value adds no rendering filter.
	 */
	private String renderingType;
	
	public void setFromPublic(Boolean fromPublic)
	{
		this.fromPublic = fromPublic;
	}

	public Boolean getFromPublic()
	{
		return fromPublic;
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
	
	public Boolean getIsExport() {
		return isExport;
	}

	public void setIsExport(Boolean isExport) {
		this.isExport = isExport;
	}

	public Boolean getDownload() {
		return download;
	}

	public void setDownload(Boolean download) {
		this.download = download;
	}
	
	public String getRenderingType() {
		return renderingType;
	}

	public void setRenderingType(String renderingType) {
		this.renderingType = renderingType;
	}
	
	/**
	 * WHERE 1=1 lets every optional clause begin with "and" whether or not an earlier clause was
	 * added.
	 */
	private static String DEFAULT_RAAS_IMAGE_QUERY = "SELECT S.id as imageId, S.createDateTime as createTime " +
													  " FROM DesignSnapshot S LEFT JOIN DesignSet DS ON DS.id = S.designId WHERE 1=1 ";
	
	/**
	 * Counts rows over the same join, so the filter clauses appended by executeAction apply
	 * unchanged.
	 */
	private static String DEFAULT_RAAS_IMAGE_COUNT_QUERY = "SELECT count(*) FROM DesignSnapshot S LEFT JOIN DesignSet DS ON DS.id = S.designId WHERE 1=1 ";
	
	private static String DEFAUTL_ORDER =  " order by S.createDateTime desc ";
	
	
	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String clause = createFromPublicClause(this.getFromPublic()) +
						createCreationDateClause(this.getCreationStartDate(), this.getCreationEndDate());
		
		String renderingyTypeCondition = createRenderingTypeCondition(this.getRenderingType());
		
		String query = DEFAULT_RAAS_IMAGE_QUERY + clause + renderingyTypeCondition + DEFAUTL_ORDER;
		// The count is built before pagination is appended, so totalCount is the full number of
		// matches and not the page size.
		String countQuery = DEFAULT_RAAS_IMAGE_COUNT_QUERY + clause + renderingyTypeCondition + DEFAUTL_ORDER;
		
		int totalCount = queryRaasImageCount(countQuery);
		
		// Pagination goes only on the row query; appending it to the count query would limit the
		// single count row instead.
		query += createPaginationString(this.getStartIndex(), this.getResults());
		String output = queryRaasImage(query, totalCount);
		
		response.getWriter().write(output);
		
		return null;
	}
	
    private String getImagePrefix()
    {
    	return PropertiesManager.getProperties().getProperty("com.evrinex.aws.designimage.prefix");
    }
    
    /**
     * For prefix "p/" and id "abc" this returns "p/abc-snapshot.jpg".
     */
    private String formatRaasImageURL(String prefix, String id)
    {
    	return prefix + id + "-snapshot.jpg";
    }
	
	/**
	 * Reads every row of the set and closes it in finally. name, designSetId, emailAddress and
	 * isPublic are always empty strings. If a SQL or JSON error occurs the partial object is
	 * discarded and "" is returned.
	 */
	private String createJSONResponse(ResultSet set, int totalCount)
	{
		String json = "";
		try {		
			JSONObject jsonResult = new JSONObject();
			jsonResult.put("totalCount", totalCount);
			
			JSONArray records = new JSONArray();
			while (set.next())
			{
				JSONObject record = new JSONObject();
				record.put("imageId", set.getString("imageId"));
				record.put("name", "");
				record.put("designSetId", "");
				record.put("emailAddress", "");
				record.put("isPublic", "");
				// getDate returns a date without time of day, so JSON records lose the time that
				// the XML output keeps.
				record.put("createTime", set.getDate("createTime"));
				
				records.put(record);
			}
			
			jsonResult.put("items", records);	
			json = jsonResult.toString();
		} catch (SQLException ex) {
			Logger.warn(AdminRaasImagesAction.class, "Error on creating json result" + ex.getMessage());
		} catch (JSONException ex1) {
			Logger.warn(AdminRaasImagesAction.class, "Error closing connection in finally" + ex1.getMessage());
		} finally {
			try {if (set != null) set.close();}catch (SQLException ex){Logger.warn(AdminRaasImagesAction.class, "Error closing connection in finally" + ex.getMessage()); }
		}
		return json;
	}
	/**
	 * The root element carries totalCount as an attribute and each row becomes a RaasImage child.
	 * imageId holds a full image URL built from the UTF-8 URL-encoded id, and createTime keeps the
	 * raw column text. Any failure returns "". The set is not closed here; queryRaasImage's
	 * finally closes it.
	 */
	private String createXMLResponse(ResultSet set, int totalCount)
	{		
		String result = "";
		try {		
			String urlPrefix = this.getImagePrefix();
			String documentHeader = String.format("<RaasImages totalCount=\"%d\"></RaasImages>", totalCount);
			Document doc = DocumentHelper.parseText(documentHeader);
			while (set.next())
			{
				Element node = doc.getRootElement().addElement("RaasImage");
				node.addElement("imageId").setText(formatRaasImageURL(urlPrefix, URLEncoder.encode(set.getString("imageId"), "UTF-8")));
				node.addElement("name").setText("");
				node.addElement("designSetId").setText("");
				node.addElement("emailAddress").setText("");
				node.addElement("isPublic").setText("");
				node.addElement("createTime").setText(set.getString("createTime"));
			}
			result = doc.asXML();
		} catch (SQLException ex) {
			Logger.warn(AdminRaasImagesAction.class, "Error on creating json result" + ex.getMessage());
		} catch (Exception ex1) {
			Logger.warn(AdminRaasImagesAction.class, "Error closing connection in finally" + ex1.getMessage());
		}
		return result;
	}
	private int queryRaasImageCount(String sql) throws PersistenceException
	{
		return InternalServletUtil.runCountQuery(sql);
	}
	/**
	 * Opens a read connection, runs the query and picks the output format from isExport and
	 * download. SQL failures are logged and rethrown as PersistenceException. The statement,
	 * connection and result set are closed in finally whichever path is taken.
	 */
	private String queryRaasImage(String sql, int totalCount) throws PersistenceException
	{		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet set = null;
		try {
			conn = DataSourceUtil.getReadDataSource().getConnection();
			stmt = conn.prepareStatement(sql);	
			set = stmt.executeQuery();
			String output = "";
			
			if(this.getIsExport())
			{
				String result = this.createXMLResponse(set, totalCount);
				if(Boolean.TRUE.equals(this.getDownload()))
				{
					// The generated file is placed under the web application's root directory, and
					// only its name is returned to the client.
					String folder = ServletActionContext.getServletContext().getRealPath("/");
					String fileName = InternalServletUtil.generateDownloadFile(result, folder); 
					output = fileName;
				}
				else
				{
					output = result;
				}					
			}
			else
			{
				output = this.createJSONResponse(set, totalCount);
			}
	        return output;
		} catch (SQLException ex) {
			Logger.warn(AdminRaasImagesAction.class, "Unable to run query " + sql + ex.getMessage());
			throw new PersistenceException(ex.getMessage(), ex);
		} finally {
			try {
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
				if (set != null) set.close();
			}catch (SQLException ex)
			{
				Logger.warn(AdminRaasImagesAction.class, "Error closing connection in finally" + ex.getMessage());
			}
		}
	}

	/**
	 * For startIndex 20 and pageSize 10 this returns " limit 20,10". A negative value on either
	 * side, or an export request, returns "" so that all rows are fetched.
	 */
	public String createPaginationString(int startIndex, int pageSize)
	{		
		if (startIndex >= 0 && pageSize >= 0)
		{
			if(!this.getIsExport())
			{
				return " limit " + Integer.toString(startIndex) + "," + Integer.toString(pageSize);
			}
		}
		
		return "";
	}
	
	public String createFromPublicClause( Boolean fromPublic)
	{		
		if( fromPublic )
		{
			return " and DS.isPublic = 1 ";
		}		
		return " ";
	}
		
	/**
	 * With neither date set it returns "". The start date is only escaped and compared as text.
	 * The end date must parse as yyyy-MM-dd and is advanced 24 hours, so "< next day" includes the
	 * whole end day.
	 */
	private String createCreationDateClause(String startDate, String endDate)
	{
		if(StringUtil.isEmpty(startDate) && StringUtil.isEmpty(endDate))
			return "";
		
		String dateClause = " and ";
		if(!StringUtil.isEmpty(startDate))
		{
			dateClause += " S.createDateTime >= '" + escapeSql(startDate) + "' ";
		}
		if(!StringUtil.isEmpty(endDate))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = df.parse(endDate);
				String newDate = df.format(new Date(date.getTime() + 24*60*60*1000));
				// A dateClause still equal to " and " means no start bound was added, so no second
				// "and" is needed before the end bound.
				if(" and ".equals(dateClause))
				{
					dateClause += " S.createDateTime < '" + newDate + "' ";
				}
				else
				{
					dateClause += " and S.createDateTime < '" + newDate + "'";
				}
			} catch (Exception e) {
				Logger.error(AdminRaasImagesAction.class, e);
				if(" and ".equals(dateClause))
					dateClause = "";
			}	
		}
		return dateClause;
	}
	
	private String createRenderingTypeCondition(String renderingType)
	{
		if("snapshot".equals(renderingType))
			return " and S.renderingType = 'IMAGE'";
		else if("panorama".equals(renderingType))
			return " and S.renderingType = 'PANORAMA'";
		else
			return " ";
	}

	// Escapes a value for use inside a quoted SQL string literal
	private static String escapeSql(String value)
	{
		if (value == null)
			return null;
		// Backslashes are doubled first so the quote doubling adds none: it's becomes it''s and
		// a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
