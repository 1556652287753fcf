/*
 * Starts one WebAppServer for the whole class and sends GET requests to its servlet paths,
 * checking the XML or JSON text that comes back. The path's second segment picks the format and
 * the third the request name, with an id and query parameters after it. contentId builds, from
 * Seek ids, the ids that the content-detail paths take. Because the server lives for the whole
 * class, the tests share whatever caches the app fills, and the snapshot test waits on one of
 * them.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SeekAccessorAction servlet through web.xml (/dragonfly/<xml|json>/<name>/<id>), over the Seek
 * catalog stand-in and its data in conf/seek-catalog, the content service stand-in, the material
 * pickers under conf/appConfig and the behaviors under src/main/webapp/behavior.
 */
public class SeekAccessorTest {

	/**
	 * Shared by every test; it is created before the first test and stopped after the last.
	 */
	private static WebAppServer app;

	@BeforeClass
	public static void start() throws Exception {
		app = new WebAppServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	private static String contentId(String seekId) {
		// Content ids in paths are the Seek id's UTF-8 bytes, encoded by the library's encodeBytes
		// with the options value 26.
		return Base64.encodeBytes(seekId.getBytes(StandardCharsets.UTF_8), 26);
	}

	@Test
	public void categoryGivesSubcategoriesAndTheirItemsDownToMaxChildLevel() throws Exception {
		// maxChildLevel=2 reaches the items of each subcategory, so an item description appears in
		// the reply.
		String xml = app.get("/dragonfly/xml/category/FURNISH?maxChildLevel=2");
		assertTrue(xml, xml.contains("<id>FURNISH/Sofas</id>"));
		assertTrue(xml, xml.contains("<description>Two-seat sofa</description>"));

		// With maxChildLevel=1, subcategories come back without an items array.
		JSONObject stubs = new JSONObject(app.get("/dragonfly/json/category/FURNISH?maxChildLevel=1"));
		JSONArray subCategories = stubs.getJSONObject("category").getJSONArray("subCategories");
		assertEquals("FURNISH/Chairs", subCategories.getJSONObject(0).getString("id"));
		assertFalse(subCategories.getJSONObject(0).has("items"));
	}

	@Test
	public void queryResultsAndContentDetailsComeFromTheCatalog() throws Exception {
		JSONObject found = new JSONObject(app.get("/dragonfly/json/queryresults/oak"));
		// The search term matches two catalog items.
		assertEquals(2, found.getJSONObject("category").getInt("itemCount"));

		String details = app.get("/dragonfly/xml/contentdetails/" + contentId("SOFA-1"));
		assertTrue(details, details.contains("<partCount>2</partCount>"));
		// The facet check depends on element order: bin, isNumeric, label, then name.
		assertTrue(details, details.contains("<bin>Natural linen</bin><isNumeric>false</isNumeric><label>fp_Color</label><name>Color</name>"));
	}

	@Test
	public void materialPrefersThePartnerFileAndBehaviorMergesItsLevels() throws Exception {
		// With a partner parameter the partner's fabric file is read; without one, the default
		// file is read.
		assertTrue(app.get("/dragonfly/xml/material/fabric?partner=acme").contains("id=\"acme-red\""));
		assertTrue(app.get("/dragonfly/xml/material/fabric").contains("id=\"tweed\""));

		// The name combines two behaviors, and the merged list must hold snapToFloor first and
		// stackable second, with stackable true.
		JSONArray attributes = new JSONObject(app.get("/dragonfly/json/behavior/floor+sofa"))
				.getJSONObject("Behavior").getJSONObject("Attributes").getJSONArray("attribute");
		assertEquals("snapToFloor", attributes.getJSONObject(0).getString("@name"));
		assertEquals("stackable", attributes.getJSONObject(1).getString("@name"));
		assertTrue(attributes.getJSONObject(1).getBoolean("@value"));
	}

	@Test
	public void snapshotOnlyListsTheFamiliesOfTheContentService() throws Exception {
		String path = "/dragonfly/xml/contentdetailsSnapshotOnly?ids=" + contentId("SOFA-1") + "&ids=" + contentId("RUG-1");
		String xml = app.get(path);
		// the family cache is filled from the content service a moment after it is first used
		for (int i = 0; i < 20 && !xml.contains("<description>"); i++) {
			// Retries up to 20 times, half a second apart, or about ten seconds in all, and then
			// asserts on the last reply.
			Thread.sleep(500);
			xml = app.get(path);
		}
		assertTrue(xml, xml.contains("<description>Two-seat sofa</description>"));
		assertTrue(xml, xml.contains("<description>Wool rug</description>"));
	}

	@Test
	public void initializeCacheAndUnknownNamesAnswerNothing() throws Exception {
		// Both requests answer an empty body; trim drops any whitespace the servlet writes.
		assertEquals("", app.get("/dragonfly/json/initializecache?locale=en_US").trim());
		assertEquals("", app.get("/dragonfly/xml/nosuchrequest/x").trim());
	}
}
