package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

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
		JSONObject room = new JSONObject(response.getContentAsString()).getJSONObject("TagCategories");
		assertEquals("Room", room.getString("name"));
		assertEquals("Kitchen", room.getJSONArray("items").getJSONObject(0).getString("name"));
		assertEquals("MANUAL_2001", room.getJSONArray("items").getJSONObject(0).getString("id"));
	}
}
