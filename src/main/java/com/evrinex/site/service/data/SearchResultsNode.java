/*
 * Holds one search result set: the query in two forms, a normalized value, a taxonomy path, a
 * total count and an array of hits. Getters and setters pass the stored references straight
 * through, and SearchResultsNodeXFireType fills it field by field during reading.
 */
package com.evrinex.site.service.data;

import com.evrinex.dragonfly.services.catalog.data.SearchHitsNode;

import java.io.Serializable;

public class SearchResultsNode
  implements Serializable
{
  private String decodedQuery;
  /**
   * Stays null until set. The setter keeps the array it receives without copying it, so later
   * changes to that array show through this getter.
   */
  private SearchHitsNode[] hitsNode;
  private String normalizedValue;
  private String queryString;
  /**
   * Defaults to 0 when never set, and is always written out because it is a primitive.
   */
  private int resultCount;
  private String taxonomyHierarchy;

  public String getDecodedQuery()
  {
    return this.decodedQuery;
  }

  public void setDecodedQuery(String decodedQuery) {
    this.decodedQuery = decodedQuery;
  }

  public SearchHitsNode[] getHitsNode() {
    return this.hitsNode;
  }

  public void setHitsNode(SearchHitsNode[] hitsNode) {
    this.hitsNode = hitsNode;
  }

  public String getNormalizedValue() {
    return this.normalizedValue;
  }

  public void setNormalizedValue(String normalizedValue) {
    this.normalizedValue = normalizedValue;
  }

  public String getQueryString() {
    return this.queryString;
  }

  public void setQueryString(String queryString) {
    this.queryString = queryString;
  }

  public int getResultCount() {
    return this.resultCount;
  }

  public void setResultCount(int resultCount) {
    this.resultCount = resultCount;
  }

  public String getTaxonomyHierarchy() {
    return this.taxonomyHierarchy;
  }

  public void setTaxonomyHierarchy(String taxonomyHierarchy) {
    this.taxonomyHierarchy = taxonomyHierarchy;
  }
}
