/*
 * Plain data holder for one gallery image record, with only getters and setters and no logic.
 * ImageQuery filters and sorts on fields of the same names, and ImageServiceImpl reads id and
 * adminRank when merging and ordering results.
 */
package com.evrinex.dragonfly.services.imagegallery.data;

import java.util.Date;

/**
 * @Description: Class of ImageDesign
 */
public class ImageDesign {
	
	/**
	 * Used as the dedupe key when searchImageDesignByType merges two result lists.
	 */
	private String id;
	private String userId;
	private String userDisplayName;
	private String designSetId;
	private String title;
	private String description;
	private String snapshotId;
	private Date createDateTime;
	/**
	 * Sort key for the recent order and the last tie-breaker of the top order.
	 */
	private Date lastUpdateTime;
	private boolean isActive;
	/**
	 * Bit mask, as ImageQuery matches it with a bitwise AND; the value 0 is matched only by an
	 * exact roomType = 0 filter.
	 */
	private int roomType;
	private int styleType;
	private int platform;
	/**
	 * Sort key for the popular order in ImageQuery.
	 */
	private int likedTimes;
	private int commentTimes;
	private int rank;
	private boolean fromLocal;
	private String adaAssetId;
	/**
	 * Values above 0 mark rows that a sorter-2 search keeps at the front in order; 0 or less marks
	 * rows that get shuffled.
	 */
	private int adminRank;
	/**
	 * ImageQuery's where clause always requires isRendering=false.
	 */
	private boolean isRendering;
	/**
	 * Compared with ImageQuery's typeId filter, which generateImageQuery sets from
	 * DesignStreamTypeId values.
	 */
	private int typeId;
	/**
	 * Holds an ImageGroup code, the value that ImageLevel filters on and that the top order sorts
	 * first, descending.
	 */
	private int imageGroup;
	private String uniqueTag;
	/**
	 * Stays null until set, because no default translation object is created.
	 */
	private ImageDesignTranslation imageDesignTranslation;
	
	/**
	 * Boolean accessors use getIs and setIs names rather than isX.
	 */
	public void setIsRendering(boolean isRendering) {
		this.isRendering = isRendering;
	}
	
	public boolean getIsRendering() {
		return isRendering;
	}

	public void setAdminRank(int adminRank) {
		this.adminRank = adminRank;
	}
	
	public int getAdminRank() {
		return adminRank;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}
	
	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public void setDesignSetId(String designSetId) {
		this.designSetId = designSetId;
	}
	
	public String getDesignSetId() {
		return designSetId;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}
	
	public String getSnapshotId() {
		return snapshotId;
	}

	public void setCreateDateTime(Date createDateTime) {
		this.createDateTime = createDateTime;
	}
	
	public Date getCreateDateTime() {
		return createDateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public boolean getIsActive() {
		return isActive;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}
	
	public int getRoomType() {
		return roomType;
	}
	
	public void setStyleType(int styleType) {
		this.styleType = styleType;
	}

	public int getStyleType() {
		return styleType;
	}
	
	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getPlatform() {
		return platform;
	}
	
	public void setLikedTimes(int likedTimes) {
		this.likedTimes = likedTimes;
	}

	public int getLikedTimes() {
		return likedTimes;
	}

	public void setCommentTimes(int commentTimes) {
		this.commentTimes = commentTimes;
	}
	
	public int getCommentTimes() {
		return commentTimes;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getRank() {
		return rank;
	}
	
	public void setFromLocal(boolean fromLocal) {
		this.fromLocal = fromLocal;
	}
	
	public boolean getFromLocal() {
		return this.fromLocal;
	}
	
	public void setAdaAssetId(String adaAssetId) {
		this.adaAssetId = adaAssetId;
	}
	
	public String getAdaAssetId() {
		return this.adaAssetId;
	}
	
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	public int getTypeId() {
		return this.typeId;
	}
	
	public void setImageGroup(int imageGroup) {
		this.imageGroup = imageGroup;
	}
	
	public int getImageGroup() {
		return this.imageGroup;
	}
	
	public void setUniqueTag(String uniqueTag) {
		this.uniqueTag = uniqueTag;
	}
	
	public String getUniqueTag() {
		return uniqueTag;
	}
	
	public void setImageDesignTranslation(ImageDesignTranslation imageDesignTranslation) {
		this.imageDesignTranslation = imageDesignTranslation;
	}
	
	public ImageDesignTranslation getImageDesignTranslation() {
		return imageDesignTranslation;
	}
}
