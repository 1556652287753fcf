package com.evrinex.site.service.data;

import java.io.Serializable;

/**
 * Plain bean for one category filter of the Seek search service: the filter, its label and
 * type, and its values.
 */
public class CategoryNode
  implements Serializable
{
  private String category;
  private String categoryLabel;
  private String type;
  private CategoryValueNode[] values;

  public String getCategory() {
    return this.category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getCategoryLabel() {
    return this.categoryLabel;
  }

  public void setCategoryLabel(String categoryLabel) {
    this.categoryLabel = categoryLabel;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public CategoryValueNode[] getValues() {
    return this.values;
  }

  public void setValues(CategoryValueNode[] values) {
    this.values = values;
  }
}
