/*
 * Describes the online-design asset type. It stores and looks up a design set's community asset id
 * through CommunityPersister, turning persistence errors into logged null or false results. Like
 * and comment persistence are not handled and always return false.
 */
package com.evrinex.dragonfly.community.ada.assettype;

import com.evrinex.dragonfly.community.AssetType;
import com.evrinex.dragonfly.framework.persistence.community.CommunityPersister;
import com.evrinex.dragonfly.framework.util.Logger;

public class DesignSetType implements AssetType {
	private String assetTypeName = "onlinedesign";

	@Override
	public String getAssetTypeName() {
		return assetTypeName;
	}

	@Override
	public String getCommunityAssetId(String assetId) {
		try {
			return CommunityPersister.getIassetIdFromDesignSetId(assetId);
		} catch (Exception e) {
			Logger.error(DesignSetType.class, "get design asset persistence ERROR!! assetId="+assetId, e);
			// Null means either no mapping or a failed lookup; callers cannot tell the two apart.
			return null;
		}
	}
	
	public boolean publishAssetPersistence(String assetId, String adaAssetId) {
		try {
			int rows = CommunityPersister.saveIassetForDesignSetId(assetId, adaAssetId);
			return (rows>0)?true:false;
		} catch (Exception e) {
			Logger.error(DesignSetType.class, "publish design asset persistence ERROR!! assetId="+assetId+", adaAssetId="+adaAssetId, e);
			return false;
		}
	}

	@Override
	public boolean likePersistence(String userId, String assetId, boolean add) {
		// Likes are not persisted for design sets, so callers always see false.
		return false;
	}

	@Override
	public boolean commentPersistence(String assetId) {
		return false;
	}

}
