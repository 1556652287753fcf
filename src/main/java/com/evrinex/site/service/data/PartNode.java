package com.evrinex.site.service.data;

import java.io.Serializable;

/**
 * Plain bean for one part of a content entry: a title, a type and its attributes.
 */
public class PartNode
  implements Serializable
{
  private AttributeNode[] attributes;
  private String title;
  private String type;

  public AttributeNode[] getAttributes() {
    return this.attributes;
  }

  public void setAttributes(AttributeNode[] attributes) {
    this.attributes = attributes;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
