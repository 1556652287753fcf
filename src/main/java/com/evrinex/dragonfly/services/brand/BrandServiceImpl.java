/*
 * Implements BrandService by filling a BrandQuery and handing it to the shared SolrAPIManager
 * instance, which runs the search and returns BrandItem results. The lookup methods differ only in
 * the core, keyword, brand, row limit, fields and sort they set before that call.
 */
package com.evrinex.dragonfly.services.brand;

import com.evrinex.dragonfly.framework.solr.SolrAPIManager;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.brand.data.BrandItem;
import com.evrinex.dragonfly.services.brand.data.BrandQuery;
import com.evrinex.dragonfly.services.brand.manager.BrandServiceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * BrandService implementation class
 * 
 *
 */
public class BrandServiceImpl implements BrandService
{

	@Override
	public List<BrandItem> getBrandContent(BrandQuery brandQuery)
	{
		return SolrAPIManager.getInstance().findBrandContent(brandQuery);
	}

	@Override
	public List<String> getAllBrandNames(String qstr)
	{
		// Asks for grouping on brandName, returning only that field, with at most 100 rows.
		BrandQuery brandQuery = BrandServiceUtil.buildBrandQuery(qstr);
		brandQuery.setGroupField("brandName");
		List<String> fields = new ArrayList<String>();
		fields.add("brandName");
		brandQuery.setFields(fields);
		brandQuery.setRows(100);
		
		List<BrandItem> brandItems = SolrAPIManager.getInstance().findBrandContent(brandQuery);
		List<String> brands = new ArrayList<String>();
		for (BrandItem brandItem : brandItems)
		{
			brands.add(brandItem.getBrandName());
		}
		// Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
		Collections.sort(brands);
		return brands;
	}

	@Override
	public BrandItem getBrandItemById(String itemId) {
		BrandQuery brandQuery = new BrandQuery();
		brandQuery.setCore("contentengine-item");
		brandQuery.setKeyword("itemId:"+itemId);
		brandQuery.setRows(1);
		List<BrandItem> brandItems = SolrAPIManager.getInstance().findBrandContent(brandQuery);
		// Yields the first match, or null when the result list is null or empty.
		if(brandItems !=null && brandItems.size()>0){
			return brandItems.get(0);
		}
		return null;
	}

	@Override
	public List<BrandItem> getBrandItemsByType(String type, int level) {
		BrandQuery brandQuery = new BrandQuery();
		String encodedType=type;
		try {
			// If encoding fails, the raw value is kept and a warning is logged; with no failure,
			// "Floor Lamps" becomes Floor+Lamps.
			encodedType = URLEncoder.encode(type, "utf-8");
		}catch(Exception ex){
			Logger.warn(BrandServiceImpl.class,"url encode exception,"+type,ex);
		}
		// The level is part of the field name: level 2 with type Sofa gives itemtype2:Sofa.
		brandQuery.setKeyword("itemtype"+level+":"+encodedType);
		brandQuery.setCore("contentengine-family");
		brandQuery.setRows(3);
		// Puts Viewable first, then sorts on a random_ field named after the current millisecond
		// time, so the three items picked can change from call to call.
		brandQuery.setSort("Viewable+desc,random_"+new Date().getTime()+"+desc");
		return SolrAPIManager.getInstance().findBrandContent(brandQuery);
	}

	@Override
	public List<BrandItem> getBrandItemsByBrand(String brand) {
		BrandQuery brandQuery = new BrandQuery();
		String encodedType=brand;
		try {
			encodedType = URLEncoder.encode(brand, "utf-8");
		}catch(Exception ex){
			Logger.warn(BrandServiceImpl.class,"url encode exception,"+brand,ex);
		}
		// The brand is encoded in the same way, then used with the same core, three-row limit and
		// sort as the type lookup.
		brandQuery.setBrandName(encodedType);
		brandQuery.setCore("contentengine-family");
		brandQuery.setRows(3);
		brandQuery.setSort("Viewable+desc,random_"+new Date().getTime()+"+desc");
		return SolrAPIManager.getInstance().findBrandContent(brandQuery);
	}

}
