/*
 * Collects gallery search settings and renders them as SQL fragments: a where-clause tail, a LIMIT
 * clause, an ORDER BY clause, and a debug string. A value of -1 in platform, imageLevel or typeId
 * adds no filter, as does any negative room or style type, while 0 in room or style type filters
 * for exactly 0. Every where fragment starts with " and ", so it has to follow an existing
 * condition.
 */
package com.evrinex.dragonfly.services.imagegallery.data;

import com.evrinex.dragonfly.framework.persistence.DesignRDBPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersisterUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

/**
 * @Description: Class of ImageQuery
 */
public class ImageQuery {
	private String keyword;
	private int platform = -1;
	/**
	 * Defaults to 0, which toWhereClause turns into roomType = 0 rather than no filter; set -1 to
	 * drop the filter.
	 */
	private int roomType;
	private int styleType;
	private int offset;
	private int limit;
	private int sorter;
	private int imageLevel = -1;
	private int typeId = -1;
	
	public void setImageLevel(int imageLevel) {
		this.imageLevel = imageLevel;
	}
	
	public int getImageLevel() {
		return this.imageLevel;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public String getKeyword() {
		return this.keyword;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
	
	public int getPlatform() {
		return this.platform;
	}
	
	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}
	
	public int getRoomType() {
		return this.roomType;
	}
	
	public void setStyleType(int styleType) {
		this.styleType = styleType;
	}
	
	public int getStyleType() {
		return this.styleType;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getOffset() {
		return this.offset;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public int getLimit() {
		return this.limit;
	}
	
	public void setSorter(int sorter) {
		this.sorter = sorter;
	}
	
	public int getSorter() {
		return this.sorter;
	}
	
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	public int getTypeId() {
		return this.typeId;
	}
	
	/**
	 * Room and style types are bit masks: a positive value matches rows sharing any set bit, so
	 * roomType 6 matches a stored 2, 4 or 7 but not 1 or 8.
	 */
	public String toWhereClause() {

		StringBuilder clause = new StringBuilder();
		
		if (this.roomType > 0) {
			clause.append(" and roomType & ").append(this.roomType).append(" > 0 ");
		} else if (this.roomType == 0) {
			clause.append(" and roomType = 0 ");
		}
		
		if (this.styleType > 0) {
			clause.append(" and styleType & ").append(this.styleType).append(" > 0 ");
		} else if (this.styleType == 0) {
			clause.append(" and styleType = 0 ");
		}
		
		// An imageLevel of -1 or ALL gives an empty clause, so no imageGroup filter is added.
		String imageLevelClause = ImageLevel.getImageLevelClause(this.imageLevel);
		if (!StringUtil.isEmpty(imageLevelClause)) {
			clause.append(imageLevelClause);
		}
		
		if(this.platform != -1){
			clause.append(" and platform=").append(this.platform).append(" ");
		}
		
		// A keyword adds two fuzzy clauses, one on title and one from the gallery helper, each
		// appended exactly as the helper builds it.
		if (!StringUtil.isEmpty(this.keyword)) {
			String keywordClause = DesignRDBPersisterUtil
					.createFuzzyMatchingClause("title", this.keyword);
			clause.append(keywordClause);
			String roomStyleTypeClause = ImageGalleryPersisterUtil.createFuzzyMatchingClause(this.keyword);
			clause.append(roomStyleTypeClause);
		}
		
		if (this.typeId != -1) {
			clause.append(" and typeId=").append(this.typeId).append(" ");
		}
		
		// Appended unconditionally, so every where clause excludes rows that are still rendering.
		clause.append(" and isRendering=false ");

		return clause.toString();
	}
	
	
	/**
	 * Offset 20 and limit 10 give " LIMIT 20,10"; a negative offset or a limit of 0 or less gives
	 * " LIMIT 0", which returns no rows.
	 */
	public String toOffsetClause() {
		StringBuilder clause = new StringBuilder();
		if (this.offset >= 0 && this.limit > 0) {
			clause.append(" LIMIT ").append(this.offset).append(",")
					.append(this.limit);
		} else {
			clause.append(" LIMIT 0 ");
		}

		return clause.toString();
	}
	
	/**
	 * A sorter value that matches none of these returns an empty string and leaves the row order
	 * to the database.
	 */
	public String toOrderbyClause() {
		String clause = "";
		// sorter: 1 popular, 0 recent, 2 top
		if (this.sorter == ImageSorter.SORT_BY_POPULAR) {
			clause = " order by likedTimes desc ";
		} else if (this.sorter == ImageSorter.SORT_BY_RECENT) {
			clause = " order by lastUpdateTime desc ";
		} else if (this.sorter == 2) {
			clause = " order by imageGroup desc, adminRank desc, lastUpdateTime desc ";
		}
		return clause;
	}
	
	/**
	 * Values are appended with no separators, so the string suits logs only, and typeId is not
	 * part of it.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ImageQuery:").append(this.keyword)
				.append(String.valueOf(this.platform))
				.append(String.valueOf(this.roomType))
				.append(String.valueOf(this.styleType))
				.append(String.valueOf(this.imageLevel))
				.append(String.valueOf(this.offset))
				.append(String.valueOf(this.limit))
				.append(String.valueOf(this.sorter));
		return sb.toString();
	}
}
