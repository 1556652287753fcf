/*
 * Stores articles and mirrors each one into a community asset, published under the caller's SSO
 * id, and an image design row typed as an article. A save writes the article first; only then are
 * the asset published and the design row written with the asset id. An update edits in place, or
 * deletes and re-saves when the owner changes. Persistence errors are logged and become null or
 * false.
 */
package com.evrinex.dragonfly.services.article;

import com.evrinex.dragonfly.api.util.DesignStreamTypeId;
import com.evrinex.dragonfly.community.CommunityAssetInfo;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.PublishStatus;
import com.evrinex.dragonfly.community.ada.assettype.ArticleType;
import com.evrinex.dragonfly.framework.persistence.article.ArticlePersister;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.article.data.Article;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageGroup;

import java.util.Date;
import java.util.List;

public class ArticleServiceImpl implements ArticleService {

	/**
	 * Returns the community asset id, or null when the insert adds no rows or throws, since
	 * inserts then stays 0.
	 */
	public String saveArticle(Article article, String ssoUserId) {
		int inserts = 0;
		try {
			inserts = ArticlePersister.saveArticle(article);

		} catch (Exception e) {
			Logger.error(ArticleServiceImpl.class, "saveArticle ERROR!!"
					+ " cmsId=" + article.getCmsId() + ", category=" + article.getCategory(), e);
		}
		if (inserts > 0) {

			CommunityAssetInfo adaAssetInfo = new CommunityAssetInfo();
			adaAssetInfo.setId(article.getId());

			adaAssetInfo.setAssetType(new ArticleType());
			adaAssetInfo.setTitle(article.getTitle());
			adaAssetInfo.setDescription(article.getDescription());
			adaAssetInfo.setViewURL(article.getViewUrl());
			adaAssetInfo.setThumbUrl(article.getImageUrl());

			// The asset id comes back from publishing; when it is empty the article keeps no asset
			// id and no image design row is written, yet the empty value is still returned.
			String adaAssetId = CommunityManagerFactory
					.getCommunityManager().publishAsset(ssoUserId, adaAssetInfo);

			if (!StringUtil.isEmpty(adaAssetId)) {
				article.setAdaAssetId(adaAssetId);
				saveToImageDesign(article, adaAssetId);
			}
			return adaAssetId;
		} else {
			return null;
		}

	}

	/**
	 * Builds a full image design row with zeroed counters and fixed defaults, inserts it, and
	 * stores the asset id on it only when the insert touched rows; any persister error gives
	 * false.
	 */
	private boolean saveToImageDesign(Article article, String adaAssetId) {
		ImageDesign imageDesign = new ImageDesign();
		imageDesign.setId(article.getId());
		imageDesign.setUserId(article.getUserId());
		// Stays empty when the user lookup throws or finds no user, so a missing user does not
		// stop the save.
		String userDisplayName = "";
		try {
			User user = User.loadByUserid(article.getUserId());
			if (user != null) {
				userDisplayName = user.getScreenName();
			}
		} catch (Exception e) {
			Logger.error(ArticleServiceImpl.class, "get user ERROR when saving article to image design, userId=" + article.getUserId(), e);
		}
		imageDesign.setUserDisplayName(userDisplayName);
		imageDesign.setTitle(article.getTitle());
		imageDesign.setDescription(article.getDescription());
		imageDesign.setCreateDateTime(article.getCreateDateTime());
		imageDesign.setLastUpdateTime(article.getLastUpdateTime());
		imageDesign.setSnapshotId(article.getImageUrl());
		imageDesign.setImageGroup(ImageGroup.GENERAL);
		imageDesign.setIsActive(true);
		imageDesign.setLikedTimes(0);
		imageDesign.setCommentTimes(0);
		imageDesign.setPlatform(1);
		imageDesign.setRank(0);
		imageDesign.setFromLocal(false);
		imageDesign.setRoomType(article.getRoomTypeID());
		imageDesign.setStyleType(0);
		imageDesign.setTypeId(DesignStreamTypeId.ARTICLE);

		int updates;

		try {
			updates = ImageGalleryPersister.saveImageDesign(imageDesign);
			if (updates > 0) {
				ImageGalleryPersister.updateImageDesignAdaAssetId(adaAssetId,imageDesign.getId());
			}
		} catch (Exception e) {
			Logger.error(ArticleServiceImpl.class, "save article to image design ERROR!!"
					+ " adaAssetId=" + adaAssetId, e);
			return false;
		}

		return updates > 0;
	}

	/**
	 * Stamps the current GMT time as last update. If the stored owner's id differs from userId,
	 * the article is deleted and saved afresh under userId with a new create time, succeeding when
	 * an asset id comes back; otherwise it is updated in place. Any exception yields false.
	 */
	public boolean updateArticle(Article article, String userId,
			String ssoUserId) {
		Date current = DateTimeUtil.GetCurrentGMTDateTime();
		article.setLastUpdateTime(current);
		int updates;
		try {
			User user = User.loadByUserid(article.getUserId());
			if (!user.getUserId().equals(userId)) {
				deleteArticle(article, ssoUserId);
				article.setUserId(userId);
				article.setCreateDateTime(current);
				String adaAssetId = saveArticle(article, ssoUserId);
				return !StringUtil.isEmpty(adaAssetId);
			} else {
				// The image design row is only touched when the article update changed rows, and
				// its result does not affect the return value.
				updates = ArticlePersister.updateArticle(article);
				if (updates > 0) {
					updateToImageDesign(article.getId(), article.getTitle(), article.getDescription(), article.getImageUrl(), article.getRoomTypeID());
				}
			}
		} catch (Exception e) {
			Logger.error(ArticleServiceImpl.class, "saveArticle ERROR!! id=" + article.getId(), e);
			return false;
		}
		return updates > 0;

	}

	/**
	 * Fills only id, title, description, snapshot, room type and type id; true when the update
	 * reports changed rows.
	 */
	private boolean updateToImageDesign(String id, String title, String description, String imageUrl, int roomTypeID) {
		ImageDesign imageDesign = new ImageDesign();
		imageDesign.setTitle(title);
		imageDesign.setDescription(description);
		imageDesign.setSnapshotId(imageUrl);
		imageDesign.setId(id);
		imageDesign.setRoomType(roomTypeID);
		imageDesign.setTypeId(DesignStreamTypeId.ARTICLE);
		int updates;
		try {
			updates = ImageGalleryPersister.updateImageDesign(imageDesign);
		} catch (Exception e) {
			Logger.error(ArticleServiceImpl.class,
					"save article to image design ERROR!! id=" + id, e);
			return false;
		}
		return updates > 0;
	}

	/**
	 * Returns the first article matching cmsId and category, or null when none match or the lookup
	 * throws.
	 */
	public Article getArticle(String cmsId, String category) {
		List<Article> articles;
		try {
			articles = ArticlePersister.getArticleByCMS(cmsId, category);
			if (articles.isEmpty()) {
				return null;
			} else {
				return articles.get(0);
			}

		} catch (Exception e) {
			Logger.error(ArticleServiceImpl.class,
					"getArticle ERROR!!" + " cmsId=" + cmsId
							+ ", category=" + category, e);
		}

		return null;
	}

	/**
	 * Deletes by cmsId alone; if the article has an asset id, that asset is republished as DELETED
	 * even when the database delete threw, in which case the method still returns false.
	 */
	public boolean deleteArticle(Article article, String ssoUserId) {
		int articles = 0;
		try {
			articles = ArticlePersister.deleteArticleByCMS(article.getCmsId());
		} catch (Exception e) {
			Logger.error(ArticleServiceImpl.class, "getArticle ERROR!!"
					+ " cmsId=" + article.getCmsId(), e);
		}
		if (!StringUtil.isEmpty(article.getAdaAssetId())) {
			CommunityAssetInfo adaAssetInfo = new CommunityAssetInfo();
			adaAssetInfo.setId(article.getId());

			adaAssetInfo.setAssetType(new ArticleType());
			adaAssetInfo.setTitle(article.getTitle());
			adaAssetInfo.setDescription(article.getDescription());
			adaAssetInfo.setViewURL(article.getViewUrl());
			adaAssetInfo.setThumbUrl(article.getImageUrl());

			adaAssetInfo.setPublishStatus(PublishStatus.DELETED);

			CommunityManagerFactory
					.getCommunityManager().publishAsset(ssoUserId, adaAssetInfo);
		}

		return articles > 0;

	}

}
