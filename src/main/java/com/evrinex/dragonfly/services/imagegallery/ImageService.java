/*
 * Declares the image gallery operations: saving images and snapshot images, fetching one design by
 * id or asset id, and listing designs by user, design set, type or combined filters. The list
 * methods take offset and limit for paging. generateImageQuery only builds query settings from a
 * tag string, and searchImageDesign applies such settings.
 */
package com.evrinex.dragonfly.services.imagegallery;

import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageQuery;
import com.evrinex.dragonfly.services.imagegallery.data.SnapShotGroup;

import java.util.List;

/**
 * @Description: Class of ImageService
 */
public interface ImageService {
	public boolean saveImage(String id, String userId,
			String userDisplayName, String designSetId, String description,
			String snapshotId, int imageGroup, boolean isActive, int roomType, 
			int styleType, int platform, int adminRank, String adaAssetId, boolean fromLocal);
	
	public List<SnapShotGroup> searchSnapShotImageByUserId(String userId);
	
	public boolean saveSnapShotImage(String userId, String adaUserId, String userDisplayName, String title, 
			String description, String snapShotId, String designSetId, int roomType, int styleType);
	
	public List<ImageDesign> searchImageDesignByUserId(String userId,
			int offset, int limit);
	
	public ImageDesign getImageDesignById(String imageDesignId);
	
	public ImageDesign getImageDesignByAdaId(String adaAssetId);
	
	public List<ImageDesign> searchImageDesignByDesignSetId(
			String designSetId, int offset, int limit);

	public List<ImageDesign> searchPublishedSnapshotByUserId(String userId);
	
	/**
	 * In the implementation shown, sorter 2 keeps rows with a positive adminRank first and
	 * shuffles the rest.
	 */
	public List<ImageDesign> searchImageDesign(int offset, int limit,
			String keyword, int roomType, int styleType, int sorter, int imageLevel, int typeId);
	
	public List<ImageDesign> searchTopImageDesign(int offset, int limit, int imageLevel);
	
	public List<ImageDesign> searchImageDesignByType(int roomType, int styleType, int offset, int limit, 
			int sorter);
	
	/**
	 * Turns a dash-separated tag such as "popular-design" into an ImageQuery without running it.
	 */
	public ImageQuery generateImageQuery(String generalTag);
}
