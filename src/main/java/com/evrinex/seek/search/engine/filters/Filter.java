package com.evrinex.seek.search.engine.filters;

import com.evrinex.seek.common.util.XmlElements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * One filter of a Seek filters answer (e.g. CATEGORYTAG) with its values and the number of
 * matching contents for each.
 */
public class Filter {

	private String name;
	private List<String> bucketizedValues = new ArrayList<String>();

	/**
	 * Reads a filter element: its name attribute and one bucket element per value.
	 */
	public Filter(Element element) {
		name = XmlElements.attribute(element, "name");
		for (Element bucket : XmlElements.children(element, "bucket")) {
			String value = bucket.getTextContent().trim();
			String count = XmlElements.attribute(bucket, "count");
			bucketizedValues.add(count == null ? value : value + "(" + count.trim() + ")");
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * The values in answer order, each followed by its count in parentheses, e.g.
	 * "bathroom/shower(78)"; a bucket without a count gives the bare value.
	 */
	public Collection<String> getBucketizedValues() {
		return bucketizedValues;
	}
}
