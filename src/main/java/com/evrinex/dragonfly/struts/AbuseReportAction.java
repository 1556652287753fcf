/*
 * Records a signed-in user's report against a design as a row in the AbuseReport table, and
 * answers with a JSON status string from BaseAction.wrapStatus. executeAction applies three gates
 * in order: a user context must exist, designId and auth must be non-empty, and the decrypted auth
 * must equal the user's email ignoring case. Every failed gate writes the same sign-in prompt and
 * returns. Only after all three pass does it call runInsert, which reads the reporter field that
 * executeAction has just set.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.EncodingUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbutils.QueryRunner;

/**
 * The class handles user's inappropriate report to system editors.
 * 
 * 
 */
public class AbuseReportAction extends BaseAction {

	private static final long serialVersionUID = 8183402652222370419L;

	/**
	 * Holds the error JSON last written by executeAction; it is kept per instance, not passed
	 * between methods.
	 */
	String responseStr = null;
	public final static String REPORT_FAILED_ERROR = "Error(code=1043): Abuse report failed.";
	/**
	 * The four placeholders are bound in the order reporter, design id, comment, report time,
	 * which is the argument order runInsert passes to update.
	 */
	private static String INSERT_REPORT = "INSERT INTO AbuseReport (reporter, reportDesignId, comment, reportDateTime) VALUES (?, ?, ?, ?)";

	private String designId;
	private String comment;
	private String auth;
	/**
	 * Starts empty and is overwritten with the decrypted auth value before runInsert stores it as
	 * the reporter column.
	 */
	private String reporter = "";
	

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	protected String executeAction(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The writer is taken once so every exit path below writes into the same response body;
		// returning null leaves that body as the whole reply.
		PrintWriter out = response.getWriter();

		User user = User.getUserContext(request, response);
		if(user == null) {
			responseStr = wrapStatus(BaseAction.STATUS_ERROR,  ResourceManager.getString("abuse_report_signin_prompt"));
			out.write(responseStr);
			return null;
		}
		
		// A missing design id or auth value gets the same sign-in prompt as a missing user, so the
		// client cannot tell these cases apart.
		if (StringUtil.isEmpty(this.getDesignId()) || StringUtil.isEmpty(this.getAuth())) {
			responseStr = wrapStatus(BaseAction.STATUS_ERROR,  ResourceManager.getString("abuse_report_signin_prompt"));
			out.write(responseStr);
			return null;			
		}
		
		// The decrypted auth value becomes the reporter written into the row, not the email taken
		// from the user context.
		reporter = EncodingUtil.decryptParamString(this.getAuth());
		if (StringUtil.isEmpty(reporter) || !reporter.equalsIgnoreCase(user.getEmailAddress())) {
			responseStr = wrapStatus(BaseAction.STATUS_ERROR,  ResourceManager.getString("abuse_report_signin_prompt"));
			out.write(responseStr);
			return null;			
		}

		out.print(runInsert());
		return null;
	}

	private String runInsert() throws PersistenceException {
		// The result starts as success and is replaced only when update throws SQLException; any
		// other exception leaves the method uncaught.
		String result = wrapStatus(BaseAction.STATUS_SUCCESS,  ResourceManager.getString("abuse_report_success_msg"));

		long startTime = System.currentTimeMillis();
		try {

			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// The report time is passed as the GMT string from DateTimeUtil, not as a Timestamp
			// object.
			run.update(INSERT_REPORT, reporter, designId, comment,
					DateTimeUtil.GetCurrentGMTDateTimetoString());

		} catch(SQLException ex) {
			Logger.error(AbuseReportAction.class, "runInsert ERROR!! reporter=" + reporter + ",designId="
					+ designId + ",comment=" + comment, ex);
			
			// Every SQL failure is mapped to the "abuse_report_limit" message, whatever the cause.
			result = wrapStatus(BaseAction.STATUS_ERROR, ResourceManager.getString("abuse_report_limit"));
		}

		// Elapsed time covers the insert on both the success and the failure path.
		long time = System.currentTimeMillis() - startTime;
		Logger.debug(AbuseReportAction.class, "runInsert, reporter=" + reporter + ",designId=" + designId
				+ ",comment=" + comment + ",time(ms):" + time);
		return result;
	}

	@SuppressWarnings("unchecked")
	private static void setStatementParams(PreparedStatement stmt, final List params) throws SQLException {
		// JDBC parameter positions start at 1. A value that is null or of a type other than the
		// four handled is skipped, but its position is still used up.
		int index = 1;
		Iterator iter = params.iterator();
		while (iter.hasNext()) {
			Object filterParam = iter.next();
			if (filterParam instanceof String)
				stmt.setString(index, (String) filterParam);
			else if (filterParam instanceof Boolean)
				stmt.setBoolean(index, (Boolean) filterParam);
			else if (filterParam instanceof Integer)
				stmt.setInt(index, (Integer) filterParam);
			else if (filterParam instanceof Date)
				stmt.setTimestamp(index, new java.sql.Timestamp(((java.util.Date) filterParam).getTime()));

			index++;
		}
	}
	
}
