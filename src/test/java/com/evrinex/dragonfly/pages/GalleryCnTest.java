/*
 * Each test writes a community, design sets and their links straight into the MariaDB database
 * under random names, starts a fresh PagesServer, and fetches gallery or profile pages with a zh.
 * Host header. It then searches the HTML for range text, set names and facet links. The static
 * block chooses the China settings file and lets the Host header be overridden before any of this
 * runs. Rows are never deleted; the random suffixes keep each run's filters from matching another
 * run's data. The update and page helpers at the end do the JDBC and HTTP work.
 */
package com.evrinex.dragonfly.pages;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.UUID;

import org.junit.Test;

/**
 * The China site's gallery: /gallery/... on a zh. host, on the settings of conf/dragonfly_cn.properties
 * (the _CN design service and data provider), lists the sets of a community with its facets; a set's profile
 * shows its floor area.
 */
public class GalleryCnTest {

	static {
		// this class runs in its own JVM (surefire reuseForks=false); framework Constants reads it once
		System.setProperty("propertyFile", "dragonfly_cn.properties");
		// HttpURLConnection drops a caller's Host header unless this property is true, and it
		// reads the property once. It must therefore be set before the first connection, because
		// page sends Host zh.localhost while connecting to localhost.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
	}

	@Test
	public void cnGalleryListsTheSetsOfACityWithItsFacets() throws Exception {
		// Eight characters of a random UUID make the city, set and room-type names unique to this
		// run, so the city filter finds only this test's set.
		String unique = UUID.randomUUID().toString().substring(0, 8);
		String city = "city" + unique;
		String set = "gc-" + unique;
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly")) {
			// A non-negative id below one billion. The remainder keeps the sign of the UUID's high
			// 64 bits and Math.abs drops it, e.g. -1234567890123 % 1000000000 = -567890123, which
			// gives 567890123.
			long communityId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
			// The community holds the city the gallery is filtered on. DesignSet_Property links
			// the set to it through locationId.
			update(db, "INSERT INTO Community (id, name, city, area) VALUES (?, ?, ?, 'area')", communityId, "community" + unique, city);
			// A public, active zh_CN set owned by site-admin. The next two rows give it a default
			// design at index 0.
			update(db, "INSERT INTO DesignSet (id, userid, name, isPublic, isFeatured, isActive, locale, categoryTags, createDateTime, lastUpdateDateTime) VALUES (?, 'site-admin', ?, 1, 0, 1, 'zh_CN', '', NOW(), NOW())", set, "set " + unique);
			update(db, "INSERT INTO Design (id) VALUES (?)", set + "-d");
			update(db, "INSERT INTO DesignSet_Design (designSetId, designId, isDefault, designIndex) VALUES (?, ?, 1, 0)", set, set + "-d");
			// Size 80 becomes the floor area on the profile, and the unique type becomes a
			// room-type facet option.
			update(db, "INSERT INTO DesignSet_Property (designSetId, locationId, size, type, style) VALUES (?, ?, 80, ?, 'modern')", set, communityId, "room" + unique);
		}
		PagesServer pages = new PagesServer();
		try {
			// An answer other than 200 makes getInputStream throw an IOException, which fails the
			// test.
			String page = page(pages, "/gallery/mostrecent/MOSTRECENT?city=" + city);
			// Only one set belongs to the new city, so the range reads 1-1 of 1.
			assertTrue(page, page.contains("<p id=\"range\">1-1 of 1</p>"));
			assertTrue(page, page.contains("set " + unique + "</a>"));
			// A room-type option shows the type with its set count in brackets.
			assertTrue(page, page.contains("switchToRoomType('room" + unique + "')\">room" + unique + "</a> (1)"));
			// Only the start of the All cities link is checked, because its count also includes
			// sets from other data.
			assertTrue(page, page.contains("\">All cities</a> ("));
			// the set's profile shows its floor area
			String profile = page(pages, "/designprofile/" + set);
			// The size 80 appears as a decimal, 80.0, followed by sq ft.
			assertTrue(profile, profile.contains(", 80.0sq ft;"));
		} finally {
			// Stopped in finally so the Jetty port and threads are released even when an assertion
			// fails.
			pages.stop();
		}
	}

	@Test
	public void cnGalleryFiltersTheSetsOfADistrict() throws Exception {
		String unique = UUID.randomUUID().toString().substring(0, 8);
		String set = "gd-" + unique;
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly")) {
			long communityId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
			// The district is unique here and is stored in the community's area column, while the
			// city is the shared value 'city'.
			update(db, "INSERT INTO Community (id, name, city, area) VALUES (?, ?, 'city', ?)", communityId, "community" + unique, "district" + unique);
			update(db, "INSERT INTO DesignSet (id, userid, name, isPublic, isFeatured, isActive, locale, categoryTags, createDateTime, lastUpdateDateTime) VALUES (?, 'site-admin', ?, 1, 0, 1, 'zh_CN', '', NOW(), NOW())", set, "set " + unique);
			update(db, "INSERT INTO Design (id) VALUES (?)", set + "-d");
			update(db, "INSERT INTO DesignSet_Design (designSetId, designId, isDefault, designIndex) VALUES (?, ?, 1, 0)", set, set + "-d");
			update(db, "INSERT INTO DesignSet_Property (designSetId, locationId, size, type, style) VALUES (?, ?, 80, 'room', 'modern')", set, communityId);
		}
		PagesServer pages = new PagesServer();
		try {
			// Filters by district; the test expects this to match through the community's area.
			String page = page(pages, "/gallery/mostrecent/MOSTRECENT?district=district" + unique);
			assertTrue(page, page.contains("<p id=\"range\">1-1 of 1</p>"));
			assertTrue(page, page.contains("set " + unique + "</a>"));
		} finally {
			pages.stop();
		}
	}

	@Test
	public void cnGalleryListsEachRoomTypeOptionOnceInTheFixedOrder() throws Exception {
		String unique = UUID.randomUUID().toString().substring(0, 8);
		String city = "city" + unique;
		// two sets of a room type outside the fixed order, one of its first type (一居室, one room)
		String[] types = {"room" + unique, "room" + unique, "一居室"};
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly")) {
			long communityId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
			update(db, "INSERT INTO Community (id, name, city, area) VALUES (?, ?, ?, 'area')", communityId, "community" + unique, city);
			// One set per entry of types, named gr-<unique>-0 to gr-<unique>-2, all in the same
			// community and city.
			for (int i = 0; i < types.length; i++) {
				String set = "gr-" + unique + "-" + i;
				update(db, "INSERT INTO DesignSet (id, userid, name, isPublic, isFeatured, isActive, locale, categoryTags, createDateTime, lastUpdateDateTime) VALUES (?, 'site-admin', ?, 1, 0, 1, 'zh_CN', '', NOW(), NOW())", set, set);
				update(db, "INSERT INTO Design (id) VALUES (?)", set + "-d");
				update(db, "INSERT INTO DesignSet_Design (designSetId, designId, isDefault, designIndex) VALUES (?, ?, 1, 0)", set, set + "-d");
				update(db, "INSERT INTO DesignSet_Property (designSetId, locationId, size, type, style) VALUES (?, ?, 80, ?, 'modern')", set, communityId, types[i]);
			}
		}
		PagesServer pages = new PagesServer();
		try {
			String page = page(pages, "/gallery/mostrecent/MOSTRECENT?city=" + city);
			// The option expected for the third set's type, written with character references as
			// the page writes it, with a count of 1.
			String oneRoom = "switchToRoomType('&#19968;&#23621;&#23460;')\">&#19968;&#23621;&#23460;</a> (1)";
			String other = "switchToRoomType('room" + unique + "')\">room" + unique + "</a> (2)";
			// The two sets of the unique type must form one option with count 2, and indexOf equal
			// to lastIndexOf means the escaped option appears only once.
			assertTrue(page, page.contains(other) && page.indexOf(oneRoom) == page.lastIndexOf(oneRoom));
			// Order is checked by position: All rooms first, then the fixed-order type, then the
			// type outside the fixed order.
			assertTrue(page, page.indexOf("All rooms</a>") < page.indexOf(oneRoom) && page.indexOf(oneRoom) < page.indexOf(other));
		} finally {
			pages.stop();
		}
	}

	@Test
	public void cnMyDesignsByMostRecentListsTheSignedInMembersOwnSet() throws Exception {
		String unique = UUID.randomUUID().toString().substring(0, 8);
		// The same id is used for the Membership row, the UserSession row and the set's owner.
		String userId = "u-" + unique;
		String set = "gm-" + unique;
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly")) {
			update(db, "INSERT INTO Membership (id, userName, password, emailAddress, screenName, xmlProfile, providerId) VALUES (?, 'Tester', 'x', ?, 'Tester', '<xmlProfile></xmlProfile>', '')", userId, userId + "@localhost");
			// signed in: the member's session, named by the "user.cookie" cookie
			update(db, "INSERT INTO UserSession (id, userId, createDateTime, lastUpdateTime) VALUES (?, ?, NOW(), NOW())", "s-" + unique, userId);
			// isPublic is 0, so this set is private; the test expects it on the owner's own list
			// anyway.
			update(db, "INSERT INTO DesignSet (id, userid, name, isPublic, isFeatured, isActive, locale, categoryTags, createDateTime, lastUpdateDateTime) VALUES (?, ?, ?, 0, 0, 1, 'zh_CN', '', NOW(), NOW())", set, userId, "set " + unique);
			update(db, "INSERT INTO Design (id, lastUpdateDateTime) VALUES (?, NOW())", set + "-d");
			update(db, "INSERT INTO DesignSet_Design (designSetId, designId, isDefault, designIndex) VALUES (?, ?, 1, 0)", set, set + "-d");
		}
		// The cookie value is the UserSession id inserted above. Path "/" makes it go with every
		// request path.
		HttpCookie signedIn = new HttpCookie("user.cookie", "s-" + unique);
		signedIn.setPath("/");
		CookieManager cookies = new CookieManager();
		cookies.getCookieStore().add(new URI("http://localhost"), signedIn);
		// The default handler is JVM-wide, which is how HttpURLConnection picks up the cookie. The
		// finally block sets it back to null so later tests send no cookie.
		CookieHandler.setDefault(cookies);
		PagesServer pages = new PagesServer();
		try {
			// the owner named in the query is replaced by the signed-in member
			String page = page(pages, "/gallery/openmydesigns/mostrecent?query=userId%3D%27me%27");
			assertTrue(page, page.contains("<p id=\"range\">1-1 of 1</p>"));
			assertTrue(page, page.contains("set " + unique + "</a>"));
		} finally {
			CookieHandler.setDefault(null);
			pages.stop();
		}
	}

	/**
	 * Works like PagesServer.page but also sets the Host header. A 4xx or 5xx answer throws from
	 * getInputStream.
	 */
	private static String page(PagesServer pages, String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + pages.port() + path).openConnection();
		connection.setRequestProperty("Host", "zh.localhost:" + pages.port());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Binds values to the ? placeholders in order, starting at index 1, then runs the statement.
	 * The statement is closed here; the caller owns and closes the connection.
	 */
	private static void update(Connection db, String sql, Object... values) throws Exception {
		try (PreparedStatement statement = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}
}
