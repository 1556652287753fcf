package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.util.LocaleHelper;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;

/**
 * /categoryconfig.do through struts.xml: the category's entry of conf/appConfig/en_US/CategoryConfig.xml
 * as JSON, found whatever the case of the id, and a partner's of its folder, on the China site's locale too;
 * with get_configuration=yes the brand ids of the designer configuration (AppConfig.xml).
 */
public class CategoryConfigTest extends StrutsJUnit4TestCase<CategoryConfigAction> {

	@Test
	public void answersTheConfigurationOfTheCategory() throws Exception {
		request.setParameter("categoryID", "furnish");
		executeAction("/categoryconfig.do");
		JSONObject config = new JSONObject(response.getContentAsString());
		assertEquals("FURNISH", config.getString("id"));
		assertEquals("manufacturer", config.getJSONObject("itemModule").getString("groupBy"));
		assertEquals("FURNISH/Sofas", config.getJSONObject("dashBoard").getJSONArray("module").getJSONObject(0)
				.getJSONArray("moduleSection").getJSONObject(0).getString("id"));
	}

	@Test
	public void answersThePartnersDefaultConfigurationOnTheChinaLocale() throws Exception {
		LocaleHelper.setThreadLocale(LocaleHelper.ZH_CN_String);
		try {
			request.setParameter("categoryID", "none");
			request.setParameter("partner", "ACME");
			executeAction("/categoryconfig.do");
			assertEquals("acme-dashboard", new JSONObject(response.getContentAsString()).getJSONObject("dashBoard").getString("id"));
		} finally {
			LocaleHelper.removeThreadLocale();
		}
	}

	@Test
	public void listsTheBrandIdsOfTheDesignerConfiguration() throws Exception {
		request.setParameter("get_configuration", "yes");
		executeAction("/categoryconfig.do");
		assertEquals("[\"ACME_HOME\",\"WEAVE_WORKS\"]", response.getContentAsString());
	}
}
