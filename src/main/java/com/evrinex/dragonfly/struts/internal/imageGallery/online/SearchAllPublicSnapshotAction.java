/*
 * Serves paged searches over image snapshots of public design sets that have no ImageDesign row
 * yet, and writes either a row count or a page of records as JSON to the response writer that
 * SearchBase opens. SearchBase chooses the plain or membership variant of the count and record
 * queries. Each variant passes its query body to an assistant, which appends the buildCondition()
 * output and binds conditionParams in the same order as the placeholders. Only the membership body
 * joins Membership, so only it can serve the email filter and the emailAddress column.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.json.JSONException;

public class SearchAllPublicSnapshotAction extends SearchBase {

	/**
	 * Exact-match filter on the snapshot name; it is left out of the condition when
	 * StringUtil.isEmpty reports it empty.
	 */
	private String name;

	public void setName(String set) {
		this.name = set;
	}

	public String getName() {
		return name;
	}

	protected final String QUERY_STRING_SELECT_RECORD = " select dss.name, dss.id as snapshotId, dss.id as id" + ",  dss.createDateTime, dss.designId as designSetId, dss.description" + ",  dss.userId ";
	/**
	 * Adds m.emailAddress, which only resolves against QUERY_STRING_BODY_2 because only that body
	 * joins Membership.
	 */
	protected final String QUERY_STRING_SELECT_RECORD2 = " select dss.name, dss.id as snapshotId, dss.id as id" + ",  dss.createDateTime, dss.designId as designSetId, dss.description" + ",  dss.userId , m.emailAddress ";
	private final String QUERY_STRING_BODY = " from DesignSnapshot dss, DesignSet ds " + " where dss.designId = ds.id " + " and ds.isPublic = true " + " and dss.renderingType = 'image' " + " and not exists(select i.snapshotId from ImageDesign i where i.snapshotId = dss.id)";
	/**
	 * The left joins keep a snapshot whose user has no Membership row, but the ds.isPublic test
	 * still drops snapshots that have no matching design set.
	 */
	private final String QUERY_STRING_BODY_2 = " from DesignSnapshot dss " + " left join DesignSet ds on dss.designId = ds.id " + " left join Membership m on dss.userId = m.id " + " where ds.isPublic = true " + " and dss.renderingType = 'image' " + " and not exists(select i.snapshotId from ImageDesign i where i.snapshotId = dss.id)";
	/**
	 * The two placeholders take the page offset and then the page limit, so they must be bound
	 * after every condition parameter.
	 */
	private static final String QUERY_STRING_TAIL = " order by dss.createDateTime desc " + " limit ?,? ";

	@Override
	protected void queryCount() throws ParseException, PersistenceException, JSONException {
		queryCountAssistant(QUERY_STRING_BODY);
	}

	@Override
	protected void queryCountIncludeMembership() throws ParseException, PersistenceException, JSONException {
		queryCountAssistant(QUERY_STRING_BODY_2);
	}

	@Override
	protected void queryCountAssistant(String body) throws ParseException, PersistenceException, JSONException {
		// buildCondition() runs while this string is built, which refills conditionParams before
		// the next line reads it; reading the list first would bind stale or empty values.
		String queryString = QUERY_STRING_SELECT_COUNT + body + buildCondition();
		Object[] params = conditionParams.toArray();
		int count = ImageGalleryUtil.runCountQuery(queryString, params);
		String queryResult = ImageGalleryUtil.createJSONResponse(count);
		out.write(queryResult);
	}

	@Override
	protected void queryRecord() throws ParseException {
		queryRecordAssistant(QUERY_STRING_BODY, QUERY_STRING_SELECT_RECORD);
	}

	@Override
	protected void queryRecordIncludeMembership() throws ParseException {
		queryRecordAssistant(QUERY_STRING_BODY_2, QUERY_STRING_SELECT_RECORD2);
	}

	@Override
	protected void queryRecordAssistant(String body, String head) throws ParseException {
		String queryString = head + body + buildCondition() + QUERY_STRING_TAIL;
		// Copying conditionParams keeps offset and limit out of the shared list; with a name
		// filter, offset 40 and limit 20 the array is [name, 40, 20].
		List<Object> paramList = new ArrayList<Object>(conditionParams);
		paramList.add(getPageOffset());
		paramList.add(getPageLimit());
		Object[] params = paramList.toArray();
		List<Map<String, Object>> queryResultList = ImageGalleryUtil.runQuery(queryString, params);
		// These helpers read the snapshotId and designSetId columns aliased in the select heads.
		queryResultList = ImageGalleryUtil.generateImageUrlBySnapshotId(queryResultList, "snapshotId");
		queryResultList = ImageGalleryUtil.generateUrlByDesignSetId(queryResultList, ServletActionContext.getRequest(), "designSetId");
		String queryResult = ImageGalleryUtil.createJSONResponse(queryResultList);
		out.write(queryResult);
	}

	@Override
	protected String buildCondition() throws ParseException {
		StringBuilder condition = new StringBuilder();
		// Clearing first keeps repeated calls from stacking parameters onto the list.
		conditionParams.clear();
		if (!StringUtil.isEmpty(dateFrom)) {
			condition.append(" and dss.createDateTime >= ? ");
			conditionParams.add(dateFrom);
		}
		if (!StringUtil.isEmpty(dateTo)) {
			// The upper bound is the value getNextDate returns for dateTo, not dateTo itself.
			String nextDate = ImageGalleryUtil.getNextDate(dateTo);
			condition.append(" and dss.createDateTime <= ? ");
			conditionParams.add(nextDate);
		}
		if (!StringUtil.isEmpty(name)) {
			condition.append(" and dss.name = ? ");
			conditionParams.add(name);
		}
		if (!StringUtil.isEmpty(emailAddress)) {
			// This clause is valid only with the membership body, and executeAction picks that
			// body whenever emailAddress is non-empty, so it never pairs this clause with the
			// plain body.
			condition.append(" and m.emailAddress = ? ");
			conditionParams.add(emailAddress);
		}
		if (!StringUtil.isEmpty(snapshotId)) {
			condition.append(" and dss.id = ? ");
			conditionParams.add(snapshotId);
		}
		if (!StringUtil.isEmpty(designSetId)) {
			condition.append(" and dss.designId = ? ");
			conditionParams.add(designSetId);
		}
		return condition.toString();
	}

}
