/*
 * Declares region-scoped seek service lookups; SeekAPIAccessorClient's id list puts the total
 * result count first, then the encoded content ids.
 */
package com.evrinex.dragonfly.services.catalog.manager;

import com.evrinex.dragonfly.services.catalog.data.CategoryNode;
import com.evrinex.dragonfly.services.catalog.data.ContentDetailsNode;

import java.util.List;

public interface ISeekAccessorClient {
	
	public CategoryNode getCategory(String categoryId, String region);
	
	public ContentDetailsNode getContentDetails(String contentId, String region); 
	
	public List getContentIDList(String query ,String region);
		
}
