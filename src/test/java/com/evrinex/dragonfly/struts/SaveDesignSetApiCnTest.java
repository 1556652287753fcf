/*
 * Signs in and puts a design into the session with /savedesigntosession.do, then saves a set
 * holding that design through the China action, with property and location parameters. It checks
 * the style on the DesignSet_Property row and the Community that row links to. The session object
 * is carried across initServletMockObjects so the second request sees the sign-in and the design
 * from the first.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import javax.servlet.http.HttpSession;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;

/**
 * /savedesignsetapi_cn.do through struts.xml: the China site's save also stores the set's real-property
 * facets and registers its community.
 */
public class SaveDesignSetApiCnTest extends StrutsJUnit4TestCase<SaveDesignSetAPIAction_CN> {

	@Test
	public void storesThePropertyFacetsAndTheCommunity() throws Exception {
		// The session is captured before the mocks are reset, because the set save needs the
		// design and the sign-in stored in it.
		HttpSession session = request.getSession();
		DesignTestSupport.signIn(request);
		String designId = DesignTestSupport.uniqueId("des");
		request.setParameter("id", designId);
		request.setParameter("content", DesignTestSupport.dff());
		executeAction("/savedesigntosession.do");

		initServletMockObjects();
		request.setSession(session);
		String community = DesignTestSupport.uniqueId("Garden ");
		// Parameters are name/value pairs in one array, walked two at a time; an odd length would
		// throw at params[i + 1].
		String[] params = {"id", DesignTestSupport.uniqueId("set"), "designIndexStr", designId, "defaultDesignId", designId,
				"hasRealProperty", "true", "size", "88.5", "style", "modern", "roomType", "kitchen", "province", "P1", "provinceId", "p1",
				"city", "C1", "cityId", "c1", "area", "A1", "areaId", "a1", "community", community};
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		executeAction("/savedesignsetapi_cn.do");
		String setId = new JSONObject(response.getContentAsString()).getString("NEW_DESIGN_SET_ID");
		assertEquals("modern", DesignTestSupport.queryValue("SELECT style FROM DesignSet_Property WHERE designSetId = ?", setId));
		// The join on locationId shows that the property row points at the Community row carrying
		// the unique name that was sent.
		assertEquals(community, DesignTestSupport.queryValue(
				"SELECT c.name FROM Community c JOIN DesignSet_Property p ON p.locationId = c.id WHERE p.designSetId = ?", setId));
	}
}
