package com.evrinex.dragonfly.services.catalog.data;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalog category marshalled by JAXB: its id and labels, and either its subcategories or a page
 * of its items. Ids are compared ignoring case, as the catalog cache keys them in upper case.
 */
@XmlRootElement
public class Category {
	private String id;
	private String description;
	private String displayText;
	private Item[] items;
	private Category[] subCategories;
	/**
	 * Total number of items of the category, which may be more than the items of the page held.
	 */
	private int itemCount;
	/**
	 * A tag-search category is filled by a categorytag query instead of a category query.
	 */
	private boolean isTagSearch;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public Item[] getItems() {
		return items;
	}

	public void setItems(Item[] items) {
		this.items = items;
	}

	public Category[] getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(Category[] subCategories) {
		this.subCategories = subCategories;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public boolean getIsTagSearch() {
		return isTagSearch;
	}

	public void setIsTagSearch(boolean isTagSearch) {
		this.isTagSearch = isTagSearch;
	}

	/**
	 * Returns the direct subcategory with the given id, ignoring case, or null when there is none.
	 */
	public Category getSubCategory(String categoryId) {
		if (subCategories == null || categoryId == null) {
			return null;
		}
		for (Category cat : subCategories) {
			if (categoryId.equalsIgnoreCase(cat.getId())) {
				return cat;
			}
		}
		return null;
	}

	/**
	 * Appends a subcategory after the existing ones.
	 */
	public void addSubCategory(Category cat) {
		if (subCategories == null) {
			subCategories = new Category[] { cat };
			return;
		}
		Category[] cats = new Category[subCategories.length + 1];
		System.arraycopy(subCategories, 0, cats, 0, subCategories.length);
		cats[subCategories.length] = cat;
		subCategories = cats;
	}
}
