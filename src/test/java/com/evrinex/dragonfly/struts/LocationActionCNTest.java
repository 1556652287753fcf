package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.LocaleHelper;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * /location_cn.do through struts.xml on the Chinese site (locale zh_CN): districts from the zh_CN
 * Location.xml under ./webapps/ROOT, communities of a district from the Community table.
 */
public class LocationActionCNTest extends StrutsJUnit4TestCase<LocationAction_CN> {

	@Test
	public void listsTheDistrictsOfLocationXml() throws Exception {
		// the site takes the locale from the zh. host, which the mock request does not reach the action with
		LocaleHelper.setThreadLocale(LocaleHelper.ZH_CN);
		try {
			request.setParameter("requestType", "REQUEST_DISTRICT");
			executeAction("/location_cn.do");
		} finally {
			LocaleHelper.removeThreadLocale();
		}
		JSONObject answer = new JSONObject(response.getContentAsString());
		assertEquals("DISTRICT", answer.getString("type"));
		JSONArray items = answer.getJSONArray("items");
		boolean found = false;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			found |= "310104".equals(item.getString("id")) && "徐汇区".equals(item.getString("name"))
					&& "3101".equals(item.getString("parentId"));
		}
		assertEquals(items.toString(), true, found);
	}

	@Test
	public void listsTheCommunitiesOfADistrict() throws Exception {
		String district = "d" + System.nanoTime();
		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		run.update("INSERT INTO Community (id, name, city, cityId, area, areaId) VALUES (?, ?, ?, ?, ?, ?)",
				district + "-1", "华苑小区", "上海市", "3101", "徐汇区", district);
		try {
			request.setParameter("requestType", "REQUEST_COMMUNITY");
			request.setParameter("districtId", district);
			executeAction("/location_cn.do");
		} finally {
			run.update("DELETE FROM Community WHERE areaId = ?", district);
		}
		assertEquals("{\"type\":\"COMMUNITY\",\"items\":[{\"name\":\"华苑小区\",\"id\":\"" + district
				+ "-1\",\"parentId\":\"" + district + "\"}]}", response.getContentAsString());
	}
}
