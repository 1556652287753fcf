/*
 * Static helpers for the image gallery persistence layer. They turn a database row map into an
 * ImageDesign with per-locale translations, and build an SQL fragment matching room and style type
 * bit flags from search keywords. They also copy like and comment counts from the community
 * service into local records, and assign a unique tag by offering ImageGalleryPersister ever more
 * specific candidates until one is accepted. The class holds no fields, so calls share no state
 * and need no ordering.
 */
package com.evrinex.dragonfly.framework.persistence.imagegallery;

import com.evrinex.dragonfly.community.AssetDetail;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesignTranslation;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.services.imagegallery.data.ImageStyleType;

import java.sql.Timestamp;
import java.util.Map;

public class ImageGalleryPersisterUtil {

	/**
	 * Each key is copied only when present and non-null, so a missing column leaves the
	 * ImageDesign default in place. A value of another type than the cast expects, such as a Long
	 * under an Integer key, raises ClassCastException.
	 */
	public static ImageDesign convert2ImageDesign(Map<String,Object> map) throws PersistenceException {
		ImageDesign imageDesign = new ImageDesign();
		String field = (String)map.get("id");
		if(field != null){
			imageDesign.setId(field);
		}
		field = (String)map.get("userId");
		if(field != null){
			imageDesign.setUserId(field);
		}
		field = (String)map.get("userDisplayName");
		if(field != null){
			imageDesign.setUserDisplayName(field);
		}
		field = (String)map.get("designSetId");
		if(field != null){
			imageDesign.setDesignSetId(field);
		}
		field = (String)map.get("title");
		if(field != null){
			imageDesign.setTitle(field);
		}
		field = (String)map.get("description");
		if(field != null){
			imageDesign.setDescription(field);
		}
		field = (String)map.get("snapshotId");
		if(field != null){
			imageDesign.setSnapshotId(field);
		}
		// The Timestamp becomes a plain Date through its millisecond value, so any precision finer
		// than a millisecond is dropped.
		Timestamp ts = (Timestamp)map.get("createDateTime");
		if(ts != null){
			java.util.Date createDate = new java.util.Date(ts.getTime());
			imageDesign.setCreateDateTime(createDate);
		}
		ts = (Timestamp)map.get("lastUpdateTime");
		if(ts != null){
			java.util.Date lastUpdate = new java.util.Date(ts.getTime());
			imageDesign.setLastUpdateTime(lastUpdate);
		}
		Integer imageGroup = (Integer)map.get("imageGroup");
		if(imageGroup != null){
			imageDesign.setImageGroup(imageGroup);
		}
		Boolean isActive = (Boolean)map.get("isActive");
		if(isActive != null){
			imageDesign.setIsActive(isActive);
		}
		Integer platform = (Integer)map.get("platform");
		if(platform != null){
			imageDesign.setPlatform(platform);
		}
		Integer rank = (Integer)map.get("rank");
		if(rank != null){
			imageDesign.setRank(rank);
		}
		Integer adminRank = (Integer)map.get("adminRank");
		if(adminRank != null){
			imageDesign.setAdminRank(adminRank);
		}
		Integer roomType = (Integer)map.get("roomType");
		if(roomType != null){
			imageDesign.setRoomType(roomType);
		}
		Integer styleType = (Integer)map.get("styleType");
		if(styleType != null){
			imageDesign.setStyleType(styleType);
		}
		Integer likedTimes = (Integer)map.get("likedTimes");
		if(likedTimes != null){
			imageDesign.setLikedTimes(likedTimes);
		}
		Integer commentTimes = (Integer)map.get("commentTimes");
		if(commentTimes != null){
			imageDesign.setCommentTimes(commentTimes);
		}
		Boolean fromLocal = (Boolean)map.get("fromLocal");
		if(fromLocal != null){
			imageDesign.setFromLocal(fromLocal);
		}
		field = (String)map.get("adaAssetId");
		if(field != null){
			imageDesign.setAdaAssetId(field);
		}
		Integer typeId = (Integer)map.get("typeId");
		if(typeId != null){
			imageDesign.setTypeId(typeId);
		}
		field = (String)map.get("uniqueTag");
		if(field != null){
			imageDesign.setUniqueTag(field);
		}
		
		// Keys of the form locale_title and locale_description are read for seven locales. The
		// translation is attached even when none of them is present, so callers always receive a
		// non-null, possibly empty, translation.
		ImageDesignTranslation translation = new ImageDesignTranslation();
		field = (String)map.get("en_US_title");
		if(field != null){
			translation.addLocaleTitle("en_US", field);
		}
		field = (String)map.get("en_US_description");
		if(field != null){
			translation.addLocaleDescription("en_US", field);
		}
		field = (String)map.get("fr_FR_title");
		if(field != null){
			translation.addLocaleTitle("fr_FR", field);
		}
		field = (String)map.get("fr_FR_description");
		if(field != null){
			translation.addLocaleDescription("fr_FR", field);
		}
		field = (String)map.get("es_ES_title");
		if(field != null){
			translation.addLocaleTitle("es_ES", field);
		}
		field = (String)map.get("es_ES_description");
		if(field != null){
			translation.addLocaleDescription("es_ES", field);
		}
		field = (String)map.get("it_IT_title");
		if(field != null){
			translation.addLocaleTitle("it_IT", field);
		}
		field = (String)map.get("it_IT_description");
		if(field != null){
			translation.addLocaleDescription("it_IT", field);
		}
		field = (String)map.get("pt_BR_title");
		if(field != null){
			translation.addLocaleTitle("pt_BR", field);
		}
		field = (String)map.get("pt_BR_description");
		if(field != null){
			translation.addLocaleDescription("pt_BR", field);
		}
		field = (String)map.get("ru_RU_title");
		if(field != null){
			translation.addLocaleTitle("ru_RU", field);
		}
		field = (String)map.get("ru_RU_description");
		if(field != null){
			translation.addLocaleDescription("ru_RU", field);
		}
		field = (String)map.get("de_DE_title");
		if(field != null){
			translation.addLocaleTitle("de_DE", field);
		}
		field = (String)map.get("de_DE_description");
		if(field != null){
			translation.addLocaleDescription("de_DE", field);
		}
		imageDesign.setImageDesignTranslation(translation);
		
		return imageDesign;
	}
	
	/**
	 * It creates the clause which is used to do fuzzy matching for room type and style type. The way
	 * how search works is breaking all keywords into room type and style type and then try to match room type and style type.
	 */
	public static String createFuzzyMatchingClause(String keywords) {
		// A null keywords string throws NullPointerException here. Splitting on a single space
		// turns runs of spaces into empty tokens, which the loop skips.
		keywords = keywords.trim().toUpperCase();
		String[] keywordsArray = keywords.split(" ");
		StringBuilder keywordBuilder = new StringBuilder();
		int roomType = 0;
		int styleType = 0;
		
		for(int i = 0; i < keywordsArray.length; i++){
			String tmp = keywordsArray[i];
			if("".equals(tmp)){
				continue;
			}
			
			// Each token is looked up as both a room type and a style type, and any positive
			// result is OR-ed in as a bit flag. For example, if one token maps to room value 4 and
			// another to style value 2, the result is " or roomType & 4 > 0  or styleType & 2 > 0
			// ".
			int roomTypetmp = ImageRoomType.getImageRoomType(tmp);
			int styleTypetmp = ImageStyleType.getImageStyleType(tmp);
			
			if(roomTypetmp > 0){
				roomType |= roomTypetmp;
			}
			if(styleTypetmp > 0){
				styleType |= styleTypetmp;
			}
		}
		
		// The fragment starts with "or", so the caller must append it after an existing condition.
		// When no token matches, an empty string is returned.
		if(roomType > 0){
			keywordBuilder.append(" or roomType & ").append(roomType).append(" > 0 ");
		}
		if(styleType > 0){
			keywordBuilder.append(" or styleType & ").append(styleType).append(" > 0 ");
		}

		return keywordBuilder.toString();
	}
	
	/**
	 * Use ada community data (liked and commented) to update associated image design's community data.
	 */
	public static void syncImageDesignWithAda(ImageDesign design){
		// A null asset detail ends the sync with the design untouched.
		AssetDetail assetDetail = CommunityManagerFactory.getCommunityManager().getAssetDetail(design.getAdaAssetId());
		if(assetDetail == null){
			return;
		}
		
		//sanity check
		if(design.getLikedTimes() > assetDetail.getLikes() || design.getCommentTimes() > assetDetail.getNumComments()){
			// This only logs; the local counts are still overwritten with the community values
			// below.
			Logger.warn(ImageGalleryPersisterUtil.class, "how can likes and comments in local be more than in ada? id="+design.getId() + ", adaAssetId="+design.getAdaAssetId());
		}
		
		// The database is written first, and the in-memory design changes only after that write
		// returns. A failed update therefore leaves the object matching the stored row, and the
		// error is logged rather than reported to the caller.
		if(design.getLikedTimes() != assetDetail.getLikes() || design.getCommentTimes() != assetDetail.getNumComments()){
			try {
				ImageGalleryPersister.updateImageDesignCommunityData(design.getId(), assetDetail.getLikes(), assetDetail.getNumComments());
				design.setLikedTimes(assetDetail.getLikes());
				design.setCommentTimes(assetDetail.getNumComments());
			} catch(Exception e) {
				Logger.error(ImageGalleryPersisterUtil.class, "update image design community data ERROR!! imageDesignId="+design.getId(), e);
			}
		}
	}
	
	/**
	 * Given an image design, generate a unique tag by title+username.
	 * @return true: generated; false: failed to generate a unique tag. Given the size of username and title, 
	 * 		   title+username+timestamp should generate a unique tag.
	 */
	public static boolean generateUniqueTag(ImageDesign imageDesign) {
		// Candidates are tried in stages: the title slug, then the title with " by " and the
		// display name, then a URL-encoded short form for titles that slug to nothing, and finally
		// timestamp suffixes. Each stage runs only if every earlier one failed.
		boolean success = false;
		boolean emptySlug = false;
		String tag = "";
		
		if(!StringUtil.isEmpty(imageDesign.getTitle())){
			tag = imageDesign.getTitle();
			// A title over 80 characters is cut to 80 before slugging.
			if(tag.length() > 80){
				tag = tag.substring(0, 80);
			}
			String slugTag = StringUtil.stringToSlug(tag);
			// An empty slug means the title has nothing the slug keeps, so the persister is not
			// tried and the later stages take the raw-text path.
			if(StringUtil.isEmpty(slugTag)){
				emptySlug = true;
			}else{
				success = ImageGalleryPersister.updateImageDesignUniqueTag(slugTag, imageDesign.getId());
			}
		}
		
		if(!success){
			String username = imageDesign.getUserDisplayName();
			// A display name over 20 characters is cut to 20. When the title was empty, tag is
			// still "", so the candidate becomes " by name".
			if(!StringUtil.isEmpty(username)){
				if(username.length() > 20){
					username = username.substring(0, 20);
				}
				tag += " by " + username;
				String slugTag = StringUtil.stringToSlug(tag);
				// A two-character slug counts as empty, as if only the joining word survived. Any
				// other slug resets emptySlug, so the later stages use the slug path even if the
				// title alone slugged to nothing.
				if(slugTag.length() == 2){
					emptySlug = true;
				}else{
					emptySlug = false;
					success = ImageGalleryPersister.updateImageDesignUniqueTag(slugTag, imageDesign.getId());
				}
			}
		}
		
		if(!success){
			//title only contains non-word characters, such as !@#$%^&*()_+
			if(emptySlug){
				// The raw text is cut to 10 characters and URL-encoded as UTF-8 instead of
				// slugged. tag keeps the encoded form, so the timestamp stage builds on it.
				if(tag.length() > 10){
					tag = tag.substring(0, 10);
				}
				try {
					tag = java.net.URLEncoder.encode(tag, "utf-8");
					success = ImageGalleryPersister.updateImageDesignUniqueTag(tag, imageDesign.getId());
				} catch (Exception e) {
					Logger.error(ImageGalleryPersisterUtil.class, "URLEncoding error, title="+imageDesign.getTitle(), e);
				}
			}
		}
		
		if(!success){
			if(emptySlug){
				if(!StringUtil.isEmpty(tag)){
					tag += "-";
				}
				// The seconds suffix is tried first and the milliseconds suffix only on failure.
				// Each comes from its own clock read. For example, at 1234567 ms the tag "abc"
				// yields "abc-1234", then "abc-1234567".
				String msTag = tag + System.currentTimeMillis();
				tag += System.currentTimeMillis()/1000;
				success = ImageGalleryPersister.updateImageDesignUniqueTag(tag, imageDesign.getId());
				if(!success){
					//for ms one, it should always success unless it duplicates with s one or there're two threads trying to update the same entry at the same time, timestamp are same.
					success = ImageGalleryPersister.updateImageDesignUniqueTag(msTag, imageDesign.getId());
					// tag takes the milliseconds form whatever the outcome, so the error log below
					// shows the last candidate tried.
					tag = msTag;
				}
			}else{
				// Same two-step suffix as above, joined with a space and passed through the slug
				// function before the update.
				String msTag = tag + " " + System.currentTimeMillis();
				tag += " " + System.currentTimeMillis()/1000;
				success = ImageGalleryPersister.updateImageDesignUniqueTag(StringUtil.stringToSlug(tag), imageDesign.getId());
				if(!success){
					//for ms one, it should always success unless it duplicates with s one or there're two threads trying to update the same entry at the same time, timestamp are same.
					success = ImageGalleryPersister.updateImageDesignUniqueTag(StringUtil.stringToSlug(msTag), imageDesign.getId());
					tag = msTag;
				}
			}
		}
		
		if(!success){
			// Failure is only logged here, and the method returns false.
			Logger.error(ImageGalleryPersister.class, "generate unique tag ERROR, unique="+tag+", slug="+StringUtil.stringToSlug(tag));
		}
		
		return success;
	}
}
