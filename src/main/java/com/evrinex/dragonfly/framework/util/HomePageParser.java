/*
 * Fetches an HTML page, but only if its host is in the trusted list. It splits the page into body
 * markup (content), head stylesheet links (CSSLinks) and head scripts (JSLinks), rewriting
 * relative image, stylesheet and script references through AutoVersion. The three public fields
 * hold the result of the latest parse: each parseHS call clears them first, and a failure leaves
 * them empty. trustedSites is static and built once from a property, plus the local address and
 * 127.0.0.1. parsePartner decides whether to parse the partner-specific URL or the generic one,
 * depending on whether a matching local file exists.
 */
package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.bean.AutoVersion;
import com.evrinex.dragonfly.config.ConfigurationManager;
import com.evrinex.dragonfly.framework.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultAttribute;
import org.dom4j.xpath.DefaultXPath;

public class HomePageParser {
	public ArrayList CSSLinks = new ArrayList();
	public ArrayList JSLinks = new ArrayList();
	public String content = "";
	/**
	 * Entries are either IP addresses or host-name patterns in which "*" matches any run of
	 * characters. The list is shared by every instance.
	 */
	public static ArrayList trustedSites = new ArrayList();
	
	private static String DefaultLocalFolderName = "homecontent";
	
	public static final String CONFIG_FILE_ROOT = String.format("%s%sappConfig", Constants.ROOT_DIR, File.separator);
	
	static{
		String sites = PropertiesManager.getProperties()
				.getProperty("com.evrinex.dragonfly.homecontent.trustedsites");
		if(sites != null && sites.trim().length() > 0){
			for(String ip : sites.split(";")){
				if(ip.trim().length() > 0) trustedSites.add(ip.trim());
			}
		}
		try {
			// If the local lookup fails, the error is logged and the list is still completed with
			// 127.0.0.1.
			String localIP = InetAddress.getLocalHost().getHostAddress();
			if(!trustedSites.contains(localIP)) trustedSites.add(localIP);
		} catch (UnknownHostException ex) {
			Logger.error(HomePageParser.class, ex.getMessage());
		}
		if(!trustedSites.contains("127.0.0.1")) trustedSites.add("127.0.0.1");
	}
	
	public void parsePartner(String url, String partner) throws IOException, DocumentException
	{
		if(partner == null || partner.trim().length() == 0)
		{
			this.parseHS(url);
			return;
		}

		this.CSSLinks.clear(); this.JSLinks.clear();
		this.content = "";
		partner = partner.toUpperCase();
		String locale = ConfigurationManager.getNormalizedLocale();
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		String homePagePath = String.format("%s/webapps/ROOT/%s/%s/%s/%s", 
				Constants.ROOT_DIR, DefaultLocalFolderName, 
				locale, partner, fileName);
		
		File homePage = new File(homePagePath);
		if(!homePage.exists())
		{
			this.parseHS(url.replace(String.format("%s/", partner), ""));
			return;
		}
		
		this.parseHS(url);
	}
	
	/**
	 * A host passes if its resolved IP is listed, or if its host name matches a listed entry
	 * converted to a regex. An unresolvable host is logged and the method returns with the fields
	 * already cleared. On success, the body is decoded with the default charset and passed on with
	 * the URL's directory path.
	 */
	public void parseHS(String url)
	{
		if(url == null || url.trim().length() == 0) return;
		
		this.CSSLinks.clear(); this.JSLinks.clear();
		this.content = "";

		try{
			URL pageURL = new URL(url);
			try
			{
				InetAddress address = InetAddress.getByName(pageURL.getHost());
				String hostName = address.getHostName();
				String hostIP = address.getHostAddress();
				if(!trustedSites.contains(hostIP)){
					boolean continueParse = false;
					for(Object obj : trustedSites)
					{
						// Dots are escaped and "*" becomes (.*), so "*.example.com" matches
						// "cdn.example.com". IP entries are tested against the host name in the
						// same way.
						String site = obj.toString().replace(".", "\\.").replaceAll("[*]", "(.*)");
						continueParse = hostName.matches(site);
						if(continueParse) break;
					}
					if(!continueParse){
						Logger.warn(HomePageParser.class, String.format("URL: %s is not in trusted sites list.", url));
						return;
					}
				}
			} catch (UnknownHostException uhe) {
				Logger.error(HomePageParser.class, uhe.getMessage());
				return;
            }

			URLConnection conn = pageURL.openConnection();
            InputStream inStream = conn.getInputStream();
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buffer = new byte[1204];  
            int bytesum = 0;  
            int byteread = 0;
            try {
            while((byteread = inStream.read(buffer)) != -1){
    			bytesum += byteread;
    			sb.write(buffer, 0 , byteread);
            }
            } finally {
            	inStream.close();
            }
            String xhtml = sb.toString();
			String path = pageURL.getPath();
            // /home/en_US/index.html becomes /home/en_US. A path with no '/' makes substring
            // throw, which is handled by the catch below.
            path = path.substring(0, path.lastIndexOf('/'));
            this.parseHomeContent(xhtml, path);
			
		}catch(Exception e){
			Logger.error(HomePageParser.class, e.getMessage());
			this.CSSLinks.clear(); this.JSLinks.clear();
			this.content = "";
			return;
		}		
	}
	
	/**
	 * The text from "<head" onward, wrapped in <html>, must parse as well-formed XML. If there is
	 * no "<head", substring(-1) throws, and that exception reaches parseHS's catch.
	 */
	private void parseHomeContent(String xhtml, String rootPath) throws DocumentException 
	{
		//Drop everything before the head element and wrap the rest in a new html root.
		int index = xhtml.indexOf("<head");
		xhtml = String.format("<html>%s", xhtml.substring(index).trim());

		Document doc = DocumentHelper.parseText(xhtml);
		AutoVersion version = new AutoVersion(ServletActionContext.getServletContext());
		DefaultXPath xpath = new DefaultXPath("body//img");
		for (Object obj : xpath.selectNodes(doc.getRootElement())) 
		{
			if (obj instanceof Element) {
				Element element = (Element) obj;
				for(Object attrObj : element.attributes()){
					DefaultAttribute attr = (DefaultAttribute)attrObj;
					String val = attr.getValue();
					// Only src values that do not start with "http" are rewritten. For example,
					// "img/a.png" under root /home/en_US is passed as "/home/en_US/img/a.png" to
					// getVersionFile.
					if("src".equalsIgnoreCase(attr.getName()) && !val.startsWith("http"))
					{
						attr.setValue(version.getVersionFile(String.format("%s/%s", rootPath, val)));
					}	
				}
			}
		}

		Node bodyNode = doc.selectSingleNode("//html/body");
		// Removing the opening and closing body tags leaves only the body's inner markup.
		String body = bodyNode.asXML().replaceFirst("<body[^>]*>", "");
		this.content = body.replaceFirst("</body>", "");
		
		// Expands self-closing tags into open/close pairs, so <img src="a"/> becomes <img
		// src="a"></img>. The name must be followed by whitespace, so <br/> is left unchanged.
		String reg = "<([a-zA-Z]+)([\\s]+[^>]*)/>";
		this.content = this.content.replaceAll(reg, "<$1$2></$1>");

		xpath = new DefaultXPath("head//link");
		for (Object obj : xpath.selectNodes(doc.getRootElement())) 
		{
			if (obj instanceof Element) {
				Element element = (Element) obj;
				for(Object attrObj : element.attributes()){
					DefaultAttribute attr = (DefaultAttribute)attrObj;
					if("href".equalsIgnoreCase(attr.getName()) && !attr.getValue().startsWith("http"))
					{
						attr.setValue(version.getVersionFile(String.format("%s/%s", rootPath, attr.getValue())));
						// Only the first matching href of each link element is rewritten.
						break;
					}	
				}
				// Each element is serialized after rewriting, with self-closing tags expanded by
				// the same regex.
				this.CSSLinks.add(element.asXML().replaceAll(reg, "<$1$2></$1>"));
			}
		}
		
		xpath = new DefaultXPath("head//script");
		for (Object obj : xpath.selectNodes(doc.getRootElement())) 
		{
			if (obj instanceof Element) {
				Element element = (Element) obj;
				for(Object attrObj : element.attributes()){
					DefaultAttribute attr = (DefaultAttribute)attrObj;
					if("src".equalsIgnoreCase(attr.getName()) && !attr.getValue().startsWith("http"))
					{
						attr.setValue(version.getVersionFile(String.format("%s/%s", rootPath, attr.getValue())));
						break;
					}	
				}
				// A self-closing script such as <script src="a.js"/> is stored as <script
				// src="a.js"></script>.
				this.JSLinks.add(element.asXML().replaceAll(reg, "<$1$2></$1>"));
			}
		}
	}

}
