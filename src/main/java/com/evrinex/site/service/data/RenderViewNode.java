package com.evrinex.site.service.data;

import java.io.Serializable;

/**
 * Plain bean for one render view of a link: its name, type and address.
 */
public class RenderViewNode
  implements Serializable
{
  private String href;
  private String name;
  private String type;

  public String getHref() {
    return this.href;
  }

  public void setHref(String href) {
    this.href = href;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
