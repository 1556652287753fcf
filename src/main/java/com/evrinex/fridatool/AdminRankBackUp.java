/*
 * Restores per-asset ranks from an XML backup file. exec first has initDataModel parse every row
 * element into the ranks map, keyed by the row's first field text with its second field text as
 * the value. writeToDB then resolves the current user's mobile session and sends each entry to
 * MobileAPIManager.updateOrder and to ImageGalleryUtil.updateOrderToHSW. The map is the only state
 * the two steps share, so parsing must finish before any write.
 */
package com.evrinex.fridatool;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class AdminRankBackUp {
	/**
	 * Keys are ids and values are still unparsed rank text. A duplicate id in the file keeps the
	 * later row's rank, and HashMap iteration means writes do not follow file order.
	 */
	private Map<String, String> ranks = new HashMap<String, String>();
	private HttpServletRequest request;
	private HttpServletResponse response;
	private String backUpFile;
	public AdminRankBackUp(HttpServletRequest request, HttpServletResponse response, String backUpFile) throws Exception{
		this.request = request;
		this.response = response;
		this.backUpFile = backUpFile;
	}
	/**
	 * Returns "success" only if nothing threw, because any parse or update exception propagates
	 * out.
	 */
	public String exec() throws Exception{
		initDataModel();
		writeToDB();
		return "success";
	}
	@SuppressWarnings("rawtypes")
	private void writeToDB() throws Exception{
		// The user and session are resolved once and reused for every entry.
		User user = User.getUserContext(request, response);
        String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());

		for (Iterator it = ranks.entrySet().iterator(); it.hasNext();) {
		    Map.Entry pair = (Map.Entry) it.next();
		    String id = pair.getKey().toString();
		    // A rank that is not a plain integer, such as "" or "3 ", throws NumberFormatException
		    // and stops the loop. Entries written before it stay written.
		    int order = Integer.parseInt(pair.getValue().toString());
		    int group = 2;
		    // The mobile API update for an id runs before the gallery update, so if the second
		    // throws, the first has already been applied.
		    MobileAPIManager.getInstance().updateOrder(sessionId, id,  group, order);
		    ImageGalleryUtil.updateOrderToHSW(id, order);
		    
		}
		
	}
	private void initDataModel() throws Exception{
		File file = new File(backUpFile);
		SAXBuilder sb = new SAXBuilder();
		// do not resolve external entities
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = sb.build(file);
		Element root = doc.getRootElement();
		// The leading // matches row elements at any depth, not only under the root.
		String xpath = "//row";
		List<Element> elements =  XPath.selectNodes( root, xpath );
		for(Element element: elements){
			// A row with fewer than two field children makes get(1) throw
			// IndexOutOfBoundsException. For example, <row><field>A1</field><field>5</field></row>
			// stores A1 -> "5".
			List<Element> fields  = element.getChildren("field");
			String adaID = fields.get(0).getText();
			String adminRank = fields.get(1).getText();
			ranks.put(adaID, adminRank);
		}
	}
}
