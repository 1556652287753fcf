package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * /configurator.do on the started site (web.xml, struts.xml): the 36 frame images of the chosen variation,
 * composed (frames 1-19) or mirrored (20-36) by the image-composite service that the site's own
 * /service/imagecomposite proxies to (WEB-INF/urlrewrite.xml), over the product that the configurator
 * service holds (stand-in: bin/servers.d/50-catalog.sh, conf/configurator).
 */
public class ConfiguratorTest {

	@Test
	public void composesEveryFrameOfTheVariationWithTheDefaults() throws Exception {
		// composed images are cached in Redis: start from none
		try (Jedis redis = new Jedis("127.0.0.1")) {
			for (String key : redis.keys("*lounge-chair*")) {
				redis.del(key);
			}
		}
		WebAppServer app = new WebAppServer();
		try {
			JSONArray images = new JSONArray(app.get("/configurator.do?id=lounge-chair&variation=Seat:Blue&resolution=600"));
			assertEquals(36, images.length());
			URL composite = new URL(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.api.imagecomposite.url"));
			String finalDir = "http://" + composite.getHost() + ":" + composite.getPort()
					+ "/configurator/acme/images/lounge-chair/final/";
			assertEquals(finalDir + "Leg-Oak-Seat-Blue-600-2-0001.jpg", images.getString(0));
			assertEquals(finalDir + "Leg-Oak-Seat-Blue-600-2-0036.jpg", images.getString(35));
			assertEquals(200, ((HttpURLConnection) new URL(images.getString(35)).openConnection()).getResponseCode());
		} finally {
			app.stop();
		}
	}

	@Test
	public void unknownProductHasNoImages() throws Exception {
		WebAppServer app = new WebAppServer();
		try {
			assertEquals(0, new JSONArray(app.get("/configurator.do?id=no-such-chair-" + UUID.randomUUID() + "&variation=Seat:Blue")).length());
		} finally {
			app.stop();
		}
	}
}
