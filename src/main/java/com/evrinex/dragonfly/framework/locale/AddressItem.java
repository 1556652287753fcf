package com.evrinex.dragonfly.framework.locale;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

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

	/**
	 * The item as the location action sends it: id, name and parentId.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("name", name);
		json.put("parentId", parentId);
		return json;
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
