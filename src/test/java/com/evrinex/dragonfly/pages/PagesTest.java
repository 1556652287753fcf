/*
 * Starts one PagesServer for the whole class and exercises the site's pages with GET requests
 * through it. The tests check status codes, redirect Location values and pieces of HTML. Most
 * tests first create their own data under a key from unique(): designs writes a member and three
 * design sets to the main database and posts matching documents to the Solr hsdesignset core,
 * while mobile and mobileUser write to the mobile back end's database named in the settings. Tests
 * that sign in install a JVM-wide cookie handler and reset it to null in finally, so later
 * requests carry no session. Other tests read data that already exists before the run, such as the
 * home page lists and the configurator product.
 */
package com.evrinex.dragonfly.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.persistence.FileFactory;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.struts.ActionConstant;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.UUID;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site's pages through web.xml and WEB-INF/urlrewrite.xml, each at the URL the code builds, over
 * the designs of the database and the Solr index, the mobile back end's stand-in (professionals,
 * comments), the Wordpress stand-in (conf/wordpress), the configurator stand-in and the lists of
 * conf/appConfig/home; the stored snapshot image at the render mails' link.
 */
public class PagesTest {

	/**
	 * One server shared by all tests, started before the first and stopped after the last, so any
	 * state it keeps carries across tests.
	 */
	private static PagesServer app;

	@BeforeClass
	public static void start() throws Exception {
		app = new PagesServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	/**
	 * "t" plus the first 12 hex digits of a dashless UUID, e.g. "t3f2a9c0b1d4e". It is used as the
	 * key inside ids, tags, emails and queries.
	 */
	private static String unique() {
		return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/**
	 * A member (unique tag "tag-<key>") with three public design sets ds-<key>-1..3, named "Room i of
	 * <key>", in the database and in the gallery's Solr index (keyword <key>).
	 */
	private static void designs(String key) throws Exception {
		// QueryRunner over the write data source opens and closes a connection for each update
		// call.
		QueryRunner db = new QueryRunner(DataSourceUtil.getWriteDataSource());
		db.update("INSERT INTO Membership (id, userName, emailAddress, screenName, xmlProfile, providerId, uniqueTag) VALUES (?, 'Ann', ?, 'Ann', '<xmlProfile></xmlProfile>', '', ?)",
				"u-" + key, "u-" + key + "@localhost", "tag-" + key);
		JSONArray docs = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			String id = "ds-" + key + "-" + i;
			// Every set is public and active with one rating of 4. The '&' in the description lets
			// the profile test check HTML escaping.
			db.update("INSERT INTO DesignSet (id, userid, name, description, isPublic, isActive, createDateTime, lastUpdateDateTime, ratingTimes, ratingSummary, tags, categoryTags) VALUES (?, ?, ?, 'A room & hall', 1, 1, NOW(), NOW(), 1, 4, '', '')",
					id, "u-" + key, "Room " + i + " of " + key);
			// One design per set. Its name "Ground floor" is what the profile shows as the level.
			db.update("INSERT INTO Design (id, name, userId, unit, thumbnailVersion) VALUES (?, 'Ground floor', ?, 'cm', 1)", "d-" + key + "-" + i, "u-" + key);
			db.update("INSERT INTO DesignSet_Design (designSetId, designId, isDefault) VALUES (?, ?, 1)", id, "d-" + key + "-" + i);
			// The Solr document repeats the row's fields. keyword holds the key, so a gallery
			// query for it finds exactly these three sets, and lastUpdateDateTime increases with
			// i.
			docs.put(new JSONObject().put("docKey", "designset/" + id).put("id", id).put("doc_type", "designset").put("userid", "u-" + key).put("name", "Room " + i + " of " + key)
					.put("isPublic", true).put("isFeatured", false).put("ratingTimes", 1).put("ratingSummary", 4).put("ratingScore", 4)
					.put("keyword", new JSONArray().put(key)).put("designCount", 1).put("lastUpdateDateTime", "2026-01-0" + i + "T00:00:00Z"));
		}
		// Posts the JSON array to the update handler of the hsdesignset core on the Solr host from
		// the settings. commit=true makes the documents searchable before any page asks for them.
		HttpURLConnection solr = (HttpURLConnection) new URL("http://" + PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.solr.host")
				+ "/solr/hsdesignset/update?commit=true").openConnection();
		solr.setDoOutput(true);
		solr.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = solr.getOutputStream()) {
			out.write(docs.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the status finishes the request; any answer other than 200 stops the test during
		// setup.
		assertEquals(200, solr.getResponseCode());
	}

	/** The mobile back end's database. */
	private static Connection mobile() throws Exception {
		// URI, user and password are read from the three settings under this prefix. The caller
		// closes the connection.
		String prefix = "com.evrinex.homestyler.db.mobile.master.";
		return DriverManager.getConnection(PropertiesManager.getProperties().getProperty(prefix + "connecturi"),
				PropertiesManager.getProperties().getProperty(prefix + "username"), PropertiesManager.getProperties().getProperty(prefix + "password"));
	}

	/** Adds a mobile back end user and returns its UserID. */
	private static int mobileUser(Connection db, String sql, Object... values) throws Exception {
		// The sql must insert one row into a table with a generated key. keys.next() moves to that
		// row so getInt(1) returns the new UserID.
		try (PreparedStatement insert = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				insert.setObject(i + 1, values[i]);
			}
			insert.executeUpdate();
			ResultSet keys = insert.getGeneratedKeys();
			keys.next();
			return keys.getInt(1);
		}
	}

	@Test
	public void galleryListsTheDesignsOfItsQueryPageByPage() throws Exception {
		String key = unique();
		designs(key);
		// The first page holds all three sets of the key, so the range reads 1-3 of 3.
		String first = app.page("/gallery/all/toprated?query=" + key);
		assertTrue(first, first.contains("1-3 of 3"));
		assertTrue(first, first.contains(">Room 2 of " + key + "</a>"));
		// Profile links carry the gallery context, request type and sorter, with '&' escaped as
		// &amp; inside the attribute.
		assertTrue(first, first.contains("href=\"/designprofile/ds-" + key + "-3?context=gallery&amp;requestType=all&amp;sorter=toprated"));

		// With index=2 the test expects Room 1 to be absent and a previous link back to index=1.
		String second = app.page("/gallery/all/toprated?query=" + key + "&index=2");
		assertFalse(second, second.contains("Room 1 of"));
		assertTrue(second, second.contains("<a id=\"previous\" href=\"/gallery/all/toprated?query=" + key + "&amp;index=1\">"));
		// With no one signed in, my designs redirects to login with the path URL-encoded as
		// returnURL. replaceFirst removes scheme, host and port so the port doesn't matter.
		assertEquals("/login?returnURL=%2Fgallery%2Fopenmydesigns%2F", app.get("/gallery/openmydesigns/")[1].replaceFirst("^http://[^/]+", ""));
	}

	@Test
	public void designProfileShowsTheSetWithThePreviousAndNextOfItsGallery() throws Exception {
		String key = unique();
		designs(key);
		// A panorama snapshot whose designId is set 2's id; the profile is expected to link its
		// snapshot and thumbnail images.
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update("INSERT INTO DesignSnapshot (id, designId, userId, name, renderingType) VALUES (?, ?, ?, 'Dusk', 'panorama')",
				"pano-" + key, "ds-" + key + "-2", "u-" + key);
		// The profile is opened as if from the gallery with the same query and sort, so its
		// previous and next links lead to sets 1 and 3.
		String profile = app.page("/designprofile/ds-" + key + "-2?context=gallery&requestType=all&sorter=toprated&queryString=" + key + "&startIndex=1");
		assertTrue(profile, profile.contains("pano-" + key + "-snapshot.jpg\"><img src=\"") && profile.contains("pano-" + key + "-thumbnail.jpg\" alt=\"Dusk\"/>"));
		assertTrue(profile, profile.contains("<h1 id=\"name\">Room 2 of " + key + "</h1>"));
		assertTrue(profile, profile.contains("<p id=\"levels\">Ground floor</p>"));
		assertTrue(profile, profile.contains("<p id=\"description\">A room &amp; hall</p>"));
		assertFalse(profile, profile.contains("Total"));
		assertTrue(profile, profile.contains("<a id=\"previous\" href=\"/designprofile/ds-" + key + "-1?"));
		assertTrue(profile, profile.contains("<a id=\"next\" href=\"/designprofile/ds-" + key + "-3?"));
		// get is used because page would throw on the expected 404 for an unknown id.
		assertEquals("404", app.get("/designprofile/none-" + key)[0]);
	}

	@Test
	public void designerOpensADesignSetThatBelongsToNoPartner() throws Exception {
		String key = unique();
		designs(key);
		// No cookie handler is set, so the request is anonymous: owner is false, and open is true
		// while the set has no partner row.
		String designer = app.page("/designer/ds-" + key + "-1");
		assertTrue(designer, designer.contains("<p id=\"owner\">owner: false</p>"));
		assertTrue(designer, designer.contains("<p id=\"open\">open: true</p>"));
		// After set 2 is linked to a partner, opening it with that partner in the query shows open
		// as false.
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update("INSERT INTO DesignSet_Partner (designSetId, partnerId) VALUES (?, ?)", "ds-" + key + "-2", "p-" + key);
		String partners = app.page("/designer/ds-" + key + "-2?partner=p-" + key);
		assertTrue(partners, partners.contains("<p id=\"open\">open: false</p>"));
		assertEquals("404", app.get("/designer/none-" + key)[0]);
	}

	@Test
	public void userProfileListsTheMembersPublicDesigns() throws Exception {
		String key = unique();
		designs(key);
		// User profiles are addressed by uniqueTag, here tag-<key>.
		String profile = app.page("/userprofile/tag-" + key);
		assertTrue(profile, profile.contains("<p id=\"kind\">member</p>"));
		assertTrue(profile, profile.contains("Room 3 of " + key));
	}

	@Test
	public void ownProfileCountsTheOwnersNewsFeed() throws Exception {
		try {
			// This registration happens before any cookie handler is set, so it does not sign in
			// this client. Only its adaUserId is kept, as the member to follow.
			String followed = new JSONObject(register(unique())).getString("adaUserId");
			// From here cookies are kept, so the second registration's session goes with the
			// follow and profile requests.
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
			String userId = new JSONObject(register(unique())).getString("userId");
			Thread.sleep(1000); // the feed starts at the account's creation, to the second
			// The signed-in second user follows the first, which should give one news feed item.
			app.page("/userprofile/follow.do?method=follow&isFollow=true&publisherId=" + followed);
			// The own profile is addressed by the uniqueTag the database holds for the registered
			// userId.
			String profile = app.page("/userprofile/" + new QueryRunner(DataSourceUtil.getReadDataSource()).query(
					"SELECT uniqueTag FROM Membership WHERE id = ?", new ScalarHandler<String>(), userId));
			// The count appears inside HTML-escaped JSON, so the quotes show as &quot;.
			assertTrue(profile, profile.contains("your profile") && profile.contains("&quot;newsFeedCount&quot;: 1,"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	/** Registers (and signs in) a partner user named after the key; returns the answer. */
	private static String register(String key) throws Exception {
		// The token is URL-encoded because it goes into the query string as-is.
		return app.page("/partnerregister.do?email=" + key + "@h10.localhost&token=" + URLEncoder.encode(APIUtil.generateToken("secret"), "UTF-8")
				+ "&password=9ed8c4b7f0fce179af2af2a292eaa124&firstname=Ida&lastname=Feed");
	}

	@Test
	public void commentPageListsTheCommentsOfAMobileDesign() throws Exception {
		String key = unique();
		// DriverManager connections start in auto-commit mode, so each insert is committed before
		// the page reads it.
		try (Connection db = mobile()) {
			int user = mobileUser(db, "INSERT INTO Users (UserAdaID, UserEmail, UserFirstName, UserLastName) VALUES (?, ?, 'Cora', 'Lee')", "A" + key, key + "@localhost");
			// QueryRunner without a DataSource uses the given connection and leaves it open for
			// try-with-resources to close.
			new QueryRunner().update(db, "INSERT INTO Comments (ItemGUID, UserID, CommentText, CommentTime) VALUES (?, ?, ?, NOW())", "hsm-" + key, user, "Lovely light in " + key);
		}
		// The path names the asset type and the ItemGUID that the comment row was stored under.
		String comments = app.page("/comments/ASSET_TYPE_HSM_DESIGN/hsm-" + key);
		assertTrue(comments, comments.contains("<h1 id=\"count\">1 comments</h1>"));
		assertTrue(comments, comments.contains("Cora Lee: Lovely light in " + key));
	}

	@Test
	public void homePageShowsTheCmsContentWithItsDesignsAndNewsTheAdsAndTheBannersWithAnImage() throws Exception {
		String home = app.page("/home");
		assertTrue(home, home.contains("<div id=\"home_news_content\"><ul><li>New: render your design as a 360 panorama</li>"));
		assertTrue(home, home.contains("/designprofile/featured-design-6"));
		assertTrue(home, home.contains("alt=\"Kitchen design contest\""));
		assertTrue(home, home.contains("/resource/images/en_US/homestream/dragonfly_banners/living-room.png"));
		// A banner that shows up as retired-banner.png must not appear on the page.
		assertFalse(home, home.contains("retired-banner.png"));
		// the featured designs' and brands' images, and the brands ad's product (db/mobile.sql)
		assertTrue(home, home.contains("src='/resource/images/placeholder.png'") && home.contains("src=\"/resource/images/placeholder.png\""));
		assertEquals("200", app.get("/resource/images/placeholder.png")[0]);
		// The redirector answers with the given url as its Location, which get returns as the
		// second element.
		assertEquals("http://shop.localhost/chair-1", app.get("/brands/redirector?guid=chair-1&url=http%3A%2F%2Fshop.localhost%2Fchair-1")[1]);
	}

	@Test
	public void renderMailsSnapshotLinkAnswersTheStoredImage() throws Exception {
		String id = unique();
		// Uploads the id's bytes to the path of the snapshot URL built for that id; the page is
		// expected to serve exactly these bytes.
		FileFactory.getUploaderInstance().upload(new URL(ContentManager.generateSnapshotImgUrl(id)).getPath(), id.getBytes(StandardCharsets.UTF_8));
		// The request path is the path of SNAPSHOT_URL followed by "<id>-snapshot.jpg".
		String[] image = app.get(new URL(ActionConstant.SNAPSHOT_URL).getPath() + id + "-snapshot.jpg");
		// If the status is not 200, the body is shown as the failure message.
		assertEquals(image[1], "200", image[0]);
		assertEquals(id, image[1]);
	}

	@Test
	public void professionalsPagesListThemAndShowADesignOfAProject() throws Exception {
		String key = unique();
		try (Connection db = mobile()) {
			// UserType 2 with a profession and a description, which the list shows as "First Last:
			// [Profession] - Description".
			int user = mobileUser(db, "INSERT INTO Users (UserAdaID, UserEmail, UserFirstName, UserLastName, UserType, UserProfessions, UserDescription) VALUES (?, ?, 'Pia', ?, 2, 'Architect', 'Houses by the sea')",
					"P" + key, key + "@localhost", "Stone " + key);
			QueryRunner run = new QueryRunner();
			run.update(db, "INSERT INTO Projects (ProjectID, UserID, ProjectName) VALUES (?, ?, ?)", "J" + key, user, "Beach house " + key);
			run.update(db, "INSERT INTO GalleryItems (ItemGUID, AdaID, UserID, ProjectID, GalleryItemTypeID, GalleryItemTitle, GalleryItemDescription) VALUES (?, ?, ?, ?, 2, 'Terrace', 'Terrace at dusk')",
					"g" + key, "G" + key, user, "J" + key);
		}
		String list = app.page("/procms");
		assertTrue(list, list.contains("Pia Stone " + key + ": [Architect] - Houses by the sea"));

		// The path joins the user's AdaID, the project id and the gallery item's AdaID with '-',
		// followed by a name part.
		String detail = app.page("/procms/design/P" + key + "-J" + key + "-G" + key + "/terrace");
		assertTrue(detail, detail.contains("<h2 id=\"project\">Beach house " + key + "</h2>"));
		assertTrue(detail, detail.contains("Terrace: Terrace at dusk"));
	}

	@Test
	public void configuratorPageShowsTheProductAndTheFramesOfTheChosenVariation() throws Exception {
		String page = app.page("/configurator/lounge-chair?variation=Seat:Blue");
		assertTrue(page, page.contains("<h1 id=\"name\">Lounge chair</h1>"));
		assertTrue(page, page.contains("alt=\"Blue\""));
		// Splitting on the marker and subtracting one counts its occurrences; 36 frames are
		// expected.
		assertEquals(36, page.split("class=\"frame\"").length - 1);
		// Only Seat:Blue is chosen, and the expected frame name still has Leg-Oak.
		assertTrue(page, page.contains("/lounge-chair/final/Leg-Oak-Seat-Blue-600-2-0036.jpg"));
	}

	@Test
	public void loginPageCarriesTheSignInSettingsWithATokenUrlBackToTheReturnPage() throws Exception {
		String login = app.page("/login?returnURL=http%3A%2F%2Flocalhost%2Fgallery");
		assertTrue(login, login.contains("janrain.settings.providers=['google','facebook','yahoo','twitter'];"));
		// (?s) lets '.' match newlines, and \d+ accepts whatever port the server got.
		assertTrue(login, login.matches("(?s).*janrain\\.settings\\.tokenUrl='http://localhost:\\d+/openidlogin\\.do\\?returnURL=http%3A%2F%2Flocalhost%2Fgallery'.*"));
		assertTrue(login, login.contains("action=\"/login.do\"><input name=\"user\"/>"));
	}

	@Test
	public void signInAndMailLinksLeadToTheirActions() throws Exception {
		// get does not follow redirects, so the 302 and its Location can be checked.
		String[] facebook = app.get("/fbRedirect?code=c1");
		assertEquals("302", facebook[0]);
		assertTrue(facebook[1], facebook[1].endsWith("/openidlogin.do?fbLogin=true&code=c1"));

		// el carries the email in Base64, and the page is expected to decode it into the email
		// field.
		String el = Base64.getEncoder().encodeToString("ann@localhost".getBytes(StandardCharsets.UTF_8));
		String reset = app.page("/resetpassword/code1?el=" + el);
		assertTrue(reset, reset.contains("<input type=\"hidden\" name=\"code\" value=\"code1\"/>"));
		assertTrue(reset, reset.contains("<input name=\"email\" value=\"ann@localhost\"/>"));
		// "!!!" is not valid Base64, and the page then shows the not-valid message.
		assertTrue(app.page("/resetpassword/code1?el=!!!").contains("<p id=\"error\">This password reset link is not valid any more.</p>"));
	}

	@Test
	public void brandsRedirectorGoesOnlyToTheProductsOwnPage() throws Exception {
		String key = unique();
		try (Connection db = mobile()) {
			new QueryRunner().update(db, "INSERT INTO Products (ProductGUID, ProductURL) VALUES (?, ?)", "p" + key, "http://shop.localhost/items/" + key);
		}
		// The redirect is expected only when url equals the product's stored ProductURL; another
		// host gives 400.
		assertEquals("http://shop.localhost/items/" + key, app.get("/brands/redirector?guid=p" + key + "&url=http://shop.localhost/items/" + key)[1]);
		assertEquals("400", app.get("/brands/redirector?guid=p" + key + "&url=http://elsewhere.localhost/")[0]);
	}

	@Test
	public void pagesThatSignInSendsToShowWhatItPasses() throws Exception {
		// The type and email given in the query are expected to appear in the page.
		String frame = app.page("/partner/jia/partnerframe?type=registration&email=ann@localhost&name=Ann&id=http://jia/ann");
		assertTrue(frame, frame.contains("<h1 id=\"type\">registration</h1>") && frame.contains("<p id=\"email\">ann@localhost</p>"));
		String redstar = app.page("/app/redstar");
		assertTrue(redstar, redstar.contains("<h1 id=\"app\">redstar</h1>") && redstar.contains("id=\"signin\""));
	}
}
