/*
 * Each save first stores a design in the session with /savedesigntosession.do, then saves a set
 * naming that design through /savedesignsetapi.do, resetting the mocks between the two calls but
 * reusing the session. The reply is a JSON object with NEW_DESIGN_SET_ID plus one entry per sent
 * design id, mapped to the id that design was saved under. The tests compare those ids across
 * repeated saves by the owner and by a second member in a new session, and read rows back with
 * DesignTestSupport.queryValue.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;

import javax.servlet.http.HttpSession;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;

/**
 * /savedesigntosession.do then /savedesignsetapi.do through struts.xml: the signed-in owner's new set gets
 * its rows and its DFF in storage, a second save keeps the ids, and another member's save makes a copy;
 * each partner the set was saved for keeps its DesignSet_Partner row.
 */
public class SaveDesignSetApiTest extends StrutsJUnit4TestCase<SaveDesignSetAPIAction> {

	private JSONObject save(HttpSession session, String setId, String designId) throws Exception {
		// Saves without a partner parameter.
		return save(session, setId, designId, null);
	}

	private JSONObject save(HttpSession session, String setId, String designId, String partner) throws Exception {
		initServletMockObjects();
		request.setSession(session);
		request.setParameter("id", designId);
		request.setParameter("designName", "Kitchen plan");
		request.setParameter("content", DesignTestSupport.dff());
		request.setParameter("categoryTags", "KITCHEN,CABINETS");
		executeAction("/savedesigntosession.do");
		// The session save answers text containing DesignID+ followed by the id; if that marker is
		// missing, the test fails here rather than at the set save.
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("DesignID+" + designId));

		initServletMockObjects();
		request.setSession(session);
		request.setParameter("id", setId);
		request.setParameter("designName", "My kitchen");
		request.setParameter("designIndexStr", designId);
		request.setParameter("defaultDesignId", designId);
		request.setParameter("isAddToGallery", "true");
		// A null partner leaves the parameter out entirely.
		if (partner != null) {
			request.setParameter("partner", partner);
		}
		executeAction("/savedesignsetapi.do");
		return new JSONObject(response.getContentAsString());
	}

	@Test
	public void ownerSavesANewSetThenAgainAndOthersGetACopy() throws Exception {
		String designId = DesignTestSupport.uniqueId("des");
		HttpSession owner = request.getSession();
		String ownerId = DesignTestSupport.signIn(request);

		// a set not stored yet is saved as new, under new ids
		JSONObject first = save(owner, DesignTestSupport.uniqueId("set"), designId);
		// The reply maps the sent design id to the stored one, which need not equal it.
		String setId = first.getString("NEW_DESIGN_SET_ID");
		String savedDesignId = first.getString(designId);
		assertEquals(ownerId, DesignTestSupport.queryValue("SELECT userid FROM DesignSet WHERE id = ?", setId));
		assertEquals(savedDesignId, DesignTestSupport.queryValue("SELECT designId FROM DesignSet_Design WHERE designSetId = ?", setId));
		// The stored DFF is fetched from the URL built from the saved id and must contain text
		// from the fixture.
		assertTrue(ContentManager.retrieveDesignDataFromUrl(ContentManager.generateDesignFileUrl(savedDesignId), false).contains("plan-two-rooms"));

		// Saving again with the stored ids keeps both the set id and the design id unchanged.
		JSONObject again = save(owner, setId, savedDesignId);
		assertEquals(setId, again.getString("NEW_DESIGN_SET_ID"));
		assertEquals(savedDesignId, again.getString(savedDesignId));

		// A new mock request gives a separate session, and signing in there makes a different
		// member, whose save must produce new ids.
		initServletMockObjects();
		HttpSession other = request.getSession();
		DesignTestSupport.signIn(request);
		JSONObject copy = save(other, setId, savedDesignId);
		assertNotEquals(setId, copy.getString("NEW_DESIGN_SET_ID"));
		assertNotEquals(savedDesignId, copy.getString(savedDesignId));
	}

	@Test
	public void ownerSavesAStoredSetWithoutADesignInTheSession() throws Exception {
		// storeDesignSet returns the set id and then the design id; no design is put into the
		// session before this save.
		String[] stored = DesignTestSupport.storeDesignSet(DesignTestSupport.signIn(request));
		request.setParameter("id", stored[0]);
		request.setParameter("designIndexStr", stored[1]);
		executeAction("/savedesignsetapi.do");
		assertEquals(stored[0], new JSONObject(response.getContentAsString()).getString("NEW_DESIGN_SET_ID"));
	}

	@Test
	public void savesARowForEachPartnerOfTheSetWithItsPlainTags() throws Exception {
		HttpSession owner = request.getSession();
		DesignTestSupport.signIn(request);
		String designId = DesignTestSupport.uniqueId("des");
		JSONObject first = save(owner, DesignTestSupport.uniqueId("set"), designId, "acme");
		String setId = first.getString("NEW_DESIGN_SET_ID");
		// The second save names another partner on the same set; the count below shows that the
		// first partner's row is kept.
		save(owner, setId, first.getString(designId), "toolwire");

		// both partners keep a row; toolwire's tag of the gallery config (AppConfig.xml: "Toolwire") is stored as is
		assertEquals("Toolwire", DesignTestSupport.queryValue("SELECT partnerTags FROM DesignSet_Partner WHERE designSetId = ? AND partnerId = 'toolwire'", setId));
		// COUNT(*) comes back as some Number subtype, so it is widened to long before being
		// compared with 2.
		assertEquals(2L, ((Number) DesignTestSupport.queryValue("SELECT COUNT(*) FROM DesignSet_Partner WHERE designSetId = ?", setId)).longValue());
	}
}
