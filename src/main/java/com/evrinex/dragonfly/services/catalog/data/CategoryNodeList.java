/*
 * JAXB root wrapper holding an array of category nodes, stored and returned as given, so the list
 * marshals as one document.
 */
package com.evrinex.dragonfly.services.catalog.data;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CategoryNodeList {
	private CategoryNode[] categoryNodes ;

	public CategoryNode[] getCategoryNodes() {
		return categoryNodes ;
	}

	public void setCategoryNodes(CategoryNode[] categoryNodes) {
		this.categoryNodes = categoryNodes ;
	}
}
