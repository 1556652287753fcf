package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertTrue;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /behavior.do through struts.xml: the behavior.xml files of each level of the ID under
 * rootDir's webapps/ROOT/behavior, merged so that the deeper level wins.
 */
public class BehaviorActionTest extends StrutsJUnit4TestCase<BehaviorAction> {

	@Test
	public void mergesTheLevelsOfTheId() throws Exception {
		request.setParameter("ID", "floor+sofa");
		executeAction("/behavior.do");
		String xml = response.getContentAsString();
		assertTrue(xml, xml.contains("<attribute name=\"snapToFloor\" value=\"true\"/><attribute name=\"stackable\" value=\"true\"/>"));
		assertTrue(xml, xml.contains("<handle name=\"Rotate\" disabled=\"true\">"));
	}
}
