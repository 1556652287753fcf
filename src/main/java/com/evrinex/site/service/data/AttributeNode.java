/*
 * Holds one attribute's fields exactly as its setters receive them and converts nothing. Each
 * getter returns the last value stored, or null (false for isNumeric) when nothing was set.
 */
package com.evrinex.site.service.data;

import java.io.Serializable;

/**
 * Plain bean for one attribute of a content part, as the Seek search service sends it.
 */
public class AttributeNode
  implements Serializable
{
  private String bin;
  private String id;
  /**
   * Starts as false, so an attribute whose flag was never set reads as non-numeric, not as
   * unknown.
   */
  private boolean isNumeric;
  private String label;
  private String name;
  private String normalizedValue;
  private String value;

  public String getBin() {
    return this.bin;
  }

  public void setBin(String bin) {
    this.bin = bin;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * With a get prefix on a boolean, bean introspection names this property isNumeric, which pairs
   * it with setIsNumeric.
   */
  public boolean getIsNumeric() {
    return this.isNumeric;
  }

  public void setIsNumeric(boolean isNumeric) {
    this.isNumeric = isNumeric;
  }

  public String getLabel() {
    return this.label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNormalizedValue() {
    return this.normalizedValue;
  }

  public void setNormalizedValue(String normalizedValue) {
    this.normalizedValue = normalizedValue;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
