/*
 * Returns category configuration to the front end as JSON. It returns either one category's entry
 * from a per-locale, per-partner XML file, or, when get_configuration is yes, the list of brand
 * ids taken from the designer configuration. Parsed categories are kept in one static map shared
 * by all requests. The map is keyed by upper-cased partner plus upper-cased category id and is
 * filled lazily whenever a lookup misses. Loading reads the XML with JAXB and stores each category
 * as a Gson JSON string, so a hit returns ready-made text.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.config.ConfigurationManager;
import com.evrinex.dragonfly.config.data.Categories;
import com.evrinex.dragonfly.config.data.Category;
import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action for the CategoryConfig.xml to Frontend
 * 
 * 
 * 
 */
public class CategoryConfigAction extends BaseAction {
	private static final String CATEGORY_ID_PARAM = "categoryID"; 
	private static final String PARTNER_PARAM = "partner"; 
	private static final String GET_CONFIGURATION="get_configuration";
	public static final String CONFIG_FILE_ROOT = String.format("%s%sappConfig", Constants.ROOT_DIR, File.separator); 
	private static final String CATEGORY_CONFIG_FILE = "CategoryConfig.xml"; 
	private static final String DEFAULT_ENV = "HOMESTYLER";
	/**
	 * Shared by every instance and request. getCategoryConfig guards it by synchronizing on it.
	 * Values are JSON strings.
	 */
	private static HashMap  CategoryMap = new HashMap();
	private static final String DEFAULT_TYPE = "DEFAULT";
	/**
	 *
	 * @param categoryID
	 * @param partner - premium partner ID.
	 * @return
	 */
	private String getCategoryConfig(String categoryID, String partner)
	{	
		// Both parts are upper-cased to form the key, e.g. partner acme and category sofa give
		// ACMESOFA. A null or empty partner or id becomes the empty string.
		if(StringUtil.isEmpty(partner)){
			partner="";			 
		}
		if(partner!=null || !"".equals(partner))
			partner = partner.toUpperCase();
		if(StringUtil.isEmpty(categoryID))
			categoryID="";	
		if(categoryID!=null || !"".equals(categoryID))
			categoryID = categoryID.toUpperCase();
				
		// Holding the lock across check, load and re-check means only one thread reads a partner's
		// file at a time. Any miss, such as an unknown category id, reloads the file. It then
		// falls back to the partner's DEFAULT entry, which is null when nothing was stored under
		// that key.
		synchronized (CategoryMap) {
		if(CategoryMap.containsKey(partner+categoryID))
		{
			return (String)CategoryMap.get(partner+categoryID);
		}
		else
		{
			this.initCategoriesCache(partner);
			if(CategoryMap.containsKey(partner+categoryID))
				return (String)CategoryMap.get(partner+categoryID);
			else return (String)CategoryMap.get(partner+DEFAULT_TYPE);
		}
		}
			
	}
	/**
	 * Load configure file to Category Cache.
	 */
	private void initCategoriesCache(String partner)
	{
		String categoryURL="";	
		String locale=ConfigurationManager.getNormalizedLocale(); 
		// An empty partner or HOMESTYLER reads the locale's own file. Any other partner reads a
		// file in a subfolder named after it, e.g. appConfig/<locale>/ACME/CategoryConfig.xml.
		if(StringUtil.isEmpty(partner) || partner.compareTo(DEFAULT_ENV)==0)
			categoryURL = String.format("%s/%s/%s", CONFIG_FILE_ROOT, locale, CATEGORY_CONFIG_FILE);
		else
			categoryURL = String.format("%s/%s/%s/%s", CONFIG_FILE_ROOT, locale, partner, CATEGORY_CONFIG_FILE);
		
		File file = new File(categoryURL);
		File localeFolder = new File(String.format("%s/%s", CONFIG_FILE_ROOT, locale));
		// Paths that resolve outside the locale folder, such as a partner value containing ..,
		// load nothing and leave the map unchanged.
		if(!isInsideFolder(file, localeFolder)){
			return ;
		}
		if(!file.exists()){
			return ;
		}
		JAXBContext jaxbContext;
		Unmarshaller um ;
		try {
			jaxbContext = JAXBContext.newInstance(Categories.class);
		
			um = jaxbContext.createUnmarshaller();			
			Categories cats = (Categories)um.unmarshal(new File(categoryURL));
			List<Category> list = cats.getCategory();
			if(StringUtil.isEmpty(partner))
				partner = "";
			for(int i=0;i<list.size();i++)
			{
				Category cat=list.get(i);
				if(cat.getId()!=null&& !"".equals(cat.getId()))
					CategoryMap.put(partner.toUpperCase()+cat.getId().toUpperCase(), new Gson().toJson(cat));
				else{
					// A category without an id is stored under the partner's DEFAULT key. If
					// several lack an id, the last one read wins.
					CategoryMap.put(partner.toUpperCase()+DEFAULT_TYPE, new Gson().toJson(cat));
				}
					
			}
		}
		catch(JAXBException  e)
		{
			Logger.error(CategoryConfigAction.class,e);;
		}
		
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
	 * separator stops a sibling folder such as en_US2 from matching en_US. An IOException counts
	 * as outside.
	 */
	private static boolean isInsideFolder(File file, File folder)
	{
		try {
			String base = folder.getCanonicalPath();
			if(!base.endsWith(File.separator))
				base = base + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			Logger.error(CategoryConfigAction.class,e);
			return false;
		}
	}
	

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws JAXBException, IOException {
		PrintWriter out = response.getWriter();
		
		String categoryID = request.getParameter(CATEGORY_ID_PARAM);
		String partner = request.getParameter(PARTNER_PARAM);
		String getConfiguration = request.getParameter(GET_CONFIGURATION);
		if(!StringUtil.isEmpty(getConfiguration) && getConfiguration.equals("yes"))
		{
			String json=ConfigurationManager.loadDesignerConfigAsJSON(partner);
			try {
				JSONObject jo = new JSONObject(json);
				// Walks a fixed path: the second catalog tab, its dashBoard, the second module and
				// its moduleSection array. Each section's id is collected into a JSON array such
				// as ["a","b"]. A missing key or too-short array throws JSONException, and the
				// designer JSON is then written unchanged.
				JSONArray brandtab=jo.getJSONObject("catalogSection").getJSONObject("catalogTabs").getJSONArray("catalogTab");
				JSONObject brand=brandtab.getJSONObject(1);
				JSONArray modules=brand.getJSONObject("dashBoard").getJSONArray("module");
				JSONObject module=modules.getJSONObject(1);
				JSONArray brands=module.getJSONArray("moduleSection");
				JSONArray newBrands=new JSONArray();
				for(int i=0; i<brands.length(); i++){
					JSONObject obj=brands.getJSONObject(i);
					newBrands.put(i,obj.getString("id"));
				}
				json=newBrands.toString();
				
			} catch (JSONException e) {
				Logger.error(CategoryConfigAction.class,e);;
			}
			
			out.write(json);
			return null;
		}
		else{
			String config =this.getCategoryConfig(categoryID, partner);
			// A null config, for example with no matching key and no DEFAULT entry, is answered
			// with 404.
			if(config != null)
				out.write(config);
			else
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		
	}

}
