package com.evrinex.dragonfly.services.catalog.data;

/**
 * One value of a Seek filter, e.g. id and name "bathroom/shower" with count 78.
 */
public class CategoryValueNode {
	private String id;
	private String name;
	private int count;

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
