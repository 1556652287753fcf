/*
 * Builds HTML fragments for the Chinese home page from data that RequestUtil supplies: featured
 * designs, random image links, news, room templates and design-contest templates. renderHomePage
 * assembles the page. It renders the featured designs, random items and news, then inserts each
 * fragment right after the opening tag of its placeholder div in the given markup. It also keeps
 * the fetched news list in a static field that getNewsCount reads. getNewsCount therefore depends
 * on renderHomePage having run and reflects the latest call from any request. Most methods log a
 * JSONException and return what they had built before it.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.RequestUtil;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeContentCNRenderer {

    private static final String HOME_DESIGNGALLERY_LIST = "<div id=\"home_designGallery_list\">";
    private static final String HOME_BRANDGALLERY_LIST = "<div id=\"home_brandGallery_list\">";
    private static final String DESIGNCONTEST_BANNER = "<div id=\"designcontest_banner_right\">";
    private static final String HOME_NEWS = "<div id=\"home_news_content\">";
    private static ArrayList<JSONObject> news = null;

    
    public static ArrayList getTemplateDesigns(HttpServletRequest request,
			HttpServletResponse response) {

    	ArrayList result = new ArrayList();
    	try{
			JSONArray templates = RequestUtil.initTemplateImages(request, response,
					RequestUtil.TEMPLATETYPE.ROOMS);
			for (int i = 1; i < 5; i++) {
				JSONObject json = (JSONObject) templates.get(i);
				String imageURL = String.format("http://%s:%s/resource/images/zh_CN/templates/%s",request.getServerName(),request.getServerPort(),json.get("image"));
				result.add(imageURL);
			}
    	}
    	catch(JSONException ex)
    	{
			Logger.error(HomeContentCNRenderer.class, "error", ex);

    	}
		return result;
    }

    // render 3 * 2 feature designs in home page
    public static String getFeatureDesigns(HttpServletRequest request,
			HttpServletResponse response) {

    	StringBuilder featureDesignsBuilder = new StringBuilder();
    	try{
    		JSONArray templates = RequestUtil.initTemplateImages(request, response,RequestUtil.TEMPLATETYPE.FEATUREDDESIGNS);
			// Entries are read row by row: row i, column j uses index i*3 + j, so the six cells
			// use entries 0 to 5. Column 0 gets listItemFirst, column 2 gets listItemLast, and a
			// clear div closes each row.
			for (int i = 0; i < 2; i++) {  // show 3*2 images 
				for (int j = 0; j < 3; j++) {
		 			JSONObject json = (JSONObject) templates.get(i*3 + j);
					String designURL = String.format("http://%s:%s/designprofile/%s",request.getServerName(),request.getServerPort(),json.get("id"));
					String imageURL = json.get("image").toString();
					if(j == 0){ // first
						featureDesignsBuilder.append("<div class=\"listItem listItemFirst\">");
					} else if(j == 2){ //last
						featureDesignsBuilder.append("<div class=\"listItem listItemLast\">");
					} else {
						featureDesignsBuilder.append("<div class=\"listItem\">");
					}
					featureDesignsBuilder.append("<div class=\"listItem_thumbail\">");
					// The link target is held only in the onclick handler. It tracks an event
					// named homePageViewDesign_ plus the design id, then returns what
					// adsk.drgCommon.navigate returns for the profile URL. The name goes through
					// escapeHtml because it appears in the title and alt attributes as well as in
					// the caption.
					String href = new StringBuilder().append( "<a  href='' onclick=\"adsk.drgTracker.trackEvent('homePageViewDesign_").append(json.get("id"))
							.append("' , 'click'); return adsk.drgCommon.navigate('").append(designURL).append("') ").toString()
							+ "\" ><img width=\"208\" height=\"150\" border=\"0\" src='"
							+ imageURL
							+ "' title=\""
							+ escapeHtml(json.get("name"))
							+ "\" alt=\"" + escapeHtml(json.get("name")) + "\"/></a>";
					featureDesignsBuilder.append(href);
					featureDesignsBuilder.append("</div>"); //<div class="listItem_thumbail">
					featureDesignsBuilder.append("<div class=\"listItem_title\">");
					featureDesignsBuilder.append(escapeHtml(json.get("name")));
					featureDesignsBuilder.append("</div></div>"); //<div class="listItem_title"> // <div class="listItem">
				}
				featureDesignsBuilder.append("<div class=\"clear\"></div>");  
			}
    	}
    	catch(JSONException ex)
    	{
			Logger.error(HomeContentCNRenderer.class, "error", ex);

    	}
		return featureDesignsBuilder.toString();
    }
    
    // render random image items for home page
    public static String getRandomItems(HttpServletRequest request, HttpServletResponse response) {
    	
    	StringBuilder randomImagesBuilder = new StringBuilder();
    	try{
	    	JSONArray randomImages = RequestUtil.initRandomImages(request, response);
	    	
	    	// row and col fix the grid at one row of six cells. Entries 0 through 5 are read, and
	    	// only the sixth cell (j == col-1) gets listItemLast.
	    	int row = 1;
	    	int col = 6;
	    	String src = null;
			for (int i = 0; i < row; i++) {
				
				for (int j = 0; j < col; j++) {
					JSONObject imageObj = (JSONObject)randomImages.get(i * col + j);
					if(j == col-1) randomImagesBuilder.append("<div class=\"listItem listItemLast\">");
					else randomImagesBuilder.append("<div class=\"listItem\">");
					
					src = "<img src=\"" + imageObj.get("url") + "\" />";
					String link = imageObj.getString("link");
					randomImagesBuilder.append("<a href=\"" + link + "\" target=\"_blank\" >");
					randomImagesBuilder.append(src);
					randomImagesBuilder.append("</a>");
					randomImagesBuilder.append("</div>"); //<div class="listItem">
					
				}
				randomImagesBuilder.append("<div class=\"clear\"></div>");  
				
			}
    	}
    	catch(JSONException ex)
    	{
			Logger.error(HomeContentCNRenderer.class, "error", ex);

    	}
    	return randomImagesBuilder.toString();
    }
    
    public static String renderHomePage(HttpServletRequest request, HttpServletResponse response,
			String homeContent) {
    	// homePage stays null only if something throws before the StringBuilder exists, for
    	// example when homeContent is null, since new StringBuilder(null) throws. The fallback
    	// after the catch then returns the original content, or an empty string.
    	StringBuilder homePage = null;
    	try{
	    	String tempaltes = getFeatureDesigns(request, response);
	    	String randomItems = getRandomItems(request, response);
	    	news= getNews();
	    	String newsRender = getNewsRender(news);
	    	
	    	homePage = new StringBuilder(homeContent);
    	    // Each insertion searches the current buffer again, so offsets shifted by earlier
    	    // insertions do not matter. Only the first occurrence of each placeholder receives
    	    // content, and a missing placeholder simply drops that fragment.
    	    if (homePage.toString().indexOf(HOME_DESIGNGALLERY_LIST) > -1) {
    	        homePage.insert(homePage.toString().indexOf(HOME_DESIGNGALLERY_LIST) + HOME_DESIGNGALLERY_LIST.length(), tempaltes);
    	    }
    	    
    	    if (homePage.toString().indexOf(HOME_BRANDGALLERY_LIST) > -1) {
    	        homePage.insert(homePage.toString().indexOf(HOME_BRANDGALLERY_LIST) 
    	        				+ HOME_BRANDGALLERY_LIST.length(), randomItems);
    	    }
    	    
    	    if (homePage.toString().indexOf(HOME_NEWS) > -1) {
    	        homePage.insert(homePage.toString().indexOf(HOME_NEWS) 
    	        				+ HOME_NEWS.length(), newsRender);
    	    }

    	}
    	catch(Exception ex)
    	{

			Logger.error(HomeContentCNRenderer.class, "error", ex);

    	}
		if (homePage == null) {
			return homeContent == null ? "" : homeContent;
		}
		return homePage.toString();
	}
    
    
    /**
     * Unlike getTemplateDesigns, this walks every template and uses root-relative image paths.
     * Each entry becomes a radio input whose designSetId is the template id and whose element id
     * is 'entry' plus the array index. Indices stay tied to array positions even when a bad entry
     * is logged and skipped.
     */
    public static String getDesignContestTemplates(HttpServletRequest request,
			HttpServletResponse response) {

    	String returnStr = "";
		JSONArray templates = RequestUtil.initTemplateImages(request, response,
				RequestUtil.TEMPLATETYPE.DESIGNCONTESTS);
		for (int i = 0; i < templates.length(); i++) {

			try{
			JSONObject json = (JSONObject) templates.get(i);
			String imageURL = "/resource/images/zh_CN/templates/"
					+ json.get("image");

			String toler = "<div class='group'>"
					+ "<div class='frame'>"
					+ "<div class='template'>"
					+ "<img src='"
					+ imageURL
					+ "'/>"
					+ "</div>"
					+ "</div>"
					+ "<input type='radio' name='templateGroup' designSetId='"
					+ json.get("id") + "' id='entry" + i + "'/>"
					+ "</div>";

			returnStr += toler;
			}
			catch(JSONException ex)
			{
				Logger.error(HomeContentCNRenderer.class, "error", ex);

			}

		}

		return returnStr;
	}

    
    private static ArrayList<JSONObject> getNews() {
    	return RequestUtil.initNews();
    }
    
    /**
     * Each news object adds its content value as one li item. Any failure, such as a missing
     * content key or a null list, discards the whole list and returns an empty string instead of
     * partial markup.
     */
    private static String getNewsRender(ArrayList<JSONObject> news) {
    	String returnStr = "<ul>";
    	String content = "content";
    	try{
			for (JSONObject obj : news) {
				returnStr += "<li>" + obj.get(content).toString() + "</li>" ;
			}    	
			returnStr += "</ul>";
			return returnStr;
    	}
    	catch(Exception e)
    	{
    		Logger.error(HomeContentCNRenderer.class, "error", e);
    		return "";
    	}
    }
    
    public static int getNewsCount() {
    	return news.size();
    }

    /**
     * Replaces the five HTML-significant characters with entities, one character at a time.
     * String.valueOf turns null into the text 'null'. For example, A&B "x" becomes A&amp;B
     * &quot;x&quot;.
     */
    private static String escapeHtml(Object value) {
    	String text = String.valueOf(value);
    	StringBuilder sb = new StringBuilder(text.length());
    	for (char c : text.toCharArray()) {
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
}
