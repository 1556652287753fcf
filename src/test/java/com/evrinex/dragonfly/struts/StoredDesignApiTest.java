/*
 * Calls the stored-design actions one after another on a shared session and checks their JSON
 * answers against the DesignSet row. storeDesignSet returns the set id at index 0 and its design
 * id at index 1. Each call through run gets a fresh mock request and response but keeps the
 * session, so a member signed in once stays signed in. The edit tests check both the message
 * returned and, for refused edits, that the stored name is left untouched.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpSession;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The jobs on a stored design set, through struts.xml: /opendesignapi.do, /openfeaturedesignapi.do,
 * /opendesignsetapi.do, /editdesigninfoapi.do and /deletedesignapi.do.
 */
public class StoredDesignApiTest extends StrutsJUnit4TestCase<OpenDesignApiAction> {

	/**
	 * Parameters come as name, value pairs, so an odd count fails on the missing value.
	 */
	private String run(HttpSession session, String action, String... params) throws Exception {
		initServletMockObjects();
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		executeAction(action);
		return response.getContentAsString();
	}

	@Test
	public void opensADesignItsContentAndItsSet() throws Exception {
		HttpSession session = request.getSession();
		String[] stored = DesignTestSupport.storeDesignSet(DesignTestSupport.signIn(request));
		JSONObject design = new JSONObject(run(session, "/opendesignapi.do", "id", stored[1]));
		assertEquals(stored[1], design.getString("DESIGN_ID"));
		assertTrue(design.getString("DESIGN_CONTENT").contains("<Room id=\"Kitchen\""));
		assertTrue(run(session, "/openfeaturedesignapi.do", "id", stored[1]).contains("<Room id=\"Living\""));
		// The set's listing must name both the set and its design.
		String set = run(session, "/opendesignsetapi.do", "id", stored[0]);
		assertTrue(set, set.contains(stored[0]) && set.contains(stored[1]));
	}

	@Test
	public void editsAndDeletesTheMembersSet() throws Exception {
		HttpSession session = request.getSession();
		String userId = DesignTestSupport.signIn(request);
		String[] stored = DesignTestSupport.storeDesignSet(userId);
		assertEquals("{\"message\":\"The design was updated.\",\"status\":\"Success\"}", run(session, "/editdesigninfoapi.do",
				"id", stored[0], "userId", userId, "designName", "Renamed", "description", "new text", "defaultDesignId", stored[1]));
		assertEquals("Renamed", DesignTestSupport.queryValue("SELECT name FROM DesignSet WHERE id = ?", stored[0]));

		assertEquals("{\"message\":\"Your design was deleted successfully\",\"status\":\"Success\"}",
				run(session, "/deletedesignapi.do", "id", stored[0]));
		// Deleting keeps the row and marks it inactive, so the query still finds it.
		assertEquals(Boolean.FALSE, DesignTestSupport.queryValue("SELECT isActive FROM DesignSet WHERE id = ?", stored[0]));
	}

	@Test
	public void editRefusesAnotherMembersSet() throws Exception {
		// The set belongs to a new member, while a different member signs in and names themselves
		// as userId.
		String[] stored = DesignTestSupport.storeDesignSet(DesignTestSupport.newMember());
		String userId = DesignTestSupport.signIn(request);
		assertEquals("{\"message\":\"The design could not be updated.\",\"status\":\"Error\"}", run(request.getSession(), "/editdesigninfoapi.do",
				"id", stored[0], "userId", userId, "designName", "Taken", "defaultDesignId", stored[1]));
		assertEquals("Stored", DesignTestSupport.queryValue("SELECT name FROM DesignSet WHERE id = ?", stored[0]));
	}

	@Test
	public void editRefusesTheDebugUserIdWithoutASignedInUser() throws Exception {
		String[] stored = DesignTestSupport.storeDesignSet(DesignTestSupport.newMember());
		// No one signs in here, so a debug userId parameter on its own is refused with the sign-in
		// message.
		assertEquals("{\"message\":\"Please sign in first.\",\"status\":\"Error\"}", run(request.getSession(), "/editdesigninfoapi.do",
				"id", stored[0], "userId", "debug@account.example", "designName", "Taken", "defaultDesignId", stored[1]));
		assertEquals("Stored", DesignTestSupport.queryValue("SELECT name FROM DesignSet WHERE id = ?", stored[0]));
	}
}
