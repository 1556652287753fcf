/*
 * Reads asset ids from an XML file and resets each to order 0 in group 1, both through the mobile
 * API and in the ImageDesign table. exec has initDataModel fill the ids list, then writeToDB
 * resolves the user's session once and processes every id. Each id is handled in its own try, so
 * one failing id does not stop the rest. After the loop the most recently caught exception is
 * rethrown, so exec returns "success" only when every id went through.
 */
package com.evrinex.fridatool;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class LimitNumberOfTopRecord {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private String dataSrcFile;
	/**
	 * Ids are kept in document order with duplicates, so an id listed twice is processed twice.
	 */
	private List<String> ids = new ArrayList<String>();
	public LimitNumberOfTopRecord(HttpServletRequest request, HttpServletResponse response, String dataSrcFile) throws Exception{
		this.request = request;
		this.response = response;
		this.dataSrcFile = dataSrcFile;
	}
	public String exec() throws Exception{
		initDataModel();
		writeToDB();
		return "success";
	}
	private void writeToDB() throws Exception{
		User user = User.getUserContext(request, response);
        String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());
        // Each caught exception replaces the one before, so only the last failure survives to be
        // rethrown.
        Exception failure = null;
        for(String adaID : ids){
        	try{
			    MobileAPIManager.getInstance().updateOrder(sessionId, adaID, 1, 0);
			    // The boolean result is not checked here, so an update that matches no rows does
			    // not count as a failure.
			    updateDesignInHSW(adaID);
        	}catch (Exception e) {
        	System.out.print("error");
        	failure = e;
			}
        }
        if (failure != null) {
        	throw failure;
        }
	}
	/**
     * update design in HSW, copying it there first if it is missing
     * @param id ADA asset id of the design
     * @return true if at least one row was updated
     */
    private boolean updateDesignInHSW(String id){
    	// The one-element array binds the id to the single ? placeholder in both the select and
    	// the update.
    	Object[] params = {id};

    	String selectString = "select id from ImageDesign where adaAssetId = ?";
 
 	
    	List<Map<String, Object>> results = ImageGalleryUtil.runQuery(selectString,params);
    	// If no ImageDesign row carries this adaAssetId, the design is copied first so the update
    	// below has a row to change.
    	if (results.isEmpty()){
    		ImageGalleryUtil.copyHSMDesignToHSW(id);
    	}
    	
    	String updateString = "update ImageDesign set imageGroup = 1, adminRank = 0 where adaAssetId = ?";
    	
    	
        if (!StringUtil.isEmpty(updateString)){
            int updates = ImageGalleryUtil.runUpdate(updateString,params);
            // The result is true when at least one row matched. For example, two rows with the
            // same adaAssetId give updates = 2, which returns true.
            return updates > 0;
        }

        return false;
    }
	private void initDataModel() throws Exception{
		File file = new File(dataSrcFile);
		SAXBuilder sb = new SAXBuilder();
		// do not resolve external entities
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = sb.build(file);
		Element root = doc.getRootElement();
		String xpath = "//row";
		List<Element> elements =  XPath.selectNodes( root, xpath );
		for(Element element: elements){
			// Only the first field of each row is read. A row with no field child makes get(0)
			// throw IndexOutOfBoundsException.
			List<Element> fields  = element.getChildren("field");
			String adaID = fields.get(0).getText();
			ids.add(adaID);
		}
	}
}
