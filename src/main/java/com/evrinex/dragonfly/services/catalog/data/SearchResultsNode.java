/*
 * Converts a search engine result set into a JAXB-serialisable node. It copies the query, decoded
 * query, count and taxonomy fields and wraps every hit, in order, in a SearchHitsNode. The
 * transient normalizedValue field is left null by the copying constructor and can be set
 * afterwards.
 */
package com.evrinex.dragonfly.services.catalog.data;

import com.evrinex.search.engine.result.SearchHits;
import com.evrinex.search.engine.result.SearchResults;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SearchResultsNode {

	private String queryString = null ;
	private String decodedQuery = null ;
	/**
	 * Taken from the result as given rather than counted from hitsNode.
	 */
	private int resultCount ;
	private String taxonomyHierarchy = null ;
	private SearchHitsNode[] hitsNode = null ;
	
	private transient String normalizedValue ;
	
	public SearchResultsNode() {
		super() ;
	}
		
	public SearchResultsNode(SearchResults sr) {
		super() ;
		queryString = sr.queryString ;
		decodedQuery = sr.decodedQuery ;
		resultCount = sr.resultCount ;
		taxonomyHierarchy = sr.taxonomyHierarchy ;
		// An empty hit array yields an empty array here, not null as with part nodes in
		// SearchHitsNode. A null hit array throws NullPointerException.
		hitsNode = new SearchHitsNode[sr.SearchHits.length] ;
		for ( int i = 0; i < sr.SearchHits.length; i++ ) {
			// Each element is cast to SearchHits before wrapping, so an element of any other type
			// throws ClassCastException.
			hitsNode[i] = new SearchHitsNode( (SearchHits) sr.SearchHits[i] ) ;
		}
	}
	
	public String getDecodedQuery() {
		return decodedQuery;
	}
	public void setDecodedQuery(String decodedQuery) {
		this.decodedQuery = decodedQuery;
	}
	public SearchHitsNode[] getHitsNode() {
		return hitsNode;
	}
	public void setHitsNode(SearchHitsNode[] hitsNode) {
		this.hitsNode = hitsNode;
	}
	public String getNormalizedValue() {
		return normalizedValue;
	}
	public void setNormalizedValue(String normalizedValue) {
		this.normalizedValue = normalizedValue;
	}
	public String getQueryString() {
		return queryString;
	}
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}
	public int getResultCount() {
		return resultCount;
	}
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}
	public String getTaxonomyHierarchy() {
		return taxonomyHierarchy;
	}
	public void setTaxonomyHierarchy(String taxonomyHierarchy) {
		this.taxonomyHierarchy = taxonomyHierarchy;
	}
	
}
