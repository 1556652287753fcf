/*
 * Runs the catalog favorite action several times in one HTTP session. Each call goes through run,
 * which resets the mock request and response, reattaches the session, sets the request type and
 * optional item id, and returns the response body. The first test signs a member in and walks
 * through set, list, category list, remove and list again. The second test has no member and
 * expects the NOT_SIGNIN status.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import javax.servlet.http.HttpSession;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /catalogfavorite.do through struts.xml: a member's favourite catalog items are set, listed (also as the
 * favourite category list) and removed; without a member the answer is NOT_SIGNIN.
 */
public class CatalogFavoriteTest extends StrutsJUnit4TestCase<CatalogFavoriteAction> {

	private String run(HttpSession session, String requestType, String itemId) throws Exception {
		// initServletMockObjects replaces the request and response, so the saved session must be
		// set again for the member to stay signed in.
		initServletMockObjects();
		request.setSession(session);
		request.setParameter("requestType", requestType);
		if (itemId != null) {
			request.setParameter("itemId", itemId);
		}
		executeAction("/catalogfavorite.do");
		return response.getContentAsString();
	}

	@Test
	public void setsListsAndRemovesFavorites() throws Exception {
		// The session is taken first, so signIn stores the member in the very session that every
		// run reuses.
		HttpSession session = request.getSession();
		DesignTestSupport.signIn(request);
		String item = DesignTestSupport.uniqueId("item");
		assertEquals("{\"message\":\"setFavorite" + item + "\",\"status\":\"Success\"}", run(session, "setFavorite", item));
		assertEquals("[\"" + item + "\"]", run(session, "getFavorites", null));
		assertEquals("[\"" + item + "\"]", run(session, "getFavoriteCategory", null));
		assertEquals("{\"message\":\"removeFavorite\",\"status\":\"Success\"}", run(session, "removeFavorite", item));
		// After the remove, the list comes back as an empty JSON array.
		assertEquals("[]", run(session, "getFavorites", null));
	}

	@Test
	public void answersNotSignedInWithoutAMember() throws Exception {
		assertEquals("{\"message\":\"getFavorites\",\"status\":\"NOT_SIGNIN\"}", run(request.getSession(), "getFavorites", null));
	}
}
