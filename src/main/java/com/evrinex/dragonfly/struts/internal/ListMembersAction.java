/*
 * Serves the admin member listing and the access-statistics listing as XML, either written
 * straight to the response or saved as a download file whose name is written instead. Request
 * properties arrive through the setters, and executeAction reads them to choose a branch. The
 * member branch builds SQL from the filter fields, runs two count queries and one page query
 * against the read data source, and folds the joined rows into one member element per user. The
 * clause builders and the parameter builders read the same fields and must keep their placeholders
 * and bound values in the same order.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.api.amazon.sdb.Select;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Each instance holds one request's filters: every query helper reads these fields directly rather
 * than taking them as arguments.
 */
public class ListMembersAction extends BaseAction {

	/**
	 * The offset to start counting results at.
	 */
	private int startIndex = 0;

	/**
	 * The maxNumOfResults defaults to -1 if the admin does not set it.
	 */
	private int maxNumOfResults = -1;

	/**
	 * If the search is going to be downloaded.
	 */
	private boolean download = false;

	/**
	 * If we are doing an export for user search.
	 */
	private boolean forUserExport = true;

	/**
	 * Substring to look for in emailAddress; null, empty or whitespace-only turns the filter off.
	 */
	private String keyWord;

	/**
	 * Lower bound on the member's A.createDateTime, bound as a string parameter exactly as given.
	 */
	private String registerStartDate;

	/**
	 * Last registration day to include, in yyyy-MM-dd form; getDateClause turns it into an
	 * exclusive bound on the following day.
	 */
	private String registerEndDate;

	/**
	 * Lower bound on DesignSnapshot.createDateTime used when counting each user's snapshots, bound
	 * as a string parameter.
	 */
	private String snapshotStartDate;

	/**
	 * Last snapshot day to include, in yyyy-MM-dd form, turned into an exclusive bound on the next
	 * day.
	 */
	private String snapshotEndDate;

	/**
	 * -1 means no snapshot-count filter; any value of 0 or more keeps only users with more
	 * snapshots than this.
	 */
	private int snapshotCount = -1;

	static {
		// Make sure the framework is initialized
		Initializer.init();
	}

	/**
	 * Return the offset to start counting results
	 * 
	 * @return The offset
	 */
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * Gets the maximum number of results to be retrieved for this query.
	 * 
	 * @return The maximum number of results to be retrieved
	 */
	public int getResults() {
		return maxNumOfResults;
	}

	/**
	 * This setter and setResults write the same field, so a request may use either property name.
	 */
	public void setMaxNumOfResults(int maxNumOfResults) {
		this.maxNumOfResults = maxNumOfResults;
	}

	public void setResults(int results) {
		this.maxNumOfResults = results;
	}

	/**
	 * @return the download
	 */
	public boolean isDownload() {
		return download;
	}

	/**
	 * @param download
	 *            the download to set
	 */
	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean getForUserExport() {
		return forUserExport;
	}

	public void setForUserExport(boolean forUserExport) {
		this.forUserExport = forUserExport;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getRegisterStartDate() {
		return registerStartDate;
	}

	public void setRegisterStartDate(String registerStartDate) {
		this.registerStartDate = registerStartDate;
	}

	public String getRegisterEndDate() {
		return registerEndDate;
	}

	public void setRegisterEndDate(String registerEndDate) {
		this.registerEndDate = registerEndDate;
	}

	public int getSnapshotCount() {
		return snapshotCount;
	}

	public void setSnapshotCount(int snapshotCount) {
		this.snapshotCount = snapshotCount;
	}

	public String getSnapshotEndDate() {
		return snapshotEndDate;
	}

	public void setSnapshotEndDate(String snapshotEndDate) {
		this.snapshotEndDate = snapshotEndDate;
	}

	public String getSnapshotStartDate() {
		return snapshotStartDate;
	}

	public void setSnapshotStartDate(String snapshotStartDate) {
		this.snapshotStartDate = snapshotStartDate;
	}

	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// A negative start is clamped to 0 here for the member listing; the statistics branch does
		// not clamp it.
		int start = getStartIndex();
		int max = getResults();
		if (start < 0)
			start = 0;

		String result = "";
		// forUserExport defaults to true, so the statistics listing runs only when a request sets
		// it to false.
		if (getForUserExport()) {
			// The left join keeps members with no matching snapshots; their B.snapshotCount comes
			// back null and is shown as 0.
			String criteriaForUser = "select A.*, B.snapshotCount from Membership A left join (select userId, count(userId) as snapshotCount from DesignSnapshot "
					+ getSnapshotDateClause()
					+ " group by userId) as B on A.id=B.userId";
			// Joining DesignSet yields one row per user and design, so a user with three designs
			// gives three rows that runQueryAsXML folds into one member.
			String criteriaForUser2 = "select A.*, B.snapshotCount, C.id as designid from Membership A left join (select userId, count(userId) as snapshotCount from DesignSnapshot "
					+ getSnapshotDateClause()
					+ " group by userId) as B on A.id=B.userId"
					+ " left join DesignSet as C on C.userid = B.userId";

			// With a filter the joins become inner joins plus a HAVING test, so snapshotCount 0
			// keeps users with at least one snapshot and 2 keeps users with three or more.
			if (getSnapshotCount() > -1) {
				criteriaForUser = "select A.*, B.snapshotCount from Membership A inner join (select userId, count(userId) as snapshotCount from DesignSnapshot "
						+ getSnapshotDateClause()
						+ " group by userId having snapshotCount > "
						+ getSnapshotCount() + ") as B on A.id=B.userId";
				criteriaForUser2 = "select A.*, B.snapshotCount, C.id as designid from Membership A inner join (select userId, count(userId) as snapshotCount from DesignSnapshot "
						+ getSnapshotDateClause()
						+ " group by userId having snapshotCount > "
						+ getSnapshotCount()
						+ ") as B on A.id=B.userId"
						+ " inner join DesignSet as C on C.userid = B.userId";
			}

			// The where clause follows the joins and names columns through alias A, so it filters
			// Membership rows.
			String whereClause = getWhereClause();

			criteriaForUser += whereClause;
			criteriaForUser2 += whereClause;

			List<String> whereParams = getWhereParams();
			// Snapshot-date values come first because their placeholder sits in the subquery,
			// ahead of the email and registration placeholders in the where clause.
			List<String> userParams = new ArrayList<String>(getSnapshotDateParams());
			userParams.addAll(whereParams);

			int total = 0;
			int total2 = 0;
			// With the filter, total counts joined user and design rows while total2 counts
			// distinct users, since criteriaForUser has no design join.
			if (getSnapshotCount() > -1) {
				total = runCountQuery("Select count(*) from ("
						+ criteriaForUser2 + ") as C", userParams);
				total2 = runCountQuery("Select count(*) from ("
						+ criteriaForUser + ") as C", userParams);
			} else {
				// Without the filter both totals count the Membership rows that match the where
				// clause, so the two numbers are equal.
				total = runCountQuery("Select count(*) from Membership A "
						+ whereClause, whereParams);
				total2 = runCountQuery("Select count(*) from Membership A "
						+ whereClause, whereParams);
			}
			
			// A max below 1 means no limit, so every matching row is returned.
			if (max < 1) {
				criteriaForUser += " ";
				criteriaForUser2 += " ";
				// Only criteriaForUser2 is executed, because runQueryAsXML reads the designid
				// column that only it selects.
				result = runQueryAsXML(criteriaForUser2, userParams, total, total2);
			} else {
				// LIMIT and OFFSET count joined rows, one per user and design, not members.
				criteriaForUser += " LIMIT " + max + " OFFSET " + start;
				criteriaForUser2 += " LIMIT " + max + " OFFSET " + start;
				result = runQueryAsXML(criteriaForUser2, userParams, total, total2);
			}

		} else {
			result = handleStatistics();
		}

		// In download mode the XML goes into a file under the web application root, and only the
		// file name goes back to the client.
		if (isDownload()) {
			String folder = ServletActionContext.getServletContext()
					.getRealPath("/");

			String filename = InternalServletUtil.generateDownloadFile(result,
					folder);
			response.getWriter().write(filename);
		} else {
			response.setHeader("Content-Type", "text/xml");
			response.getWriter().write(result);
		}
		// Both paths have already written the response here.
		return null;
	}

	/**
	 * Values bound to the placeholders of getWhereClause(), in order.
	 */
	private List<String> getWhereParams() {
		// Values are added in the same order as the placeholders getEmailKeyWordClause and
		// getDateClause emit, and under the same blank checks.
		List<String> params = new ArrayList<String>();
		if (keyWord != null && !"".equals(keyWord.trim())) {
			// The keyword is wrapped for LIKE, so "abc" becomes "%abc%" and matches any email
			// address containing abc.
			params.add("%" + keyWord + "%");
		}
		// The end date has no entry here because getDateClause writes it into the SQL as a
		// literal.
		if (registerStartDate != null && !"".equals(registerStartDate.trim())) {
			params.add(registerStartDate);
		}
		return params;
	}

	/**
	 * Values bound to the placeholders of getSnapshotDateClause(), in order.
	 */
	private List<String> getSnapshotDateParams() {
		List<String> params = new ArrayList<String>();
		// Only the start date is bound; getSnapshotDateClause writes the end bound as a literal.
		if (snapshotStartDate != null && !"".equals(snapshotStartDate.trim())) {
			params.add(snapshotStartDate);
		}
		return params;
	}

	private static void bindParameters(PreparedStatement stmt,
			List<String> params) throws SQLException {
		// JDBC placeholders are numbered from 1, so list element i goes to placeholder i + 1, and
		// each one is bound as a string.
		for (int i = 0; i < params.size(); i++) {
			stmt.setString(i + 1, params.get(i));
		}
	}

	/**
	 * The column has no alias, so the clause relies on emailAddress resolving to a single table in
	 * every query that uses it.
	 */
	private String getEmailKeyWordClause() {
		if (keyWord != null && !"".equals(keyWord.trim())) {
			return " emailAddress like ?";
		} else {
			return "";
		}
	}

	private String getDateClause() {
		// Returns "" when both registration bounds are blank, and otherwise one or two conditions
		// without a leading "where".
		if ((registerStartDate != null && !"".equals(registerStartDate.trim()))
				|| (registerEndDate != null && !"".equals(registerEndDate
						.trim()))) {
			String dateClause = "";
			if (registerStartDate != null && !"".equals(registerStartDate.trim())) {
				// The A alias ties the bound to Membership, which every caller's query names as A.
				dateClause += " A.createDateTime >= ? ";
			}
			if (registerEndDate != null && !"".equals(registerEndDate.trim())) {
				// Calendar.add rolls month and year as needed, so the last day of a month becomes
				// the first day of the next and the whole end day stays inside the range.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date date;
				try {
					date = df.parse(registerEndDate);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					cal.add(Calendar.DATE, 1);
					String newDate = df.format(cal.getTime());
					// If parsing fails, the error is only logged and the end bound is dropped;
					// with no start date the clause is then "" and no date filter applies.
					if ("".equals(dateClause)) {
						dateClause += " A.createDateTime < '" + newDate + "' ";
					} else {
						dateClause += " and A.createDateTime < '" + newDate
								+ "'";
					}
				} catch (Exception e) {
					Logger.error(ListMembersAction.class, e);
				}
			}
			return dateClause;
		} else {
			return "";
		}
	}

	/**
	 * Builds the filter placed inside the DesignSnapshot subquery; unlike getDateClause it carries
	 * its own "where", because it is the only condition there.
	 */
	private String getSnapshotDateClause() {
		if ((snapshotStartDate != null && !"".equals(snapshotStartDate.trim()))
				|| (snapshotEndDate != null && !"".equals(snapshotEndDate
						.trim()))) {
			String dateClause = "";
			if (snapshotStartDate != null && !"".equals(snapshotStartDate.trim())) {
				dateClause += " createDateTime >= ? ";
			}
			if (snapshotEndDate != null && !"".equals(snapshotEndDate.trim())) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date date;
				try {
					date = df.parse(snapshotEndDate);
					// 24 * 60 * 60 * 1000 is 86,400,000 milliseconds, one day, which still fits in
					// an int.
					String newDate = df.format(new Date(date.getTime()
							+ 24 * 60 * 60 * 1000));
					if ("".equals(dateClause)) {
						dateClause += " createDateTime < '" + newDate + "' ";
					} else {
						dateClause += " and createDateTime < '" + newDate
								+ "'";
					}
				} catch (Exception e) {
					Logger.error(ListMembersAction.class, e);
				}
			}
			// A blank result here means the end date failed to parse and there was no start date.
			if ("".equals(dateClause)) {
				return "";
			} else {
				return "where " + dateClause;
			}
		} else {
			return "";
		}
	}

	/**
	 * Joins the email and registration conditions with "and", putting a single " where " in front
	 * of whichever comes first.
	 */
	private String getWhereClause() {
		String whereClause = "";
		String emailClause = getEmailKeyWordClause();
		if (!"".equals(emailClause)) {
			whereClause += " where " + emailClause;
		}

		String dateClause = getDateClause();
		if (!"".equals(dateClause)) {
			if ("".equals(whereClause)) {
				whereClause = " where " + dateClause;
			} else {
				whereClause += " and " + dateClause;
			}
		}

		return whereClause;
	}

	/**
	 * Convenience form that runs the query with no bound parameters.
	 */
	private String runQueryAsXML(String query, int total, int total2)
			throws PersistenceException {
		return runQueryAsXML(query, new ArrayList<String>(), total, total2);
	}

	/**
	 * The query must return the columns id, emailAddress, userName, xmlProfile, createDateTime,
	 * isDisabled, snapshotCount and designid, and rows of one user must arrive one after another,
	 * since grouping compares only adjacent ids.
	 */
	private String runQueryAsXML(String query, List<String> params, int total,
			int total2) throws PersistenceException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet set = null;

		try {
			conn = DataSourceUtil.getReadDataSource().getConnection();
			stmt = conn.prepareStatement(query);
			bindParameters(stmt, params);
			set = stmt.executeQuery();

			// totalCount carries the first total and tC2 the second, so clients can show both
			// numbers while the page holds fewer members.
			Document doc = DocumentHelper.parseText(String.format(
					"<members totalCount=\"%d\" tC2=\"%d\"></members>", total, total2));
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
			StringBuilder sbDesignids = new StringBuilder();
			// The member being built is held in these variables until a row with a different id
			// arrives or the loop ends.
			String previousuid = "";
			String idtmp = "";
			String emailtmp = "";
			String firstnametmp = "";
			String lastnametmp = "";
			String recentdatetmp = "";
			String logtimetmp = "";
			String recentsharedatetmp = "";
			String sharetimestmp = "";
			String registerdatetmp = "";
			String disabledtmp = "";
			String informtmp = "";
			String snapshotcounttmp = "";
			Element node;
			
			while (set.next()) {
				// After any row the design buffer is never empty, since a null designid still
				// appends "null; ", so this branch runs only for the first row.
				if (!previousuid.equals(set.getString("id")) && sbDesignids.length() == 0) {
					String xmlProfile = set.getString("xmlProfile");
					idtmp = set.getString("id");
					emailtmp = set.getString("emailAddress");
					firstnametmp = URLEncoder.encode(set.getString("userName"), "UTF-8");
					lastnametmp = URLEncoder.encode(InternalServletUtil.getProfileValue(xmlProfile, "lastName"), "UTF-8");
					recentdatetmp = simpleDateParse(InternalServletUtil.getProfileValue(xmlProfile, "recentDate"));
					logtimetmp = InternalServletUtil.getProfileValue(xmlProfile, "logTime");
					recentsharedatetmp = simpleDateParse(InternalServletUtil.getProfileValue(xmlProfile, "recentShareDate"));
					sharetimestmp = InternalServletUtil.getProfileValue(xmlProfile, "shareTimes");
					registerdatetmp = "";
					java.sql.Timestamp time = set.getTimestamp("createDateTime");
					if (time != null) {
						registerdatetmp = sdf.format(new Date(time.getTime()));
					}
					disabledtmp = String.valueOf(set.getBoolean("isDisabled"));
					informtmp = InternalServletUtil.getProfileValue(xmlProfile, "inform");
					if (StringUtil.isEmpty(informtmp)) {
						informtmp = "false";
					}
					snapshotcounttmp = set.getString("snapshotCount");
					if (snapshotcounttmp == null || snapshotcounttmp.equals("")) {
						snapshotcounttmp = "0";
					}
					sbDesignids.append(set.getString("designid") + "; ");
					previousuid = set.getString("id");
				} else if (previousuid.equals(set.getString("id"))) {
					sbDesignids.append(set.getString("designid") + "; ");
				} else if (!previousuid.equals(set.getString("id")) && sbDesignids.length() != 0) {
					node = doc.getRootElement().addElement("member");
					node.addElement("id").setText(idtmp);
					node.addElement("email").setText(emailtmp);
					node.addElement("first_name").setText(firstnametmp);
					node.addElement("last_name").setText(lastnametmp);
					node.addElement("recentDate").setText(recentdatetmp);
					node.addElement("logTime").setText(logtimetmp);
					node.addElement("recentShareDate").setText(recentsharedatetmp);
					node.addElement("shareTimes").setText(sharetimestmp);
					node.addElement("registerDate").setText(registerdatetmp);
					node.addElement("disabled").setText(disabledtmp);
					node.addElement("inform").setText(informtmp);
					node.addElement("snapshotCount").setText(snapshotcounttmp);
					node.addElement("designid").setText(sbDesignids.toString());
					sbDesignids.setLength(0);
					String xmlProfile = set.getString("xmlProfile");
					idtmp = set.getString("id");
					emailtmp = set.getString("emailAddress");
					firstnametmp = URLEncoder.encode(set.getString("userName"), "UTF-8");
					lastnametmp = URLEncoder.encode(InternalServletUtil.getProfileValue(xmlProfile, "lastName"), "UTF-8");
					recentdatetmp = simpleDateParse(InternalServletUtil.getProfileValue(xmlProfile, "recentDate"));
					logtimetmp = InternalServletUtil.getProfileValue(xmlProfile, "logTime");
					recentsharedatetmp = simpleDateParse(InternalServletUtil.getProfileValue(xmlProfile, "recentShareDate"));
					sharetimestmp = InternalServletUtil.getProfileValue(xmlProfile, "shareTimes");
					registerdatetmp = "";
					java.sql.Timestamp time = set.getTimestamp("createDateTime");
					if (time != null) {
						registerdatetmp = sdf.format(new Date(time.getTime()));
					}
					disabledtmp = String.valueOf(set.getBoolean("isDisabled"));
					informtmp = InternalServletUtil.getProfileValue(xmlProfile, "inform");
					if (StringUtil.isEmpty(informtmp)) {
						informtmp = "false";
					}
					snapshotcounttmp = set.getString("snapshotCount");
					if (snapshotcounttmp == null || snapshotcounttmp.equals("")) {
						snapshotcounttmp = "0";
					}
					sbDesignids.append(set.getString("designid") + "; ");
					previousuid = set.getString("id");
				}
			}
			// The last member is still buffered when the rows run out, so it is written here; an
			// empty result adds no member at all.
			if (sbDesignids.length() != 0) {
				node = doc.getRootElement().addElement("member");
				node.addElement("id").setText(idtmp);
				node.addElement("email").setText(emailtmp);
				node.addElement("first_name").setText(firstnametmp);
				node.addElement("last_name").setText(lastnametmp);
				node.addElement("recentDate").setText(recentdatetmp);
				node.addElement("logTime").setText(logtimetmp);
				node.addElement("recentShareDate").setText(recentsharedatetmp);
				node.addElement("shareTimes").setText(sharetimestmp);
				node.addElement("registerDate").setText(registerdatetmp);
				node.addElement("disabled").setText(disabledtmp);
				node.addElement("inform").setText(informtmp);
				node.addElement("snapshotCount").setText(snapshotcounttmp);
				node.addElement("designid").setText(sbDesignids.toString());
			}
			return doc.asXML();
		} catch (SQLException ex) {
			Logger.warn(
					ListMembersAction.class,
					"Unable to load user with email, password args: "
							+ ex.getMessage());
			throw new PersistenceException(ex.getMessage(), ex);
		} catch (DocumentException ex) {
			throw new PersistenceException(ex.getMessage(), ex);
		} catch (UnsupportedEncodingException ex) {
			throw new PersistenceException(ex.getMessage(), ex);
		} finally {
			// Close failures are only logged, so they never replace the method's result or
			// exception.
			try {
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
				if (set != null)
					set.close();
			} catch (SQLException ex) {
				Logger.warn(ListMembersAction.class,
						"Error closing connection in finally" + ex.getMessage());
			}
		}
	}

	/**
	 * Maps each row of the query to a User through deserializeUser with no column prefix.
	 */
	private List<User> runUserQuery(String query) throws PersistenceException {
		Connection conn = null;

		PreparedStatement stmt = null;
		ResultSet set = null;

		try {
			conn = DataSourceUtil.getReadDataSource().getConnection();
			stmt = conn.prepareStatement(query);
			set = stmt.executeQuery();

			List<User> users = new ArrayList<User>();
			while (set.next()) {
				users.add(deserializeUser(set, null));
			}
			return users;

		} catch (SQLException ex) {
			Logger.warn(
					ListMembersAction.class,
					"Unable to load user with email, password args: "
							+ ex.getMessage());
			throw new PersistenceException(ex.getMessage(), ex);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
				if (set != null)
					set.close();
			} catch (SQLException ex) {
				Logger.error(
						ListMembersAction.class,
						"Error closing connection in finally"
								+ ex.getMessage());
			}
		}
	}

	/**
	 * A prefix lets a caller read columns named like prefix + "id"; null is treated as no prefix.
	 */
	private static User deserializeUser(ResultSet set, String prefix)
			throws PersistenceException {
		if (prefix == null) {
			prefix = "";
		}
		try {
			String id = set.getString(prefix + "id");
			String userName = set.getString(prefix + "userName");
			String password = set.getString(prefix + "password");
			String xmlProfile = set.getString(prefix + "xmlProfile");
			java.sql.Timestamp time = set.getTimestamp(prefix + "createDateTime");
			// If createDateTime is null, the user gets the current GMT time as its creation date.
			Date date = DateTimeUtil.GetCurrentGMTDateTime();
			if (time != null) {
				date = new Date(time.getTime());
			}
			String emailAddress = set.getString(prefix + "emailAddress");
			boolean isDisabled = set.getBoolean(prefix + "isDisabled");
			User user = new User(password, emailAddress, userName, xmlProfile,
					isDisabled, date);
			user.setUserId(id);
			return user;
		} catch (SQLException ex) {
			Logger.error(ListMembersAction.class,
					"Unable to deserialize user " + ex.getMessage());
			throw new PersistenceException(ex.getMessage(), ex);
		} catch (com.evrinex.dragonfly.framework.security.SecurityException ex) {
			Logger.error(ListMembersAction.class,
					"Unable to deserialize user " + ex.getMessage());
			throw new PersistenceException(ex.getMessage(), ex);
		}
	}

	/**
	 * Convenience form that counts with no bound parameters.
	 */
	private int runCountQuery(String query) throws PersistenceException {
		return runCountQuery(query, new ArrayList<String>());
	}

	/**
	 * Returns 0 when the query gives no row, and otherwise the first row's count.
	 */
	private int runCountQuery(String query, List<String> params)
			throws PersistenceException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet set = null;

		try {
			conn = DataSourceUtil.getReadDataSource().getConnection();
			stmt = conn.prepareStatement(query);
			bindParameters(stmt, params);
			set = stmt.executeQuery();

			if (!set.first()) {
				Logger.info(ListMembersAction.class,
						"empty result set for query" + query);
				return 0;
			}

			// The column is looked up by the label "count(*)", so every count query passed here
			// must select count(*) exactly, with no alias.
			return set.getInt("count(*)");

		} catch (SQLException ex) {
			Logger.error(
					ListMembersAction.class,
					"Unable to load user with email, password args: "
							+ ex.getMessage());
			throw new PersistenceException(ex.getMessage(), ex);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
				if (set != null)
					set.close();
			} catch (SQLException ex) {
				Logger.warn(ListMembersAction.class,
						"Error closing connection in finally" + ex.getMessage());
			}
		}
	}

	/**
	 * Builds the same member elements as runQueryAsXML from User objects, without the tC2,
	 * snapshotCount and designid parts.
	 */
	private String buildXMLResponse(List<User> objects, int total) {
		try {
			Document doc = DocumentHelper.parseText(String.format(
					"<members totalCount=\"%d\"></members>", total));
			for (User obj : objects) {
				if (obj == null)
				{
					continue;
				}
				User user = obj;
				if (user == null)
					continue;

				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");

				Element node = doc.getRootElement().addElement("member");
				node.addElement("id").setText(user.getUserId());
				node.addElement("email").setText(user.getEmailAddress());
				// URL encoding turns spaces into "+", so "Ann Lee" becomes "Ann+Lee" in the XML.
				node.addElement("first_name").setText(
						URLEncoder.encode(user.getUserName(), "UTF-8"));
				node.addElement("last_name")
						.setText(
								URLEncoder.encode(
										InternalServletUtil.getProfileValue(user.getXmlProfile(),
												"lastName"), "UTF-8"));

				String outputStr = "";
				String recentDateStr = InternalServletUtil.getProfileValue(user.getXmlProfile(),
						"recentDate");
				outputStr = simpleDateParse(recentDateStr);
				node.addElement("recentDate").setText(outputStr);
				node.addElement("logTime")
						.setText(
								InternalServletUtil.getProfileValue(user.getXmlProfile(), "logTime"));
				outputStr = "";
				String recentShareDateStr = InternalServletUtil.getProfileValue(
						user.getXmlProfile(), "recentShareDate");
				outputStr = simpleDateParse(recentShareDateStr);
				node.addElement("recentShareDate").setText(outputStr);
				node.addElement("shareTimes")
						.setText(
								InternalServletUtil.getProfileValue(user.getXmlProfile(),
										"shareTimes"));
				outputStr = "";
				Date date = user.getCreateDateTime();
				if (date != null) {
					outputStr = sdf.format(date);
				}
				node.addElement("registerDate").setText(outputStr);
				node.addElement("disabled").setText(user.getIsDisabled() + "");

				String notified = InternalServletUtil.getProfileValue(user.getXmlProfile(), "inform");
				if (StringUtil.isEmpty(notified)) {
					notified = "false";
				}

				node.addElement("inform").setText(notified);
			}
			return doc.asXML();
		} catch (Exception e) {
			Logger.error(ListMembersAction.class, e);
			// Any failure is logged and null is returned instead of throwing.
			return null;
		}
	}

	/**
	 * Lists rows of the Statistics table as XML share elements, newest first, with totalCount set
	 * to the size of the whole table.
	 */
	private String handleStatistics() throws PersistenceException {

		String result = "";
		String query = "SELECT * FROM Statistics order by accessDateTime desc ";
		int total = 0;
		List<Map> queryResult = null;
		new Select();
		
		// The total ignores paging, so clients can compute the number of pages.
		total = runCountQuery("Select count(*) from Statistics ");
		int start = getStartIndex();
		int max = getResults();

		// A max below 1 leaves the listing unlimited. start is used as given, with no check for
		// values below 0.
		if (max >= 1)
			query += (" LIMIT " + max + " OFFSET " + start);
		queryResult = runStatsQuery(query);

		result = buildXMLResponseForStatistic(queryResult, total);

		return result;
	}

	/**
	 * Reads each statistics row into a map with the keys IP, Date and User.
	 */
	private List<Map> runStatsQuery(String query) throws PersistenceException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet set = null;
		try {
			conn = DataSourceUtil.getReadDataSource().getConnection();
			stmt = conn.prepareStatement(query);
			set = stmt.executeQuery();
			
			// An empty result returns an empty list.
			if (!set.first()) {
				Logger.info(ListMembersAction.class, "empty result set for query" + query);
				return new ArrayList<Map>();
			}
			
			List<Map> stats = new ArrayList<Map>();
			// move the cursor back to the first record before reading

			if (!set.first()) {
				return (stats);
			}
			// After first() the cursor already sits on row one, so the first pass skips next() and
			// the loop reads every row once.
			boolean isFirst = true;
			while (isFirst || set.next()) {
				isFirst = false;
				Map<String, String> map = new HashMap<String, String>();
				// These keys become XML element names in buildXMLResponseForStatistic.
				map.put("IP", set.getString("ip"));
				map.put("Date", set.getString("accessDateTime"));
				map.put("User", set.getString("userName"));
				stats.add(map);
			}
			stmt.close();
			return stats;

		} catch (SQLException ex) {
			Logger.warn(ListMembersAction.class, "Unable to load user with email, password args: " + ex.getMessage());
			throw new PersistenceException(ex.getMessage(), ex);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
				if (set != null)
					set.close();
			} catch (SQLException ex) {
				Logger.warn(ListMembersAction.class, "Error closing connection in finally" + ex.getMessage());
			}
		}
	}

	/**
	 * Each map becomes one share element whose children are named after the map's keys.
	 */
	private String buildXMLResponseForStatistic(List<Map> result, int total) {
		try {

			Document doc = DocumentHelper.parseText(String.format("<shares totalCount=\"%d\"></shares>", total));
			for (Map<String, String> attrs : result) {
				Element node = doc.getRootElement().addElement("share");

				Set<String> keys = attrs.keySet();
				// The maps are HashMaps, so the order of the child elements is not fixed.
				for (String att : keys) {
					node.addElement(att).setText(attrs.get(att));
				}
			}
			return doc.asXML();
		} catch (Exception e) {
			Logger.error(ListMembersAction.class, e);
			// On failure an empty string is returned, not null.
			return "";
		}
	}

	/**
	 * Rewrites a six-token date string into MM/dd/yy HH:mm:ss form, and returns "" for null, empty
	 * or otherwise shaped input.
	 */
	private String simpleDateParse(String defaultDateStr) {
		String retStr = "";
		// expected input: "Sun Aug 17 11:11:11 PDT 2008" -> "08/17/08 11:11:11"
		if (defaultDateStr == null || defaultDateStr.equals(""))
		{
			return retStr;
		}
		// Tokens are weekday, month, day, time, zone and year; the weekday and zone are dropped.
		String[] splitedStr = defaultDateStr.split(" ");
		if (splitedStr == null || splitedStr.length != 6)
		{
			return retStr;
		}
		
		// Months match without regard to case; an unknown month adds no month part, leaving only
		// day/year time.
		if (splitedStr[1].toLowerCase().equals("jan"))
		{
			retStr += "01/";
		}
		else if (splitedStr[1].toLowerCase().equals("feb"))
		{
			retStr += "02/";
		}
		else if (splitedStr[1].toLowerCase().equals("mar"))
		{
			retStr += "03/";
		}
		else if (splitedStr[1].toLowerCase().equals("apr"))
		{
			retStr += "04/";
		}
		else if (splitedStr[1].toLowerCase().equals("may"))
		{
			retStr += "05/";
		}
		else if (splitedStr[1].toLowerCase().equals("jun"))
		{
			retStr += "06/";
		}
		else if (splitedStr[1].toLowerCase().equals("jul"))
		{
			retStr += "07/";
		}
		else if (splitedStr[1].toLowerCase().equals("aug"))
		{
			retStr += "08/";
		}
		else if (splitedStr[1].toLowerCase().equals("sep"))
		{
			retStr += "09/";
		}
		else if (splitedStr[1].toLowerCase().equals("oct"))
		{
			retStr += "10/";
		}
		else if (splitedStr[1].toLowerCase().equals("nov"))
		{
			retStr += "11/";
		}
		else if (splitedStr[1].toLowerCase().equals("dec"))
		{
			retStr += "12/";
		}
		retStr += splitedStr[2];
		retStr += "/";
		// substring(2) keeps the last two digits of a four-digit year, the yy part.
		String year = splitedStr[5].substring(2);
		retStr += year;
		retStr += " ";
		retStr += splitedStr[3];
		
		return retStr;
	}

}
