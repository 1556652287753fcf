/*
 * Calls the member admin actions through the inherited request and executeAction, setting
 * parameters on the request the test case provides rather than building a new one. Within a test
 * that request is reused, so the first call's parameters stay for the second. Only the response is
 * replaced, and the second call changes just the parameter it needs, such as download or
 * designSetCount. Results are checked in the returned XML or JSON, a written file, the Solr core,
 * SimpleDB and the Membership row.
 */
package com.evrinex.dragonfly.struts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.api.amazon.sdb.CreateDomain;
import com.evrinex.dragonfly.framework.api.amazon.sdb.GetAttributes;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Member administration through struts.xml: the members list (XML and download), the Solr user
 * search with ranges, activating a user (SimpleDB domain of the settings) and removing accounts.
 */
public class MembersAdminTest extends StrutsJUnit4TestCase<ListMembersAction> {

	@Test
	public void listsMembersAsXmlAndAsDownloadFile() throws Exception {
		String email = AdminFixtures.unique("list") + "@example.com";
		AdminFixtures.member(email);
		// Filters by the unique email so the list holds exactly this member, giving totalCount 1.
		request.setParameter("keyWord", email);
		request.setParameter("startIndex", "0");
		request.setParameter("results", "10");
		String xml = executeAction("/admin/hssiteadmin/listmembers.do");
		assertTrue(xml, xml.contains("<members totalCount=\"1\""));
		// The first name appears in the XML with a plus sign between its words, as the action
		// writes it.
		assertTrue(xml, xml.contains("<email>" + email + "</email><first_name>Tess+Admin</first_name><last_name>Admin</last_name>"));

		// The download is written under resource in the web root, so that folder is created first.
		new File(servletContext.getRealPath("/"), "resource").mkdirs();
		// With download=true the same request returns a relative file name, resource/admin/ then
		// digits then .xml, and that file must hold the same XML as the plain call.
		request.setParameter("download", "true");
		response = new org.springframework.mock.web.MockHttpServletResponse();
		String name = executeAction("/admin/hssiteadmin/listmembers.do");
		assertTrue(name, name.matches("resource/admin/\\d+\\.xml"));
		File file = new File(servletContext.getRealPath("/"), name);
		assertEquals(xml, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		file.delete();
	}

	@Test
	public void listsMembersRegisteredBetweenTwoDates() throws Exception {
		String email = AdminFixtures.unique("dated") + "@example.com";
		AdminFixtures.member(email);
		request.setParameter("keyWord", email);
		// A register range wide enough to include the member's creation; the email filter still
		// limits the count to this member.
		request.setParameter("registerStartDate", "2000-01-01");
		request.setParameter("registerEndDate", "2099-12-31");
		request.setParameter("results", "10");
		String xml = executeAction("/admin/hssiteadmin/listmembers.do");
		assertTrue(xml, xml.contains("<members totalCount=\"1\""));
	}

	@Test
	public void searchesUsersInSolrWithRanges() throws Exception {
		// The unique value without dashes serves as the Solr id, the keyword and the email's local
		// part.
		String id = AdminFixtures.unique("solr").replace("-", "");
		String doc = "[{\"id\":\"" + id + "\",\"emailAddress\":\"" + id + "@example.com\",\"userName\":\"Sol\",\"keyword\":[\"" + id
				+ "\"],\"createDateTime\":\"2025-03-07T10:00:00Z\",\"designSetCount\":3,\"platform\":1,\"inform\":true}]";
		// Posts the JSON document array straight to the hsmembership core's update handler.
		// commit=true makes the document searchable before the query, and a 200 answer is
		// required.
		URL url = new URL("http://" + PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.solr.host")
				+ "/solr/hsmembership/update?commit=true");
		HttpURLConnection post = (HttpURLConnection) url.openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = post.getOutputStream()) {
			out.write(doc.getBytes("UTF-8"));
		}
		assertEquals(200, post.getResponseCode());

		request.setParameter("keyword", id);
		// designSetCount takes a lo~hi range, so 2~5 includes the document's 3. createDateTime
		// takes a day in year-month-day form without leading zeros.
		request.setParameter("designSetCount", "2~5");
		request.setParameter("createDateTime", "2025-3-7");
		JSONObject found = new JSONObject(executeAction("/admin/hssiteadmin/queryuser.do"));
		assertEquals(1, found.getInt("count"));
		JSONObject user = found.getJSONArray("items").getJSONObject(0);
		assertEquals(id + "@example.com", user.getString("emailAddress"));
		// platform 1 in the document comes back as the label Mobile.
		assertEquals("Mobile", user.getString("platform"));

		// 4~ gives only a lower bound, so the document's count of 3 falls outside and count is 0.
		request.setParameter("designSetCount", "4~");
		response = new org.springframework.mock.web.MockHttpServletResponse();
		assertEquals(0, new JSONObject(executeAction("/admin/hssiteadmin/queryuser.do")).getInt("count"));
	}

	@Test
	public void activatesUserInSimpleDbAndRemovesAccounts() throws Exception {
		// Creates the settings' SimpleDB domain first, so the activation has a domain to write to.
		String domain = PropertiesManager.getProperties().getProperty("com.evrinex.persister.domain");
		new CreateDomain().create(domain);
		String userId = AdminFixtures.member(AdminFixtures.unique("act") + "@example.com");
		request.setParameter("activate", "false");
		request.setParameter("id", userId);
		assertEquals("Success", executeAction("/admin/hssiteadmin/activateuser.do"));
		// After the call with activate=false, the first attribute stored for the user id reads
		// true.
		assertEquals("true", new GetAttributes().get(domain, userId).get(0).getValue().toString());

		// The same id stays on the reused request for the removal call.
		request.setParameter("id", userId);
		response = new org.springframework.mock.web.MockHttpServletResponse();
		assertEquals("{\"status\":\"Success\"}", executeAction("/admin/hssiteadmin/removeaccount.do"));
		Map<String, Object> row = new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"select emailAddress, isDisabled from Membership where id = ?", new MapHandler(), userId);
		// Removal keeps the row: the email becomes the deleted marker and isDisabled becomes true.
		assertEquals("--DELETED--", row.get("emailAddress"));
		assertEquals(Boolean.TRUE, row.get("isDisabled"));
	}
}
