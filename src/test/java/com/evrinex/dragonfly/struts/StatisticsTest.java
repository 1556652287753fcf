/*
 * Drives /statistics.do through the Struts mock request and checks the counters, rating results
 * and Graph posts it leaves behind. The run helper sets requestType, id and an optional
 * ratingValue on the current mock request, executes the action and returns the response body. A
 * test that calls it twice resets the mock objects in between, and puts the session back when the
 * same member is meant. Each test makes its own DesignSet row under a unique id, so counts from
 * other runs never mix in.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.security.SecureUser;
import com.evrinex.dragonfly.framework.security.cryptography.SecureObjectTokenFactory;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /statistics.do through struts.xml: views and uses counted on the set's row; a member's first rating
 * adds to the summary, a second one replaces it (the count stays); a Facebook member's rating is posted to the
 * Graph as a vote on the set's profile page.
 */
public class StatisticsTest extends StrutsJUnit4TestCase<StatisticsAction> {

	/**
	 * Parameters go onto whichever request is current, so a second call without a reset still sees
	 * the first call's values. A null rating leaves the ratingValue parameter out entirely.
	 */
	private String run(String requestType, String setId, String ratingValue) throws Exception {
		request.setParameter("requestType", requestType);
		request.setParameter("id", setId);
		if (ratingValue != null) {
			request.setParameter("ratingValue", ratingValue);
		}
		executeAction("/statistics.do");
		return response.getContentAsString();
	}

	@Test
	public void countsViewsAndUses() throws Exception {
		String setId = DesignTestSupport.uniqueId("st");
		DesignTestSupport.update("INSERT INTO DesignSet (id, userid, name) VALUES (?, 'owner', 'stats')", setId);
		run("VIEWGALLERY", setId, null);
		// A fresh request and response here keep the view's parameters and body from leaking into
		// the use call.
		initServletMockObjects();
		run("USEFEATURE", setId, null);
		assertEquals(1, ((Number) DesignTestSupport.queryValue("SELECT viewedTimes FROM DesignSet WHERE id = ?", setId)).intValue());
		assertEquals(1, ((Number) DesignTestSupport.queryValue("SELECT usedTimes FROM DesignSet WHERE id = ?", setId)).intValue());
	}

	@Test
	public void ratesOncePerMemberWithASummary() throws Exception {
		String setId = DesignTestSupport.uniqueId("st");
		DesignTestSupport.update("INSERT INTO DesignSet (id, userid, name, ratingSummary, ratingTimes) VALUES (?, 'owner', 'stats', 7, 2)", setId);
		// The session is taken before signing in, so the same signed-in member can be put back on
		// the fresh request for the second rating.
		javax.servlet.http.HttpSession session = request.getSession();
		DesignTestSupport.signIn(request);
		// The row starts at a summary of 7 over 2 ratings. Rating 4 gives 7 + 4 = 11 over 3
		// ratings, shown as 3.5, with a result flag of 1.
		assertEquals("ratingSummary=11.0#ratingTimes=3#displayedText=3.5 out of 3 ratings#designcontestRatingResult=1",
				run("RATING", setId, "4"));
		initServletMockObjects();
		request.setSession(session);
		// The same member now rates 5, which replaces the earlier 4: 11 - 4 + 5 = 12, still over 3
		// ratings. That gives 12 / 3 = 4.0, and the result flag is 0.
		assertEquals("ratingSummary=12.0#ratingTimes=3#displayedText=4.0 out of 3 ratings#designcontestRatingResult=0",
				run("RATING", setId, "5"));
		assertEquals(12.0, ((Number) DesignTestSupport.queryValue("SELECT ratingSummary FROM DesignSet WHERE id = ?", setId)).doubleValue(), 0);
		assertEquals(3, ((Number) DesignTestSupport.queryValue("SELECT ratingTimes FROM DesignSet WHERE id = ?", setId)).intValue());
	}

	@Test
	public void aFacebookMembersRatingIsPostedToTheGraphAsAVote() throws Exception {
		String setId = DesignTestSupport.uniqueId("st");
		DesignTestSupport.update("INSERT INTO DesignSet (id, userid, name) VALUES (?, 'owner', 'stats')", setId);
		SecureUser user = new SecureUser();
		user.userId = com.evrinex.dragonfly.social.OpenGraphUtil.FB_USER_PROFILE_URL_PREFIX + System.nanoTime();
		user.emailAddress = user.userId.hashCode() + "@localhost";
		DesignTestSupport.update("INSERT INTO Membership (id, userName, password, emailAddress, screenName) VALUES (?, 'Fb', 'x', ?, 'Fb')",
				user.userId, user.emailAddress);
		// The member's userId begins with the Facebook profile prefix. The sign-in is stored in
		// the session as the user object after the token factory has transformed it.
		request.getSession().setAttribute("userObject", SecureObjectTokenFactory.getInstance().transformObject(user));
		run("RATING", setId, "4");
		// the Graph stand-in keeps each action it was posted as a file
		File actions = new File(PropertiesManager.getProperties().getProperty("com.evrinex.signin.stub.dir"), "fbaction");
		// The loop checks up to 50 times, 100 ms apart, which is about five seconds, because the
		// vote file may appear after the action has already returned.
		for (int i = 0; i < 50 && !posted(actions, "/designprofile/" + setId); i++) {
			Thread.sleep(100);
		}
		assertTrue(posted(actions, "/designprofile/" + setId));
	}

	private static boolean posted(File actions, String page) throws Exception {
		// A missing directory counts as nothing posted. Any file whose UTF-8 text holds the page
		// path counts as the vote.
		for (File action : actions.exists() ? actions.listFiles() : new File[0]) {
			if (new String(Files.readAllBytes(action.toPath()), StandardCharsets.UTF_8).contains(page)) {
				return true;
			}
		}
		return false;
	}
}
