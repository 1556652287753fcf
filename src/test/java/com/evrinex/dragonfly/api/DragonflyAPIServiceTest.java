package com.evrinex.dragonfly.api;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.api.bean.DesignSet;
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
		String userId = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		new QueryRunner(DataSourceUtil.getWriteDataSource()).update(
				"INSERT INTO DesignSet (id, userid, name, isPublic, lastUpdateDateTime) VALUES (?, ?, 'soap set', 1, NOW())", setId, userId);

		WebAppServer app = new WebAppServer();
		try {
			URL wsdl = new URL("http://localhost:" + app.port() + "/ws/DragonflyAPIService?wsdl");
			DragonflyAPIService api = Service.create(wsdl, new QName("http://impl.api.dragonfly.evrinex.com/",
					"DragonflyAPIServiceImplService")).getPort(DragonflyAPIService.class);
			DesignSet set = api.queryDesignSetById(setId);
			assertEquals(setId, set.getId());
			assertEquals(userId, set.getDesigner());
			assertEquals(null, api.queryDesignSetById(UUID.randomUUID().toString()).getId());
		} finally {
			app.stop();
		}
	}
}
