package com.evrinex.dragonfly.bean;

/**
 * One row of the BrandsMaster table: a brand name and its description.
 */
public class BrandsMaster {

	private String brandName;
	private String description;

	public BrandsMaster() {
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
