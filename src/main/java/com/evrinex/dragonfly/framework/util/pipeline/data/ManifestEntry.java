package com.evrinex.dragonfly.framework.util.pipeline.data;

public class ManifestEntry {
	
	private String libraryName; // No default name.
	private String materialName; // Name of the material.
	
	private static String TEXTURE_HTTP_LOCATION = "http://texture-content.example/local-content/";
	
	private double scaleX;
	private double scaleY;
	
	public String getTextureUrl()
	{
		return TEXTURE_HTTP_LOCATION+materialName+"/Top.png";
	}
	
	// The texture URL is derived from the material name, so the value is ignored.
	public void setTextureUrl(String textureUrl)
	{
	}
	
	public String getLibraryName() {
		return libraryName;
	}
	
	public double getScaleX() {
		return scaleX;
	}
	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}
	public double getScaleY() {
		return scaleY;
	}
	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}
	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}
	
	public String getMaterialName() {
		return materialName;
	}
	
	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
}
