/*
 * Declares the catalog operations: paged search results, category browsing, locale cache setup,
 * item detail lookup, snapshot lookup by a list of ids, and building a named category from given
 * ids.
 */
package com.evrinex.dragonfly.services.catalog;

import com.evrinex.dragonfly.services.catalog.data.Category;
import com.evrinex.dragonfly.services.catalog.data.Item;
import com.evrinex.dragonfly.services.catalog.data.ItemList;

public interface CatalogService {

	public Category getQueryResults( String query, Integer start, Integer results ) ;
	public Category getCategory(String categoryID, Integer startIndex, Integer maxResults, Integer maxChildLevel);
	public void initializeCache(String locale);
	public Item getContentDetails(String servicedItemId);
	public ItemList getContentSnapshotOnly(String[] guids);
	public Category getFavoriteCategory(String[] guids, String name);
	
}
