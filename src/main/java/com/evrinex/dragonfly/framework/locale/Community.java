package com.evrinex.dragonfly.framework.locale;

/**
 * A residential community (table Community), child of a district.
 */
public class Community extends AddressItem {

	private static final long serialVersionUID = 1L;

	public Community(String id, String name, String parentId) {
		super(id, name, parentId);
	}
}
