/*
 * Exercises the profile actions in-process as a signed-in member, seeding and checking Membership,
 * DesignSet and ImageDesign directly through db. register() signs a member in on the current
 * session, and call() sends each action on a fresh request in that session, so whoever registered
 * last is the acting user. The first test makes a second member, then switches to a new session so
 * that the checks of that member's e-mail and tag run as someone else.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The profile actions of a signed-in user through struts.xml: another user's e-mail and tag are refused
 * for it, its set is made public, a gallery image leads to its tag, its profile details are read, and an
 * account update reaches Membership and the community's extended profile.
 */
public class UserProfileTest extends StrutsJUnit4TestCase<CheckUserEmailAction> {

	private final QueryRunner db = new QueryRunner(DataSourceUtil.getWriteDataSource());

	@Test
	public void checksEditsAndReadsTheProfile() throws Exception {
		String otherId = register("other" + System.nanoTime() + "@h10.localhost");
		// The new session drops the first member's sign-in, so the next registration becomes the
		// acting user and otherId is only the owner of the values checked.
		request.setSession(new MockHttpSession(servletContext));
		String userId = register("me" + System.nanoTime() + "@h10.localhost");
		String tag = db.query("SELECT uniqueTag FROM Membership WHERE id = ?", new ScalarHandler<String>(), userId);

		// An e-mail that belongs to another member is answered with status 7, and a tag that
		// belongs to another member with status 4.
		assertEquals(7, call("/userprofile/checkuseremail.do", "userEmail", value("emailAddress", otherId)).getInt("status"));
		assertEquals(4, call("/userprofile/checkuseruniquetag.do", "userUniqueTag", value("uniqueTag", otherId)).getInt("status"));

		String setId = "set" + System.nanoTime();
		db.update("INSERT INTO DesignSet (id, userid, name, createDateTime, lastUpdateDateTime) VALUES (?, ?, 'Loft', NOW(), NOW())", setId, userId);
		// The COUNT with "AND isPublic" returns 1 only if the edit really made the row public.
		assertEquals(-1, call("/userprofile/editdesign.do", "designSetId", setId, "isPublic", "true").getInt("errorCode"));
		assertEquals(Long.valueOf(1), db.query("SELECT COUNT(*) FROM DesignSet WHERE id = ? AND isPublic", new ScalarHandler<Long>(), setId));

		// setId is reused only as a unique row id. The lookup goes from the image's uniqueTag to
		// its userId, and from there to that member's tag.
		db.update("INSERT INTO ImageDesign (id, userId, uniqueTag) VALUES (?, ?, ?)", setId, userId, "img-" + setId);
		assertEquals(tag, call("/userprofile/getuseruniquetag.do", "imageDesignUniqueTag", "img-" + setId).getString("uniqueTag"));
		// Reading profile-details by the member's tag returns the first name given at
		// registration, under data.
		assertEquals("Ida", call("/userprofile/queryuserprofileinfo.do", "queryType", "profile-details", "userUniqueTag", tag)
				.getJSONObject("data").getString("firstname"));
	}

	@Test
	public void updatesTheAccount() throws Exception {
		String email = "upd" + System.nanoTime() + "@h10.localhost";
		String userId = register(email);
		// desc is stored as Membership.description, and the new uniqueTag replaces the one
		// registration gave, as the checks below read back.
		JSONObject updated = call("/userprofile/updateaccount.do", "email", email, "profile", "<profile/>", "username", "Idun",
				"uniqueTag", "idun-" + userId, "desc", "I like blue", "moreDetails", "{\"gender\":\"1\"}");
		assertEquals(-1, updated.getInt("errorCode"));
		assertEquals("I like blue", value("description", userId));
		assertEquals("idun-" + userId, value("uniqueTag", userId));
	}

	@Test
	public void updatesTheTagOfAnAccountWithoutADescription() throws Exception {
		String email = "nodesc" + System.nanoTime() + "@h10.localhost";
		String userId = register(email);
		// Without desc and moreDetails the update must still succeed and still change the tag.
		assertEquals(-1, call("/userprofile/updateaccount.do", "email", email, "profile", "<profile/>", "username", "Idun",
				"uniqueTag", "idun-" + userId).getInt("errorCode"));
		assertEquals("idun-" + userId, value("uniqueTag", userId));
	}

	/**
	 * The column name is spliced into the SQL text while the id is bound as a parameter; the
	 * single value comes back through ScalarHandler<String>.
	 */
	private String value(String column, String userId) throws Exception {
		return db.query("SELECT " + column + " FROM Membership WHERE id = ?", new ScalarHandler<String>(), userId);
	}

	/** Registers (and signs in) a partner user in this session; returns its user id. */
	private String register(String email) throws Exception {
		return call("/partnerregister.do", "email", email, "token", APIUtil.generateToken("secret"),
				"password", "9ed8c4b7f0fce179af2af2a292eaa124", "firstname", "Ida", "lastname", "Profile").getString("userId");
	}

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
