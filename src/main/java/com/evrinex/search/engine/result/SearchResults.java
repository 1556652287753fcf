package com.evrinex.search.engine.result;

/**
 * Result of one search-engine query: the query as given and as decoded, the total number of
 * results, the taxonomy path searched, and the hits of the page returned.
 */
public class SearchResults {
	public String queryString;
	public String decodedQuery;
	/**
	 * Total number of matches, which may be more than the hits held.
	 */
	public int resultCount;
	public String taxonomyHierarchy;
	/**
	 * The hits of the page, each a {@link SearchHits}.
	 */
	public Object[] SearchHits;
}
