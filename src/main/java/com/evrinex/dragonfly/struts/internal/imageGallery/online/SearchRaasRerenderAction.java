/*
 * Serves a paged list or a count of rerender snapshot records joined to their ImageDesign rows,
 * writing JSON straight to the response. It does not extend SearchBase but follows the same
 * pattern: executeAction opens a UTF-8 writer, and queryType then picks queryCount or queryRecord.
 * Both of these append the status filter from buildCondition to a shared body.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class SearchRaasRerenderAction extends BaseAction {

	/**
	 * Rerender status Attributes
	 */
	private int status = -1;

	/**
	 * Page data management Attributes
	 */
	private int pageOffset = 0;
	private int pageLimit = 20;
	private int queryType = ImageGalleryUtil.QUERY_TYPE_RECORD;
	
	/**
	 * Member
	 */
	private PrintWriter out;

	/**
	 * Rerender status Getters/Setters
	 */
	public int getStatus() {
		return this.status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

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

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		response.setHeader("content-type", "text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		this.out = response.getWriter();

		// Any other queryType writes nothing.
		if (queryType == ImageGalleryUtil.QUERY_TYPE_COUNT) {
			queryCount();
		} else if (queryType == ImageGalleryUtil.QUERY_TYPE_RECORD) {
			queryRecord();
		}
		return null;
	}

	/**
	 * QueryStrings
	 */
	public static String QUERY_STRING_SELECT_RECORD = " select R.*, R.imageDesignId as id, I.designSetId ";
	public static String QUERY_STRING_SELECT_COUNT = " select count(*) ";
	public static String QUERY_STRING_BODY = " from RerenderSnapshot R, ImageDesign I where R.imageDesignId=I.id ";
	public static String QUERY_STRING_TAIL = " order by R.createTime desc  limit ?,? ";

	private void queryCount() {
		String queryString = QUERY_STRING_SELECT_COUNT + QUERY_STRING_BODY + buildCondition();
		// Empty because the status filter is inlined, which leaves the count query with no
		// placeholders.
		Object[] param = {};
		int count = ImageGalleryUtil.runCountQuery(queryString, param);
		String queryResult = ImageGalleryUtil.createJSONResponse(count);
		out.write(queryResult);
	}

	private void queryRecord() {
		String queryString = QUERY_STRING_SELECT_RECORD + QUERY_STRING_BODY + buildCondition() + QUERY_STRING_TAIL;
		// Only the two limit placeholders need values, offset first.
		Object[] params = { pageOffset, pageLimit };
		List<Map<String, Object>> queryResultList = ImageGalleryUtil.runQuery(queryString, params);
		queryResultList = ImageGalleryUtil.generateImageUrlBySnapshotId(queryResultList, "snapshotId");
		queryResultList = ImageGalleryUtil.generateUrlByDesignSetId(queryResultList, ServletActionContext.getRequest(), "designSetId");

		String queryResult = ImageGalleryUtil.createJSONResponse(queryResultList);
		out.write(queryResult);
	}

	private String buildCondition() {
		String conditionString = "";
		if (status != -1) {
			// Example: status 2 yields " and R.status =  2".
			conditionString = " and R.status =  " + String.valueOf(status);
		}
		return conditionString;
	}
}
