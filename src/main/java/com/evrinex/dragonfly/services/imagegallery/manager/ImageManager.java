/*
 * Gathers image gallery operations behind one lazily created instance. It groups a user's public
 * snapshots by design, saves and publishes image designs, looks designs up by id, user, design
 * set, query or unique tag, and builds their image URLs, slugs and localized text. Storage calls
 * go to ImageGalleryPersister and SnapshotPersister. Most lookups catch exceptions, log them and
 * return null or an empty or partial list, so callers must check results.
 */
package com.evrinex.dragonfly.services.imagegallery.manager;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.util.DesignStreamTypeId;
import com.evrinex.dragonfly.community.CommunityAssetInfo;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.ada.ADAConstants;
import com.evrinex.dragonfly.community.ada.assettype.ImageDesignType;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.snapshot.SnapshotPersister;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageGroup;
import com.evrinex.dragonfly.services.imagegallery.data.ImageQuery;
import com.evrinex.dragonfly.services.imagegallery.data.SnapShotGroup;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ImageManager {

    private static ImageManager instance = null;
    
    private ImageManager() {
    }
    
    public static ImageManager getInstance(){
        if(instance == null){
            instance = new ImageManager();
        }
        return instance;
    }
    
    /**
     * Returns one group per design id, in the order each id first appears, named after the first
     * snapshot seen for that design. Example: snapshots A(d1), B(d2), C(d1) give [d1: A, C] and
     * [d2: B]. On PersistenceException the error is logged and an empty list is returned.
     */
    public List<SnapShotGroup> getSnapShotByUserId(String userId, String renderType){
    	List<SnapShotGroup> list = new ArrayList<SnapShotGroup>();
        try {
            List<Snapshot> snapshotList = SnapshotPersister.getPublicSnapshotsForUser(userId, renderType);
            //group snapshot by design set id
            Map<String, List<Snapshot>> snapshotMap = new HashMap<String, List<Snapshot>>();
            Map<String, String> snapshotName = new HashMap<String, String>();
    		// Keeps the first-seen order of design ids, which the HashMap alone would not
    		// preserve.
    		List<String> designSetIdList = new ArrayList<String>();
            for(int i = 0; i < snapshotList.size(); i++){
            	Snapshot snapshot = snapshotList.get(i);
            	String designSetId = snapshot.getDesignId();
            	if(snapshotMap.get(designSetId) == null){
            		snapshotMap.put(designSetId, new ArrayList<Snapshot>());
            		snapshotName.put(designSetId, snapshot.getDesignName());
            		designSetIdList.add(designSetId);
            	}
            	snapshotMap.get(designSetId).add(snapshot);
            }
    		
    		for(String key : designSetIdList){
    			SnapShotGroup snapShotGroup = new SnapShotGroup();
    			snapShotGroup.setDesignSetId(key);
    			snapShotGroup.setGroupName(snapshotName.get(key));
    			snapShotGroup.setSnapShots(snapshotMap.get(key));
    			list.add(snapShotGroup);
            }
        	
        } catch (PersistenceException e) {
            Logger.error(ImageManager.class, "getSnapShotByUserId ERROR!! userId=" + userId, e);
        }  
        return list;
    }

    /**
     * Keeps only published designs with a non-empty snapshot id. Any exception is logged, and the
     * designs collected before it are returned.
     */
    public List<ImageDesign> getPublishedSnapShotByUserId(String userId){
    	List<ImageDesign> list = new ArrayList<ImageDesign>();
    	try {
    		List<ImageDesign> results = ImageGalleryPersister.getPublishedImageDesignsByUserId(userId);
    		for(ImageDesign imageDesign : results) {
    			if(!StringUtil.isEmpty(imageDesign.getSnapshotId())) {
    				list.add(imageDesign);
    			}
    		}
    	} catch (Exception e) {
    		Logger.error(ImageManager.class, "getPublishedSnapShotByUserId ERROR!! snapshotId=" + userId, e);
    	}
    	return list;
    }


    /**
     * Returns null, after logging, when the lookup throws.
     */
    public Snapshot getSnapshotBySnapshotId(String snapshotId) {
    	try {
    		return SnapshotPersister.getSnapshotById(snapshotId);
    	} catch (Exception e) {
    		Logger.error(ImageManager.class, "designSetId is empty ERROR!! snapshotId=" + snapshotId, e);
    	}
    	return null;
    }

    /**
     * Stores a new snapshot-based design that starts inactive in the GENERAL group, with zero
     * likes, comments and rank, platform 0 and not local. Create and update times share one GMT
     * timestamp. Returns true only when the persister reports at least one updated row; any
     * exception is logged and gives false.
     */
    public boolean saveSnapShotImage(String id, String userId, String userDisplayName, String title,
            String description, String snapshotId, String designSetId, int roomType, int styleType) {
    	try {
    		Date createDateTime = DateTimeUtil.GetCurrentGMTDateTime();
    		ImageDesign imageDesign = new ImageDesign();
    		imageDesign.setId(id);
    		imageDesign.setUserId(userId);
    		imageDesign.setUserDisplayName(userDisplayName);
    		imageDesign.setDesignSetId(designSetId);
            imageDesign.setTitle(title);
            imageDesign.setDescription(description);
    		imageDesign.setSnapshotId(snapshotId);
    		imageDesign.setCreateDateTime(createDateTime);
    		imageDesign.setLastUpdateTime(createDateTime);
    		imageDesign.setImageGroup(ImageGroup.GENERAL);
    		imageDesign.setIsActive(false);
    		imageDesign.setLikedTimes(0);
    		imageDesign.setCommentTimes(0);
    		imageDesign.setPlatform(0);
        	imageDesign.setRank(0);
        	imageDesign.setFromLocal(false);
        	imageDesign.setRoomType(roomType);
        	imageDesign.setStyleType(styleType);
        	imageDesign.setTypeId(DesignStreamTypeId.IMAGE);
    		int updates = ImageGalleryPersister.saveImageDesign(imageDesign);
    		return updates > 0;
    	} catch (Exception e) {
    		Logger.error(ImageManager.class, "saveSnapShotImage ERROR!! userId=" + userId, e);
    	}
    	return false;
    }

    /**
     * Publishes the design as a community asset whose view URL is INSPIRATION_PREFIX plus the id,
     * and returns publishAsset's result. An empty title becomes the literal text "title".
     * Exceptions from publishing are not caught here.
     */
    public String publishSnapshotImageDesign(String id, String snapshotId, String adaUserId, String title) {
    	CommunityAssetInfo assetInfo = new CommunityAssetInfo();
    	assetInfo.setId(id);
    	assetInfo.setViewURL(ADAConstants.INSPIRATION_PREFIX + id);
    	if(StringUtil.isEmpty(title)) {
    		title = "title";
    	}
    	assetInfo.setTitle(title);
    	assetInfo.setAssetType(new ImageDesignType());    
    	// A throwaway ImageDesign carrying only the snapshot id is what generateImageDesignUrl
    	// receives to build the thumbnail URL.
    	ImageDesign imageDesign = new ImageDesign();
    	imageDesign.setSnapshotId(snapshotId);
    	assetInfo.setThumbUrl(generateImageDesignUrl(imageDesign));
    	return CommunityManagerFactory.getCommunityManager().publishAsset(adaUserId, assetInfo);
    }

    public String publishUploadedImageDesign(ImageDesign imageDesign) {
        return null;
    }
	
	public ImageDesign getImageDesignById(String imageDesignId) {
		try {
			return ImageGalleryPersister.getImageDesignById(imageDesignId);
		} catch (Exception e) {
    		Logger.error(ImageManager.class, "getImageDesignById ERROR!! imageDesignId=" + imageDesignId, e);
    	}
    	return null;
	}
    
    public ImageDesign getImageDesignByAdaId(String adaAssetId) {
		try {
			return ImageGalleryPersister.getImageDesignByAdaAssetId(adaAssetId);
		} catch (Exception e) {
    		Logger.error(ImageManager.class, "getImageDesignByAdaAssetId ERROR!! adaAssetId=" + adaAssetId, e);
    	}
    	return null;
	}
    
    /**
     * Unlike the other lookups, exceptions from the cache read are not caught.
     */
    public ImageDesign getImageDesignByIdFromCache(String imageDesignId) {
		return ImageGalleryPersister.getImageDesignByIdFromCache(imageDesignId);
	}

    /**
     * Returns null, not an empty list, when the lookup throws. The same holds for getImageDesign
     * and getImageDesignByDesignSetId below.
     */
    public List<ImageDesign> getImageDesignByUserId(String userId, int offset, int limit) {
    	try {
    		return ImageGalleryPersister.getImageDesignsByUserId(userId, offset, limit);
    	} catch (Exception e) {
    		Logger.error(ImageManager.class, "getImageDesignByUserId ERROR!! userId=" + userId, e);
    	}
    	return null;
    }
    
    public List<ImageDesign> getImageDesign(ImageQuery imageQuery) {
    	try {
    		return ImageGalleryPersister.findImageDesignGallery(imageQuery);
    	} catch (Exception e) {
    		Logger.error(ImageManager.class, "getImageDesign ERROR!!", e);
    	}
    	return null;
    }
    
    public List<ImageDesign> getImageDesignByDesignSetId(String designSetId, int offset, int limit) {
    	try {
    		return ImageGalleryPersister.getImageDesignsByDesignSetId(designSetId, offset, limit);
    	} catch (Exception e) {
    		Logger.error(ImageManager.class, "getImageDesignByDesignSetId ERROR!!", e);
    	}
    	return null;
    }
    
    /**
     * Chooses the image source by platform. On platform 0, a non-empty snapshot id gives a URL
     * from ContentManager; otherwise a local upload gives an address under UploadImages named
     * after the design id plus .jpg. On platform 1, the snapshot id field itself is returned as
     * the URL. Every other case returns an empty string.
     */
    public String generateImageDesignUrl(ImageDesign imageDesign) {
		if(imageDesign.getPlatform() == 0 ) {
			if(!StringUtil.isEmpty(imageDesign.getSnapshotId())) {
				return ContentManager.generateSnapshotCloudfrontImgUrl(imageDesign.getSnapshotId());
			} else if(imageDesign.getFromLocal()) {
				StringBuilder urlBuilder=  new StringBuilder();
		        urlBuilder.append("http://").append("media-host.example").append("/")
		            .append("UploadImages").append("/").append(imageDesign.getId()).append(".jpg");
		        return urlBuilder.toString();
			}
		} else if (imageDesign.getPlatform() == 1) {
			return imageDesign.getSnapshotId();
		}
		return "";
	}
    
    /**
     * Only platform 0 designs with a snapshot id get the large variant. All others, including
     * local uploads and platform 1, fall back to generateImageDesignUrl's result.
     */
    public String generateLargeImageDesignUrl(ImageDesign imageDesign) {
		if(imageDesign.getPlatform() == 0 ) {
			if(!StringUtil.isEmpty(imageDesign.getSnapshotId())) {
				return ContentManager.generateLargeSnapshotCloudfrontImgUrl(imageDesign.getSnapshotId());
			}
		} 
		return generateImageDesignUrl(imageDesign);
		
	}
    
    /**
     * Articles go under /designstream/article/ and everything else under /designstream/design/,
     * followed by the unique tag if set, otherwise the id. Example: an image with no tag and id 42
     * gives /designstream/design/42.
     */
    public String generateImageDesignSlugUrl(ImageDesign imageDesign) {
    	StringBuilder slugUrl = new StringBuilder();
    	if(imageDesign.getTypeId() == DesignStreamTypeId.ARTICLE) {
    		slugUrl.append("/designstream/article/");
    	} else {
    		slugUrl.append("/designstream/design/");
    	}
        if(!StringUtil.isEmpty(imageDesign.getUniqueTag())) {
            slugUrl.append(imageDesign.getUniqueTag());
        } else {
        	slugUrl.append(imageDesign.getId());
        }        
        return slugUrl.toString();
    }
    
    /**
     * Uses the thread's locale. An empty locale string returns the stored title without consulting
     * translations. Otherwise a non-empty translated title wins, and the stored title is the
     * fallback. getImageDesignTranslation must be non-null whenever the locale is non-empty.
     */
    public String getLocaleTitle(ImageDesign imageDesign) {
    	String locale = LocaleHelper.getThreadLocale().toString();
    	String defaultTitle = imageDesign.getTitle();
    	if(StringUtil.isEmpty(locale)) {
    		return defaultTitle;
    	}
    	
    	String localeTitle = imageDesign.getImageDesignTranslation().getLocaleTitle(locale);
    	if(!StringUtil.isEmpty(localeTitle)) {
    		return localeTitle;
    	}
    	
    	return defaultTitle;
    }
    
    /**
     * Applies the same locale fallback as getLocaleTitle, to the description.
     */
    public String getLocaleDescription(ImageDesign imageDesign) {
    	String locale = LocaleHelper.getThreadLocale().toString();
    	String defaultDescription = imageDesign.getDescription();
    	if(StringUtil.isEmpty(locale)) {
    		return defaultDescription;
    	}
    	
    	String localeDescription = imageDesign.getImageDesignTranslation().getLocaleDescription(locale);
    	if(!StringUtil.isEmpty(localeDescription)) {
    		return localeDescription;
    	}
    	
    	return defaultDescription;
    }

    /**
     * Shuffles the list in place with Fisher-Yates and returns the same list object, so the
     * caller's list changes and must support set. Each pass swaps position i with a random index
     * from 0 to i. For size 3, i=2 chooses from 0 to 2, i=1 chooses 0 or 1, and i=0 always swaps
     * with itself. An empty list is returned untouched.
     */
    public List<ImageDesign> randomOrderImageDesignList(List<ImageDesign> imageDesigns) {
    	if(imageDesigns.isEmpty()) {
    		return imageDesigns;
    	}
    	Random r = new Random();
        for(int i = imageDesigns.size() -1; i >= 0; i--){
            int randomIndex = r.nextInt(i+1);
            ImageDesign temp = imageDesigns.get(randomIndex);
            imageDesigns.set(randomIndex, imageDesigns.get(i));
            imageDesigns.set(i, temp);
        }
        return imageDesigns;
	}
	
	public void generateUniqueTag(ImageDesign imageDesign) {
		ImageGalleryPersisterUtil.generateUniqueTag(imageDesign);
	}

    /**
     * Builds a stub design carrying only id, title and description, and hands it to the same tag
     * generator as the other overload.
     */
    public void generateUniqueTag(String imageDesignId, String title, String description) {
        ImageDesign imageDesign = new ImageDesign();
        imageDesign.setId(imageDesignId);
        imageDesign.setTitle(title);
        imageDesign.setDescription(description);
        ImageGalleryPersisterUtil.generateUniqueTag(imageDesign);
    }

    /**
     * Resolves the tag to an id, then loads the design. An empty tag or an empty resolved id
     * returns null without the second lookup. Only the second lookup is guarded, so exceptions
     * from resolving the tag propagate.
     */
    public ImageDesign getImageDesignByUniqueTag(String uniqueTag) {
		if(StringUtil.isEmpty(uniqueTag)) {
			return null;
		}
		
		String imageDesignId = ImageGalleryPersister.getImageDesignIdByUniqueTag(uniqueTag);
		if(StringUtil.isEmpty(imageDesignId)) {
			return null;
		}
		
		try {
			return ImageGalleryPersister.getImageDesignById(imageDesignId);
		} catch(Exception ex) {
    		Logger.error(ImageManager.class, "get image design by unique tag ERROR!! unique="+uniqueTag+
    			", id="+imageDesignId, ex);
      	}      
      	return null;
	}

	/**
	 * General save with a caller-chosen group, active flag, platform and local flag. adminRank
	 * fills both rank and admin rank, and no title is set. Like saveSnapShotImage, it returns true
	 * only if at least one row was updated and false on any exception.
	 */
	public boolean saveImage(String id, String userId, String userDisplayName, String designSetId, String description,
			String snapshotId, int imageGroup, boolean isActive, int roomType, int styleType, int platform,
			int adminRank, String adaAssetId, boolean fromLocal) {
		try {
			Date createDateTime = DateTimeUtil.GetCurrentGMTDateTime();
			ImageDesign imageDesign = new ImageDesign();
			imageDesign.setId(id);
			imageDesign.setUserId(userId);
			imageDesign.setUserDisplayName(userDisplayName);
			imageDesign.setDesignSetId(designSetId);
			imageDesign.setDescription(description);
			imageDesign.setSnapshotId(snapshotId);
			imageDesign.setCreateDateTime(createDateTime);
			imageDesign.setLastUpdateTime(createDateTime);
			imageDesign.setImageGroup(imageGroup);
			imageDesign.setIsActive(isActive);
			imageDesign.setLikedTimes(0);
			imageDesign.setCommentTimes(0);
			imageDesign.setPlatform(platform);
        	imageDesign.setRank(adminRank);
        	imageDesign.setFromLocal(fromLocal);
        	imageDesign.setRoomType(roomType);
        	imageDesign.setStyleType(styleType);
        	imageDesign.setAdminRank(adminRank);
        	imageDesign.setTypeId(DesignStreamTypeId.IMAGE);
			int updates = ImageGalleryPersister.saveImageDesign(imageDesign);
			return updates > 0;
		} catch (Exception e) {
			Logger.error(ImageManager.class, "saveSnapShotImage ERROR!!", e);
		}
		return false;
	}

}
