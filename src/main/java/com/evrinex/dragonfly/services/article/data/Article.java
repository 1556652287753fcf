/*
 * Holds one article record as plain mutable properties. Each getter returns its field and each
 * setter stores its argument unchanged, with no checks, copying or defaults. A new instance
 * therefore has every field null except roomTypeID, which starts at 0. The two Date fields hold
 * the caller's own objects, so changing a Date after setting it, or one returned by a getter,
 * changes the article too.
 */
package com.evrinex.dragonfly.services.article.data;

import java.util.Date;

/**
 * An article published from the CMS: a row of the Article table, identified within the CMS by
 * cmsId and category, and linked to its community asset by adaAssetId.
 */
public class Article {
	/**
	 * Null until setId is called; nothing in this class generates an id.
	 */
	private String id;
	private String userId;
	private String cmsId;
	private String category;
	private String title;
	private String viewUrl;
	private String description;
	private String imageUrl;
	private Date createDateTime;
	private Date lastUpdateTime;
	/**
	 * The image room type (ImageRoomType), stored in the roomType column.
	 */
	private int roomTypeID;
	private String adaAssetId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCmsId() {
		return cmsId;
	}

	public void setCmsId(String cmsId) {
		this.cmsId = cmsId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Date getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(Date createDateTime) {
		this.createDateTime = createDateTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Returns 0 until set, since an int field has no absent value; a stored 0 and an unset one
	 * look the same.
	 */
	public int getRoomTypeID() {
		return roomTypeID;
	}

	public void setRoomTypeID(int roomTypeID) {
		this.roomTypeID = roomTypeID;
	}

	public String getAdaAssetId() {
		return adaAssetId;
	}

	public void setAdaAssetId(String adaAssetId) {
		this.adaAssetId = adaAssetId;
	}
}
