/*
 * Handles a form submission that either answers a small lookup at once or files a longer request
 * for later processing. executeAction asks isFastQuery whether the bound fields name a single
 * snapshot, design set or user. If so, fastQueryProcess runs one lookup and the JSON text it
 * returns is printed to the response. Otherwise slowQueryProcess appends the requirement type and
 * its non-empty filters as key/value rows to the requirement sheet of the workbook at csvFile,
 * using key names that the data processor classes scan for. The two paths share only the bound
 * fields and never write back to them.
 */
package com.evrinex.dragonfly.struts.internal.hsw;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class SubmitRequestAction extends BaseAction {

	/**
	 * Selects which group of filter fields slowQueryProcess copies into the sheet; it is also
	 * written as the first row of every slow request.
	 */
	private String requirementType;

	/**
	 * Design query filters; designQueryId and designQueryUserId also decide between the fast and
	 * slow paths.
	 */
	private String designQueryId;
	private String designQueryType;
	private String designQueryUserId;
	private String designQueryUpdateDateFrom;
	private String designQueryUpdateDateTo;

	private String designEditId;

	private String snapshotQueryId;

	/**
	 * -1 marks a count bound as not given: slowQueryProcess appends a count only when it differs
	 * from -1, so a submitted 0 is still written as "0".
	 */
	private int membershipMinDesignCount = -1;
	private int membershipMaxDesignCount = -1;

	private String membershipCreateSnapshotFrom;
	private String membershipCreateSnapshotTo;
	/**
	 * Same -1 rule as the design counts.
	 */
	private int membershipMinSnapshotCount = -1;
	private int membershipMaxSnapshotCount = -1;

	private String membershipEmail;
	private String membershipTimeFrom;
	private String membershipTimeTo;

	public String getRequirementType() {
		return this.requirementType;
	}

	public void setRequirementType(String requirementType) {
		this.requirementType = requirementType;
	}

	public String getDesignQueryId() {
		return this.designQueryId;
	}

	public void setDesignQueryId(String designQueryId) {
		this.designQueryId = designQueryId;
	}

	public String getDesignQueryType() {
		return this.designQueryType;
	}

	public void setDesignQueryType(String designQueryType) {
		this.designQueryType = designQueryType;
	}

	public String getDesignQueryUserId() {
		return this.designQueryUserId;
	}

	public void setDesignQueryUserId(String designQueryUserId) {
		this.designQueryUserId = designQueryUserId;
	}

	public String getDesignQueryUpdateDateFrom() {
		return this.designQueryUpdateDateFrom;
	}

	public void setDesignQueryUpdateDateFrom(String designQueryUpdateDateFrom) {
		this.designQueryUpdateDateFrom = designQueryUpdateDateFrom;
	}

	public String getDesignQueryUpdateDateTo() {
		return this.designQueryUpdateDateTo;
	}

	public void setDesignQueryUpdateDateTo(String designQueryUpdateDateTo) {
		this.designQueryUpdateDateTo = designQueryUpdateDateTo;
	}

	public String getDesignEditId() {
		return this.designEditId;
	}

	public void setDesignEditId(String designEditId) {
		this.designEditId = designEditId;
	}

	public int getMembershipMinDesignCount() {
		return this.membershipMinDesignCount;
	}

	public void setMembershipMinDesignCount(int membershipMinDesignCount) {
		this.membershipMinDesignCount = membershipMinDesignCount;
	}

	public int getMembershipMaxDesignCount() {
		return this.membershipMaxDesignCount;
	}

	public void setMembershipMaxDesignCount(int membershipMaxDesignCount) {
		this.membershipMaxDesignCount = membershipMaxDesignCount;
	}

	public String getMembershipCreateSnapshotFrom() {
		return this.membershipCreateSnapshotFrom;
	}

	public void setMembershipCreateSnapshotFrom(
			String membershipCreateSnapshotFrom) {
		this.membershipCreateSnapshotFrom = membershipCreateSnapshotFrom;
	}

	public String getMembershipCreateSnapshotTo() {
		return this.membershipCreateSnapshotTo;
	}

	public void setMembershipCreateSnapshotTo(String membershipCreateSnapshotTo) {
		this.membershipCreateSnapshotTo = membershipCreateSnapshotTo;
	}

	public int getMembershipMinSnapshotCount() {
		return this.membershipMinSnapshotCount;
	}

	public void setMembershipMinSnapshotCount(int membershipMinSnapshotCount) {
		this.membershipMinSnapshotCount = membershipMinSnapshotCount;
	}

	public int getMembershipMaxSnapshotCount() {
		return this.membershipMaxSnapshotCount;
	}

	public void setMembershipMaxSnapshotCount(int membershipMaxSnapshotCount) {
		this.membershipMaxSnapshotCount = membershipMaxSnapshotCount;
	}

	public String getMembershipEmail() {
		return this.membershipEmail;
	}

	public void setMembershipEmail(String membershipEmail) {
		this.membershipEmail = membershipEmail;
	}

	public String getMembershipTimeFrom() {
		return this.membershipTimeFrom;
	}

	public void setMembershipTimeFrom(String membershipTimeFrom) {
		this.membershipTimeFrom = membershipTimeFrom;
	}

	public String getMembershipTimeTo() {
		return this.membershipTimeTo;
	}

	public void setMembershipTimeTo(String membershipTimeTo) {
		this.membershipTimeTo = membershipTimeTo;
	}

	public String getSnapshotQueryId() {
		return snapshotQueryId;
	}

	public void setSnapshotQueryId(String snapshotQueryId) {
		this.snapshotQueryId = snapshotQueryId;
	}

	/**
	 * Workbook file that slow requests are appended to, fixed at class load from
	 * Constants.ROOT_DIR; requirementSheet names the sheet inside it.
	 */
	private static final String csvFile = Constants.ROOT_DIR
			+ "/webapps/ROOT/admin/resource/assets/admin.csv";
	private static final String requirementSheet = "requirement";

	/**
	 * True when a snapshot id is given, or when exactly one of designQueryId and designQueryUserId
	 * is given. Example: designQueryId "42" with no user id gives true; both ids set, or neither
	 * set without a snapshot id, gives false and the request takes the slow path.
	 */
	private boolean isFastQuery() {
		if (!StringUtil.isEmpty(snapshotQueryId)) {
			return true;
		}

		if (!StringUtil.isEmpty(designQueryId)
				&& StringUtil.isEmpty(designQueryUserId)) {
			return true;
		}

		if (StringUtil.isEmpty(designQueryId)
				&& !StringUtil.isEmpty(designQueryUserId)) {
			return true;
		}

		return false;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Only the fast path writes a body to the response; the slow path writes nothing back.
		if (isFastQuery()) {
			response.getWriter().print(fastQueryProcess());
		} else {
			slowQueryProcess();
		}

		return null;
	}

	/**
	 * Checks the ids in priority order (snapshot id, then design set id, then user id) and answers
	 * from the first one present. A lookup that finds nothing yields {"count":0} in place of the
	 * data fields, so a miss shows as the count key alone.
	 */
	private String fastQueryProcess() throws Exception {
		String queryString = "";
		JSONObject jsonResult = new JSONObject();
		if (!StringUtil.isEmpty(snapshotQueryId)) {
			// limit 1 keeps only the first matching row; designId is aliased designSetId, which is
			// the name read back below.
			queryString = " select designId as designSetId, userId from DesignSnapshot where id=? limit 1 ";
			Object[] params = { snapshotQueryId };
			List<Map<String, Object>> queryResult = ImageGalleryUtil.runQuery(
					queryString, params);
			if (queryResult.isEmpty()) {

				jsonResult.put("count", 0);
			} else {
				jsonResult.put("designSetId",
						queryResult.get(0).get("designSetId"));
				jsonResult.put("userId", queryResult.get(0).get("userId"));
			}

			return jsonResult.toString();
		}

		if (!StringUtil.isEmpty(designQueryId)) {
			// Joins the design set to its owner's Membership row to return the owner's id and
			// email.
			queryString = " select m.id as userId, m.emailAddress  from DesignSet ds, Membership m  where ds.userid=m.id  and ds.id=?  limit 1 ";
			Object[] params = { designQueryId };
			List<Map<String, Object>> queryResult = ImageGalleryUtil.runQuery(
					queryString, params);
			if (queryResult.isEmpty()) {
				jsonResult.put("count", 0);
			} else {
				jsonResult.put("userId", queryResult.get(0).get("userId"));
				jsonResult.put("emailAddress",
						queryResult.get(0).get("emailAddress"));
			}

			return jsonResult.toString();
		}

		if (!StringUtil.isEmpty(designQueryUserId)) {
			// Loads the user through the persister rather than SQL, and a null user counts as not
			// found. firstName is filled from getUserName, and lastName, lastLoginDate and
			// loginTimes come from the user properties lastName, recentDate and logTime.
			User user = UserRDBPersister.loadByUserid(designQueryUserId);

			if (user == null) {
				jsonResult.put("count", 0);
			} else {
				jsonResult.put("emailAddress", user.getEmailAddress());
				jsonResult.put("screenName", user.getScreenName());
				jsonResult.put("firstName", user.getUserName());
				jsonResult.put("lastName", user.getUserProperty("lastName"));
				jsonResult.put("preferredLanguage",
						user.getPreferredLanguage());
				jsonResult.put("registerDate", user.getCreateDateTime());
				jsonResult.put("lastLoginDate",
						user.getUserProperty("recentDate"));
				jsonResult.put("loginTimes", user.getUserProperty("logTime"));
			}

			return jsonResult.toString();
		}

		return "";
	}

	/**
	 * Appends the REQUIREMENT_TYPE row first, then only the fields that belong to that type,
	 * skipping empty text and count bounds left at -1. An unrecognised type gets only its
	 * REQUIREMENT_TYPE row. Rows are appended in the order written here.
	 */
	private void slowQueryProcess() throws Exception {
		XLSParser xlsParser = null;
		try {
			xlsParser = new XLSParser(csvFile, requirementSheet);

			xlsParser.append("REQUIREMENT_TYPE", requirementType);

			// Both design query types carry the same five optional filters, under the
			// DESIGN_QUERY_* keys that QueryDesignCount and QueryDesignRecord read.
			if ("DESIGN_QUERY_COUNT".equals(requirementType)
					|| "DESIGN_QUERY_RECORD".equals(requirementType)) {

				if (!StringUtil.isEmpty(designQueryId)) {
					xlsParser.append("DESIGN_QUERY_ID", designQueryId);
				}

				if (!StringUtil.isEmpty(designQueryType)) {
					xlsParser.append("DESIGN_QUERY_TYPE", designQueryType);
				}

				if (!StringUtil.isEmpty(designQueryUserId)) {
					xlsParser.append("DESIGN_QUERY_USER_ID", designQueryUserId);
				}

				if (!StringUtil.isEmpty(designQueryUpdateDateFrom)) {
					xlsParser.append("DESIGN_QUERY_UPDATE_DATE_FROM",
							designQueryUpdateDateFrom);
				}

				if (!StringUtil.isEmpty(designQueryUpdateDateTo)) {
					xlsParser.append("DESIGN_QUERY_UPDATE_DATE_TO",
							designQueryUpdateDateTo);
				}

			} else if ("DESIGN_SET_FEATURE".equals(requirementType)) {

				// The feature and general edit requests both carry only the edit id.
				if (!StringUtil.isEmpty(designEditId)) {
					xlsParser.append("DESIGN_EDIT_ID", designEditId);
				}

			} else if ("DESIGN_SET_GENERAL".equals(requirementType)) {

				if (!StringUtil.isEmpty(designEditId)) {
					xlsParser.append("DESIGN_EDIT_ID", designEditId);
				}

			} else if ("MEMBERSHIP_QUERY_RECORD".equals(requirementType)
					|| "MEMBERSHIP_QUERY_COUNT".equals(requirementType)) {

				// QueryMembershipCountByMeta reads these three keys and matches the email as a
				// substring.
				if (!StringUtil.isEmpty(membershipEmail)) {
					xlsParser.append("MEMBERSHIP_EMAIL", membershipEmail);
				}

				if (!StringUtil.isEmpty(membershipTimeFrom)) {
					xlsParser.append("MEMBERSHIP_TIME_FROM", membershipTimeFrom);
				}

				if (!StringUtil.isEmpty(membershipTimeTo)) {
					xlsParser.append("MEMBERSHIP_TIME_TO", membershipTimeTo);
				}

			} else if ("MEMBERSHIP_QUERY_COUNT_BY_DESIGN_COUNT"
					.equals(requirementType)
					|| "MEMBERSHIP_QUERY_RECORD_BY_DESIGN_COUNT"
							.equals(requirementType)) {

				// Counts are written as decimal text, so 3 becomes "3"; the count processors bind
				// that text as their HAVING bound.
				if (membershipMinDesignCount != -1) {
					xlsParser.append("MEMBERSHIP_MIN_DESIGN_COUNT",
							String.valueOf(membershipMinDesignCount));
				}

				if (membershipMaxDesignCount != -1) {
					xlsParser.append("MEMBERSHIP_MAX_DESIGN_COUNT",
							String.valueOf(membershipMaxDesignCount));
				}

			} else if ("MEMBERSHIP_QUERY_COUNT_BY_SNAPSHOT_COUNT"
					.equals(requirementType)
					|| "MEMBERSHIP_QUERY_RECORD_BY_SNAPSHOT_COUNT"
							.equals(requirementType)) {

				if (membershipMinSnapshotCount != -1) {
					xlsParser.append("MEMBERSHIP_MIN_SNAPSHOT_COUNT",
							String.valueOf(membershipMinSnapshotCount));
				}

				if (membershipMaxSnapshotCount != -1) {
					xlsParser.append("MEMBERSHIP_MAX_SNAPSHOT_COUNT",
							String.valueOf(membershipMaxSnapshotCount));
				}

			} else if ("MEMBERSHIP_QUERY_COUNT_BY_SNAPSHOT_TIME"
					.equals(requirementType)
					|| "MEMBERSHIP_QUERY_RECORD_BY_SNAPSHOT_TIME"
							.equals(requirementType)) {

				// Snapshot creation time bounds use their own SNAPSHOT_TIME keys, separate from
				// the membership creation time keys above.
				if (!StringUtil.isEmpty(membershipCreateSnapshotFrom)) {
					xlsParser.append("MEMBERSHIP_SNAPSHOT_TIME_FROM",
							membershipCreateSnapshotFrom);
				}

				if (!StringUtil.isEmpty(membershipCreateSnapshotTo)) {
					xlsParser.append("MEMBERSHIP_SNAPSHOT_TIME_TO",
							membershipCreateSnapshotTo);
				}
			}

		} catch (Exception e) {
			// On failure the workbook is closed here and the exception is rethrown, and
			// saveWorkbook in finally still runs whether or not anything failed.
			if (xlsParser != null) {
				xlsParser.closeWorkbook();
			}
			throw e;
		} finally {
			if (xlsParser != null) {
				xlsParser.saveWorkbook();
			}
		}
	}
}
