/*
 * Declares the search operations, each returning one of the data nodes: keyword searches with
 * paging, raw query searches, category listings and content details looked up by id.
 */
package com.evrinex.site.service;

import com.evrinex.site.service.data.CategoryNode;
import com.evrinex.site.service.data.CategoryNodes;
import com.evrinex.site.service.data.ContentDetailsNode;
import com.evrinex.site.service.data.SearchResultsNode;

public interface SearchService {
	public SearchResultsNode execute(String keywords, String contentSource,
			String contentType, String[] attributes, String start, String end,
			int page, int pageSize);

	public SearchResultsNode executeQuery(String query);
	
	public CategoryNodes getQueryCategories(String query);

	/**
	 * Unlike getQueryCategories, which wraps its categories in CategoryNodes, this returns a bare
	 * CategoryNode array and takes the same paging arguments as execute.
	 */
	public com.evrinex.site.service.data.CategoryNode[] getCategory(String category,
			String query, String[] attributes, String start, String end,
			int page, int pageSize);

	public ContentDetailsNode getContentDetails(String id);

}
