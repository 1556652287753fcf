/*
 * Implements the gallery service mostly by forwarding to the ImageManager singleton. Saving a
 * snapshot image fills a missing design set id from the snapshot after an ownership check, and it
 * creates a fresh UUID for the record. The search methods build an ImageQuery and pass it to
 * getImageDesign. The top-sorted search keeps admin-ranked rows in front and shuffles the rest.
 * The by-type search merges two single-filter queries and shuffles the merge. generateImageQuery
 * parses a tag string into query settings.
 */
package com.evrinex.dragonfly.services.imagegallery;

import com.evrinex.dragonfly.api.util.DesignStreamTypeId;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageLevel;
import com.evrinex.dragonfly.services.imagegallery.data.ImageQuery;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.services.imagegallery.data.ImageSorter;
import com.evrinex.dragonfly.services.imagegallery.data.ImageStyleType;
import com.evrinex.dragonfly.services.imagegallery.data.SnapShotGroup;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * @Description: Class of ImageServiceImpl
 */
public class ImageServiceImpl implements ImageService {

	@Override
	public List<SnapShotGroup> searchSnapShotImageByUserId(String userId) {
		return ImageManager.getInstance().getSnapShotByUserId(userId,
				RAASConstants.RAAS_RENDER_TYPE.image.toString());
	}

	@Override
	public List<ImageDesign> searchPublishedSnapshotByUserId(String userId) {
		return ImageManager.getInstance().getPublishedSnapShotByUserId(userId);
	}

	/**
	 * Returns false without saving when the design set id cannot be resolved or when the snapshot
	 * belongs to another user; the ownership check runs only when no designSetId is passed in.
	 */
	@Override
	public boolean saveSnapShotImage(String userId,
			String adaUserId, String userDisplayName,
			String title, String description, String snapshotId, String designSetId,
			int roomType, int styleType) {
		
		if (StringUtil.isEmpty(designSetId)) {
			Snapshot snapshot = ImageManager.getInstance().getSnapshotBySnapshotId(snapshotId);
			// User ids are compared ignoring case, so "Abc" and "abc" count as the same owner.
			if (!snapshot.getUserId().equalsIgnoreCase(userId)) {
				Logger.error(ImageServiceImpl.class, "the user has no access to snapshot ERROR!! "+"snapshotId="
						+ snapshotId +",userId="+userId);
				return false;
			}
			designSetId = snapshot.getDesignId();
		}
		
		// Checked again because the snapshot itself may carry no design id.
		if (StringUtil.isEmpty(designSetId)) {
			Logger.error(ImageServiceImpl.class, "get designset id by snapshot id ERROR!! "+"snapshotId="
					+ snapshotId +",userId="+userId);
			return false;
		}
		
		// Each call passes a new random id to the manager, so the caller never supplies one here.
		String id = UUID.randomUUID().toString();

		return ImageManager.getInstance().saveSnapShotImage(id, userId, userDisplayName,
				title, description, snapshotId, designSetId, roomType, styleType);
	}

	@Override
	public List<ImageDesign> searchImageDesignByUserId(String userId,
			int offset, int limit) {
		return ImageManager.getInstance().getImageDesignByUserId(userId,
				offset, limit);
	}

	@Override
	public ImageDesign getImageDesignById(String imageDesignId) {
		return ImageManager.getInstance().getImageDesignById(imageDesignId);
	}
	
	@Override
	public ImageDesign getImageDesignByAdaId(String adaAssetId) {
		return ImageManager.getInstance().getImageDesignByAdaId(adaAssetId);
	}

	/**
	 * Builds an ImageQuery from the arguments and lets the manager run it; with sorter 2 the list
	 * is then reordered so rows with adminRank above 0 keep their order at the front and the
	 * remaining rows are shuffled.
	 */
	@Override
	public List<ImageDesign> searchImageDesign(int offset, int limit,
			String keyword, int roomType, int styleType, int sorter, int imageLevel, int typeId) {
		ImageQuery imageQuery = new ImageQuery();
		imageQuery.setKeyword(keyword);
		imageQuery.setRoomType(roomType);
		imageQuery.setStyleType(styleType);
		imageQuery.setImageLevel(imageLevel);
		imageQuery.setOffset(offset);
		imageQuery.setLimit(limit);
		imageQuery.setSorter(sorter);
		imageQuery.setTypeId(typeId);
		List<ImageDesign> results = ImageManager.getInstance().getImageDesign(imageQuery);
		
		// only the top sorter (2) reorders the results
		if (results == null || results.isEmpty() || sorter != 2) {
			return results;
		}
		
		// topCount becomes the index of the first row with adminRank 0 or less, which also equals
		// the number of ranked rows before it; ranks 5,3,0,0,0 give topCount 2.
		int topCount = results.size()-1;
		for(int i =0;i<results.size();i++){
			if(results.get(i).getAdminRank() <= 0){
				topCount = i;
				break;
			}
		}
		
		if (topCount == (results.size()-1)) {
			return results;
		}
		
		// No ranked rows at all: the whole list is shuffled, with a copy of it passed to the
		// shuffle.
		if (topCount == 0) {
			List<ImageDesign> copiedResults = new ArrayList<ImageDesign>();
			for (ImageDesign imageDesign : results) {
				copiedResults.add(imageDesign);
			}
			return ImageManager.getInstance().randomOrderImageDesignList(copiedResults);
		}
		
		// With ranks 5,3,0,0,0, rows 0 and 1 are copied here in order, and rows 2 to 4 go to
		// randomSource, are shuffled and are appended after them.
		List<ImageDesign> topResults = new ArrayList<ImageDesign>();
		for (int i = 0; i < topCount; i ++) {
			topResults.add(results.get(i));
		}

		List<ImageDesign> randomSource = new ArrayList<ImageDesign>();
		for (int i = topCount; i < results.size(); i ++) {
			randomSource.add(results.get(i));
		}
		List<ImageDesign> randomResults = ImageManager.getInstance().randomOrderImageDesignList(randomSource);
		// addAll reports true only if the list changed; otherwise the manager's original list is
		// returned.
		if(topResults.addAll(randomResults)) {
			return topResults;
		}
		return results;
	}
	
	/**
	 * Runs the same query as a sorter-2 search with no keyword and with room and style type 0,
	 * which toWhereClause turns into equality filters on 0; the manager's order is returned
	 * without the rank reshuffle.
	 */
	@Override
	public List<ImageDesign> searchTopImageDesign(int offset, int limit, int imageLevel) {
		String keyword = null;
		int roomType = 0;
		int styleType = 0;
		ImageQuery imageQuery = new ImageQuery();
		imageQuery.setKeyword(keyword);
		imageQuery.setRoomType(roomType);
		imageQuery.setStyleType(styleType);
		imageQuery.setImageLevel(imageLevel);
		imageQuery.setOffset(offset);
		imageQuery.setLimit(limit);
		imageQuery.setSorter(2);
		return ImageManager.getInstance().getImageDesign(imageQuery);
	}
	
	@Override
	public List<ImageDesign> searchImageDesignByDesignSetId(String designSetId,
			int offset, int limit) {
		return ImageManager.getInstance().getImageDesignByDesignSetId(designSetId, offset,
				limit);
	}

	/**
	 * One ImageQuery object is reused and mutated between the two manager calls, so every setting
	 * the second query depends on must be reset before it runs.
	 */
	@Override
	public List<ImageDesign> searchImageDesignByType(int roomType, int styleType,
			int offset, int limit, int sorter) {
		//first, search by roomType
		ImageQuery imageQuery = new ImageQuery();
		imageQuery.setImageLevel(ImageLevel.GENERAL);
		imageQuery.setOffset(offset);
		imageQuery.setLimit(limit);
		imageQuery.setSorter(sorter);
		
		//query with roomType
		imageQuery.setRoomType(roomType);
		imageQuery.setStyleType(ImageStyleType.NONE);
		List<ImageDesign> roomTypeResults = ImageManager.getInstance().getImageDesign(imageQuery);
		
		//query with style
		imageQuery.setRoomType(ImageRoomType.NONE);
		imageQuery.setStyleType(styleType);
		List<ImageDesign> styleTypeResults = ImageManager.getInstance().getImageDesign(imageQuery);
		
		//merge the above two results
		Set<String> roomTypeResultsKey = new HashSet<String>();
		// Ids from the room-type list are the dedupe key, so an image found by both queries
		// appears only once.
		for (ImageDesign roomTypeImage : roomTypeResults) {
			roomTypeResultsKey.add(roomTypeImage.getId());
		}
		
		for (ImageDesign styleTypeImage : styleTypeResults) {
			//skip images already found by roomType
			if (!roomTypeResultsKey.contains(styleTypeImage.getId())) {
				// Appends into the list returned by the first query, so that list object becomes
				// the merged result.
				roomTypeResults.add(styleTypeImage);
			}
		}
		
		//shuffle the merged results
		List<ImageDesign> results = ImageManager.getInstance().randomOrderImageDesignList(roomTypeResults);
		
		// Two merged queries can exceed limit, so the shuffled list is cut to its first limit
		// entries; subList returns a view backed by the shuffled list.
		if (results.size() > limit) {
			results = results.subList(0, limit);
		}
		return results;
	}

	/**
	 * Starts from sorter 2 and roomType -1, which toWhereClause leaves unfiltered; each tag then
	 * overrides one setting, and later tags win.
	 */
	@Override
	public ImageQuery generateImageQuery(String generalTag) {
		ImageQuery imageQuery = new ImageQuery();
		imageQuery.setSorter(2);
		imageQuery.setRoomType(-1);
		if (StringUtil.isEmpty(generalTag)) {
			return imageQuery;
		}
		
		String[] tags = generalTag.split("-");
		// More than three parts returns the defaults rather than an error, so "a-b-c-d" yields the
		// default query.
		if (tags.length > 3) {
			return imageQuery;
		}
		
		for (String tag : tags) {
			if ("design".equalsIgnoreCase(tag)) {
				imageQuery.setTypeId(DesignStreamTypeId.IMAGE);
			} else if ("article".equalsIgnoreCase(tag)) {
				imageQuery.setTypeId(DesignStreamTypeId.ARTICLE);
			} else if ("popular".equalsIgnoreCase(tag)) {
				imageQuery.setSorter(ImageSorter.SORT_BY_POPULAR);
			} else if ("recent".equalsIgnoreCase(tag)) {
				imageQuery.setSorter(ImageSorter.SORT_BY_RECENT);
			} else {
				// Any other tag is looked up as a room type; a NONE result is kept only when the
				// tag contains "other", otherwise roomType goes back to -1 and no room filter
				// applies. "popular-design" sets the popular sorter and typeId IMAGE and leaves
				// roomType at -1.
				int roomType = ImageRoomType.getImageRoomType(tag);
				imageQuery.setRoomType(roomType);
				if (roomType == ImageRoomType.NONE) {
					if (!tag.toLowerCase().contains("other")) {
						imageQuery.setRoomType(-1);
					}
				}
			}
		}

		return imageQuery;
	}

	@Override
	public boolean saveImage(String id, String userId,
			String userDisplayName, String designSetId, String description,
			String snapshotId, int imageGroup, boolean isActive, int roomType, int styleType, int platform, int adminRank, String 
			adaAssetId, boolean fromLocal) {
		// Pure delegation: here the caller supplies the id, unlike saveSnapShotImage, which
		// creates one.
		return ImageManager.getInstance().saveImage(id,
				userId, userDisplayName, designSetId, description, snapshotId,
				imageGroup, isActive, roomType, styleType, platform, adminRank, adaAssetId, fromLocal);
	}
}
