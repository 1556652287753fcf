package com.evrinex.dragonfly.framework.util.pipeline.data;

import java.util.List;

public class UCDMaterialInfo {
	
	// Provides the ability to relate an <HS> material ID to a UCD material.
	private UCDMaterialIdentifier ucdMaterialId = null;
	
	// Holds the material info for the UCD.
	private List<UCDMaterialChannelInfo> ucdMaterialChannelInfoList = null;
	
	public UCDMaterialIdentifier getUcdMaterialId() {
		return ucdMaterialId;
	}
	public void setUcdMaterialId(UCDMaterialIdentifier ucdMaterialId) {
		this.ucdMaterialId = ucdMaterialId;
	}
	public List<UCDMaterialChannelInfo> getUcdMaterialChannelInfoList() {
		return ucdMaterialChannelInfoList;
	}
	public void setUcdMaterialChannelInfoList(List<UCDMaterialChannelInfo> ucdMaterialChannelInfoList) {
		this.ucdMaterialChannelInfoList = ucdMaterialChannelInfoList;
	}

}
