/*
 * Exercises the mobile gallery actions across two databases. Rows are seeded in the mobile Users,
 * Designs, SimpleDesigns and Articles tables and in Membership. The actions run through run with
 * one session, and results are read back from GalleryItems on the mobile side and from ImageDesign
 * on the main side. The first test signs in and works one item through publish, list, meta edit,
 * group, reorder, designer approval, portfolio and unpublish, then publishes the other two kinds
 * under the same GUID. The second test checks that each unpublished query finds one row by GUID.
 */
package com.evrinex.dragonfly.struts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.datasource.DataSourcesBuilder;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;

import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The mobile gallery admin through struts.xml, signed in as a cms admin (which opens the admin's
 * mobile session): a design of the mobile database published and listed through the mobile API (its
 * designer has no last name), its meta edited, put in the top group, reordered, its designer approved as a
 * professional, the designer's portfolio, then unpublished; a simple design and an article published; the
 * unpublished design, simple design and article found by their GUID.
 */
public class MobileGalleryAdminTest extends StrutsJUnit4TestCase<LoginAdminAction> {

	/**
	 * Shared by every call of a test so the admin login stays in force; run sets it on each new
	 * request.
	 */
	private HttpSession session;

	private String run(String path, String... params) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		request.setMethod("POST");
		request.setSession(session);
		// Clears the thread's ActionContext so each action starts with a fresh value stack.
		com.opensymphony.xwork2.ActionContext.setContext(null);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		response = new MockHttpServletResponse();
		return executeAction("/admin/hssiteadmin/" + path);
	}

	/**
	 * Title, group and rank of the gallery item's ImageDesign row, or null once the item is
	 * unpublished.
	 */
	private Map<String, Object> imageDesign(String adaId) throws Exception {
		return new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"select title, imageGroup, adminRank from ImageDesign where adaAssetId = ?", new MapHandler(), adaId);
	}

	@Test
	public void publishesEditsOrdersAndUnpublishesAMobileDesign() throws Exception {
		String admin = AdminFixtures.unique("mobadmin") + "@example.com";
		AdminFixtures.member(admin, "cms");
		String designer = AdminFixtures.unique("mobdesigner") + "@example.com";
		String userAda = AdminFixtures.unique("ada");
		String guid = AdminFixtures.unique("guid");
		AdminFixtures.member(designer);
		// Links the Membership row to the mobile user through the same ada id, which setuser.do
		// takes as UAdaId and viewportfolio.do takes as id.
		AdminFixtures.sql("update Membership set adaUserId = ? where emailAddress = ?", userAda, designer);
		QueryRunner mobile = new QueryRunner(DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomMasterDataSource());
		// The mobile user has only a first name, so the listing reports lastName as JSON null.
		mobile.update("insert into Users(UserAdaID, UserEmail, UserPassword, UserFirstName) values (?,?,'pw','Dee')", userAda, designer);
		mobile.update("insert into Designs(DesignGUID, UserID, DesignName, DesignResultImage, RoomTypeID)"
				+ " select ?, UserID, 'Blue kitchen', 'http://img/k.jpg', 5 from Users where UserEmail = ?", guid, designer);

		session = request.getSession();
		run("loginadmin.do", "type", "cms", "username", admin, "password", AdminFixtures.PASSWORD);
		// type 0 publishes from Designs. The GalleryItems row this creates gives the AdaID that
		// every later call uses.
		JSONObject published = new JSONObject(run("publishdesign.do", "id", guid, "title", "Blue kitchen", "type", "0"));
		assertTrue(published.toString(), !published.has("errorMsg"));
		String adaId = mobile.query("select AdaID from GalleryItems where ItemGUID = ?", new ScalarHandler<String>(), guid);
		assertEquals("Blue kitchen", imageDesign(adaId).get("title"));
		JSONObject listed = new JSONObject(run("querypublished.do", "id", adaId)).getJSONArray("items").getJSONObject(0);
		assertEquals("Blue kitchen", listed.get("name"));
		assertEquals(JSONObject.NULL, listed.get("lastName"));

		JSONObject edited = new JSONObject(run("editgalleryitemsmeta.do", "id", adaId, "type", "1", "title", "Green kitchen"));
		assertTrue(edited.toString(), !edited.has("errorMsg"));
		assertEquals("Green kitchen", imageDesign(adaId).get("title"));
		// Group top with order 4 moves the item to imageGroup 2.
		assertEquals("SetPublishing Group Success", run("setpublishedgroup.do", "ids", adaId, "group", "top", "order", "4"));
		assertEquals(2, imageDesign(adaId).get("imageGroup"));
		// ids takes id:rank pairs; here the item gets rank 7.
		run("changetoporder.do", "ids", adaId + ":7");
		assertEquals(7, imageDesign(adaId).get("adminRank"));

		// Approving the designer sets userType to 2, possibly after the call returns, so the loop
		// polls up to 50 times, 100 ms apart.
		run("setuser.do", "actionType", "approve", "UAdaId", userAda);
		Object userType = null;
		for (int i = 0; i < 50 && !Integer.valueOf(2).equals(userType); i++) {
			Thread.sleep(100);
			userType = new QueryRunner(DataSourceUtil.getReadDataSource()).query(
					"select userType from Membership where adaUserId = ?", new ScalarHandler<Object>(), userAda);
		}
		assertEquals(2, userType);
		// The portfolio view answers with a redirect, so only the response it leaves behind is
		// checked.
		try {
			run("viewportfolio.do", "id", userAda);
		} catch (javax.servlet.ServletException redirected) {
			// executeAction refuses any status but 200; the redirect is checked below
		}
		assertEquals(302, response.getStatus());
		// The redirect URL carries the designer's email with the at sign as %40, the mobile
		// password and a key parameter.
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().contains("?email=" + designer.replace("@", "%40") + "&password=pw&key="));

		assertEquals("Unpublish Success", run("unpublish.do", "ids", adaId));
		// Unpublishing removes the ImageDesign row, so imageDesign returns null.
		assertEquals(null, imageDesign(adaId));

		// Reuses the GUID for a simple design and an article. Types 2 and 1 then publish these
		// other two kinds, and each must answer without errorMsg.
		mobile.update("insert into SimpleDesigns(SimpleDesignGUID, UserID, SimpleDesignTitle) select ?, UserID, 'Porch' from Users where UserEmail = ?", guid, designer);
		mobile.update("insert into Articles(ArticleGUID, UserID, ArticleTitle) select ?, UserID, 'Tiling' from Users where UserEmail = ?", guid, designer);
		for (String type : new String[] {"2", "1"}) {
			JSONObject other = new JSONObject(run("publishdesign.do", "id", guid, "title", "Porch", "type", type));
			assertTrue(other.toString(), !other.has("errorMsg"));
		}
	}

	@Test
	public void unpublishedQueriesFindARowByItsGuid() throws Exception {
		String designer = AdminFixtures.unique("guiddesigner") + "@example.com";
		String guid = AdminFixtures.unique("guid");
		QueryRunner mobile = new QueryRunner(DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomMasterDataSource());
		mobile.update("insert into Users(UserAdaID, UserEmail, UserPassword, UserFirstName) values (?,?,'pw','Dee')", AdminFixtures.unique("ada"), designer);
		// Each fragment is completed by the shared "from Users where UserEmail = ?" tail, so the
		// design, the simple design and the article get the same GUID.
		for (String table : new String[] {"Designs(DesignGUID, UserID, DesignName, RoomTypeID) select ?, UserID, 'Hall', 5",
				"SimpleDesigns(SimpleDesignGUID, UserID, SimpleDesignTitle) select ?, UserID, 'Porch'",
				"Articles(ArticleGUID, UserID, ArticleTitle) select ?, UserID, 'Tiling'"}) {
			mobile.update("insert into " + table + " from Users where UserEmail = ?", guid, designer);
		}
		// No login here; the unpublished queries run with a plain session.
		session = request.getSession();
		// method 0 with queryType 1 looks rows up by the id parameter, and each query must count
		// exactly one row.
		for (String path : new String[] {"queryunpublisheddesign.do", "queryunpublishedsimpledesign.do", "queryunpublishedarticle.do"}) {
			assertEquals(path, 1, new JSONObject(run(path, "method", "0", "queryType", "1", "id", guid)).getInt("count"));
		}
	}
}
