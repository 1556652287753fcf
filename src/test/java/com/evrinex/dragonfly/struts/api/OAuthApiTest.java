/*
 * Starts the whole web app once, in an embedded server for the class, and calls its API over real
 * HTTP so the filters of web.xml run before the actions. Tokens come from
 * /generateapiaccesstoken.do, read out of the redirect it answers. The oauth helper appends the
 * consumer key, token, timestamp in seconds and signature as query parameters. Each test makes its
 * own Membership rows with random ids, so the tests do not depend on one another. Refusals are
 * checked by their errorCode bodies.
 */
package com.evrinex.dragonfly.struts.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.WebAppServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.apache.commons.dbutils.QueryRunner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The OAuth API through web.xml (APIOauthFilter, APIAuthorizationFilter) and struts.xml: a token issued by
 * /generateapiaccesstoken.do opens /api/v1/json/mydesignapi.do; no token, an old request and an API the
 * consumer is not mapped to (conf/appConfig/APIAuthMappings.xml) are refused with their codes.
 */
public class OAuthApiTest {

	/**
	 * Shared by all tests; it is created in start and stopped in stop.
	 */
	private static WebAppServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new WebAppServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void issuedTokenOpensMappedApisOnly() throws Exception {
		String userId = UUID.randomUUID().toString();
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update(
				"INSERT INTO Membership (id, userName, emailAddress, createDateTime) VALUES (?, 'Oa', ?, NOW())", userId, userId + "@h10.localhost");
		// Seconds since the epoch, the unit the oauth timestamp uses.
		long now = System.currentTimeMillis() / 1000;

		String token = token("local-partner");
		// A fresh member has no design sets, so a valid token answers an empty list.
		assertEquals("{\"totalCount\":0, \"items\":[]}", get("/api/v1/json/mydesignapi.do?userId=" + userId + oauth("local-partner", token, now)));
		// The same token with a timestamp one hour old is refused as an old request.
		assertEquals("{\"errorCode\":6,\"isSuccess\":false}", get("/api/v1/json/mydesignapi.do?userId=" + userId + oauth("local-partner", token, now - 3600)));
		// An unknown token gets a different code from the stale request.
		assertEquals("{\"errorCode\":5,\"isSuccess\":false}", get("/api/v1/json/mydesignapi.do?userId=" + userId + oauth("local-partner", "forged", now)));
		// With no OAuth parameters at all, the answer is code 0.
		assertEquals("{\"errorCode\":0,\"isSuccess\":false}", get("/api/v1/json/mydesignapi.do?userId=" + userId));

		String limited = token("local-designs-only");
		// This consumer's token is valid, but its mapping does not cover the shopping list API.
		assertEquals("{\"errorCode\":3,\"isSuccess\":false}", get("/api/v1/json/shoppinglistapi.do?id=x" + oauth("local-designs-only", limited, now)));
	}

	@Test
	public void listsStoredDesignAndItsShoppingList() throws Exception {
		String userId = UUID.randomUUID().toString();
		String setId = "set" + System.nanoTime();
		String designId = "des" + System.nanoTime();
		QueryRunner db = new QueryRunner(DataSourceUtil.getWriteDataSource());
		db.update("INSERT INTO Membership (id, userName, emailAddress, createDateTime) VALUES (?, 'Oa', ?, NOW())", userId, userId + "@h10.localhost");
		// The set, its design and a link row marking the design as default are inserted directly.
		// The design content is then read from a test resource file and saved through
		// ContentManager for this user.
		db.update("INSERT INTO DesignSet (id, userid, name, isPublic, lastUpdateDateTime, createDateTime) VALUES (?, ?, 'Two rooms', FALSE, NOW(), NOW())", setId, userId);
		db.update("INSERT INTO Design (id, name, userId, unit, lastUpdateDateTime) VALUES (?, 'Two rooms', ?, 'cm', NOW())", designId, userId);
		db.update("INSERT INTO DesignSet_Design (designSetId, designId, isDefault) VALUES (?, ?, TRUE)", setId, designId);
		Design design = new Design();
		design.setId(designId);
		design.setContent(new String(Files.readAllBytes(Paths.get("src/test/resources/design/two-rooms.dff")), StandardCharsets.UTF_8));
		ContentManager.saveDesignData(design, userId);

		String auth = oauth("local-partner", token("local-partner"), System.currentTimeMillis() / 1000);
		assertTrue(get("/api/v1/json/mydesignapi.do?userId=" + userId + auth).contains("\"id\":\"" + setId + "\""));
		// The set's shopping list must hold the cabinet item of the saved design.
		assertTrue(get("/api/v1/json/shoppinglistapi.do?id=" + setId + auth).contains("\"id\":\"base-cabinet-60\""));
	}

	@Test
	public void unknownSetAnswersAnApiErrorForItsShoppingList() throws Exception {
		String auth = oauth("local-partner", token("local-partner"), System.currentTimeMillis() / 1000);
		// A set id that was never stored answers code 0 instead of a list.
		assertEquals("{\"errorCode\":0,\"isSuccess\":false}", get("/api/v1/json/shoppinglistapi.do?id=set" + System.nanoTime() + auth));
	}

	/** The access token of the redirect to the callback. */
	private static String token(String consumerKey) throws Exception {
		// Redirects are not followed, so the 302 and its Location header can be read here.
		HttpURLConnection c = open("/generateapiaccesstoken.do?consumerKey=" + consumerKey + "&requestId=r7&callbackUrl=http://partner.invalid/cb");
		assertEquals(302, c.getResponseCode());
		String location = c.getHeaderField("Location");
		assertTrue(location, location.startsWith("http://partner.invalid/cb?accessToken=") && location.endsWith("&requestId=r7"));
		return location.substring(location.indexOf('=') + 1, location.indexOf('&'));
	}

	private static String oauth(String consumerKey, String token, long timestamp) {
		return "&oauth_consumer_key=" + consumerKey + "&oauth_token=" + token + "&oauth_timestamp=" + timestamp + "&oauth_signature=s";
	}

	private static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + path).openConnection();
		c.setInstanceFollowRedirects(false);
		return c;
	}

	/**
	 * getInputStream throws on an error status. Each refusal checked above is therefore a body
	 * that arrived with a non-error status.
	 */
	private static String get(String path) throws Exception {
		try (InputStream in = open(path).getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
