/*
 * Checks the professional pages in-process across two databases. The web one is reached through
 * DataSourceUtil and the Struts actions; the mobile one is written directly over JDBC by mobile().
 * Registration signs the user in and gives its community user id, and publishing an image gives
 * the community asset id. The mobile rows then tie that user, a project and a gallery item
 * together through those two ids. The mobile inserts therefore have to follow both calls, and
 * QueryAssetAction and QueryProcmsAction must find the rows through those ids.
 */
package com.evrinex.dragonfly.struts.api.procms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The professionals' pages through struts.xml: a user who is a professional in the mobile back end
 * (stand-in over the mobile database) has a project asset whose community id comes from publishing an
 * image to the ADA stand-in; QueryAssetAction details the asset and QueryProcmsAction lists the professional.
 */
public class ProcmsTest extends StrutsJUnit4TestCase<QueryAssetAction> {

	@Test
	public void detailsAProfessionalsAssetAndListsTheProfessional() throws Exception {
		// The registration answer carries both userId, for the web side, and adaUserId, for the
		// community side; both are used below.
		JSONObject user = call("/partnerregister.do", "email", "pro" + System.nanoTime() + "@h10.localhost", "token", APIUtil.generateToken("secret"),
				"password", "9ed8c4b7f0fce179af2af2a292eaa124", "firstname", "Pia", "lastname", "Pro");
		String imageId = "img" + System.nanoTime();
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update("INSERT INTO ImageDesign (id, userId, userDisplayName, title, createDateTime, "
				+ "lastUpdateTime, isActive) VALUES (?, ?, 'Pia Pro', 'Oslo flat', NOW(), NOW(), TRUE)", imageId, user.getString("userId"));
		// Publishing is needed here for its adaAssetId, which becomes the gallery item's AdaID and
		// the asset that is queried.
		String adaAssetId = call("/community/publishimage.do", "id", imageId).getString("adaAssetId");

		String adaUserId = user.getString("adaUserId");
		// The mobile user is keyed by UserAdaID, the id that the next inserts and the
		// professionals list both go through.
		mobile("INSERT INTO Users (UserAdaID, UserEmail, UserFirstName, UserLastName, UserType, UserProfessions) VALUES (?, ?, 'Pia', 'Pro', 2, 'Architect')",
				adaUserId, "m" + imageId + "@h10.localhost");
		// INSERT ... SELECT takes the mobile UserID of that user, so the project belongs to it
		// without the generated id being read back.
		mobile("INSERT INTO Projects (ProjectID, UserID, ProjectName) SELECT ?, UserID, 'Oslo' FROM Users WHERE UserAdaID = ?", "p" + imageId, adaUserId);
		mobile("INSERT INTO GalleryItems (ItemGUID, AdaID, UserID, ProjectID, GalleryItemTypeID, GalleryItemImage, GalleryItemTitle, GalleryItemDescription) "
				+ "SELECT ?, ?, UserID, ?, 2, 'http://localhost/oslo.jpg', 'Oslo living room', 'Light & air' FROM Users WHERE UserAdaID = ?",
				"g" + imageId, adaAssetId, "p" + imageId, adaUserId);

		JSONObject asset = call("/procms/queryasset.do", "adaAssetId", adaAssetId).getJSONObject("data");
		// The description comes back HTML-escaped: the "&" stored in "Light & air" is answered as
		// "&amp;".
		assertEquals("Light &amp; air", asset.getString("description"));
		// The link joins adaUserId, the project id and the asset id with "-", then adds the title
		// lowercased with spaces turned to hyphens: "Oslo living room" becomes "oslo-living-room".
		assertEquals("/procms/design/" + adaUserId + "-p" + imageId + "-" + adaAssetId + "/oslo-living-room", asset.getString("link"));
		// the professionals list is cached per request in the process; drop what an earlier test left
		MCClient.getLocalCache().removeKeys(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getprofessionalsbyfilter"));
		// The list is searched as JSON text for the user's community id as an "id" value, whatever
		// position it holds among the items.
		assertTrue(call("/procms/queryprocms.do").getJSONArray("items").toString().contains("\"id\":\"" + adaUserId + "\""));
	}

	/**
	 * Opens a separate connection for each statement from the mobile master connect URI, user name
	 * and password settings. try-with-resources closes the statement and the connection even when
	 * the update fails. Parameters bind in order from index 1.
	 */
	private static void mobile(String sql, Object... params) throws Exception {
		Properties p = PropertiesManager.getProperties();
		String key = "com.evrinex.homestyler.db.mobile.master.";
		try (Connection db = DriverManager.getConnection(p.getProperty(key + "connecturi"), p.getProperty(key + "username"), p.getProperty(key + "password"));
				PreparedStatement st = db.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			st.executeUpdate();
		}
	}

	/**
	 * The session is carried from the old request into the new one, so the registration's sign-in
	 * holds for the publish and query calls.
	 */
	private JSONObject call(String path, String... params) throws Exception {
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return new JSONObject(executeAction(path));
	}
}
