/*
 * Indexes design-set documents straight into the search core over HTTP, then runs the query action
 * as a freshly signed-in member and reads totalCount and items from its JSON. Each test builds its
 * documents or rows around a unique word or id, so results from other runs do not count. Search,
 * featured and brand-tag queries are answered from the indexed documents; the my-designs query
 * reads the database rows of the signed-in member.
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
 * /querydesignapi.do through struts.xml: gallery and featured queries answered by the Solr core
 * hsdesignset (documents indexed here as test input), with paging; my designs from the database.
 */
public class QueryDesignApiTest extends StrutsJUnit4TestCase<QueryDesignApiAction> {

	/**
	 * Posts a JSON array to the update handler with commit=true so the documents are searchable
	 * once it returns; any status but 200 fails the test.
	 */
	private static void index(String docs) throws Exception {
		String host = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.solr.host");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + "/solr/hsdesignset/update?commit=true").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(docs.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
	}

	/**
	 * Resets the mock request and response first, so query can be called several times in one
	 * test, each time as a new member.
	 */
	private JSONObject query(String requestType, String queryString, int maxResults) throws Exception {
		initServletMockObjects();
		DesignTestSupport.signIn(request);
		request.setParameter("requestType", requestType);
		request.setParameter("queryString", queryString);
		request.setParameter("maxResults", String.valueOf(maxResults));
		executeAction("/querydesignapi.do");
		return new JSONObject(response.getContentAsString());
	}

	@Test
	public void searchesTheGalleryAndTheFeaturedDesignsInSolrByPage() throws Exception {
		String word = DesignTestSupport.uniqueId("w");
		index("[{\"docKey\":\"designset/" + word + "-1\",\"id\":\"" + word + "-1\",\"doc_type\":\"designset\",\"userid\":\"u1\",\"name\":\"Blue " + word + "\",\"designId\":\"d1\","
				+ "\"isPublic\":true,\"isFeatured\":false,\"lastUpdateDateTime\":\"2024-01-02T00:00:00Z\"},"
				+ "{\"docKey\":\"designset/" + word + "-2\",\"id\":\"" + word + "-2\",\"doc_type\":\"designset\",\"userid\":\"u2\",\"name\":\"Red " + word + "\",\"designId\":\"d2\","
				+ "\"isPublic\":true,\"isFeatured\":false,\"lastUpdateDateTime\":\"2024-01-03T00:00:00Z\"},"
				+ "{\"docKey\":\"designset/" + word + "-3\",\"id\":\"" + word + "-3\",\"doc_type\":\"designset\",\"userid\":\"u3\",\"name\":\"Gold " + word + "\",\"designId\":\"d3\","
				+ "\"isPublic\":true,\"isFeatured\":true,\"lastUpdateDateTime\":\"2024-01-04T00:00:00Z\"}]");

		// Two public, non-featured documents match; with maxResults 1 only the one with the later
		// lastUpdateDateTime, -2, comes back, while totalCount still counts both.
		JSONObject page = query("SEARCH", word, 1);
		assertEquals(2, page.getInt("totalCount"));
		JSONArray items = page.getJSONArray("items");
		assertEquals(1, items.length());
		assertEquals(word + "-2", items.getJSONObject(0).getString("id"));
		assertEquals(2, query("SEARCH", word, -1).getJSONArray("items").length()); // -1: no limit

		// Only -3 is featured, so the featured query counts one.
		JSONObject featured = query("FEATURE", word, 20);
		assertEquals(1, featured.getInt("totalCount"));
	}

	@Test
	public void brandedDesignTagFindsOnlyTheSetsWithABrand() throws Exception {
		String word = DesignTestSupport.uniqueId("b");
		index("[{\"docKey\":\"designset/" + word + "-1\",\"id\":\"" + word + "-1\",\"doc_type\":\"designset\",\"userid\":\"u1\",\"name\":\"Brand " + word + "\",\"designId\":\"d1\","
				+ "\"isPublic\":true,\"isFeatured\":false,\"brand\":\"acme\",\"lastUpdateDateTime\":\"2024-01-02T00:00:00Z\"},"
				+ "{\"docKey\":\"designset/" + word + "-2\",\"id\":\"" + word + "-2\",\"doc_type\":\"designset\",\"userid\":\"u2\",\"name\":\"Plain " + word + "\",\"designId\":\"d2\","
				+ "\"isPublic\":true,\"isFeatured\":false,\"lastUpdateDateTime\":\"2024-01-03T00:00:00Z\"}]");
		// Built by hand instead of with query because this request sends tags and no maxResults.
		initServletMockObjects();
		DesignTestSupport.signIn(request);
		request.setParameter("requestType", "SEARCH");
		request.setParameter("queryString", word);
		// The tag keeps the branded document (-1) and drops the one without a brand field.
		request.setParameter("tags", "c5_Branded Design");
		executeAction("/querydesignapi.do");
		JSONObject branded = new JSONObject(response.getContentAsString());
		assertEquals(branded.toString(), 1, branded.getInt("totalCount"));
		assertEquals(word + "-1", branded.getJSONArray("items").getJSONObject(0).getString("id"));
	}

	@Test
	public void listsTheSignedInMembersOwnDesignsFromTheDatabase() throws Exception {
		String userId = DesignTestSupport.signIn(request);
		// One public and one private set, so a count of 2 shows that my designs include private
		// sets.
		for (String isPublic : new String[] {"1", "0"}) {
			String setId = DesignTestSupport.uniqueId("s");
			String designId = DesignTestSupport.uniqueId("d");
			DesignTestSupport.update("INSERT INTO DesignSet (id, userid, name, isPublic, lastUpdateDateTime) VALUES (?, ?, 'mine', ?, NOW())", setId, userId, isPublic);
			DesignTestSupport.update("INSERT INTO Design (id, name, userId) VALUES (?, 'mine', ?)", designId, userId);
			DesignTestSupport.update("INSERT INTO DesignSet_Design (designSetId, designId, isDefault) VALUES (?, ?, 1)", setId, designId);
		}
		request.setParameter("requestType", "OPENMYDESIGNS");
		// The queryString names another user, yet the expected count is that of the signed-in
		// member's own sets.
		request.setParameter("queryString", "userId='someone-else'");
		request.setParameter("maxResults", "20");
		executeAction("/querydesignapi.do");
		JSONObject mine = new JSONObject(response.getContentAsString());
		assertEquals(mine.toString(), 2, mine.getInt("totalCount"));
	}
}
