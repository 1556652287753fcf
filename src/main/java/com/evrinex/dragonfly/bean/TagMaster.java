package com.evrinex.dragonfly.bean;

/**
 * One row of the TagMaster table: a tag with its name, description and the id of the
 * TagCategory it belongs to.
 */
public class TagMaster {

	private String id;
	private String name;
	private String description;
	private String parentCategoryId;

	public TagMaster() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}
}
