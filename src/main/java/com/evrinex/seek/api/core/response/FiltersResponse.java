package com.evrinex.seek.api.core.response;

import com.evrinex.seek.common.util.XmlElements;
import com.evrinex.seek.search.engine.filters.Filter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Answer of the Seek filters API (/api/filters/v1/xml): the filters of the matching content, keyed
 * by filter name, each with its values and their counts. The XML it reads:
 *
 * <pre>
 * &lt;A:filters xmlns:A="urn:evrinex:seek"&gt;
 *   &lt;A:filter name="CATEGORYTAG"&gt;
 *     &lt;A:bucket count="78"&gt;BATHROOM/SHOWER&lt;/A:bucket&gt;
 *   &lt;/A:filter&gt;
 * &lt;/A:filters&gt;
 * </pre>
 */
public class FiltersResponse {

	private static final Logger logger = Logger.getLogger(FiltersResponse.class);

	private Map<String, Filter> filters = new LinkedHashMap<String, Filter>();

	/**
	 * Reads a filters answer. An empty text, or one that is not well-formed XML, gives an answer
	 * with no filters.
	 */
	public static FiltersResponse fromXML(String xml) {
		FiltersResponse response = new FiltersResponse();
		if (xml == null || xml.trim().length() == 0) {
			return response;
		}
		try {
			Element root = XmlElements.parse(xml);
			for (Element element : XmlElements.children(root, "filter")) {
				Filter filter = new Filter(element);
				response.filters.put(filter.getName(), filter);
			}
		} catch (Exception e) {
			logger.warn("Unreadable Seek filters response", e);
		}
		return response;
	}

	public Map<String, Filter> getFilters() {
		return filters;
	}
}
