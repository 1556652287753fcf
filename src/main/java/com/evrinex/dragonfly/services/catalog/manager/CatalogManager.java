/*
 * Declares the catalog service contract that callers use to browse categories, run paged queries,
 * fetch item details and their serialized forms, and maintain the cache.
 */
package com.evrinex.dragonfly.services.catalog.manager;

import com.evrinex.dragonfly.services.catalog.data.Category;
import com.evrinex.dragonfly.services.catalog.data.Item;

import java.util.List;

public interface CatalogManager {

    public Category getCategory(String categoryId,
            int start, int limit, int count, String localeName);

    public Category getQueryResults(String query, int start, int limit,
            String localeName);

    /**
     * FavoriteManager calls this with a null localeName and treats a null result as an item to
     * skip.
     */
    public Item getContentDetails(String id, String localeName);

    public String getContentXMLDetails(Item item);

    public String getContentJsonDetails(Item item);

    public void updateCache();

    public void deleteCache();

    public void initCatalogCache(String title);

    public List<Item> getContentSnapshotOnly(List<String> ids);

}
