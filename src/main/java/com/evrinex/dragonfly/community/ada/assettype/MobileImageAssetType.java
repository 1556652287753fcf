/*
 * Image-design type named "mobile" whose publish step stores nothing and always reports success.
 */
package com.evrinex.dragonfly.community.ada.assettype;

public class MobileImageAssetType extends ImageDesignType{

	
	@Override
	public boolean publishAssetPersistence(String assetId,String communityAssetId) {
		return true;
	}

	@Override
	public String getAssetTypeName() {
		return "mobile";
	}
}
