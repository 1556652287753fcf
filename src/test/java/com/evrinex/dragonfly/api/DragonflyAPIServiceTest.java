/*
 * Writes rows straight to the database through the write data source, starts the web app, and
 * calls the SOAP service through a JAX-WS port built from the WSDL the app publishes. Each test
 * starts its own server and stops it in finally, so a failed assertion does not leave the port
 * held. Random ids keep rows left by earlier runs out of the lookups and counts.
 */
package com.evrinex.dragonfly.api;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.WebAppServer;

import java.net.URL;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.apache.commons.dbutils.QueryRunner;
import org.junit.Test;

/**
 * The DragonflyAPIService SOAP endpoint that web.xml publishes (JAX-WS RI, /ws/DragonflyAPIService),
 * called from a JAX-WS client built on its WSDL.
 */
public class DragonflyAPIServiceTest {

	@Test
	public void queryDesignSetByIdAnswersTheSetAndItsOwner() throws Exception {
		String setId = UUID.randomUUID().toString();
		// "u" followed by the first 16 hex characters of a dashless UUID, 17 characters in all.
		String userId = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		// The row is inserted before the server starts, so the first query can already find it.
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update(
				"INSERT INTO DesignSet (id, userid, name, isPublic, lastUpdateDateTime) VALUES (?, ?, 'soap set', 1, NOW())", setId, userId);

		WebAppServer app = new WebAppServer();
		try {
			URL wsdl = new URL("http://localhost:" + app.port() + "/ws/DragonflyAPIService?wsdl");
			// The namespace and local name must match the service name in the published WSDL, or
			// no port can be created.
			DragonflyAPIService api = Service.create(wsdl, new QName("http://impl.api.dragonfly.evrinex.com/",
					"DragonflyAPIServiceImplService")).getPort(DragonflyAPIService.class);
			DesignSet set = api.queryDesignSetById(setId);
			assertEquals(setId, set.getId());
			assertEquals(userId, set.getDesigner());
			// An unknown id is answered with a DesignSet whose id is null, not with a null result.
			assertEquals(null, api.queryDesignSetById(UUID.randomUUID().toString()).getId());
		} finally {
			app.stop();
		}
	}

	@Test
	public void queryDesignsListsAndCountsEachPartnersOwnSets() throws Exception {
		// two partners, one set each, two designs per set: each partner gets its own set, counted once
		String key = UUID.randomUUID().toString().substring(0, 8);
		QueryRunner db = new QueryRunner(DataSourceUtil.getWriteDataSource());
		for (String partner : new String[] {"a", "b"}) {
			// Both partners share the random key, giving ids such as ps-1a2b3c4d-a and
			// ps-1a2b3c4d-b.
			String setId = "ps-" + key + "-" + partner;
			db.update("INSERT INTO DesignSet (id, userid, name, isPublic, lastUpdateDateTime) VALUES (?, 'u', 'partner set', 1, NOW())", setId);
			// Each set gets two links but only d1 gets a Design row, and the count of 1 below
			// shows that neither link adds a second result.
			db.update("INSERT INTO DesignSet_Design (designSetId, designId, isDefault) VALUES (?, ?, 1), (?, ?, 0)", setId, setId + "-d1", setId, setId + "-d2");
			db.update("INSERT INTO Design (id, name, userId) VALUES (?, 'partner design', 'u')", setId + "-d1");
			db.update("INSERT INTO DesignSet_Partner (designSetId, partnerId) VALUES (?, ?)", setId, "p-" + key + "-" + partner);
		}

		WebAppServer app = new WebAppServer();
		try {
			URL wsdl = new URL("http://localhost:" + app.port() + "/ws/DragonflyAPIService?wsdl");
			DragonflyAPIService api = Service.create(wsdl, new QName("http://impl.api.dragonfly.evrinex.com/",
					"DragonflyAPIServiceImplService")).getPort(DragonflyAPIService.class);
			for (String partner : new String[] {"a", "b"}) {
				SearchQuery query = new SearchQuery();
				query.setMaxNumOfResults(10);
				PartnerDesignInfo info = new PartnerDesignInfo();
				info.setPartnerId("p-" + key + "-" + partner);
				query.setPartnerDesignInfo(info);
				// Each query gives a partner id only, and must return that partner's single set,
				// not the other partner's set.
				DesignQueryResult result = api.queryDesigns(query, DragonflyAPIService.DESIGNTYPE.ALL_DESIGNS);
				assertEquals(1, result.getTotalCount());
				assertEquals("ps-" + key + "-" + partner, ((DesignSet) result.getObjects().iterator().next()).getId());
			}
		} finally {
			app.stop();
		}
	}
}
