/*
 * Inserts four Success metrics of one random type at 5, 10, 90 and 200 seconds ago. It then asks
 * the realtime data endpoint for two units over a scope of 120 and checks the count in each unit,
 * newest first.
 */
package com.evrinex.metrics.site.servlet;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.WebAppServer;

import java.sql.Timestamp;
import java.util.UUID;

import org.apache.commons.dbutils.QueryRunner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * RealtimeDataServlet through web.xml: the counts of a metric type in the table Metric over the last
 * units of time, newest first.
 */
public class RealtimeDataServletTest {

	@Test
	public void countsTheMetricsOfTheTypeInEachUnitOfTheScope() throws Exception {
		String type = "H12-" + UUID.randomUUID();
		long now = System.currentTimeMillis();
		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		String insert = "INSERT INTO Metric (metricType, status, recordTime) VALUES (?, 'Success', ?)";
		// The expected counts fit two 60 s units: 5 s and 10 s ago fall in the newest (2), 90 s in
		// the next (1), and 200 s lies outside the 120 s scope.
		run.update(insert, type, new Timestamp(now - 5000));
		run.update(insert, type, new Timestamp(now - 10000));
		run.update(insert, type, new Timestamp(now - 90000));
		run.update(insert, type, new Timestamp(now - 200000));

		WebAppServer app = new WebAppServer();
		try {
			JSONArray counts = new JSONObject(app.get("/realtimedata?type=" + type + "&unitsnum=2&scope=120"))
					.getJSONArray("countsList");
			assertEquals(2, counts.length());
			assertEquals(2, counts.getJSONObject(0).getInt("counts"));
			assertEquals(1, counts.getJSONObject(1).getInt("counts"));
			// Each unit's timestamp label is checked only for being five characters long.
			assertEquals(5, counts.getJSONObject(0).getString("timestamp").length());
		} finally {
			app.stop();
		}
	}
}
