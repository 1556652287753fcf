/*
 * Routes design searches to one of two kinds of persister, chosen by the runtime type of the
 * query. A SearchQuery_CN goes to DesignRDBPersister_CN. Any other SearchQuery goes to the general
 * persister for its category: all, my, featured or gallery. The facet lookups (locale, city,
 * district and the rest) and the keyword query accept only SearchQuery_CN, so they always use the
 * CN persister. Every method turns a PersistenceException into a DesignException, and no state is
 * kept between calls.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.api.search.SearchQuery_CN;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersister_CN;
import com.evrinex.dragonfly.framework.persistence.alldesign.AllDesignPersister;
import com.evrinex.dragonfly.framework.persistence.featureddesign.FeaturedDesignPersister;
import com.evrinex.dragonfly.framework.persistence.gallerydesign.GalleryDesignPersister;
import com.evrinex.dragonfly.framework.persistence.mydesign.MyDesignPersister;

import java.util.ArrayList;
import java.util.List;

// Extends DragonflyDataProvider to add Search capabilities for the CN site
public class DragonflyDataProvider_CN extends DragonflyDataProvider {
	/**
	 * A null query fails the instanceof test, so it goes to AllDesignPersister rather than the CN
	 * persister. A SearchQuery_CN with the same content would be answered by DesignRDBPersister_CN
	 * instead.
	 */
	public List findAllDesigns(SearchQuery query_) throws DesignException {
		try {
			if (query_ instanceof SearchQuery_CN) {
				return DesignRDBPersister_CN.findAllDesigns((SearchQuery_CN)query_);
			}
			return AllDesignPersister.findAllDesigns(query_);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	/**
	 * Uses the same type test as findAllDesigns, so a caller paging through results gets its total
	 * from the same persister that built the page list.
	 */
	public int findAllDesignsCount(SearchQuery query_) throws DesignException {
		try {
			if (query_ instanceof SearchQuery_CN) {
				return DesignRDBPersister_CN.findAllDesignsCount((SearchQuery_CN)query_);
			}
			return AllDesignPersister.findAllDesignsCount(query_);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	/**
	 * The owner id and verification string are passed unchanged to whichever persister is chosen,
	 * and they are not checked here.
	 */
	public List findMyDesignsById(SearchQuery query_, String ownerId_, String humanVerifiedString_) throws DesignException {
		try {
			if (query_ instanceof SearchQuery_CN) {
				return DesignRDBPersister_CN.findMyDesignsById((SearchQuery_CN)query_, ownerId_, humanVerifiedString_);
			}
			return MyDesignPersister.findMyDesignsById(query_, ownerId_, humanVerifiedString_);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	public int findMyDesignsCountById(SearchQuery query_, String ownerId_, String humanVerifiedString_) throws DesignException {
		try {
			if (query_ instanceof SearchQuery_CN) {
				return DesignRDBPersister_CN.findMyDesignsCountById((SearchQuery_CN)query_, ownerId_, humanVerifiedString_);
			}
			return MyDesignPersister.findMyDesignsCountById(query_, ownerId_, humanVerifiedString_);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	/**
	 * The featured and gallery pairs below use the same dispatch as the all-designs pair; only the
	 * fallback persister differs.
	 */
	public List findFeaturedDesigns(SearchQuery query_) throws DesignException {
		try {
			if (query_ instanceof SearchQuery_CN) {
				return DesignRDBPersister_CN.findFeaturedDesigns((SearchQuery_CN)query_);
			}
			return FeaturedDesignPersister.findFeaturedDesigns(query_);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	public int findFeaturedDesignsCount(SearchQuery query_) throws DesignException {
		try {
			if (query_ instanceof SearchQuery_CN) {
				return DesignRDBPersister_CN.findFeaturedDesignsCount((SearchQuery_CN)query_);
			}
			return FeaturedDesignPersister.findFeaturedDesignsCount(query_);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	public List findGalleryDesigns(SearchQuery query_) throws DesignException {
		try {
			if (query_ instanceof SearchQuery_CN) {
				return DesignRDBPersister_CN.findGalleryDesigns((SearchQuery_CN)query_);
			}
			return GalleryDesignPersister.findGalleryDesigns(query_);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	public int findGalleryDesignsCount(SearchQuery query_) throws DesignException {
		try {
			if (query_ instanceof SearchQuery_CN) {
				return DesignRDBPersister_CN.findGalleryDesignsCount((SearchQuery_CN)query_);
			}
			return GalleryDesignPersister.findGalleryDesignsCount(query_);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	
	/**
	 * From here down, the signatures require SearchQuery_CN, so a plain SearchQuery cannot reach
	 * these lookups and there is no fallback persister. designType is passed through untouched.
	 */
	public List findLocale(SearchQuery_CN query_, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		try {
			return DesignRDBPersister_CN.findLocale(query_ ,designType);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
 
	public List findCity(SearchQuery_CN query_, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		try {
			return DesignRDBPersister_CN.findCity(query_, designType);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	public List findDistrict(SearchQuery_CN query_, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		try {
			return DesignRDBPersister_CN.findDistrict(query_, designType);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
 
	public List findCommunity(SearchQuery_CN query_, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		try {
			return DesignRDBPersister_CN.findCommunity(query_, designType);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	public List findRoomType(SearchQuery_CN query_, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		try {
			return DesignRDBPersister_CN.findRoomType(query_, designType);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	public List findStyle(SearchQuery_CN query_, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		try {
			return DesignRDBPersister_CN.findStyle(query_, designType);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	
	public List findArea(SearchQuery_CN query_, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		try {
			return DesignRDBPersister_CN.findArea(query_, designType);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	public List  findImageType(SearchQuery_CN query_, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		try {
			return DesignRDBPersister_CN.findImageType(query_, designType);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	
	
  
	/**
	 * The keyword list, query type, design type and user id go straight to DesignRDBPersister_CN.
	 * The parameter is typed as ArrayList, so a caller holding another List implementation must
	 * copy it first.
	 */
	public List query(ArrayList<Keyword> keywordList_, 
			SearchQuery.QUERYTYPE optimalQueryType_, DragonflyAPIService.DESIGNTYPE designType, String userId) throws DesignException{
		try {
			return DesignRDBPersister_CN.query(keywordList_, optimalQueryType_,designType, userId); 
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
 
 
}
