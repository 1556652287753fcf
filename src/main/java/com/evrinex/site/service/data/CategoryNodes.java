/*
 * Holds an array of CategoryNode as one Serializable value; the getter and setter share the array
 * reference without copying it.
 */
package com.evrinex.site.service.data;

import java.io.Serializable;

public class CategoryNodes implements Serializable {
	private CategoryNode[] categoryNodes;

	public CategoryNode[] getCategoryNodes() {
		return categoryNodes;
	}

	public void setCategoryNodes(CategoryNode[] categoryNodes) {
		this.categoryNodes = categoryNodes;
	}

}
