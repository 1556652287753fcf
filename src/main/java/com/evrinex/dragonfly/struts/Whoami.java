/*
 * Writes this server's identifier, then the caller's User-Agent, as a small HTML snippet. The
 * identifier is the jvmRoute of the Engine element in conf/server.xml. It is found relative to the
 * web app's real path on first use and then kept in a static field for later requests.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class Whoami extends BaseAction {

	public static String serverName;

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// An Expires date of now tells clients not to reuse a cached copy.
		response.setDateHeader("Expires", new Date().getTime());
		PrintWriter out = response.getWriter();
		if (StringUtil.isEmpty(serverName)) {
			synchronized (Whoami.class) {
				String path = request.getSession().getServletContext().getRealPath("/");
				File root = new File(path);
				// Goes two levels up from the web app root, e.g. /site/webapps/app gives /site.
				File site = root.getParentFile().getParentFile();
				File confDir = findFile("conf", site);
				if (confDir != null) {
					File serverConf = findFile("server.xml", confDir);
					if (serverConf != null) {
						serverName = getIdentification(serverConf);
					}
				}
				if (StringUtil.isEmpty(serverName)) {
					// The literal "null" makes the field non-empty, so a failed lookup is not
					// retried on each request.
					serverName = "null";
				}
			}
		}
		String userAgent = request.getHeader("User-Agent");
		userAgent = userAgent == null ? "" : userAgent.toLowerCase();
		out.write(serverName);
		out.write("<br>");
		// The value comes from the client, so it is escaped before output.
		out.write(escapeHtml(userAgent));
		return null;
	}

	/**
	 * Replaces the five HTML special characters with entities, e.g. <b> becomes &lt;b&gt;.
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Matches direct children only, ignoring case, and returns the first match or null.
	 */
	private File findFile(String fileName, File dir) {
		File[] children = dir.listFiles();
		for (File child : children) {
			if (child.getName().equalsIgnoreCase(fileName)) {
				return child;
			}
		}
		return null;
	}

	// Reads the jvmRoute attribute of the Engine element in server.xml
	private String getIdentification(File serverConf) throws Exception {
		// Stays "null" if the Engine element or its jvmRoute attribute is absent.
		String worker = "null";
		SAXReader reader = new SAXReader();
		Document document = reader.read(serverConf);
		String xpath = "/Server/Service/Engine";
		Node node = document.selectSingleNode(xpath);
		if (node != null && node instanceof Element) {
			Element el = (Element) node;
			for (Iterator i = el.attributeIterator(); i.hasNext();) {
				Attribute attr = (Attribute) i.next();
				if (attr.getName().equals("jvmRoute")) {
					worker = attr.getValue();
					break;
				}
			}
		}
		return worker;
	}

}
