/*
 * Carries one content entry's details between the code that fills it and the code that reads it.
 * Each field is read and written only through its own getter and setter, and no field is derived
 * from another. The LinkNode and PartNode arrays make the entry a tree. Through the parts it
 * reaches AttributeNode, and through the links' render views it reaches RenderViewNode.
 */
package com.evrinex.site.service.data;

import java.io.Serializable;

/**
 * Plain bean for the details of one content entry of the Seek search service: its texts,
 * sizes, links and parts.
 */
public class ContentDetailsNode
  implements Serializable
{
  private String content;
  private String downloads;
  private String feedId;
  private String feedTitle;
  /**
   * Height, width and downloads are kept as strings, so any reader that needs a number must parse
   * them itself and handle null or non-numeric text.
   */
  private String height;
  private String id;
  private LinkNode[] links;
  private String manufacturer;
  private String material;
  private String partNO;
  private PartNode[] parts;
  /**
   * The only int field here, so it starts at 0, and an entry whose count was never set cannot be
   * told apart from one whose count is zero.
   */
  private int resultCount;
  private String thumbLink;
  private String title;
  private String type;
  private String width;

  public String getContent() {
    return this.content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getDownloads() {
    return this.downloads;
  }

  public void setDownloads(String downloads) {
    this.downloads = downloads;
  }

  public String getFeedId() {
    return this.feedId;
  }

  public void setFeedId(String feedId) {
    this.feedId = feedId;
  }

  public String getFeedTitle() {
    return this.feedTitle;
  }

  public void setFeedTitle(String feedTitle) {
    this.feedTitle = feedTitle;
  }

  public String getHeight() {
    return this.height;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public LinkNode[] getLinks() {
    return this.links;
  }

  /**
   * Keeps the array reference as passed, so later changes the caller makes to that array show
   * through getLinks; setParts behaves the same way for parts.
   */
  public void setLinks(LinkNode[] links) {
    this.links = links;
  }

  public String getManufacturer() {
    return this.manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public String getMaterial() {
    return this.material;
  }

  public void setMaterial(String material) {
    this.material = material;
  }

  public String getPartNO() {
    return this.partNO;
  }

  public void setPartNO(String partNO) {
    this.partNO = partNO;
  }

  public PartNode[] getParts() {
    return this.parts;
  }

  public void setParts(PartNode[] parts) {
    this.parts = parts;
  }

  public int getResultCount() {
    return this.resultCount;
  }

  public void setResultCount(int resultCount) {
    this.resultCount = resultCount;
  }

  public String getThumbLink() {
    return this.thumbLink;
  }

  public void setThumbLink(String thumbLink) {
    this.thumbLink = thumbLink;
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

  public String getWidth() {
    return this.width;
  }

  public void setWidth(String width) {
    this.width = width;
  }
}
