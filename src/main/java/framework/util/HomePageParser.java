/*
 * Parses a page given as well-formed XML text with dom4j and drops the global header div. It
 * stores the serialized page in content, and the link hrefs and script srcs in the CSSLinks and
 * JSLinks fields. parseHomeContent needs an active Struts request because it reads the context
 * path from ServletActionContext. trustedSites and DefaultLocalFolderName are static, so every
 * parse resets or overwrites them for all instances.
 */
package framework.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultAttribute;
import org.dom4j.xpath.DefaultXPath;

import unnamed.DocumentException;

public class HomePageParser {
	private static String DefaultLocalFolderName;
	public static String CONFIG_FILE_ROOT;
	public String content;	
	public ArrayList CSSLinks;
	public ArrayList JSLinks;
	public static ArrayList trustedSites;	
	
	public HomePageParser(){
		
	}
	
	/**
	 * The function is used to recreate the product landing page. 
	 * The html content from HS will be reconstructed here.
	 */
	public void parseHS(String html) {
		try {
			// A parse failure is printed and swallowed, so the fields may hold results of an
			// earlier or partial parse.
			parseHomeContent(html, "Default");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parsePartner(String partner, String webhelpFolderName) throws IOException, DocumentException {
		String externalAddress = ConfigurationManager.getInstance().getProperty(Constants.kResourceServerExternalAddress);
		String url = "https://" + externalAddress + "/" +"app"+ "/"+webhelpFolderName;
	}
	
	private void parseHomeContent(String html, String locale) throws DocumentException{
		
			DefaultLocalFolderName = locale;
		
		Document doc = null; 
		doc = DocumentHelper.parseText(html);
		Element resourceElem;
		DefaultAttribute resourceAttr;
		Node currNode;
		JSLinks = new ArrayList();
		CSSLinks = new ArrayList();
		
		String projectPath = ServletActionContext.getRequest().getContextPath();
		
		trustedSites = new ArrayList();
		// remove the global header
		resourceElem = (Element) doc.selectSingleNode("//div[@id='global-header-1977']");
		if (resourceElem != null) {
			resourceElem.detach();
		}
		// content is serialized here, before the comment removal below, so it keeps the comments
		// while doc does not.
		content = doc.asXML();
		
		// collect the stylesheet links
		DefaultXPath xpath = new DefaultXPath("//link");
		for (Iterator i = xpath.selectNodes(doc).iterator(); i.hasNext(); ) {
			resourceElem = (Element) i.next();
			resourceAttr = (DefaultAttribute) resourceElem.attribute("href");
			if (resourceAttr != null) {
				CSSLinks.add(resourceAttr.getValue());
			}
		}
		
		// collect the script links
		xpath = new DefaultXPath("//script");
		for (Iterator i = xpath.selectNodes(doc).iterator(); i.hasNext(); ) {
			resourceElem = (Element) i.next();
			resourceAttr = (DefaultAttribute) resourceElem.attribute("src");
			if (resourceAttr != null) {
				JSLinks.add(resourceAttr.getValue());
			}
		}

		for ( Iterator i = doc.selectNodes("//comment()").iterator(); i.hasNext(); ) {
			currNode = (Node) i.next();
			// Comments whose text starts with [ or <! are kept, and all others are removed from
			// doc.
			if(!(currNode.getText().startsWith("[") || currNode.getText().startsWith("<!")))
				currNode.detach();
		}
	}
}
