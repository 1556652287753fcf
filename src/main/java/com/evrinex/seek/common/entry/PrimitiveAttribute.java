package com.evrinex.seek.common.entry;

import com.evrinex.seek.common.util.XmlElements;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A named attribute of a family or part, with one value or several. A multi-valued attribute
 * lists each value as an {@link Attribute}; a single-valued one has an empty list and gives its
 * value through getStringValue.
 */
public class PrimitiveAttribute {

	private String name;
	private String displayName;
	private boolean numeric;
	private String stringValue;
	private List<Attribute> attributesList = new ArrayList<Attribute>();

	/**
	 * Reads an attribute element: the name, displayName and numeric attributes, and one value
	 * child per value.
	 */
	public PrimitiveAttribute(Element element) {
		name = XmlElements.attribute(element, "name");
		displayName = XmlElements.attribute(element, "displayName");
		numeric = "true".equalsIgnoreCase(XmlElements.attribute(element, "numeric"));
		List<Element> values = XmlElements.children(element, "value");
		if (!values.isEmpty()) {
			stringValue = values.get(0).getTextContent();
		}
		if (values.size() > 1) {
			for (Element value : values) {
				attributesList.add(new Attribute(value.getTextContent()));
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isNumeric() {
		return numeric;
	}

	/**
	 * The value, or the first value of a multi-valued attribute; null when there is none.
	 */
	public String getStringValue() {
		return stringValue;
	}

	public List<Attribute> getAttributesList() {
		return attributesList;
	}
}
