/*
 * Describes the online-article asset type to the community layer. It records the link between an
 * article and its community asset id, and answers false or null for every other operation.
 */
package com.evrinex.dragonfly.community.ada.assettype;

import com.evrinex.dragonfly.community.AssetType;
import com.evrinex.dragonfly.framework.persistence.community.CommunityPersister;
import com.evrinex.dragonfly.framework.util.Logger;

public class ArticleType implements AssetType{
	private String assetTypeName = "onlinearticle";

	@Override
	public String getAssetTypeName() {
		return assetTypeName;
	}
	
	@Override
	public String getCommunityAssetId(String assetId) {
		// Always null: articles look up no existing community asset id here.
		return null;
	}

	@Override
	public boolean publishAssetPersistence(String assetId, String adaAssetId) {
		try {
			int rows = CommunityPersister.saveIassetForArticleId(assetId, adaAssetId);
			// Any positive row count counts as success. A thrown exception is logged and reported
			// as false rather than propagated.
			return (rows>0)?true:false;
		} catch (Exception e) {
			Logger.error(ImageDesignType.class, "publish article asset persistence ERROR!! assetId="+assetId+", adaAssetId="+adaAssetId, e);
			return false;
		}
	}

	@Override
	public boolean likePersistence(String userId, String assetId, boolean add) {
		return false;
	}

	@Override
	public boolean commentPersistence(String assetId) {
		return false;
	}

}
