package com.evrinex.seek.common.entry;

import com.evrinex.seek.common.util.XmlElements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * One part of a product family, with its attributes.
 */
public class Part {

	private List<PrimitiveAttribute> primitiveAttributes = new ArrayList<PrimitiveAttribute>();

	/**
	 * Reads a part element's attribute children.
	 */
	public Part(Element element) {
		for (Element attribute : XmlElements.children(element, "attribute")) {
			primitiveAttributes.add(new PrimitiveAttribute(attribute));
		}
	}

	public Collection<PrimitiveAttribute> getPrimitiveAttributes() {
		return primitiveAttributes;
	}
}
