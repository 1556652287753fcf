package com.evrinex.dragonfly.framework.locale;

import java.io.Serializable;
import java.util.Objects;

/**
 * One level of a Chinese address (province, city, district or community): its id, its name and
 * the id of the level above it (empty at the top).
 */
public class AddressItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;

	public AddressItem() {
	}

	public AddressItem(String id, String name, String parentId) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		AddressItem other = (AddressItem) obj;
		return Objects.equals(id, other.id) && Objects.equals(name, other.name)
				&& Objects.equals(parentId, other.parentId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, name, parentId);
	}
}
