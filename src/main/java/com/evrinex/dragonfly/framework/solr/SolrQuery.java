/*
 * Mutable holder for one Solr request's parts, filled by the SolrAPIUtil converters and read back
 * by convert2URL. Setters store list references as given, and the defaults are json output, start
 * 0, 20 rows and a cache duration of 10800000. Core and cacheDuration are carried for the caller
 * and are not emitted by convert2URL.
 */
package com.evrinex.dragonfly.framework.solr;

import java.util.List;

public class SolrQuery {
	private String core;
	/**
	 * Sent as the wt parameter; it is only omitted if a caller sets it empty.
	 */
	private String format="json";
	
	private String keyword;
	/**
	 * Joined with AND into one fq parameter.
	 */
	private List<String>filterQuery;
	private String sort;
	/**
	 * ANDed into q after the keyword and range clauses.
	 */
	private List<String>queryCondition;
	/**
	 * ORed together as one group, then ANDed into q.
	 */
	private List<String>orCondition;
	private List<String>fields;
	/**
	 * ANDed into q right after the keyword.
	 */
	private List<String>rangeQuery;
	/**
	 * When set, it turns on Solr grouping through group=true and group.field.
	 */
	private String groupField;
	
	private int start=0;
	private	int  rows=20;
	
	private long  cacheDuration=10800000L;
	
	public void setCore(String core) {
		this.core = core;
	}
	public String getCore() {
		return core;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	public String getFormat() {
		return format;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getKeyword() {
		return keyword;
	}
	
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getSort() {
		return sort;
	}
	
	public void setGroupField(String groupField) {
		this.groupField = groupField;
	}
	public String getGroupField() {
		return groupField;
	}
	
	public void setFilterQuery(List<String> filterQuery) {
		this.filterQuery = filterQuery;
	}
	public List<String> getFilterQuery() {
		return filterQuery;
	}
	
	public void setRangeQuery(List<String> rangeQuery) {
		this.rangeQuery = rangeQuery;
	}
	public List<String> getRangeQuery() {
		return rangeQuery;
	}
	
	public void setQueryCondition(List<String> queryCondition) {
		this.queryCondition = queryCondition;
	}
	public List<String> getQueryCondition() {
		return queryCondition;
	}
	
	public void setFields(List<String> fields) {
		this.fields = fields;
	}
	public List<String> getFields() {
		return fields;
	}
	
	public void setOrCondition(List<String> orCondition) {
		this.orCondition = orCondition;
	}
	public List<String> getOrCondition() {
		return orCondition;
	}
	
	public void setStart(int start) {
		this.start = start;
	}
	public int getStart() {
		return start;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
	public int getRows() {
		return rows;
	}
	
	/**
	 * The method name is spelled as shown; callers must use setCacheDuraton.
	 */
	public void setCacheDuraton(long cacheDuration) {
		this.cacheDuration = cacheDuration;
	}
	public long getCacheDuration() {
		return cacheDuration;
	}
	
}
