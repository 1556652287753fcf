/*
 * Queries the Solr content engine for brand content and writes the matches as a JSON array.
 * executeAction starts from a query parsed from querystr, then applies each non-null filter field
 * in turn. An item id or seek id switches to the item core, and a group field switches to grouped
 * brand-name output. Each result becomes a JSON object holding either three brand-link fields in
 * group mode or the full item fields otherwise, and the list is then sorted by group value.
 * getAllFamilyParts runs its own item-core lookup and returns the family-part variants of an id,
 * marking the one that matches.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.solr.SolrAPIManager;
import com.evrinex.dragonfly.framework.solr.SolrAPIUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.brand.BrandServiceImpl;
import com.evrinex.dragonfly.services.brand.data.BrandItem;
import com.evrinex.dragonfly.services.brand.data.BrandQuery;
import com.evrinex.dragonfly.services.brand.manager.BrandServiceUtil;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentsSolr extends BaseAction {
    private int start = 0; // offset of first row
    private int rows = 10; // rows of return
    private String groupfield;
    private String querystr;
    /**
     * Zero or less means no single-item lookup. A positive value selects the item core, limits the
     * query to one row, and adds a description to the output.
     */
    private int itemid = 0;
    private String brandname;
    private String itemtype1;
    private String itemtype2;
    private String itemtype3;
    private String isnew;
    private String seekid;
    
    public void setIsnew(String isnew){
        this.isnew = isnew;
    }
    
    public String getIsnew(){
        return this.isnew;
    }
    
    public void setItemtype1(String itemtype1){
        this.itemtype1 = itemtype1;
    }
    
    public String getItemtype1(){
        return this.itemtype1;
    }
    
    public void setItemtype2(String itemtype2){
        this.itemtype2 = itemtype2;
    }
    
    public String getItemtype2(){
        return this.itemtype2;
    }
    
    public void setItemtype3(String itemtype3){
        this.itemtype3 = itemtype3;
    }
    
    public String getItemtype3(){
        return this.itemtype3;
    }
    
    public void setGroupfield(String groupfield){
        this.groupfield = groupfield;
    }
    
    public String getGroupfield(){
        return this.groupfield;
    }
    public void setQuerystr(String querystr){
        this.querystr = querystr;
    }
    
    public String getQuerystr(){
        return this.querystr;
    }

    public void setSeekid(String seekid){
        this.seekid = seekid;
    }
    
    public String getSeekid(){
        return this.seekid;
    }
    
    public void setBrandname(String brandname){
        this.brandname = brandname;
    }
    
    public String getBrandname(){
        return this.brandname;
    }
    
    public void setStart(int start){
        this.start = start;
    }
    
    public int getStart(){
        return this.start;
    }
    
    public void setRows(int rows){
        this.rows = rows;
    }
    
    public int getRows(){
        return rows;
    }
    
    public void setItemid(int itemid){
        this.itemid = itemid;
    }
    
    public int getItemid(){
        return this.itemid;
    }

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try{
		    BrandQuery brandQuery = new BrandQuery();
		    if(this.querystr != null) {
		    	// The order of the replacements matters: a-b%20c becomes a_b%20c and then a_b-c,
		    	// so hyphens produced from %20 are not turned into underscores.
		    	brandQuery = BrandServiceUtil.buildBrandQuery(this.querystr.replaceAll("-", "_").replaceAll("%20", "-"));
		    }
		    
		    /* set other filter if have */
		    String core = "contentengine-family";
		    brandQuery.setCore(core); 
		    brandQuery.setRows(this.rows);
		    brandQuery.setStart(this.start);
		    // Exactly three rows sorts viewable items first, then by a random_ field named with
		    // the current time in milliseconds, so the secondary order changes from call to call.
		    if(this.rows ==3 ){
		    	  brandQuery.setSort( "Viewable+desc,random_" + new Date().getTime() + "+desc" );
			    }
		    if(this.brandname != null){
		    	brandQuery.setBrandName(this.brandname);
		    }
		    if(this.itemtype1 != null){
		    	brandQuery.setItemType1(this.itemtype1);
		    }
		    if(this.itemtype2 != null){
		    	brandQuery.setItemType2(this.itemtype2);
		    }
		    if(this.itemtype3 != null){
		        // The single item type is wrapped in a one-element list, the form setItemType3
		        // takes.
		        List<String> fileds = new ArrayList<String>();
		        fileds.add(this.itemtype3);
		    	brandQuery.setItemType3(fileds);
		    }
		    if(this.isnew != null){
		    	// The value is escaped for Solr query syntax and then URL-encoded before becoming
		    	// the isnew keyword.
		    	brandQuery.setKeyword("isnew:"+URLEncoder.encode(SolrAPIUtil.escapeQueryChars(this.isnew), "utf-8"));
		    }
		    // These blocks run in order and some set the same properties, so the later calls come
		    // last. With both itemid and seekid set, seekid's core, keyword and 100 rows are the
		    // final calls. A group field also sets rows to 100 after itemid's 1.
		    if (this.itemid > 0){
		    	core= "contentengine-item";
		    	brandQuery.setCore(core); 
		    	brandQuery.setKeyword("itemId:"+this.itemid);
		    	brandQuery.setRows(1);
		    }
		    if(this.groupfield != null){
		    	brandQuery.setGroupField(this.groupfield);
		    	List<String> fields = new ArrayList<String>();
		    	fields.add(this.groupfield);
		    	brandQuery.setFields(fields);
		    	brandQuery.setRows(100);
		    }
		    if(this.seekid != null){
		    	core= "contentengine-item";
		    	brandQuery.setCore(core); 
		    	// The escaped, encoded seek id is wrapped in parentheses as the id keyword.
		    	brandQuery.setKeyword("id:("+URLEncoder.encode(SolrAPIUtil.escapeQueryChars(this.seekid), "utf-8")+")");
		    	brandQuery.setRows(100);
		    }

		    // return JSON batch output
		    
		    List<BrandItem> brandItems = SolrAPIManager.getInstance().findBrandContent(brandQuery);
		    PrintWriter out = response.getWriter();
		    if(brandItems != null){
		      List<JSONObject> brands = new ArrayList<JSONObject>();    
		      for(BrandItem brandItem: brandItems){
		        JSONObject json = new JSONObject();
		        // Group mode emits only the formatted brand name, its brand URL, and an upper-case
		        // key with spaces replaced by underscores, e.g. Blue Oak gives BLUE_OAK.
		        if(groupfield != null){
		          json.put("groupvalue", BrandServiceUtil.formatBrandName(brandItem.getBrandName()));
		          json.put("linkhref", BrandServiceUtil.convertToBrandUrl(brandItem.getBrandName()));
		          json.put("datainfo", brandItem.getBrandName().toUpperCase().replaceAll(" ", "_"));
		        }
		        else{
			        json.put("brandname", brandItem.getBrandName());
			        json.put("alternateimages", brandItem.getAlternateImageUrls());
			        json.put("contentimage", brandItem.getContentImage());
			        json.put("linktodetail", brandItem.getLinkToDetail());
			        json.put("brandimage", brandItem.getBrandImage());
			        json.put("itemtype3", brandItem.getItemType3());
			        json.put("itemtype2", brandItem.getItemType2());
			        json.put("itemtype1", brandItem.getItemType1());
			        json.put("itemname", brandItem.getItemName());
			        json.put("seekid", brandItem.getSeekId());
			        json.put("itemid", brandItem.getItemId());
			        json.put("producturl", brandItem.getProductURL());
			        json.put("familyparts", brandItem.getFamilyParts());
			        json.put("hasviewable", brandItem.getHasViewable());
			        // A single-item lookup adds the long description. Any other lookup adds image
			        // size and the isnew flag instead.
			        if (this.itemid > 0){
			        	json.put("description", brandItem.getLongDescription());
			        }
			        else{
			        	json.put("imageheight", brandItem.getImageHeight());
			            json.put("imagewidth", brandItem.getImageWidth());
			            json.put("isnew", brandItem.getIsNew());
			        } 
		        }
		        brands.add(json);     
		      }
		      // org.json's get throws when groupvalue is absent, so the values stay empty and
		      // compare equal. Outside group mode every pair is equal, and the stable sort keeps
		      // Solr's order. The three-way result only folds compareTo into -1, 0 or 1.
		      Collections.sort(brands, new Comparator<JSONObject>() {
		        public int compare(JSONObject item1, JSONObject item2) {
		            String valA = new String();
		            String valB = new String();
		            try {
		  			    valA = (String) item1.get("groupvalue");
		  			    valB = (String) item2.get("groupvalue");
		            } catch (JSONException e) {
		                Logger.warn(BrandServiceImpl.class, "JSONException in combineJSONArrays sort section", e);
		            }

		            //ascending order
		            int comp= valA.compareTo(valB);
		            if(comp >0)return 1;
		            else if (comp<0) return -1;
		            else return 0;
		        }
		      });
		      // Printing the list uses List.toString, which joins each JSONObject's JSON text
		      // inside brackets. A null result from Solr writes nothing.
		      out.print(brands);
		    }
		}
		catch(Exception ex){
		      Logger.warn(BrandServiceImpl.class, "can't get contents from solr", ex);
		      // An error status is sent only if no output has been committed yet.
		      if(!response.isCommitted()){
		    	  response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		      }
		}
		return null;
	}


	/**
	 * Fetches up to 100 item-core rows for seekId. Items with empty family parts are skipped. The
	 * item whose family parts equal fpstr, ignoring case, gets selected set to selected. The
	 * result is empty when Solr returns null.
	 */
	public static List<JSONObject> getAllFamilyParts(String seekId, String fpstr)throws JSONException {
		List<JSONObject> familyparts = new ArrayList<JSONObject>();
		BrandQuery brandQuery2 = new BrandQuery();
		brandQuery2.setCore("contentengine-item");
		brandQuery2.setRows(100);
		brandQuery2.setKeyword("id:("+seekId+")");
		List<BrandItem> fpItems = SolrAPIManager.getInstance().findBrandContent(brandQuery2);
		if(fpItems != null){
		  for(BrandItem brandItem: fpItems){
		    JSONObject json = new JSONObject();
		    if(!brandItem.getFamilyParts().isEmpty()){
		      json.put("familyparts", brandItem.getFamilyParts());
		      json.put("linktodetail", brandItem.getLinkToDetail());
		      json.put("itemid", brandItem.getItemId());
		      if(brandItem.getFamilyParts().equalsIgnoreCase(fpstr)){
		        json.put("selected", "selected");
		      }
		      familyparts.add(json);
		    }
		  }
		}
		return familyparts;
	}
}
