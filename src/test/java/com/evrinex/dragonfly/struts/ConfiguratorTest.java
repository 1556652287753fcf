package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.net.URL;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONArray;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * /configurator.do through struts.xml: the 36 frame images of the chosen variation, composed (frames
 * 1-19) or mirrored (20-36) by the image-composite service at the request's host, over the product
 * that the configurator service holds (stand-in: bin/servers.d/50-catalog.sh, conf/configurator).
 */
public class ConfiguratorTest extends StrutsJUnit4TestCase<ConfiguratorAction> {

	@Test
	public void composesEveryFrameOfTheVariationWithTheDefaults() throws Exception {
		// composed images are cached in Redis: start from none
		try (Jedis redis = new Jedis("127.0.0.1")) {
			for (String key : redis.keys("*lounge-chair*")) {
				redis.del(key);
			}
		}
		URL composite = new URL(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.api.imagecomposite.url"));
		request.setServerName(composite.getHost());
		request.setServerPort(composite.getPort());
		request.setParameter("id", "lounge-chair");
		request.setParameter("variation", "Seat:Blue");
		request.setParameter("resolution", "600");
		executeAction("/configurator.do");

		JSONArray images = new JSONArray(response.getContentAsString());
		assertEquals(36, images.length());
		String finalDir = "http://" + composite.getHost() + ":" + composite.getPort()
				+ "/configurator/acme/images/lounge-chair/final/";
		assertEquals(finalDir + "Leg-Oak-Seat-Blue-600-2-0001.jpg", images.getString(0));
		assertEquals(finalDir + "Leg-Oak-Seat-Blue-600-2-0036.jpg", images.getString(35));
	}
}
