/*
 * Exercises the community actions through Struts. The call helper gives each action a fresh mock
 * request and response but reuses the previous request's session, so a member signed in by
 * register stays signed in for the calls that follow. A test needing two members swaps sessions on
 * the request: the follower's session is set aside while the author registers in a new one, then
 * restored for following and reading the feed. Published articles and sets are checked by
 * comparing the returned ADA asset id with the one stored on the row. A failed publish is checked
 * through the admin mail, and the mobile like through a gallery item written straight into the
 * mobile database.
 */
package com.evrinex.dragonfly.struts.api.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.struts.MailInbox;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Publishing to the community through struts.xml, against the ADA and mobile API stand-ins: an article
 * published with its author's credentials reaches the news feed of a follower, one that fails is mailed to
 * the CMS admin; a user publishes a design
 * set once; a mobile gallery design liked through LikeHSMDesignAction is among the user's mobile favourites.
 */
public class CommunityPublishTest extends StrutsJUnit4TestCase<PublishArticleAction> {

	/** The plain password whose MD5 is the one registered below. */
	private static final String PASSWORD = "The quick brown fox jumps over the lazy dog";

	@Test
	public void publishedArticleReachesFollowersNewsFeed() throws Exception {
		// the feed shows what happened after the reader's account was made (to the second)
		JSONObject follower = register("follower" + System.nanoTime() + "@h10.localhost");
		// Kept aside so the follower can be signed in again after the author's steps.
		MockHttpSession followerSession = (MockHttpSession) request.getSession();
		Thread.sleep(1000);

		// A new session, so registering the author does not sign out the follower.
		request.setSession(new MockHttpSession(servletContext));
		String authorEmail = "author" + System.nanoTime() + "@h10.localhost";
		JSONObject author = register(authorEmail);
		String cmsId = "cms" + System.nanoTime();
		// The author's e-mail and plain password serve as the admin credentials, passed together
		// with both of the author's ids.
		JSONObject published = call("/community/publisharticle.do", "cmsId", cmsId, "viewUrl", "http://localhost/blog/" + cmsId,
				"title", "Kitchen ideas", "description", "Ten ideas", "imageUrl", "http://localhost/k.jpg", "adminAccount", authorEmail,
				"adminPassword", PASSWORD, "userId", author.getString("userId"), "adaUserId", author.getString("adaUserId"));
		assertEquals(-1, published.getInt("errCode"));
		String adaAssetId = published.getString("adaAssetId");
		// The returned asset id must match the one saved on the Article row for this cmsId.
		assertEquals(adaAssetId, new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT adaAssetId FROM Article WHERE cmsId = ?", new ScalarHandler<String>(), cmsId));

		request.setSession(followerSession);
		// The follower follows the author by the author's ADA user id; the answer only needs to
		// mention success.
		assertTrue(call("/userprofile/follow.do", "method", "follow", "publisherId", author.getString("adaUserId"), "isFollow", "true").toString().contains("success"));
		JSONObject feed = call("/community/getnewsfeed.do", "id", follower.getString("adaUserId"));
		// The feed is fetched by the follower's ADA id and must hold the article's asset.
		assertTrue(feed.toString(), feed.getJSONArray("data").toString().contains("\"assetId\":\"" + adaAssetId + "\""));
	}

	@Test
	public void articleOfAResidentialExteriorKeepsThatRoomType() throws Exception {
		String authorEmail = "exterior" + System.nanoTime() + "@h10.localhost";
		JSONObject author = register(authorEmail);
		String cmsId = "cms" + System.nanoTime();
		assertEquals(-1, call("/community/publisharticle.do", "cmsId", cmsId, "viewUrl", "http://localhost/blog/" + cmsId,
				"title", "Porch ideas", "description", "A new porch", "imageUrl", "http://localhost/p.jpg", "roomType", "Residential Exterior",
				"adminAccount", authorEmail, "adminPassword", PASSWORD, "userId", author.getString("userId"), "adaUserId", author.getString("adaUserId")).getInt("errCode"));
		// The room type text in the request is saved as the matching ImageRoomType constant.
		assertEquals(Integer.valueOf(ImageRoomType.RESIDENTIAL_EXTERIOR), new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT roomType FROM Article WHERE cmsId = ?", new ScalarHandler<Integer>(), cmsId));
	}

	@Test
	public void failedPublishIsMailedToTheCmsAdmin() throws Exception {
		String cmsId = "cms" + System.nanoTime();
		assertEquals(48, call("/community/publisharticle.do", "cmsId", cmsId, "viewUrl", "http://localhost/blog/" + cmsId).getInt("errCode")); // no title
		Properties settings = PropertiesManager.getProperties();
		// The admin mail is found by the error code in its content and must carry the configured
		// subject.
		assertEquals(settings.getProperty("mail.internal.logger.admin.cms.subject"),
				MailInbox.find(settings.getProperty("mail.internal.logger.admin.cms.to"), "errCode=48").getSubject());
	}

	@Test
	public void publishesOwnDesignSetOnce() throws Exception {
		String userId = register("sets" + System.nanoTime() + "@h10.localhost").getString("userId");
		String setId = "set" + System.nanoTime();
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update(
				"INSERT INTO DesignSet (id, userid, name, createDateTime, lastUpdateDateTime) VALUES (?, ?, 'Loft', NOW(), NOW())", setId, userId);
		// The set's owner is the member registered just above, whose sign-in this session still
		// holds.
		String adaAssetId = call("/community/publishdesignset.do", "id", setId).getString("adaAssetId");
		assertEquals(adaAssetId, new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT adaAssetId FROM DesignSet WHERE id = ?", new ScalarHandler<String>(), setId));
		// Publishing the same set a second time is refused with code 41.
		assertEquals(41, call("/community/publishdesignset.do", "id", setId).getInt("errCode"));
	}

	@Test
	public void likedMobileDesignIsAmongFavourites() throws Exception {
		register("hsm" + System.nanoTime() + "@h10.localhost");
		String guid = "guid" + System.nanoTime();
		Properties p = PropertiesManager.getProperties();
		// The mobile database's URI, user name and password are read from the properties under
		// this prefix.
		String key = "com.evrinex.homestyler.db.mobile.master.";
		try (Connection db = DriverManager.getConnection(p.getProperty(key + "connecturi"), p.getProperty(key + "username"), p.getProperty(key + "password"));
				PreparedStatement st = db.prepareStatement("INSERT INTO GalleryItems (ItemGUID, UserID, GalleryItemTypeID, GalleryItemTitle) VALUES (?, 0, 1, 'Blue hall')")) {
			st.setString(1, guid);
			st.executeUpdate();
		}
		// The like is recorded for the member signed in by register at the start of this test.
		assertEquals(-1, call("/community/likehsmdesign.do", "designGUID", guid, "isLike", "true").getInt("errorCode"));
		assertTrue(call("/userprofile/queryhsmuserfavs.do", "type", "1").getJSONObject("data").toString().contains(guid));
	}

	/** Registers (and signs in) a partner user in this session. */
	private JSONObject register(String email) throws Exception {
		return call("/partnerregister.do", "email", email, "token", APIUtil.generateToken("secret"),
				"password", "9ed8c4b7f0fce179af2af2a292eaa124", "firstname", "Ida", "lastname", "Feed");
	}

	private JSONObject call(String path, String... params) throws Exception {
		// The session is taken from the request that is about to be replaced. Whatever session a
		// test set on that request is the one the next action sees.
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
