/*
 * Drives the design admin actions end to end through the Struts mapping. Each test seeds rows with
 * AdminFixtures and calls one or more /admin/hssiteadmin/ actions through run. It then checks
 * either the text the action writes or the DesignSet row that designSet reads back. The tests
 * share only the database; AdminFixtures.unique gives every seeded row its own id, name and email,
 * so exact counts such as totalCount 1 hold even with other rows in the tables.
 */
package com.evrinex.dragonfly.struts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;

import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Design administration through struts.xml: the design query and deactivation, featuring a design
 * (the designer is mailed), admin tags and brands with their ops, the RaaS image listing, and the Base64 helper.
 */
public class DesignAdminTest extends StrutsJUnit4TestCase<QueryDesignAdminAction> {

	/**
	 * Makes one action call and returns the text executeAction captured. The request is new for
	 * each call, so parameters from an earlier call never carry into a later one.
	 */
	private String run(String path, String... params) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		// params are read as name/value pairs, so ("op", "ADD", "ids", id) sets op=ADD and ids=id;
		// an odd count throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		// The response is replaced as well, so the returned text holds only this action's output.
		response = new MockHttpServletResponse();
		return executeAction("/admin/hssiteadmin/" + path);
	}

	/**
	 * Reads the row straight from the read data source rather than through an action, so a test
	 * sees what the action actually stored; MapHandler gives null when no row matches.
	 */
	private Map<String, Object> designSet(String id) throws Exception {
		return new QueryRunner(DataSourceUtil.getReadDataSource()).query("select * from DesignSet where id = ?", new MapHandler(), id);
	}

	/**
	 * Creates a member for the email and a public DesignSet owned by it, named "Room " plus the
	 * new unique id, so a keyword search on that name matches this set alone.
	 */
	private String newDesignSet(String email) throws Exception {
		String userId = AdminFixtures.member(email);
		String id = AdminFixtures.unique("ds");
		AdminFixtures.sql("insert into DesignSet(id, userid, name, description, isPublic, createDateTime, lastUpdateDateTime, locale)"
				+ " values (?,?,?,'a room',1,now(),now(),'en_US')", id, userId, "Room " + id);
		return id;
	}

	@Test
	public void queriesDeactivatesAndFeaturesDesigns() throws Exception {
		// A unique email, so subjects(email) counts only mail sent to this test's designer.
		String email = AdminFixtures.unique("designer") + "@example.com";
		String id = newDesignSet(email);
		// A name search with page start 0 and page size 5 must find exactly the one seeded set.
		JSONObject found = new JSONObject(run("querydesignadmin.do", "queryString", "Room " + id, "startIndex", "0", "results", "5"));
		assertEquals(1, found.getInt("totalCount"));
		assertEquals(id, found.getJSONArray("items").getJSONObject(0).getString("designsetid"));

		// Deactivation answers a fixed JSON status and sets isActive to false in the row.
		assertEquals("{\"status\":\"Success\"}", run("deactivatedesign.do", "ids", id, "deactivate", "true"));
		assertEquals(Boolean.FALSE, designSet(id).get("isActive"));
		// With deactivate=true the query still counts the deactivated set.
		found = new JSONObject(run("querydesignadmin.do", "queryString", "Room " + id, "deactivate", "true"));
		assertEquals(1, found.getInt("totalCount"));

		// Featuring sets isFeatured and mails the designer. The mail may arrive after the action
		// returns, so the loop polls up to 50 times, 100 ms apart (about 5 s), until a subject
		// shows up.
		run("featureddesign.do", "op", "ADD", "ids", id);
		assertEquals(Boolean.TRUE, designSet(id).get("isFeatured"));
		for (int i = 0; i < 50 && AdminFixtures.subjects(email).isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, AdminFixtures.subjects(email).size());
		// The DELETE op clears isFeatured again.
		run("featureddesign.do", "op", "DELETE", "ids", id);
		assertEquals(Boolean.FALSE, designSet(id).get("isFeatured"));
	}

	@Test
	public void designsAreFoundByCreationDateWithoutAKeyword() throws Exception {
		String id = newDesignSet(AdminFixtures.unique("dated") + "@example.com");
		// Backdates the row so that only the creation date range, with no queryString, can find
		// it. Start and end on the same day must still include a 10:00 row.
		AdminFixtures.sql("update DesignSet set createDateTime = '2001-02-03 10:00:00' where id = ?", id);
		// A page size of 100, so the row lands on the first page even if other rows share that
		// day.
		String found = run("querydesignadmin.do", "creationStartDate", "2001-02-03", "creationEndDate", "2001-02-03", "startIndex", "0", "results", "100");
		assertTrue(found, found.contains(id));
	}

	@Test
	public void designQueryPageOfOneRowStillListsItemsAsArray() throws Exception {
		String first = newDesignSet(AdminFixtures.unique("pager") + "@example.com");
		String second = newDesignSet(AdminFixtures.unique("pager") + "@example.com");
		// Gives the second set the first set's name, so the search matches two rows.
		AdminFixtures.sql("update DesignSet set name = ? where id = ?", "Room " + first, second);
		// A page size of 1 with two matches: totalCount reports 2, and items must still be a JSON
		// array of length 1, since getJSONArray throws on a single object.
		JSONObject found = new JSONObject(run("querydesignadmin.do", "queryString", "Room " + first, "startIndex", "0", "results", "1"));
		assertEquals(2, found.getInt("totalCount"));
		assertEquals(1, found.getJSONArray("items").length());
	}

	@Test
	public void raasImagesListSnapshotsOfPublicDesignSets() throws Exception {
		String id = newDesignSet(AdminFixtures.unique("snapper") + "@example.com");
		// Adds a snapshot to the new public set. The listing is only checked for at least one row,
		// because snapshots of other sets share the table.
		AdminFixtures.sql("insert into DesignSnapshot(id, designId, createDateTime, renderingType) values (?,?,now(),'IMAGE')",
				AdminFixtures.unique("snap"), id);
		JSONObject found = new JSONObject(run("adminraasimages.do", "renderingType", "snapshot", "startIndex", "0", "results", "10"));
		assertTrue(found.toString(), found.getInt("totalCount") >= 1);
	}

	@Test
	public void adminTagOpsChangeTagsAndDesignSets() throws Exception {
		String id = newDesignSet(AdminFixtures.unique("tagger") + "@example.com");
		String name = AdminFixtures.unique("tag");
		// The tag is inserted and then updated by name. The SELECT listing is then scanned for
		// that name to learn the generated id and check that the description is now "second".
		run("admintagsetting.do", "op", "INSERT", "name", name, "description", "first");
		run("admintagsetting.do", "op", "UPDATE", "name", name, "description", "second");
		JSONArray tags = new JSONObject(run("admintagsetting.do", "op", "SELECT")).getJSONArray("items");
		String tagId = null;
		for (int i = 0; i < tags.length(); i++) {
			if (name.equals(tags.getJSONObject(i).getString("name"))) {
				assertEquals("second", tags.getJSONObject(i).getString("description"));
				tagId = tags.getJSONObject(i).getString("id");
			}
		}
		assertTrue(tagId, tagId.matches("ADMIN_\\d+"));

		// Assigns the tag as both the admin tag and the default tag; each column then holds the
		// bare tag id.
		run("admintagsetting.do", "op", "ADMINTAGTODESIGNSET", "id", id, "adminTags", tagId);
		run("admintagsetting.do", "op", "DEFAULTTAGTODESIGNSET", "id", id, "defaultTag", tagId);
		assertEquals(tagId, designSet(id).get("adminTags"));
		assertEquals(tagId, designSet(id).get("defaultTag"));

		// After DELETE, even the listing with showAllTag=true must no longer mention the name.
		run("admintagsetting.do", "op", "DELETE", "ids", tagId);
		assertTrue(!run("admintagsetting.do", "op", "SELECT", "showAllTag", "true").contains(name));
	}

	@Test
	public void brandOpsChangeBrandsAndDesignSets() throws Exception {
		String id = newDesignSet(AdminFixtures.unique("branded") + "@example.com");
		String brand = AdminFixtures.unique("Brand");
		// Every brand op passes table=BrandsMaster, and the brand name is the key for UPDATE,
		// BRANDTODESIGNSET and DELETE.
		run("brandsetting.do", "table", "BrandsMaster", "op", "INSERT", "brandName", brand, "description", "first");
		run("brandsetting.do", "table", "BrandsMaster", "op", "UPDATE", "brandName", brand, "description", "second");
		// Results are capped at 1000 so the new brand falls on the first page. The check expects
		// brandName before description in the JSON member order.
		assertTrue(run("brandsetting.do", "table", "BrandsMaster", "op", "SELECT", "startIndex", "0", "results", "1000")
				.contains("{\"brandName\":\"" + brand + "\",\"description\":\"second\"}"));
		run("brandsetting.do", "table", "BrandsMaster", "op", "BRANDTODESIGNSET", "id", id, "brandName", brand);
		assertEquals(brand, designSet(id).get("brand"));
		run("brandsetting.do", "table", "BrandsMaster", "op", "DELETE", "ids", brand);
		// A SELECT without paging parameters must no longer list the brand.
		assertTrue(!run("brandsetting.do", "table", "BrandsMaster", "op", "SELECT").contains(brand));
	}

	@Test
	public void base64HelperDecodesWhatItEncodes() throws Exception {
		// Encodes text with a non-ASCII letter and an ampersand and checks the output's fixed
		// prefix. Decoding that output must give back the exact text, so the round trip keeps both
		// characters.
		String encoded = run("base64helper.do", "type", "encode", "text", "Küche & Bad");
		assertTrue(encoded, encoded.startsWith("H4sI"));
		assertEquals("Küche & Bad", run("base64helper.do", "type", "decode", "text", encoded));
	}
}
