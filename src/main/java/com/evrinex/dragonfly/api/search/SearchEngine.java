/*
 * Runs a design search for a SearchQuery, optionally through a cache that keeps one slot per hit
 * of the query. The cache entry is a list sized to the total hit count, with null slots for rows
 * not fetched yet. Pages sorted by last update date are written into it and later read back once
 * every slot of the requested page is filled. All other requests go to the API service, chosen by
 * the prefix of the query's table name.
 */
package com.evrinex.dragonfly.api.search;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.struts.ActionConstant;
import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Search engine.
 * 
 */
public class SearchEngine {

    static {
        // Runs once, when the class is loaded, before any search can run.
        Initializer.init();
    }

    /**
     * Returns an empty result, with totalCount 0 and no objects, for a null query or an empty
     * table name. The cache key covers the table and query string but not the start index or page
     * size, so every page of one query shares one list.
     */
    public static DesignQueryResult search(SearchQuery query) throws PersistenceException {
        DesignQueryResult result = new DesignQueryResult();
        if (query == null) {
            return result;
        }

        String table = query.getInfoTable();
        if (StringUtil.isEmpty(table)) {
            return result;
        }

        int start = query.getStartIndex();
        int max = query.getMaxNumOfResults();

        List<Object> results = null;
        String cacheKey = query.getCacheKey();
        if (query.isEnableCache()) {
            Object obj = query.getCache().get(cacheKey);
            if (obj != null && obj instanceof List) {
                results = (List<Object>) obj;
            }
            // A cache hit needs both the last-update sort and every slot of the page filled; any
            // other sort always queries the service.
            if (query.getSorter() == SearchQuery.SORTER.SORT_BY_LUD && hasCache(results, start, max)) {
                return fillQueryResult(results, start, max);
            }
            result = queryDesigns(query);
            // With no hits, the result is returned without creating or filling a cache entry.
            if (result.getTotalCount() <= 0 || result.getObjects() == null) {
				return result;
			}
            // Clamps the page size to the number of objects returned, so the copy below stays
            // within arr. Example: start 40, max 20 and total 50 return 10 objects, so only slots
            // 40 to 49 are written.
            if (result.getObjects().size() < max) {
            	max = result.getObjects().size();
			}

            // On the first page for this key, a list of total null slots is created and stored
            // under the key.
            if (results == null) {
                int total = result.getTotalCount();
                results = new ArrayList<Object>();
                for (int i = 0; i < total; i++) {
                    results.add(null);
                }
                query.getCache().set(cacheKey, results);
            }
            // A list from an earlier call is padded with null slots when the total has grown; it
            // is not shrunk when the total drops.
            while (results.size() < result.getTotalCount()) {
                results.add(null);
            }
            // Only last-update-sorted pages are written into the list, matching the only sort that
            // reads from it. Example: start 10 and max 20, with 20 objects returned, fill slots 10
            // to 29.
            if (query.getSorter() == SearchQuery.SORTER.SORT_BY_LUD) {
                Object[] arr = result.getObjects().toArray();
                for (int index = start; index < start + max; index++) {
                    results.set(index, arr[index - start]);
                }
            }
        } else {
            result = queryDesigns(query);
        }

        return result;
    }

    /**
     * Builds a page from the cached list. totalCount is the list size, which is the hit total
     * recorded when the list was filled. A max of 0 or less means the rest of the list from start:
     * size 50, start 40 and max 0 give 10 objects. The caller checks the range with hasCache
     * first.
     */
    private static DesignQueryResult fillQueryResult(Collection<Object> objects, int start, int max) {
        DesignQueryResult ret = new DesignQueryResult();
        if (objects == null || objects.isEmpty()) {
            return ret;
        }
        ret.setObjects(new ArrayList<Object>());
        ret.setTotalCount(objects.size());

        Object[] arr = objects.toArray();
        if (max <= 0) {
            max = arr.length - start;
        }
        for (int index = start; index < start + max; index++) {
            ret.getObjects().add(arr[index]);
        }

        return ret;
    }

    /**
     * True only when every slot from start to start+max-1 exists and is non-null; a max of 0 or
     * less covers start to the end of the list. Example: size 30, start 20 and max 20 give false,
     * because 30 is less than 40.
     */
    private static boolean hasCache(List<Object> objs, int start, int max) {
        if (objs == null || objs.isEmpty()) {
            return false;
        }
        if (objs.size() < start) {
            return false;
        } else if (max > 0 && objs.size() < start + max) {
            return false;
        }
        if (max <= 0) {
            max = objs.size() - start;
        }
        for (int index = start; index < start + max; index++) {
            if (objs.get(index) == null) {
                return false;
            }
        }

        return true;
    }

    private static DesignQueryResult queryDesigns(SearchQuery query) {
        String table = query.getInfoTable();
        DragonflyAPIService.DESIGNTYPE designType = DragonflyAPIService.DESIGNTYPE.GALLERY_DESIGNS;
        // The first matching prefix wins. A table that matches none of the three prefixes is
        // searched as gallery designs.
        if (table.startsWith(ActionConstant.GalleryDesignDomain)) {
            designType = DragonflyAPIService.DESIGNTYPE.GALLERY_DESIGNS;
        } else if (table.startsWith(ActionConstant.FeaturedDesignDomain)) {
            designType = DragonflyAPIService.DESIGNTYPE.FEATURED_DESIGNS;
        } else if (table.startsWith(ActionConstant.UserDesignDomain)) {
            designType = DragonflyAPIService.DESIGNTYPE.MY_DESIGNS;
        }

        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();

        return impl.queryDesigns(query, designType);
    }

}
