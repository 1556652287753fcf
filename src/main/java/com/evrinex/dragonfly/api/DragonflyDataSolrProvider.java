/*
 * Answers featured, gallery and owner-specific design searches from a Solr index through the
 * SolrAPIManager singleton. Any exception from that layer, checked or unchecked, is wrapped in
 * DesignException. The owner lookups search only when humanVerifiedString_ equals "true" ignoring
 * case and ownerId_ is non-empty. Before searching, they clear the query's keyword string and
 * replace its criteria, so the caller's query object is changed.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.solr.SolrAPIManager;
import com.evrinex.dragonfly.framework.solr.SolrAPIUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.List;

public class DragonflyDataSolrProvider extends DragonflyDataProvider {
	public List findFeaturedDesigns(SearchQuery query_) throws DesignException {
		try {
			return SolrAPIManager.getInstance().findFeaturedDesigns(query_);
		} catch (Exception e) {
			throw new DesignException(e);
		}
	}
	
	public int findFeaturedDesignsCount(SearchQuery query_) throws DesignException {
		try {
			return SolrAPIManager.getInstance().findFeaturedDesignsCount(query_);
		} catch (Exception e) {
			throw new DesignException(e);
		}
	}
	
	public List findGalleryDesigns(SearchQuery query_) throws DesignException {
		try {
			return SolrAPIManager.getInstance().findGalleryDesigns(query_);
		} catch (Exception e) {
			throw new DesignException(e);
		}
	}
	
	public int findGalleryDesignsCount(SearchQuery query_) throws DesignException {
		try {
			return SolrAPIManager.getInstance().findGalleryDesignsCount(query_);
		} catch (Exception e) {
			throw new DesignException(e);
		}
	}
	
	public List findMyDesignsById(SearchQuery query_, String ownerId_, String humanVerifiedString_) throws DesignException {
		if ("true".equalsIgnoreCase(humanVerifiedString_) && !StringUtil.isEmpty(ownerId_)) {
			try {
				query_.setKeywordString(null);
				// Escaping makes Solr match the owner id literally rather than read characters
				// such as ':' in it as query syntax.
				query_.setCriteria("userid:" + SolrAPIUtil.escapeQueryChars(ownerId_));
				return SolrAPIManager.getInstance().findMyDesignsById(query_);
			} catch (Exception e) {
				throw new DesignException(e);
			}
		}
		// A failed gate yields null, not an empty list, so callers must check for null.
		return null;
	}
	
	public int findMyDesignsCountById(SearchQuery query_, String ownerId_, String humanVerifiedString_) throws DesignException {
		if ("true".equalsIgnoreCase(humanVerifiedString_) && !StringUtil.isEmpty(ownerId_)) {
			try {
				query_.setKeywordString(null);
				query_.setCriteria("userid:" + SolrAPIUtil.escapeQueryChars(ownerId_));
				return SolrAPIManager.getInstance().findMyDesignsCountById(query_);
			} catch (Exception e) {
				throw new DesignException(e);
			}
		}
		// A failed gate yields 0, which looks the same as a real empty result.
		return 0;
	}
}
