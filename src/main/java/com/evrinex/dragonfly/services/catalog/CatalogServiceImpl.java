/*
 * Each catalog operation obtains the catalog manager from its factory on every call and passes the
 * request through. Absent paging values are given defaults before the call. Every method except
 * cache setup also passes the calling thread's locale. If the manager cannot be obtained, the
 * error is logged and rethrown as IllegalStateException. Favorite categories bypass the catalog
 * manager and go to the favorite manager instead.
 */
package com.evrinex.dragonfly.services.catalog;

import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.services.catalog.data.Category;
import com.evrinex.dragonfly.services.catalog.data.Item;
import com.evrinex.dragonfly.services.catalog.data.ItemList;
import com.evrinex.dragonfly.services.catalog.manager.CatalogManager;
import com.evrinex.dragonfly.services.catalog.manager.CatalogManagerFactory;
import com.evrinex.dragonfly.services.catalog.manager.FavoriteManager;

import java.util.Arrays;

/**
 * Retrieves a category or search results through the catalog service. 
 */
public class CatalogServiceImpl implements CatalogService {

	public Category getCategory(String categoryId, Integer startIndex, Integer maxResults, Integer maxChildLevel) {

		CatalogManager catalogManager = null ;
		try {
			catalogManager = CatalogManagerFactory.getInstance() ;
		}
		catch( Exception e ) {
			Logger.error( CatalogServiceImpl.class, e.getMessage() ) ;
			throw new IllegalStateException( e ) ;
		}
		
		// A null start becomes 0, and a null max results or child level becomes -1, which is
		// passed on unchanged for the manager to interpret.
		int sIndex = ( startIndex == null ? 0 : startIndex.intValue() ) ;
		int mResults = ( maxResults == null ? -1 : maxResults.intValue() );
		int mChildLevel = ( maxChildLevel == null ? -1 : maxChildLevel.intValue() );
		
		// The locale string comes from the calling thread, so the same category id can yield
		// different results under different thread locales.
		return catalogManager.getCategory(categoryId, sIndex, mResults, mChildLevel, 
						LocaleHelper.getThreadLocale().toString());
	}


	public Category getQueryResults(String query, Integer startIndex,
			Integer maxResults) {
		
		CatalogManager catalogManager = null ;
		try {
			catalogManager = CatalogManagerFactory.getInstance() ;
		}
		catch( Exception e ) {
			Logger.error( CatalogServiceImpl.class, e.getMessage() ) ;
			throw new IllegalStateException( e ) ;
		}
		
		int sIndex = ( startIndex == null ? 0 : startIndex.intValue() ) ;
		// Without an explicit maximum, the configured search size property is read, with
		// MAX_QUERY_RESULTS (20000) supplied as its default.
		int mResults = ( maxResults != null ? maxResults.intValue() : 
			PropertiesManager.getProperties().getIntProperty(
				  "com.evrinex.searchresults.size", MAX_QUERY_RESULTS ) );
		
		return catalogManager.getQueryResults(query, sIndex, mResults, 
					LocaleHelper.getThreadLocale().toString());
	}


	@Override
	public Item getContentDetails(String id) {
		CatalogManager catalogManager = null ;
		try {
			catalogManager = CatalogManagerFactory.getInstance() ;
		}
		catch( Exception e ) {
			Logger.error( CatalogServiceImpl.class, e.getMessage() ) ;
			throw new IllegalStateException( e ) ;
		}
		return catalogManager.getContentDetails(id, LocaleHelper.getThreadLocale().toString()) ;
	}


	@Override
	public ItemList getContentSnapshotOnly(String[] ids) {
		CatalogManager catalogManager = null ;
		try {
			catalogManager = CatalogManagerFactory.getInstance() ;
		}
		catch( Exception e ) {
			Logger.error( CatalogServiceImpl.class, e.getMessage() ) ;
			throw new IllegalStateException( e ) ;
		}
		ItemList list = new ItemList();
		// The ids are viewed as a list for the manager, and the returned list is copied into an
		// array. A null ids array makes Arrays.asList throw NullPointerException.
		list.setItems(catalogManager.getContentSnapshotOnly(Arrays.asList(ids)).toArray(new Item[0]));
		return list;
	}


	@Override
	public Category getFavoriteCategory(String[] guids, String name) {
		// The catalog manager factory is not used here, so a factory failure does not affect this
		// call.
		return FavoriteManager.getInstance().getFavoriteCategory(guids,name);
	}
	
	/**
	 * Initializes the catalog cache for the given locale.
	 * 
	 * @param locale
	 */
	public void initializeCache(String locale) {
		CatalogManager catalogManager = null ;
		try {
			catalogManager = CatalogManagerFactory.getInstance() ;
		}
		catch( Exception e ) {
			Logger.error( CatalogServiceImpl.class, e.getMessage() ) ;
			throw new IllegalStateException( e ) ;
		}
		// Unlike the other methods, the locale comes from the argument rather than from the
		// calling thread.
		catalogManager.initCatalogCache(locale);
	}
	
	private static final int MAX_QUERY_RESULTS = 20000 ; 

}
