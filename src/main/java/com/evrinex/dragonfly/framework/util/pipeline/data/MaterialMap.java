/*
 * Holds a list of material pairs through a plain getter and setter, with no copying or checks.
 */
package com.evrinex.dragonfly.framework.util.pipeline.data;

import java.util.List;

public class MaterialMap {
	
	/* List of associated HSMaterialInfo and UCDMaterialInfo objects. */
	private List<MaterialPair> materialList;

	public void setMaterialList(List<MaterialPair> materialList) {
		this.materialList = materialList;
	}

	public List<MaterialPair> getMaterialList() {
		return materialList;
	}

}
