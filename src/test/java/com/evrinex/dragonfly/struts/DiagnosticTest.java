package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /diagnostic.do through struts.xml: OK for a design with its row and its DFF in storage, ERROR with
 * HTTP 500 for an unknown design.
 */
public class DiagnosticTest extends StrutsJUnit4TestCase<DiagnosticAction> {

	@Test
	public void okForAStoredDesign() throws Exception {
		String designId = DesignTestSupport.uniqueId("diag");
		DesignTestSupport.update("INSERT INTO Design (id, name, userId, unit) VALUES (?, 'probe', 'diag-user', 'cm')", designId);
		Design design = new Design();
		design.setId(designId);
		design.setContent(DesignTestSupport.dff());
		ContentManager.saveDesignData(design, "diag-user");

		request.setParameter("designId", designId);
		executeAction("/diagnostic.do");
		assertEquals("{\"Status\":\"OK\"}", response.getContentAsString());
		assertEquals(200, response.getStatus());
	}

	@Test
	public void errorWith500ForAMissingDesign() throws Exception {
		request.setParameter("designId", DesignTestSupport.uniqueId("missing"));
		try {
			executeAction("/diagnostic.do");
		} catch (javax.servlet.ServletException e) {
			// StrutsJUnit4TestCase reports any status but 200 this way, after the action has written
		}
		assertEquals("{\"Status\":\"ERROR\"}", response.getContentAsString());
		assertEquals(500, response.getStatus());
	}
}
