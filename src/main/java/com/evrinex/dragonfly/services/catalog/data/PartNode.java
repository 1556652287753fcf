package com.evrinex.dragonfly.services.catalog.data;

import com.evrinex.search.engine.result.AttributeResult;
import com.evrinex.search.engine.result.PartResult;

/**
 * JAXB view of a family or one of its parts: a title, a type and its attributes.
 */
public class PartNode {
	private String title;
	private String type;
	private AttributeNode[] attributes;

	public PartNode() {
		super();
	}

	/**
	 * Copies a search-engine part, wrapping each of its attributes in a new AttributeNode. A part
	 * without attributes leaves attributes null.
	 */
	public PartNode(PartResult part) {
		super();
		title = part.title;
		type = part.type;
		if (part.attributes != null) {
			attributes = new AttributeNode[part.attributes.length];
			for (int i = 0; i < part.attributes.length; i++) {
				AttributeResult attr = part.attributes[i];
				AttributeNode node = new AttributeNode();
				node.setName(attr.name);
				node.setLabel(attr.label);
				node.setValue(attr.value);
				node.setBin(attr.bin);
				node.setIsNumeric(attr.isNumeric);
				attributes[i] = node;
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AttributeNode[] getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributeNode[] attributes) {
		this.attributes = attributes;
	}
}
