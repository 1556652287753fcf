/*
 * Serves paged searches over ImageDesign rows and returns a count or a page of records as JSON,
 * using the dispatch in SearchBase. Both assistants bind isActive and isRendering first for the
 * two placeholders in every body, then the values buildCondition collected; record queries add
 * offset and limit last. The record order depends on imageLevel: ImageLevel.TOP sorts by
 * adminRank, and any other level sorts by lastUpdateTime. setRoomType converts room types on the
 * way in, and generateHSMRoomTypeByHSW converts them back in the result rows.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageLevel;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.json.JSONException;

public class SearchImageAction extends SearchBase {

	/**
	 * Attributes
	 */
	private int platform = -1;
	/**
	 * Follows the same -1 convention as platform.
	 */
	private int fromLocal = -1;
	/**
	 * Passed to ImageLevel.getImageLevelClause and compared with ImageLevel.TOP to choose the sort
	 * order.
	 */
	private int imageLevel = 0;
	private boolean isActive = true;
	private String description;
	private String imageID;
	private String roomType;
	private String styleType;
	/**
	 * This class has no setter for it, so every query binds false to the isRendering placeholder.
	 */
	private boolean isRendering = false;

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getPlatform() {
		return this.platform;
	}

	public void setFromLocal(int fromLocal) {
		this.fromLocal = fromLocal;
	}

	public int getFromLocal() {
		return this.fromLocal;
	}

	public int getImageLevel() {
		return this.imageLevel;
	}
	
	public void setImageLevel(int imageLevel) {
		this.imageLevel = imageLevel;
	}
	
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public boolean getIsActive() {
		return this.isActive;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setStyleType(String styleType) {
		this.styleType = styleType;
	}

	public String getStyleType() {
		return this.styleType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getImageID() {
		return imageID;
	}

	public void setRoomType(String roomType) {
		// Stores the converted value, so getRoomType returns the converted number rather than the
		// one given; a null or non-numeric argument throws NumberFormatException from
		// Integer.parseInt.
		int roomTypeInt = ImageRoomType.getHSWRoomTypeByHSM(Integer.parseInt(roomType));
		this.roomType = String.valueOf(roomTypeInt);
	}
	

	/**
	 * QueryStrings
	 */
	protected final String QUERY_STRING_SELECT_RECORD = " select I.* ";
	protected final String QUERY_STRING_SELECT_RECORD2 = " select I.* , M.emailAddress ";
	private static final String QUERY_STRING_BODY = " from ImageDesign I " + " where I.isActive= ? " + " and I.isRendering = ? ";
	/**
	 * This is an inner join, so in the membership variants, images whose userId has no Membership
	 * row drop out of both the count and the records.
	 */
	private static final String QUERY_STRING_BODY_2 = " from ImageDesign I join Membership M on I.userId=M.id " + " where I.isActive= ? " + " and I.isRendering = ? ";
	private static final String QUERY_STRING_TAIL_BY_RECENT = " order by I.lastUpdateTime desc " + " limit ?,? ";
	private static final String QUERY_STRING_TAIL_BY_RANK = " order by I.adminRank desc limit ?, ? ";

	@Override
	protected void queryRecord() throws ParseException, PersistenceException,
			JSONException {
		queryRecordAssistant(QUERY_STRING_BODY, QUERY_STRING_SELECT_RECORD);
	}

	@Override
	protected void queryRecordIncludeMembership() throws ParseException,
			PersistenceException, JSONException {
		queryRecordAssistant(QUERY_STRING_BODY_2, QUERY_STRING_SELECT_RECORD2);
	}

	@Override
	protected void queryRecordAssistant(String body, String head)
			throws ParseException, PersistenceException, JSONException {
		// buildCondition runs here, before conditionParams is copied below.
		String queryString = head + body + buildCondition()
				+ (getImageLevel() == ImageLevel.TOP ? QUERY_STRING_TAIL_BY_RANK
						: QUERY_STRING_TAIL_BY_RECENT);

		// Example: with isActive true, a description filter "desc", offset 0 and limit 20, the
		// bound values are [true, false, "%desc%", 0, 20].
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(isActive);
		paramList.add(isRendering);
		paramList.addAll(conditionParams);
		paramList.add(pageOffset);
		paramList.add(pageLimit);
		Object[] param = paramList.toArray();
		List<Map<String, Object>> queryResultList = ImageGalleryUtil.runQuery(queryString, param);
		// I.* supplies the designSetId and id columns that these helpers read.
		queryResultList = ImageGalleryUtil.generateUrlByDesignSetId(queryResultList, ServletActionContext.getRequest(), "designSetId");
		queryResultList = ImageGalleryUtil.generateImageUrl(queryResultList, "id");
		queryResultList = ImageGalleryUtil.generateHSMRoomTypeByHSW(queryResultList);
		String queryResult = ImageGalleryUtil.createJSONResponse(queryResultList);
		out.write(queryResult);
	}

	@Override
	protected void queryCount() throws ParseException {
		queryCountAssistant(QUERY_STRING_BODY);
	}

	@Override
	protected void queryCountIncludeMembership() throws ParseException {
		queryCountAssistant(QUERY_STRING_BODY_2);
	}

	@Override
	protected void queryCountAssistant(String body) throws ParseException {
		String queryString = QUERY_STRING_SELECT_COUNT + body + buildCondition();
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(isActive);
		paramList.add(isRendering);
		paramList.addAll(conditionParams);
		Object[] param = paramList.toArray();
		int count = ImageGalleryUtil.runCountQuery(queryString, param);
		String queryResult = ImageGalleryUtil.createJSONResponse(count);
		out.write(queryResult);
	}

	@Override
	protected String buildCondition() throws ParseException {
		StringBuilder additionalCondition = new StringBuilder();
		conditionParams.clear();
		// The level clause comes first, and nothing is added to conditionParams for it, so it must
		// carry no placeholder.
		String imageLevelClause = ImageLevel.getImageLevelClause(imageLevel);
		additionalCondition.append(imageLevelClause);

		if (platform != -1) {
			additionalCondition.append(" and I.platform = ").append(platform);
		}

		if (fromLocal != -1) {
			additionalCondition.append(" and I.fromLocal = ").append(fromLocal);
		}

		if (!StringUtil.isEmpty(dateFrom)) {
			additionalCondition.append(" and I.lastUpdateTime >= ? ");
			conditionParams.add(dateFrom);
		}

		if (!StringUtil.isEmpty(dateTo)) {
			String nextDate = ImageGalleryUtil.getNextDate(dateTo);
			additionalCondition.append(" and I.lastUpdateTime <= ? ");
			conditionParams.add(nextDate);
		}

		if (!StringUtil.isEmpty(description)) {
			additionalCondition.append(" and I.description like ? ");
			// Wrapped in % so that LIKE matches the text anywhere in the description; for example,
			// "oak" matches "dark oak floor".
			conditionParams.add("%" + description + "%");
		}

		if (!StringUtil.isEmpty(imageID)) {
			additionalCondition.append(" and I.id = ? ");
			conditionParams.add(imageID);
		}

		// The value is inlined once parseInt accepts it; -1 means no filter, and a non-numeric
		// value throws NumberFormatException before any query runs.
		if (!StringUtil.isEmpty(styleType) && Integer.parseInt(styleType) != -1) {
			additionalCondition.append(" and I.styleType =").append(styleType);
		}

		// roomType already holds the converted value from setRoomType.
		if (!StringUtil.isEmpty(roomType) && Integer.parseInt(roomType) != -1) {
			additionalCondition.append(" and I.roomType =").append(roomType);
		}

		if (!StringUtil.isEmpty(snapshotId)) {
			additionalCondition.append(" and I.snapshotId = ? ");
			conditionParams.add(snapshotId);
		}

		if (!StringUtil.isEmpty(designSetId)) {
			additionalCondition.append(" and I.designSetId = ? ");
			conditionParams.add(designSetId);
		}

		if (!StringUtil.isEmpty(emailAddress)) {
			// Valid only with the membership body, which executeAction picks whenever emailAddress
			// is non-empty.
			additionalCondition.append(" and M.emailAddress = ? ");
			conditionParams.add(emailAddress);
		}
		return additionalCondition.toString();
	}

}
