package com.evrinex.dragonfly.framework.util.pipeline.data;

public class HSMaterialInfo {

	private String materialID = null; // TODO: Do we need any other material information from the HS file?

	// Location for the mat files in the UCD library.
	private String ucdGenericMaterialLibraryLocation = null;
	
	
	public String getMaterialID() {
		return materialID;
	}
	public void setMaterialID(String materialID) {
		this.materialID = materialID;
	}
	public String getUcdGenericMaterialLibraryLocation() {
		return ucdGenericMaterialLibraryLocation;
	}
	public void setUcdGenericMaterialLibraryLocation(String ucdGenericMaterialLibraryLocation) {
		this.ucdGenericMaterialLibraryLocation = ucdGenericMaterialLibraryLocation;
	}
	
}
