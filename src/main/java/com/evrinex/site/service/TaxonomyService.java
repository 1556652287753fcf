/*
 * Declares sibling and child lookups keyed by a country string, each returning a String.
 */
package com.evrinex.site.service;

public interface TaxonomyService {

	public String getSiblings(String country);

	public String getChildren(String country);
}
