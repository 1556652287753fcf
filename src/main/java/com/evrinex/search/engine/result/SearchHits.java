package com.evrinex.search.engine.result;

/**
 * One hit of a search-engine query: the content's id, title, manufacturer, source and download
 * count, and its parts.
 */
public class SearchHits {
	public String title;
	public String manufacturer;
	public String contentSource;
	public String downloads;
	public String id;
	public PartResult[] partNodes;
}
