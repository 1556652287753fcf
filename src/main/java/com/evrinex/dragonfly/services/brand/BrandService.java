package com.evrinex.dragonfly.services.brand;

import com.evrinex.dragonfly.services.brand.data.BrandItem;
import com.evrinex.dragonfly.services.brand.data.BrandQuery;

import java.util.List;

/**
 * Interface for Brand service
 * 
 *
 */
public interface BrandService
{

	/**
	 * Searches for brand content based on brand query
	 * 
	 * @param brandQuery Brand query object
	 * @return List of BrandItem objects
	 */
	public List<BrandItem> getBrandContent(BrandQuery brandQuery);
	

	/**
	 * Searches for all brand names based on keyword
	 * 
	 * @param qstr Keyword to search for brand names
	 * @return List of strings representing all brand names matching the keyword
	 */
	public List<String> getAllBrandNames(String qstr);
	
	/**
	 * The implementation returns the first match, or null when nothing matches.
	 */
	public BrandItem getBrandItemById(String itemId);
	
	/**
	 * level picks which item type field is searched. For example, level 2 searches itemtype2. The
	 * implementation returns at most 3 items.
	 */
	public List<BrandItem> getBrandItemsByType(String type, int level);
	
	public List<BrandItem> getBrandItemsByBrand(String brand);
}
