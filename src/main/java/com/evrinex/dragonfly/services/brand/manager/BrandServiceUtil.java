/*
 * Turns URL path fragments into BrandQuery objects and converts brand names between stored,
 * display and URL forms. It also checks whether remote image URLs exist, with a local cache.
 * BrandItem uses its path constants and contentURLExists to build image URLs. isBrandtype, called
 * from buildBrandQuery, runs a search to tell brand names apart from category words.
 */
package com.evrinex.dragonfly.services.brand.manager;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.solr.SolrAPIManager;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.brand.data.BrandItem;
import com.evrinex.dragonfly.services.brand.data.BrandQuery;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BrandServiceUtil {

    public static final String ENV=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.templates.env", "");

    public static final String IMAGE_FOLDER="/alternate-images/";

    public static final String BRANDS_IMAGE_PRE="/resource/images/en_US/brands/";
    public static final String BRANDS_IMAGE_END="_small.png";

    public static final String DETAIL_VIEW_PRE="/branddetail/";

    public static final String CORE_CONTENTFAMILIY="contentengine-family";
    public static final String CORE_CONTENTITEM="contentengine-item";

    /**
     * Content prefix: a fixed host plus an optional property suffix that defaults to empty;
     * BrandItem appends seekId paths to it.
     */
    public static final String CONTENT_CF_PREFIX="http://content-cdn.example"+PropertiesManager.getProperties().getProperty("com.evrinex.aws.catalog.ext.url", "");
    
    /**
     *  build brand query Object
     * @param qstr
     * @return
     */
    public static BrandQuery buildBrandQuery(String qstr) {
        // If encoding fails, the raw string is used, and the %3D and %23 checks below will not
        // match.
        String encodedType=qstr;
        try {
            // After encoding and upper-casing, "=" shows as %3D, "#" as %23, "+" as %2B and a
            // space as "+"; a literal "%26" in the input becomes "%2526", which the replaceAll
            // calls turn back into "%26".
            encodedType = URLEncoder.encode(qstr,"utf-8").toUpperCase();
        }catch (Exception e){
            Logger.warn(BrandServiceUtil.class, "url encode exception,"+qstr, e);
        }

        BrandQuery brandQuery=new BrandQuery();
        brandQuery.setCore(BrandServiceUtil.CORE_CONTENTFAMILIY);

        // "all" and "new" are matched on the raw input before any encoded checks.
        if (qstr.equalsIgnoreCase("all")){
            return brandQuery;
        }

        if (qstr.equalsIgnoreCase("new")){
            brandQuery.setIsNew("true");
            return brandQuery;
        }

        // For example, "sofa#chair=ikea" encodes to "SOFA%23CHAIR%3DIKEA", which gives brandName
        // "IKEA" and itemType3 ["SOFA","CHAIR"].
        if (encodedType.contains("%3D")){
            //combined query
            String[] filterarray = encodedType.split("%3D");
            // A brand part of "all" leaves the brand filter unset.
            if(filterarray.length==2 && !filterarray[1].equalsIgnoreCase("all")) {
                brandQuery.setBrandName(filterarray[1].replaceAll("%2526", "%26"));
            }
            if(filterarray[0].contains("%23")) {
                String[] typearray = filterarray[0].split("%23");
                List<String> itemType = new ArrayList<String>() ;
                for (int f = 0; f < typearray.length; f++) {
                    itemType.add(typearray[f].replaceAll("%2526", "%26"));
                }

                brandQuery.setItemType3(itemType);
            }else if(filterarray[0].equalsIgnoreCase("all") || filterarray[0].equalsIgnoreCase("new")){
                brandQuery.setCategoryTag("*");
            }else{
                brandQuery.setKeyword(formatCategoryString(filterarray[0].replaceAll("%2526", "%26")));
            }
        }else if (encodedType.contains("%23")){
            //top view item type
            String[] typearray = encodedType.replaceAll("%2B","+").split("%23");
            List<String> itemType = new ArrayList<String>() ;
            for (int f = 0; f < typearray.length; f++) {
                if (typearray[f].contains("+")){
                    String[] type1array=typearray[f].split("[+]");
                    for (int t = 0; t < type1array.length; t++) {
                        if (t==0){
                            // The first word of each "+" segment becomes the keyword, so when
                            // several segments carry a "+", the last one wins.
                            brandQuery.setKeyword("categoryTag:"+type1array[t].replaceAll("%2526", "%26"));
                        }else{
                            itemType.add(type1array[t].replaceAll("%2526", "%26"));
                        }

                    }
                }else{
                    itemType.add(typearray[f].replaceAll("%2526", "%26"));
                }
            }
            brandQuery.setItemType3(itemType);
        }else if (isBrandtype(encodedType)){
            brandQuery.setBrandName(encodedType.replaceAll("%2526", "%26"));
        }else{
            brandQuery.setKeyword(formatCategoryString(encodedType.replaceAll("%2526", "%26")));
        }

        return brandQuery;
    }

    /**
     *  convert name to url: lower case, "_" to "-" and "&" to "%2526"
     * @param brandName
     * @return
     */
    public static String convertToBrandUrl(String brandName){
        // Example: "B_&_B" becomes "b-%2526-b".
        if(StringUtil.isEmpty(brandName)){
            return "";
        }
        return brandName.toLowerCase().replaceAll("_", "-").replaceAll("&", "%2526");
    }

    /**
     * org name to front end format name
     * @param brandName
     * @return
     */
    public static String formatBrandName(String brandName){
        if(StringUtil.isEmpty(brandName)){
            return "";
        }
        // Example: "ao_smith" becomes "ao smith", then "Ao Smith ", then "A.O. Smith ", with the
        // trailing space kept from firstToUpper.
        brandName = brandName.replaceAll("_", " ").replaceAll("&amp;", "&").toLowerCase();
        brandName=firstToUpper(brandName);
        if (brandName.contains("Ao")){
            brandName=brandName.replaceAll("\\bAo\\b","A.O.");
        }
        if (brandName.contains("B&b")){
            brandName=brandName.replaceAll("B&b","B&B");
        }
        // Compared case-insensitively, so only the single word "ikea" is caught, since multi-word
        // names carry a trailing space.
        if(brandName.equalsIgnoreCase("ikea")){
            brandName="IKEA";
        }
        return brandName;
    }

    /**
     *  c -> C
     * @param str
     * @return
     */
    public static String firstToUpper(String str){
        if(StringUtil.isEmpty(str)){
        	return "";
        }
        StringBuilder newStrBuilder =new StringBuilder();
        // Upper-cases the first letter of each space-separated word; multi-word results end with a
        // space and single words do not, so "a  b" gives "A  B ".
        String[] myStringArray = str.split(" ");
        if(myStringArray.length>1){
            for (int i = 0; i < myStringArray.length; i++) {
                // Empty pieces from repeated spaces are kept as single spaces so the gaps survive.
                if (myStringArray[i].isEmpty()) {
                    newStrBuilder.append(" ");
                    continue;
                }
                newStrBuilder.append(myStringArray[i].substring(0,1).toUpperCase()).append(myStringArray[i].substring(1)).append(" ");
            }
        }else{
            newStrBuilder.append(str.substring(0,1).toUpperCase()).append(str.substring(1));
        }
        
        return newStrBuilder.toString();
    }

    /**
     * test it's brandname type
     * @param str
     * @return
     */
    public static boolean isBrandtype(String str){
        // A one-row query grouped on brandName; the string counts as a brand if the family core
        // returns any item for it.
        BrandQuery brandQueryx=new BrandQuery();
        brandQueryx.setCore(BrandServiceUtil.CORE_CONTENTFAMILIY);
        brandQueryx.setGroupField("brandName");
        List<String> fields=new ArrayList<String>();
        fields.add("brandName");
        brandQueryx.setFields(fields);
        brandQueryx.setRows(1);

        brandQueryx.setBrandName(str.replaceAll("%2526", "%26"));
        List<BrandItem> brandItems=SolrAPIManager.getInstance().findBrandContent(brandQueryx);

        for (BrandItem c: brandItems) {
            return true;
        }
        return false;
    }

    public static  String formatCategoryString(String category){
        StringBuilder categoryBuilder=new StringBuilder();
        // Example: "SOFA+BED" becomes "categoryTag:SOFA+AND+categoryTag:BED".
        category=category.replaceAll("%2B","+");
        if (category!=null){
            if (category.contains("+")){
                String[] categoryArray=category.split("[+]");
                for (int i = 0; i < categoryArray.length; i++) {
                    if(i==categoryArray.length-1){
                        categoryBuilder.append("categoryTag:").append(categoryArray[i]);
                    }else{
                        categoryBuilder.append("categoryTag:").append(categoryArray[i]).append("+AND+");
                    }
                }
            }else{
                categoryBuilder.append("categoryTag:").append(category);
            }
        }
        return  categoryBuilder.toString();
    }

    
    public static String encodeBrandNameToUrl(String brandName){
    	if (StringUtil.isEmpty(brandName)) {
			return "";
		}
    	
    	// Encoded twice, so "b&b" becomes "b%26b" and then "b%2526b", which matches the "%2526"
    	// form that buildBrandQuery and convertToBrandUrl handle.
    	brandName = brandName.toLowerCase().replace("_", "-").replace(" ", "-");
    	try {
			brandName = URLEncoder.encode(brandName, "UTF-8");
			brandName = URLEncoder.encode(brandName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.warn(BrandServiceUtil.class, "unsupported encoding excetpion, " + brandName, e);
		}
    	return brandName;
    }

    public static String decodeBrandNameFromUrl(String url){
    	if (StringUtil.isEmpty(url)) {
			return "";
		}
    	
    	try {
			// Decodes twice to undo encodeBrandNameToUrl; then dashes and underscores become
			// spaces, and trim drops the trailing space that firstToUpper adds.
			url = URLDecoder.decode(url, "UTF-8");
			url = URLDecoder.decode(url, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
            Logger.warn(BrandServiceUtil.class, "unsupported decoding exception, " + url, e);
        }
    	
    	String brandName = url.replace("-", " ").replace("_", " ");
    	brandName = firstToUpper(brandName).trim();
    	
    	return brandName;
    }
    
    /**
     *  Check if the Image exists
     */
	 public static boolean contentURLExists( String contentUrl )
	 {
		 // Results are cached per URL as 1 or 0, so each URL is fetched at most once while its
		 // entry lasts.
		 String cacheKey = "BrandCoverImageUrl:" + contentUrl ;
		 Object cacheObj = MCClient.getLocalCache().get(cacheKey) ;
		 if (cacheObj != null) {
			 return cacheObj.equals(1);
		 }
		 
	     try
	     {
	       URL url = new URL(contentUrl);
	       // Rebuilding through the multi-argument URI constructor escapes characters such as
	       // spaces in the path before the request is made.
	       URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
	                         url.getQuery(), url.getRef());
	       url = uri.toURL();
	       HttpURLConnection huc = ( HttpURLConnection )url.openConnection(); 
	       int responseCode = huc.getResponseCode();
	       huc.disconnect();
	       // Only HTTP 200 counts as existing; every other status is cached as missing.
	       if(responseCode == HttpURLConnection.HTTP_OK)
	       {
	    	 MCClient.getLocalCache().set(cacheKey, 1);
	    	 return true;
	       }
		   
		   MCClient.getLocalCache().set(cacheKey, 0) ;
	       return false;
	     }
	     catch ( Exception ex ) { 
            // Failures are logged but not cached, so the next call for the same URL tries again.
            Logger.warn(BrandServiceUtil.class, "check URL exists error, url="+contentUrl, ex);
	     }
	     return false;
	 }
}
