package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /statistics.do through struts.xml: views and uses counted on the set's row; a member's first rating
 * adds to the summary, a second one replaces it (the count stays).
 */
public class StatisticsTest extends StrutsJUnit4TestCase<StatisticsAction> {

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
		initServletMockObjects();
		run("USEFEATURE", setId, null);
		assertEquals(1, ((Number) DesignTestSupport.queryValue("SELECT viewedTimes FROM DesignSet WHERE id = ?", setId)).intValue());
		assertEquals(1, ((Number) DesignTestSupport.queryValue("SELECT usedTimes FROM DesignSet WHERE id = ?", setId)).intValue());
	}

	@Test
	public void ratesOncePerMemberWithASummary() throws Exception {
		String setId = DesignTestSupport.uniqueId("st");
		DesignTestSupport.update("INSERT INTO DesignSet (id, userid, name, ratingSummary, ratingTimes) VALUES (?, 'owner', 'stats', 7, 2)", setId);
		javax.servlet.http.HttpSession session = request.getSession();
		DesignTestSupport.signIn(request);
		assertEquals("ratingSummary=11.0#ratingTimes=3#displayedText=3.5 out of 3 ratings#designcontestRatingResult=1",
				run("RATING", setId, "4"));
		initServletMockObjects();
		request.setSession(session);
		assertEquals("ratingSummary=11.0#ratingTimes=3#displayedText=3.5 out of 3 ratings#designcontestRatingResult=0",
				run("RATING", setId, "5"));
		assertEquals(12.0, ((Number) DesignTestSupport.queryValue("SELECT ratingSummary FROM DesignSet WHERE id = ?", setId)).doubleValue(), 0);
		assertEquals(3, ((Number) DesignTestSupport.queryValue("SELECT ratingTimes FROM DesignSet WHERE id = ?", setId)).intValue());
	}
}
