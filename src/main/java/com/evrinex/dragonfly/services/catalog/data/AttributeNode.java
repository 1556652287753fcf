package com.evrinex.dragonfly.services.catalog.data;

/**
 * One attribute of a catalog family or part. The label is the attribute's name in the catalog
 * (e.g. "fp_Width"), the name the one shown; bin holds the display value paired with it.
 */
public class AttributeNode {
	private String name;
	private String label;
	private String value;
	private String bin;
	private boolean isNumeric;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getBin() {
		return bin;
	}

	public void setBin(String bin) {
		this.bin = bin;
	}

	public boolean getIsNumeric() {
		return isNumeric;
	}

	public void setIsNumeric(boolean isNumeric) {
		this.isNumeric = isNumeric;
	}
}
