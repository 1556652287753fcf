package com.evrinex.dragonfly.services.catalog.manager;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.catalog.data.AttributeNode;
import com.evrinex.dragonfly.services.catalog.data.CategoryNode;
import com.evrinex.dragonfly.services.catalog.data.CategoryValueNode;
import com.evrinex.dragonfly.services.catalog.data.ContentDetailsNode;
import com.evrinex.dragonfly.services.catalog.data.PartNode;
import com.evrinex.framework.util.HTTPConnectionUtil;
import com.evrinex.seek.api.core.response.FiltersResponse;
import com.evrinex.seek.api.core.response.SearchResponse;
import com.evrinex.seek.common.entry.Attribute;
import com.evrinex.seek.common.entry.Entry;
import com.evrinex.seek.common.entry.Family;
import com.evrinex.seek.common.entry.Part;
import com.evrinex.seek.common.entry.PrimitiveAttribute;
import com.evrinex.seek.common.entry.Product;
import com.evrinex.seek.search.engine.filters.Filter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Builds seek request URLs from the configured server base, fetches XML over HTTP, and maps it to
 * catalog nodes.
 */
public class SeekAPIAccessorClient implements ISeekAccessorClient {

	// Base URL of the seek server
	private static final String API_SEEKSERVER = PropertiesManager.getProperties().getProperty(
			"com.evrinex.seek.api.server");
	/**
	 * Constant string for the Content detail URL
	 */
	private static String API_CONTENTDETAIL = API_SEEKSERVER + "/api/search/v1/pa/xml?q=id:";

	/**
	 * Constant string for the Search result URL
	 */
	private static String API_SEARCHRESULT = API_SEEKSERVER + "/api/search/v1/lite/xml?q=";
	/**
	 * Constant string for the sub category result URL
	 */
	private static String API_SUBCATEGORY = API_SEEKSERVER + "/api/filters/v1/xml?q=categorytag:";

	/**
	 * get the category from seek
	 */
	public CategoryNode getCategory(String categoryId, String locale) {
		Logger.debug(SeekAPIAccessorClient.class, "get category - " + categoryId);

		// encode special characters in the category string
		try {
			// The id is URL-encoded here and not again when the URL is formatted. If encoding
			// fails, the raw id is used.
			categoryId = URLEncoder.encode(categoryId, "UTF-8");
		} catch (Exception e) {
			Logger.warn(SeekAPIAccessorClient.class, "UTF-8 decoding not supported!" + categoryId, e);
		}
		// A blank locale falls back to the current one. It is then normalised, e.g. "en_US"
		// becomes "en-us".
		if (locale == null || locale.trim().length() == 0) {
			locale = ResourceManager.getCurrentLocale();
		}
        // convert the locale to the lower-case, hyphen-separated form
        locale = locale.toLowerCase().replaceAll("_", "-");

		// The id is lower-cased after encoding, which also lower-cases its percent escapes.
		String api = String.format("%s%s/*&locale=%s", API_SUBCATEGORY, categoryId.toLowerCase(), encodeParam(locale));

		// Make API call and get response
		String response = this.getUrlResponse(api);

		// convert response into filters response object
		FiltersResponse filtersResponse = FiltersResponse.fromXML(response);

		// Without a CATEGORYTAG filter there is nothing to list, so null is returned.
		Filter categorytag = filtersResponse.getFilters().get("CATEGORYTAG");

		if (categorytag == null) {
			return null;
		}

		Collection<String> bucketizedValues = categorytag.getBucketizedValues();

		CategoryNode node = new CategoryNode();

		node.setCategory("CATEGORYTAG");
		node.setCategoryLabel("CATEGORY TAG");

		CategoryValueNode[] valueNodes = new CategoryValueNode[bucketizedValues.size()];

		int index = 0;

		// adding the individual category items (bathroom/shower(78)).
		for (String value : bucketizedValues) {
			CategoryValueNode valueNode = new CategoryValueNode();

			// Values look like "bathroom/shower(78)", giving name "bathroom/shower" and count 78.
			// Without parentheses the count stays 0, and non-numeric text inside them throws
			// NumberFormatException.
			int braceIndexBegin = value.indexOf("(");
			int braceIndexEnd = value.indexOf(")");

			int count = 0;

			// An opening parenthesis at index 0 is not treated as a count.
			if (braceIndexBegin > 0) {
				if (braceIndexEnd > 0) {
					count = Integer.parseInt(value.substring(braceIndexBegin + 1, braceIndexEnd));
				}
				value = value.substring(0, braceIndexBegin);
			}

			valueNode.setName(value);
			valueNode.setId(value);
			valueNode.setCount(count);

			valueNodes[index++] = valueNode;

		}

		node.setValues(valueNodes);

		return node;
	}

	/**
	 * Get the content details for the encoded content ID using the seek API,
	 * including the family and its parts.
	 */
	public ContentDetailsNode getContentDetails(String pid, String locale) {
		Logger.debug(SeekAPIAccessorClient.class, "get content details - " + pid);
		// Expects the Base64 form produced by encodeId; the plain id is what gets queried.
		String decodedId = decodeId(pid);
		if (locale == null || locale.trim().length() == 0) {
			locale = ResourceManager.getCurrentLocale();
		}
        // convert the locale to the lower-case, hyphen-separated form
        locale = locale.toLowerCase().replaceAll("_", "-");
		String api = String.format("%s%s&locale=%s", API_CONTENTDETAIL, encodeParam(decodedId.toLowerCase()),
				encodeParam(locale));

		// get the seek response for the URL passed
		String response = this.getUrlResponse(api);

		// if the response is empty return null.No seek content
		if (StringUtil.isEmpty(response)) {
			return null;
		}

		// convert response into search response object
		SearchResponse searchResponse = SearchResponse.fromXML(response);

		// if there are no entries return null
		if (searchResponse == null || searchResponse.getEntries() == null || searchResponse.getEntries().isEmpty()) {
			return null;
		}

		// gets the entry from the search response
		Entry entry = searchResponse.getEntries().get(0);

		// get product
		Product entryProduct = (Product) entry.getItem();
		String manuf = entryProduct.getManufacturer();

		// gets part node list from the seek response
		PartNode[] partNodeList = getPartNodeList(response);
		// without a family element there is no family part, so no content
		if (partNodeList.length == 0) {
			return null;
		}

		// build the content details node
		ContentDetailsNode node = new ContentDetailsNode();
		// The id is re-encoded, so callers can pass it straight back to getContentDetails.
		String encodeId = encodeId(entry.getId());
		node.setId(encodeId);
		node.setTitle(entry.getTitle());
		node.setFeedId(entry.getFeedId());
		node.setContent(entry.getSummary());
		node.setParts(partNodeList);
		node.setManufacturer(manuf);

		return node;
	}

	/**
	 * Get the list of Content IDs by performing a seek search with the Query
	 * passed. It returns a list of Content ID's with the first Index having
	 * Count
	 */
	public List getContentIDList(String searchQuery, String locale) {
		Logger.debug(SeekAPIAccessorClient.class, "get Content ID list - " + searchQuery);
		if (locale == null || locale.trim().length() == 0) {
			locale = ResourceManager.getCurrentLocale();
		}
        // convert the locale to the lower-case, hyphen-separated form
        locale = locale.toLowerCase().replaceAll("_", "-");
		String api = String.format("%s%s&locale=%s", API_SEARCHRESULT, encodeParam(searchQuery), encodeParam(locale));

		String response = this.getUrlResponse(api);

		// seek response to a search response object
		SearchResponse searchResponse = SearchResponse.fromXML(response);
		List<String> itemIdList = new ArrayList<String>();

		// Adding the first index count to the list
		if (searchResponse == null) {
			itemIdList.add("0");
		} else {
			itemIdList.add(String.format("%s", searchResponse.getResultCount()));
			if (searchResponse.getEntries() != null) {
				for (Entry entry : searchResponse.getEntries()) {
					String encodeId = encodeId(entry.getId());
					itemIdList.add(encodeId);
				}
			}
		}
		return itemIdList;
	}

	/**
	 * URL-encode a value for use as a query parameter value
	 * 
	 * @param value
	 *            the value to encode
	 * @return the encoded value
	 */
	private static String encodeParam(String value) {
		// null becomes an empty parameter value rather than the text "null".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.warn(SeekAPIAccessorClient.class, "UTF-8 encoding not supported!" + value, e);
			return "";
		}
	}

	/**
	 * get the Response String to the corresponding query passed
	 * 
	 * @param query
	 *            the URL to request
	 * @return the response body, or null on failure
	 */
	private String getUrlResponse(String query) {
		// get a new Client
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		client.setParams(HTTPConnectionUtil.getClientParams());

		// get a new GET method with the Query string
		GetMethod get = new GetMethod(query);

		try {

			// execute the request
			int status = client.executeMethod(get);

			// if the response status is not 200 return null
			if (status != 200) {
				return null;
			}

			// else return the response string
			return get.getResponseBodyAsString();

		} catch (Exception e) {
			Logger.debug(this.getClass(), e.getLocalizedMessage());
		} finally {
			if (get != null) {
				// The connection always goes back to the shared manager, including after an early
				// return.
				get.releaseConnection();
			}
		}
		return null;
	}

	/**
	 * get the Family parts from the Family Object.
	 * 
	 * @param family
	 *            the Family object from the Seek response
	 * @return the part node formed out of the family details.
	 */
	private PartNode getFamilyPartNode(Family family) {
		Collection<PrimitiveAttribute> familyAttributes = family.getPrimitiveAttributes();

		PartNode partNode = new PartNode();

		if (familyAttributes != null && familyAttributes.size() > 0) {
			List<AttributeNode> attributeNodeList = new ArrayList<AttributeNode>();
			for (PrimitiveAttribute familyAttribute : familyAttributes) {

				// A multi-valued attribute yields one node per value, all with the same name and
				// label.
				if (familyAttribute.getAttributesList() == null || familyAttribute.getAttributesList().isEmpty()) {
					AttributeNode attrNode = new AttributeNode();
					attrNode.setName(familyAttribute.getName());
					attrNode.setLabel(familyAttribute.getDisplayName());
					attrNode.setValue(familyAttribute.getStringValue());
					attrNode.setIsNumeric(familyAttribute.isNumeric());
					attributeNodeList.add(attrNode);
				} else {
					for (Attribute attr : familyAttribute.getAttributesList()) {
						AttributeNode attrNode = new AttributeNode();
						attrNode.setName(familyAttribute.getName());
						attrNode.setLabel(familyAttribute.getDisplayName());
						attrNode.setValue(attr.getStringValue());
						attrNode.setIsNumeric(familyAttribute.isNumeric());
						attributeNodeList.add(attrNode);
					}
				}
			}

			AttributeNode[] attributeNodes = new AttributeNode[attributeNodeList.size()];

			attributeNodeList.toArray(attributeNodes);

			partNode.setAttributes(attributeNodes);
		}

		return partNode;
	}

	/**
	 * get the list of parts from the Seek response. The first node holds the
	 * family attributes, the others the attributes of each part. The seek
	 * response passed should contain the Family tags
	 * 
	 * @param response
	 *            the response string from seek containing Family tags
	 * @return the list of parts for the Product id passed
	 */
	private PartNode[] getPartNodeList(String response) {

		// To get the Family Tags from the seek response
		String startTag = "<A:family";
		String endTag = "</A:family>";
		// Only the first family element is parsed. A response without the family element
		// yields no part nodes.
		int startIndex = response.indexOf(startTag);
		int endIndex = response.indexOf(endTag);
		if (startIndex < 0 || endIndex < 0) {
			return new PartNode[0];
		}
		String partXml = response.substring(startIndex, endIndex + endTag.length());

		// build the Family from the Family tags only
		Family family = new Family(partXml);

		// get the parts of the family
		Collection<Part> parts = family.getParts();

		PartNode[] partNodes = null;

		// if the part is null or empty just have the Family tags
		if (parts == null || parts.isEmpty()) {
			// Slot 0 always holds the family attributes, so the array has one more entry than
			// there are parts.
			partNodes = new PartNode[1];
		}
		// If there are parts return the parts also
		else {
			partNodes = new PartNode[parts.size() + 1];
		}

		// set the Family properties as a part node
		partNodes[0] = getFamilyPartNode(family);

		// For parts set the Part elements into the Part node
		if (parts != null && parts.size() > 0) {
			int p = 1;
			for (Part part : parts) {
				PartNode partNode = new PartNode();

				// gets the attributes for the part
				Collection<PrimitiveAttribute> partEntryAttributes = part.getPrimitiveAttributes();

				List<AttributeNode> attributeNodeList = new ArrayList<AttributeNode>();

				// create an attribute node for each of the part attributes
				// and set the attribute values
				for (PrimitiveAttribute partEntryAttribute : partEntryAttributes) {

					if (partEntryAttribute.getAttributesList() == null
							|| partEntryAttribute.getAttributesList().isEmpty()) {
						AttributeNode attrNode = new AttributeNode();
						attrNode.setName(partEntryAttribute.getName());
						attrNode.setLabel(partEntryAttribute.getDisplayName());
						attrNode.setValue(partEntryAttribute.getStringValue());
						attrNode.setIsNumeric(partEntryAttribute.isNumeric());
						attributeNodeList.add(attrNode);
					} else {
						for (Attribute attr : partEntryAttribute.getAttributesList()) {
							AttributeNode attrNode = new AttributeNode();
							attrNode.setName(partEntryAttribute.getName());
							attrNode.setLabel(partEntryAttribute.getDisplayName());
							attrNode.setValue(attr.getStringValue());
							attrNode.setIsNumeric(partEntryAttribute.isNumeric());
							attributeNodeList.add(attrNode);
						}
					}
				}

				AttributeNode[] attributeNodes = new AttributeNode[attributeNodeList.size()];

				attributeNodeList.toArray(attributeNodes);

				partNode.setAttributes(attributeNodes);

				partNodes[p++] = partNode;
			}
		}

		return partNodes;
	}

	/**
	 * A method to encode the ID passed
	 * 
	 * @param id
	 *            the ID to be encoded
	 * @return the encoded ID
	 */
	private String encodeId(String id) {
		// 26: Base64 option flags
		String encodeId;
		try {
			encodeId = Base64.encodeBytes(id.getBytes("UTF-8"), 26);
		} catch (UnsupportedEncodingException e) {
			encodeId = Base64.encodeBytes(id.getBytes(), 26);
		}
		return encodeId;
	}

	/**
	 * A method to decode the encoded ID passed
	 * 
	 * @param encodedID
	 *            encoded ID to be decoded
	 * @return the decoded String
	 */
	private String decodeId(String encodedID) {
		String decoded = "";
		// 26: Base64 option flags, matching encodeId
		byte[] id = Base64.decode(encodedID, 26);
		try {
			decoded = new String(id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			decoded = new String(id);
		}
		return decoded;
	}

}
