package com.evrinex.site.service.data;

import java.io.Serializable;

/**
 * Plain bean for one value of a category filter: its id, name and number of matches.
 */
public class CategoryValueNode
  implements Serializable
{
  private int count;
  private String id;
  private String name;

  public int getCount() {
    return this.count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
