/*
 * Inserts communities, design sets keyed by a community name, their default designs and property
 * rows straight over JDBC, then asks the keyword-query action for that name and checks the JSON
 * arrays it answers. Each test makes its names unique with a random UUID fragment, so rows left by
 * earlier runs do not match. The static block must set the property file before any framework
 * class reads it, and each test gives the ActionContext an empty session map before executing,
 * since the action reads its labels from there.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.UUID;

import org.apache.struts2.StrutsJUnit4TestCase;

import com.opensymphony.xwork2.ActionContext;
import org.json.JSONObject;
import org.junit.Test;

/**
 * /keywordquery.do through struts.xml on the China site's settings (conf/dragonfly_cn.properties: the
 * _CN design service and data provider): suggestions are the community names of gallery sets whose
 * keywords match, with their set counts.
 */
public class KeywordQueryCnTest extends StrutsJUnit4TestCase<KeywordQueryAction> {

	static {
		// this class runs in its own JVM (surefire reuseForks=false); framework Constants reads it once
		System.setProperty("propertyFile", "dragonfly_cn.properties");
	}

	@Test
	public void suggestsMatchingCommunitiesWithTheirSetCounts() throws Exception {
		// Eight characters of a random UUID keep this community's name and set ids apart from
		// those of other runs.
		String unique = UUID.randomUUID().toString().substring(0, 8);
		String community = "翠湖" + unique;
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly")) {
			// A random non-negative id below one billion: the remainder is taken before Math.abs,
			// so the value stays in range, e.g. a remainder of -123456789 becomes 123456789.
			long communityId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
			update(db, "INSERT INTO Community (id, name, city, area) VALUES (?, ?, '上海', '徐汇')", communityId, community);
			// Two public, active sets carry the community in their keyword, so the count answered
			// for it should be 2.
			for (int i = 0; i < 2; i++) {
				String set = "kq-" + unique + "-" + i;
				update(db, "INSERT INTO DesignSet (id, name, isPublic, isFeatured, isActive, keyword, locale) VALUES (?, ?, 1, 0, 1, ?, 'zh_CN')", set, set, community + " 客厅");
				update(db, "INSERT INTO DesignSet_Design (designSetId, designId, isDefault, designIndex) VALUES (?, ?, 1, 0)", set, set + "-d");
				// locationId ties each set's property row to the community row inserted above.
				update(db, "INSERT INTO DesignSet_Property (designSetId, locationId, size, type, style) VALUES (?, ?, 80, '客厅', '现代')", set, communityId);
			}
		}
		request.setParameter("query", community);
		// the action's labels are read from the session's bundle when its class loads, inside this context
		ActionContext.getContext().setSession(new HashMap<String, Object>());
		executeAction("/keywordquery.do");
		JSONObject answer = new JSONObject(response.getContentAsString());
		// suggestions and data are parallel arrays: index 0 holds the community name and index 0
		// of data its set count.
		assertEquals(community, answer.getJSONArray("suggestions").getString(0));
		assertEquals(2, answer.getJSONArray("data").getInt(0));
	}

	@Test
	public void suggestsTheCommunityOfAKeywordWithAnApostrophe() throws Exception {
		String unique = UUID.randomUUID().toString().substring(0, 8);
		// The apostrophe checks that a quote in the query reaches the database as data, still
		// giving exactly one match.
		String community = "O'Neil" + unique;
		String set = "kq-" + unique;
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly")) {
			long communityId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
			update(db, "INSERT INTO Community (id, name, city, area) VALUES (?, ?, '上海', '徐汇')", communityId, community);
			update(db, "INSERT INTO DesignSet (id, name, isPublic, isFeatured, isActive, keyword, locale) VALUES (?, ?, 1, 0, 1, ?, 'zh_CN')", set, set, community + " 客厅");
			update(db, "INSERT INTO DesignSet_Design (designSetId, designId, isDefault, designIndex) VALUES (?, ?, 1, 0)", set, set + "-d");
			update(db, "INSERT INTO DesignSet_Property (designSetId, locationId, size, type, style) VALUES (?, ?, 80, '客厅', '现代')", set, communityId);
		}
		request.setParameter("query", community);
		ActionContext.getContext().setSession(new HashMap<String, Object>());
		executeAction("/keywordquery.do");
		JSONObject answer = new JSONObject(response.getContentAsString());
		assertEquals(answer.toString(), community, answer.getJSONArray("suggestions").getString(0));
		assertEquals(1, answer.getJSONArray("data").getInt(0));
	}

	@Test
	public void suggestsTheCommunityOfTheSignedInMembersOwnSetForMyDesigns() throws Exception {
		String unique = UUID.randomUUID().toString().substring(0, 8);
		String community = "翠湖" + unique;
		String set = "kq-" + unique;
		// Sign-in comes first so the set below can be owned by this member's id.
		String userId = DesignTestSupport.signIn(request);
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dragonfly", "dragonfly", "dragonfly")) {
			long communityId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
			update(db, "INSERT INTO Community (id, name, city, area) VALUES (?, ?, '上海', '徐汇')", communityId, community);
			// the member's own private set: in its my designs, not in the gallery
			update(db, "INSERT INTO DesignSet (id, userid, name, isPublic, isFeatured, isActive, keyword, locale) VALUES (?, ?, ?, 0, 0, 1, ?, 'zh_CN')", set, userId, set, community + " 客厅");
			update(db, "INSERT INTO DesignSet_Design (designSetId, designId, isDefault, designIndex) VALUES (?, ?, 1, 0)", set, set + "-d");
			update(db, "INSERT INTO DesignSet_Property (designSetId, locationId, size, type, style) VALUES (?, ?, 80, '客厅', '现代')", set, communityId);
		}
		request.setParameter("query", community);
		// MY_DESIGN_TYPE turns the search to the signed-in member's own sets, which is why the
		// private set (isPublic 0) counts here.
		request.setParameter("designType", KeywordQueryAction.MY_DESIGN_TYPE);
		ActionContext.getContext().setSession(new HashMap<String, Object>());
		executeAction("/keywordquery.do");
		JSONObject answer = new JSONObject(response.getContentAsString());
		assertEquals(answer.toString(), community, answer.getJSONArray("suggestions").getString(0));
		assertEquals(1, answer.getJSONArray("data").getInt(0));
	}

	@Test
	public void answersEmptyArraysWhenNothingMatches() throws Exception {
		// The random suffix keeps any existing community from matching.
		request.setParameter("query", "无此小区" + UUID.randomUUID().toString().substring(0, 8));
		ActionContext.getContext().setSession(new HashMap<String, Object>());
		executeAction("/keywordquery.do");
		JSONObject answer = new JSONObject(response.getContentAsString());
		assertEquals(0, answer.getJSONArray("suggestions").length());
		assertEquals(0, answer.getJSONArray("data").length());
		// All three arrays are present in the answer but empty, rather than left out.
		assertEquals(0, answer.getJSONArray("descriptions").length());
	}

	/**
	 * Binds each value by position (JDBC indexes start at 1) and runs one statement; the caller
	 * owns and closes the connection.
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
