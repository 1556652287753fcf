package com.evrinex.dragonfly.framework.util.pipeline.data;

public class UCDMaterialChannelInfo {
	// Associated material channel in the HS file.
	private String id = null;
	// Scale uv factor
	private UCDImageScaleFactor imageScaleFactor = null;
	
	private String imageName = null;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public UCDImageScaleFactor getImageScaleFactor() {
		return imageScaleFactor;
	}
	public void setImageScaleFactor(UCDImageScaleFactor imageScaleFactor) {
		this.imageScaleFactor = imageScaleFactor;
	}
	
	/**
	 * @return the imageName
	 */
	public String getImageName() {
		return imageName;
	}
	/**
	 * @param imageName the imageName to set
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	
}
