package com.evrinex.dragonfly.services.catalog.data;

/**
 * An alternate image of a catalog item: the image name and its caption.
 */
public class AlternateImage {
	private String name;
	private String caption;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
