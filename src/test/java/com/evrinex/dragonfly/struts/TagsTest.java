/*
 * Runs /tags.do for the MANUAL and ALL types and checks the JSON it answers. The first test reads
 * the first item of the Room category. The second test shows that a partner parameter keeps the
 * toolwire gallery tag out, and that a later request without a partner brings it back.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.opensymphony.xwork2.util.ValueStackFactory;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;

/**
 * /tags.do through struts.xml: the manual tag categories of TagCategory/TagMaster with their names from
 * resource.properties.
 */
public class TagsTest extends StrutsJUnit4TestCase<TagsAction> {

	@Test
	public void listsTheManualTags() throws Exception {
		request.setParameter("type", "MANUAL");
		executeAction("/tags.do");
		// TagCategories is read as a single object whose name and items are those of the Room
		// category.
		JSONObject room = new JSONObject(response.getContentAsString()).getJSONObject("TagCategories");
		assertEquals("Room", room.getString("name"));
		assertEquals("Kitchen", room.getJSONArray("items").getJSONObject(0).getString("name"));
		assertEquals("MANUAL_2001", room.getJSONArray("items").getJSONObject(0).getString("id"));
	}

	@Test
	public void addsTheGalleryTagsWithoutAPartnerAfterAPartnerAsked() throws Exception {
		request.setParameter("type", "ALL");
		request.setParameter("partner", "p");
		executeAction("/tags.do");
		// With partner p, the toolwire entry must be absent from the whole body, not just from one
		// category.
		assertFalse(response.getContentAsString().contains("toolwire"));

		// a new request with a value stack of its own, else the first request's partner carries over
		initServletMockObjects();
		request.setAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY, dispatcher.getContainer()
				.getInstance(ValueStackFactory.class).createValueStack());
		request.setParameter("type", "ALL");
		executeAction("/tags.do");
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("\"id\":\"toolwire\""));
	}
}
