package com.evrinex.dragonfly.services.catalog.data;

/**
 * Details of one Seek content entry: its encoded id, texts, manufacturer and parts. Part 0 holds
 * the family attributes, the others the attributes of each part.
 */
public class ContentDetailsNode {
	private String id;
	private String title;
	private String feedId;
	private String content;
	private String manufacturer;
	private PartNode[] parts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public PartNode[] getParts() {
		return parts;
	}

	public void setParts(PartNode[] parts) {
		this.parts = parts;
	}
}
