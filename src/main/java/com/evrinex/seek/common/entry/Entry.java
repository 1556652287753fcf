package com.evrinex.seek.common.entry;

import com.evrinex.seek.common.util.XmlElements;

import org.w3c.dom.Element;

/**
 * One entry of a Seek search answer: the content's id, title, feed and summary, and the item it
 * describes.
 */
public class Entry {

	private String id;
	private String title;
	private String feedId;
	private String summary;
	private Object item;

	/**
	 * Reads an entry element. Its product child, when there is one, becomes the item.
	 */
	public Entry(Element element) {
		id = XmlElements.childText(element, "id");
		title = XmlElements.childText(element, "title");
		feedId = XmlElements.childText(element, "feedId");
		summary = XmlElements.childText(element, "summary");
		Element product = XmlElements.child(element, "product");
		if (product != null) {
			item = new Product(product);
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getFeedId() {
		return feedId;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * The item the entry describes (a {@link Product}), or null for an entry without one.
	 */
	public Object getItem() {
		return item;
	}
}
