package com.evrinex.seek.common.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the Seek API's XML. Elements are matched by local name, so the prefix the service puts on
 * them (e.g. "A:family") does not matter; parsing is not namespace aware, so a fragment cut out of
 * a response parses without the namespace declarations of its ancestors.
 */
public final class XmlElements {

	private XmlElements() {
	}

	/**
	 * Parses an XML text and returns its root element.
	 */
	public static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/**
	 * The element's name without its prefix: "A:family" gives "family".
	 */
	public static String localName(Node node) {
		String name = node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * The direct child elements with the given local name, in document order.
	 */
	public static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && localName.equals(localName(node))) {
				list.add((Element) node);
			}
		}
		return list;
	}

	/**
	 * The first direct child element with the given local name, or null.
	 */
	public static Element child(Element parent, String localName) {
		List<Element> list = children(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The text of the first direct child element with the given local name, or null when there is
	 * no such child.
	 */
	public static String childText(Element parent, String localName) {
		Element child = child(parent, localName);
		return child == null ? null : child.getTextContent();
	}

	/**
	 * The value of an attribute, or null when the element does not have it.
	 */
	public static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
