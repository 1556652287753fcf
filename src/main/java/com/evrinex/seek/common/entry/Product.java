package com.evrinex.seek.common.entry;

import com.evrinex.seek.common.util.XmlElements;

import org.w3c.dom.Element;

/**
 * The product of a Seek entry.
 */
public class Product {

	private String manufacturer;

	/**
	 * Reads a product element's manufacturer attribute.
	 */
	public Product(Element element) {
		manufacturer = XmlElements.attribute(element, "manufacturer");
	}

	public String getManufacturer() {
		return manufacturer;
	}
}
