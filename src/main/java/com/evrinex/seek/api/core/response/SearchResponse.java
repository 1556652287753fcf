package com.evrinex.seek.api.core.response;

import com.evrinex.seek.common.entry.Entry;
import com.evrinex.seek.common.util.XmlElements;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Answer of the Seek search API (/api/search/v1/pa/xml and /api/search/v1/lite/xml): the total
 * number of results and the entries of the page asked for. The XML it reads:
 *
 * <pre>
 * &lt;A:feed xmlns:A="urn:evrinex:seek" resultCount="12"&gt;
 *   &lt;A:entry&gt;
 *     &lt;A:id&gt;SOFA-1&lt;/A:id&gt;
 *     &lt;A:title&gt;Sofa&lt;/A:title&gt;
 *     &lt;A:feedId&gt;acme&lt;/A:feedId&gt;
 *     &lt;A:summary&gt;A two-seat sofa&lt;/A:summary&gt;
 *     &lt;A:product manufacturer="Acme"&gt;
 *       &lt;A:family&gt;
 *         &lt;A:attribute name="categorytag" displayName="categorytag" numeric="false"&gt;
 *           &lt;A:value&gt;FURNISH/SOFAS&lt;/A:value&gt;
 *         &lt;/A:attribute&gt;
 *         &lt;A:part&gt;
 *           &lt;A:attribute name="width" displayName="width" numeric="true"&gt;&lt;A:value&gt;84&lt;/A:value&gt;&lt;/A:attribute&gt;
 *         &lt;/A:part&gt;
 *       &lt;/A:family&gt;
 *     &lt;/A:product&gt;
 *   &lt;/A:entry&gt;
 * &lt;/A:feed&gt;
 * </pre>
 *
 * The lite answer carries entries without a product. The family element uses the prefix "A", as
 * callers cut it out of the text by that name.
 */
public class SearchResponse {

	private static final Logger logger = Logger.getLogger(SearchResponse.class);

	private int resultCount;
	private List<Entry> entries = new ArrayList<Entry>();

	/**
	 * Reads a search answer. Returns null for an empty text or one that is not well-formed XML.
	 */
	public static SearchResponse fromXML(String xml) {
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			Element root = XmlElements.parse(xml);
			SearchResponse response = new SearchResponse();
			String count = XmlElements.attribute(root, "resultCount");
			for (Element entry : XmlElements.children(root, "entry")) {
				response.entries.add(new Entry(entry));
			}
			// Without a count the page itself is the whole result.
			response.resultCount = count == null ? response.entries.size() : Integer.parseInt(count.trim());
			return response;
		} catch (Exception e) {
			logger.warn("Unreadable Seek search response", e);
			return null;
		}
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public int getResultCount() {
		return resultCount;
	}
}
