/*
 * Runs the designer's session actions in sequence on one HTTP session through run. run resets the
 * mocks, reattaches the session and sets the parameters from name and value pairs. Each result is
 * checked in the response and in the DesignState read back from the session. The saved small image
 * is polled from content storage until it appears. The second test checks that asking for the
 * current design set id after a save that stays in the session answers an empty body with status
 * 200.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.api.bean.DesignState;

import java.util.Base64;

import javax.servlet.http.HttpSession;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * The designer's session through struts.xml: /savedesigntosession.do keeps the design in the session and its
 * images in the temporary storage; /designerstate.do sets and reads the last viewed design and clears the
 * state; /deletedesignfromsession.do marks a design deleted.
 */
public class DesignSessionTest extends StrutsJUnit4TestCase<SaveDesignToSessionAction> {

	/**
	 * params must hold name and value pairs; with an odd count, the last name has no value and
	 * params[i + 1] is out of bounds.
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
	public void keepsTheDesignInTheSessionAndItsImagesInStorage() throws Exception {
		HttpSession session = request.getSession();
		String id = DesignTestSupport.uniqueId("sess");
		// A 2x2 PNG, base64-encoded and sent as both the small and the large image data.
		byte[] png = LocalHttp.png(2, 2);
		String image = Base64.getEncoder().encodeToString(png);
		assertEquals("{\"message\":\"DesignID+" + id + "\",\"status\":\"Success\"}", run(session, "/savedesigntosession.do",
				"id", id, "designName", "Draft", "content", DesignTestSupport.dff(), "smallImgData", image, "largeImgData", image));
		request.setSession(session);
		// getDesignState reads the state from the request's session, which holds the saved design
		// and its name.
		DesignState state = DesignActionUtil.getDesignState(request);
		assertTrue(state.getSessionDesign(id).getContent().contains("plan-two-rooms"));
		assertEquals("Draft", state.getSessionDesign(id).getName());
		// images go up on a background thread
		String smallImage = ContentManager.generateSmallImgUrl(id, true, 0);
		String stored = null;
		// Retrieval throws until the upload has finished, so this polls up to 50 times at 100 ms,
		// about five seconds.
		for (int i = 0; i < 50 && stored == null; i++) {
			try {
				stored = ContentManager.retrieveDesignDataFromUrl(smallImage, true);
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		assertEquals(image, stored);

		assertEquals("{\"status\":\"Success\"}", run(session, "/designerstate.do", "requestType", "setLastViewedDesignId", "value", id));
		assertEquals(id, run(session, "/designerstate.do", "requestType", "getLastViewedDesignId"));
		assertEquals("{\"message\":\"DesignID+" + id + "\",\"status\":\"Success\"}", run(session, "/deletedesignfromsession.do", "id", id));
		// The DesignState read earlier no longer has the design, so the delete changed the state
		// object held in the session.
		assertNull(state.getSessionDesign(id));
		assertEquals("{\"status\":\"Success\"}", run(session, "/designerstate.do", "requestType", "clearState"));
		request.setSession(session);
		// After clearState the session holds no design state, so getDesignState answers null.
		assertNull(DesignActionUtil.getDesignState(request));
	}

	@Test
	public void answersAnEmptyDesignSetIdForASessionDesign() throws Exception {
		HttpSession session = request.getSession();
		// Saves without image data, so the design exists only in the session.
		run(session, "/savedesigntosession.do", "id", DesignTestSupport.uniqueId("sess"), "designName", "Draft", "content", DesignTestSupport.dff());
		initServletMockObjects();
		request.setSession(session);
		request.setParameter("requestType", "getCurrentDesignSetId");
		// through the action proxy, so that an exception of the action fails the test (executeAction only prints it)
		getActionProxy("/designerstate.do").execute();
		// An empty body: a design kept only in the session has no design set id.
		assertEquals("", response.getContentAsString());
		assertEquals(200, response.getStatus());
	}
}
