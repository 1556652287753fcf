/*
 * Implements CatalogService with four methods typed to return Category, one returning Item, one
 * returning ItemList, and a void initializeCache(String). The constructor and every method throw
 * java.lang.Error on entry, so the class keeps no state and takes no dependencies. None of them
 * returns a value. Since no instance can be built, the methods are never reached through this
 * class.
 */
package services.catalog;

import unnamed.Category;
import unnamed.Item;
import unnamed.ItemList;

public class CatalogServiceImpl implements CatalogService {
	// Built from sources that failed to compile; every member only reports the compiler errors.
	public CatalogServiceImpl() {
		// Thrown on every construction, and as an Error rather than an Exception, it passes
		// through catch (Exception) handlers to the caller.
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.evrinex.dragonfly.services.catalog\" does not match the expected package \"services.catalog\"\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tCategory cannot be resolved to a type\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n\tLocaleHelper cannot be resolved\n\tCategory cannot be resolved to a type\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n\tPropertiesManager cannot be resolved\n\tLocaleHelper cannot be resolved\n\tItem cannot be resolved to a type\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n\tLocaleHelper cannot be resolved\n\tItemList cannot be resolved to a type\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n\tItemList cannot be resolved to a type\n\tItemList cannot be resolved to a type\n\tItem cannot be resolved to a type\n\tCategory cannot be resolved to a type\n\tCategory cannot be resolved to a type\n\tFavoriteManager cannot be resolved\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n");
	}

	/**
	 * The Integer parameters are boxed and so accept null, but none of the four arguments is read
	 * before the throw.
	 */
	@Override
	public Category getCategory(String categoryID, Integer pageIndex, Integer pageSize, Integer level) {
		throw new Error("Unresolved compilation problems: \n\tCategory cannot be resolved to a type\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n\tLocaleHelper cannot be resolved\n");
	}
	
	/**
	 * Declared to return Category like getCategory, with the query string and Integer paging
	 * values all ignored, because the Error is raised immediately.
	 */
	@Override
	public Category getQueryResults(String query, Integer pageNumber, Integer pageSize) {
		throw new Error("Unresolved compilation problems: \n\tCategory cannot be resolved to a type\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n\tPropertiesManager cannot be resolved\n\tLocaleHelper cannot be resolved\n");
	}
	
	/**
	 * The objectId is never inspected, so null, empty and valid identifiers all reach the same
	 * throw.
	 */
	@Override
	public Item getContentDetails(String objectId) {
		throw new Error("Unresolved compilation problems: \n\tItem cannot be resolved to a type\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n\tLocaleHelper cannot be resolved\n");
	}

	/**
	 * The array is not read, so null, empty and duplicate-filled arrays all end in the same Error.
	 */
	@Override
	public ItemList getContentSnapshotOnly(String[] objectIds) {
		throw new Error("Unresolved compilation problems: \n\tItemList cannot be resolved to a type\n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n\tItemList cannot be resolved to a type\n\tItemList cannot be resolved to a type\n\tItem cannot be resolved to a type\n");
	}
	
	/**
	 * Neither the input array nor the category string is examined before the Error is thrown.
	 */
	@Override
	public Category getFavoriteCategory(String[] inputList, String category) {
		throw new Error("Unresolved compilation problems: \n\tCategory cannot be resolved to a type\n\tCategory cannot be resolved to a type\n\tFavoriteManager cannot be resolved\n");
	}
	
	/**
	 * Nothing runs before the throw, so a call changes no cache state for any cacheId, including
	 * null.
	 */
	@Override
	public void initializeCache(String cacheId) {
		throw new Error("Unresolved compilation problems: \n\tCatalogManager cannot be resolved to a type\n\tCatalogManagerFactory cannot be resolved\n\tLogger cannot be resolved\n");
	}
}
