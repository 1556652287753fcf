/*
 * Shared base for the image-gallery search actions: it holds the filter and paging fields that the
 * setters fill, opens a UTF-8 response writer, and dispatches to a count or record query.
 * Subclasses supply the SQL. executeAction chooses the membership variants whenever emailAddress
 * is non-empty, because only those bodies join the member table that the email filter needs.
 * buildCondition fills conditionParams as a side effect, so subclasses must call it before reading
 * that list.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;

abstract class SearchBase extends BaseAction {

	/**
	 * Page data management Attributes
	 */
	protected int pageOffset = 0;
	/**
	 * With these defaults, a request without paging values gets the first 20 rows.
	 */
	protected int pageLimit = 20;
	/**
	 * Defaults to a record query, so a request without queryType returns rows rather than a count.
	 */
	protected int queryType = ImageGalleryUtil.QUERY_TYPE_RECORD;
	
	
	/**
	 * General Attributes
	 */
	protected String dateFrom;
	protected String dateTo;
	protected String emailAddress;
	protected String snapshotId;
	protected String designSetId;

	/**
	 * Member
	 */
	protected PrintWriter out;

	/**
	 * Values bound to the placeholders of the condition last built by buildCondition()
	 */
	protected List<Object> conditionParams = new ArrayList<Object>();

	/**
	 * Page data management Getters/Setters
	 */
	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int value) {
		this.queryType = value;
	}

	public void setPageOffset(int pageOffset) {
		this.pageOffset = pageOffset;
	}

	public int getPageOffset() {
		return pageOffset;
	}

	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}

	public int getPageLimit() {
		return pageLimit;
	}

	/**
	 * General Getters/Setters
	 */
	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	public void setDesignSetId(String designSetId) {
		this.designSetId = designSetId;
	}

	public String getDesignSetId() {
		return designSetId;
	}

	/**
	 * QueryStrings
	 */
	protected final String QUERY_STRING_SELECT_COUNT = " select count(*) ";
	
	
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Content type and encoding are set before getWriter so that the writer encodes the JSON
		// as UTF-8.
		response.setHeader("content-type", "text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		this.out = response.getWriter();
		// A queryType that matches neither constant writes nothing to the response.
		if (queryType == ImageGalleryUtil.QUERY_TYPE_COUNT) {
			if (StringUtil.isEmpty(emailAddress)) {
				queryCount();
			} else {
				queryCountIncludeMembership();
			}
		} else if (queryType == ImageGalleryUtil.QUERY_TYPE_RECORD) {
			if (StringUtil.isEmpty(emailAddress)) {
				queryRecord();
			} else {
				queryRecordIncludeMembership();
			}
		}
		return null;
	}


	/**
	 * These hooks are package-private; each subclass overrides them as protected and routes the
	 * plain and membership variants through the matching assistant with its own query body.
	 */
	abstract void queryCount() throws ParseException, PersistenceException,
			JSONException;

	abstract void queryCountIncludeMembership() throws ParseException,
			PersistenceException, JSONException;

	abstract void queryCountAssistant(String body) throws ParseException,
			PersistenceException, JSONException;

	abstract void queryRecord() throws ParseException, PersistenceException,
			JSONException;

	abstract void queryRecordIncludeMembership() throws ParseException,
			PersistenceException, JSONException;

	abstract void queryRecordAssistant(String body, String head)
			throws ParseException, PersistenceException, JSONException;

	/**
	 * Returns extra "and ..." clauses that are appended after the body's where clause, and refills
	 * conditionParams with their placeholder values in the same order.
	 */
	abstract String buildCondition() throws ParseException;

}
