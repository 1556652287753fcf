package com.evrinex.dragonfly.services.catalog.data;

/**
 * A Seek filter (e.g. CATEGORYTAG) with its values, each value a category and its item count.
 */
public class CategoryNode {
	private String category;
	private String categoryLabel;
	private CategoryValueNode[] values;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryLabel() {
		return categoryLabel;
	}

	public void setCategoryLabel(String categoryLabel) {
		this.categoryLabel = categoryLabel;
	}

	public CategoryValueNode[] getValues() {
		return values;
	}

	public void setValues(CategoryValueNode[] values) {
		this.values = values;
	}
}
