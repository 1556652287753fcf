/*
 * Drives the abuse report action twice through the Struts test harness, each time with a member
 * signed in by DesignTestSupport. After each call it checks the JSON reply and reads the
 * AbuseReport table directly to see whether a row was written for that test's unique design id.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /abusereport.do through struts.xml: a signed-in member's report, vouched for by its own address, is stored;
 * anyone else's is refused.
 */
public class AbuseReportTest extends StrutsJUnit4TestCase<AbuseReportAction> {

	@Test
	public void storesTheSignedInMembersReport() throws Exception {
		String designId = DesignTestSupport.uniqueId("abuse");
		String userId = DesignTestSupport.signIn(request);
		request.setParameter("designId", designId);
		request.setParameter("comment", "not a design");
		// The auth value is the member id followed by a URL-encoded at sign. The reporter expected
		// in the table below is the decoded form, the id followed by @localhost.
		request.setParameter("auth", userId + "%40localhost");
		executeAction("/abusereport.do");
		assertEquals("{\"message\":\"Thank you, your report was sent.\",\"status\":\"Success\"}", response.getContentAsString());
		assertEquals(userId + "@localhost", DesignTestSupport.queryValue("SELECT reporter FROM AbuseReport WHERE reportDesignId = ?", designId));
	}

	@Test
	public void refusesAReportInAnotherMembersName() throws Exception {
		String designId = DesignTestSupport.uniqueId("abuse");
		DesignTestSupport.signIn(request);
		request.setParameter("designId", designId);
		// The auth value names an address other than the signed-in member's, so the action must
		// refuse the report.
		request.setParameter("auth", "someone%40localhost");
		executeAction("/abusereport.do");
		assertEquals("{\"message\":\"Please sign in to report abuse.\",\"status\":\"Error\"}", response.getContentAsString());
		// A refused report leaves no row for the design id, so the scalar query yields null.
		assertEquals(null, DesignTestSupport.queryValue("SELECT reporter FROM AbuseReport WHERE reportDesignId = ?", designId));
	}
}
