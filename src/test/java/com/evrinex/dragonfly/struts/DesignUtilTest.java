/*
 * Runs the design-util request against a freshly stored set and compares the body with the
 * thumbnail URL that ContentManager derives for the set's default design.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /designutil.do through struts.xml: the thumbnail URL of a stored set's default design, by set id.
 */
public class DesignUtilTest extends StrutsJUnit4TestCase<DesignUtilAction> {

	@Test
	public void answersTheDefaultDesignsThumbnailOfASet() throws Exception {
		String[] stored = DesignTestSupport.storeDesignSet(DesignTestSupport.newMember());
		request.setParameter("type", "GET_DESIGN_THUMBNAIL_BY_DESIGNSET_ID");
		request.setParameter("designSetId", stored[0]);
		executeAction("/designutil.do");
		// stored[1] is the design id, so the body must be that design's small-image URL at index
		// 0, not anything keyed by the set id.
		assertEquals(ContentManager.generateSmallImgUrl(stored[1], 0), response.getContentAsString());
	}
}
