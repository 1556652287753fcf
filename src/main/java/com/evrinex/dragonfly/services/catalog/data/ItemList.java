package com.evrinex.dragonfly.services.catalog.data;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB root wrapper, so an item array can be marshalled as one document.
 */
@XmlRootElement
public class ItemList {
	private Item[] items;

	public Item[] getItems() {
		return items;
	}

	public void setItems(Item[] items) {
		this.items = items;
	}
}
