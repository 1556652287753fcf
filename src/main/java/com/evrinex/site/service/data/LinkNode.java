/*
 * Describes one file link of a content entry and is held in a ContentDetailsNode's links array.
 * Like the other beans, it only stores what its setters receive.
 */
package com.evrinex.site.service.data;

import java.io.Serializable;
import java.util.List;

/**
 * Plain bean for one link of a content entry: a file with its type, size, thumbnail and
 * render views.
 */
public class LinkNode
  implements Serializable
{
  private String application;
  private String extension;
  private String href;
  /**
   * Defaults to 0, and render defaults to false, so a link filled without them reads as order 0
   * and not rendered.
   */
  private int order;
  private boolean render;
  /**
   * Java serialization of a LinkNode also writes this list, so it succeeds only when the List
   * implementation passed to setRenderviews is itself serializable; RenderViewNode elements are.
   */
  private List<RenderViewNode> renderviews;
  private String size;
  private String thumbnail;
  private String title;
  private String type;

  public String getApplication() {
    return this.application;
  }

  public void setApplication(String application) {
    this.application = application;
  }

  public String getExtension() {
    return this.extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public String getHref() {
    return this.href;
  }

  public void setHref(String href) {
    this.href = href;
  }

  public int getOrder() {
    return this.order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  /**
   * Bean introspection accepts a get prefix for a boolean, so this property is named render and
   * pairs with setRender.
   */
  public boolean getRender() {
    return this.render;
  }

  public void setRender(boolean render) {
    this.render = render;
  }

  public List<RenderViewNode> getRenderviews() {
    return this.renderviews;
  }

  public void setRenderviews(List<RenderViewNode> renderviews) {
    this.renderviews = renderviews;
  }

  public String getSize() {
    return this.size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getThumbnail() {
    return this.thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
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
