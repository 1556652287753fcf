/*
 * Indexes two items of a unique brand into the Solr core with a committed JSON update, then calls
 * the contents action through Struts and checks its JSON rows. One test filters by brand and
 * second item type; the other groups the items by a field. A brand name built from nanoTime keeps
 * rows from earlier runs from matching.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * /contentssolr.do through struts.xml: brand items of the Solr core contentengine-family, filtered by
 * brand and item type, or one row per value of the group field.
 */
public class ContentsSolrTest extends StrutsJUnit4TestCase<ContentsSolr> {

	/**
	 * Posts both documents to the core's update handler with commit=true, so they are searchable
	 * before the action queries them. It returns the brand unchanged so the caller can keep it.
	 */
	private static String index(String brand) throws Exception {
		JSONArray docs = new JSONArray()
				.put(new JSONObject().put("id", brand + "-1").put("itemId", "1").put("itemName", "Sofa").put("brandName", brand)
						.put("itemtype1", "Furniture").put("itemtype2", "Sofas").put("isnew", true))
				.put(new JSONObject().put("id", brand + "-2").put("itemId", "2").put("itemName", "Chair").put("brandName", brand)
						.put("itemtype1", "Furniture").put("itemtype2", "Chairs"));
		URL url = new URL("http://" + PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.solr.host")
				+ "/solr/contentengine-family/update?commit=true");
		HttpURLConnection post = (HttpURLConnection) url.openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = post.getOutputStream()) {
			out.write(docs.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and waits for Solr's answer; 200 means the update was
		// accepted.
		assertEquals(200, post.getResponseCode());
		return brand;
	}

	@Test
	public void filtersTheItemsOfABrandByType() throws Exception {
		String brand = index("PROBE_" + System.nanoTime());
		request.setParameter("brandname", brand);
		request.setParameter("itemtype2", "Chairs");
		executeAction("/contentssolr.do");
		JSONArray items = new JSONArray(response.getContentAsString());
		// Only the Chairs item matches. In the reply, the indexed itemName appears as itemname and
		// the id appears as seekid.
		assertEquals(1, items.length());
		assertEquals("Chair", items.getJSONObject(0).getString("itemname"));
		assertEquals(brand + "-2", items.getJSONObject(0).getString("seekid"));
	}

	@Test
	public void groupsTheItemsByTheGroupField() throws Exception {
		String brand = index("PROBE_" + System.nanoTime());
		request.setParameter("brandname", brand);
		request.setParameter("groupfield", "brandName");
		executeAction("/contentssolr.do");
		JSONArray groups = new JSONArray(response.getContentAsString());
		// Both items share the brand, so there is a single group. Its linkhref is the brand
		// lowercased with underscores turned to hyphens, so PROBE_123 gives probe-123.
		assertEquals(1, groups.length());
		assertEquals(brand, groups.getJSONObject(0).getString("datainfo"));
		assertEquals(brand.toLowerCase().replace('_', '-'), groups.getJSONObject(0).getString("linkhref"));
	}
}
