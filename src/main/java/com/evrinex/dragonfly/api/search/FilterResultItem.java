/*
 * Holds one facet entry, a filter value's name and its hit count, empty and 0 until set.
 */
package com.evrinex.dragonfly.api.search;

/**
 * Filter result.
 * 
 */
public class FilterResultItem {
	private String filterName = "";
    private int total = 0;
	
    public void setFilterName(String filterName) {
    	this.filterName = filterName;
    }
    public String getFilterName() {
    	return filterName;
    }

    public void setTotal(int total) {
    	this.total = total;
    }
    public int getTotal() {
        return total;
    }
}
