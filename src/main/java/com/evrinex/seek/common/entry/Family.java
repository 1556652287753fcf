package com.evrinex.seek.common.entry;

import com.evrinex.seek.common.util.XmlElements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A product family: the attributes shared by the family and its parts, each part with its own
 * attributes.
 */
public class Family {

	private List<PrimitiveAttribute> primitiveAttributes = new ArrayList<PrimitiveAttribute>();
	private List<Part> parts = new ArrayList<Part>();

	/**
	 * Reads a family element given as text, e.g. one cut out of a search answer. Its attribute
	 * children are the family's attributes and its part children its parts.
	 *
	 * @throws IllegalArgumentException
	 *             if the text is not well-formed XML
	 */
	public Family(String xml) {
		Element element;
		try {
			element = XmlElements.parse(xml);
		} catch (Exception e) {
			throw new IllegalArgumentException("Unreadable Seek family", e);
		}
		for (Element attribute : XmlElements.children(element, "attribute")) {
			primitiveAttributes.add(new PrimitiveAttribute(attribute));
		}
		for (Element part : XmlElements.children(element, "part")) {
			parts.add(new Part(part));
		}
	}

	public Collection<PrimitiveAttribute> getPrimitiveAttributes() {
		return primitiveAttributes;
	}

	public Collection<Part> getParts() {
		return parts;
	}
}
