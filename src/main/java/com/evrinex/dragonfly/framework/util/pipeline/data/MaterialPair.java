/*
 * Pairs one HSMaterialInfo with one UCDMaterialInfo; each side is set on its own, so a pair can
 * hold either side alone.
 */
package com.evrinex.dragonfly.framework.util.pipeline.data;

public class MaterialPair {
	
	private HSMaterialInfo hsMaterialInfo;
	
	private UCDMaterialInfo ucdMaterialInfo;
	
	/**
	 * Both sides stay null until their setters are called.
	 */
	public MaterialPair()
	{
		this.hsMaterialInfo = null;
		this.ucdMaterialInfo = null;
	}

	public HSMaterialInfo getHsMaterialInfo() {
		return hsMaterialInfo;
	}

	public void setHsMaterialInfo(HSMaterialInfo hsMaterialInfo) {
		this.hsMaterialInfo = hsMaterialInfo;
	}

	public UCDMaterialInfo getUcdMaterialInfo() {
		return ucdMaterialInfo;
	}

	public void setUcdMaterialInfo(UCDMaterialInfo ucdMaterialInfo) {
		this.ucdMaterialInfo = ucdMaterialInfo;
	}
}
