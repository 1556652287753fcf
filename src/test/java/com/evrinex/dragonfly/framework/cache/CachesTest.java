/*
 * Stores values through MCClient's local and centralized caches, and checks the Redis side over a
 * separate Jedis connection and a raw socket. Each test gets a new random key, so entries from
 * other tests or runs do not interfere.
 */
package com.evrinex.dragonfly.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.UUID;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * MCClient's caches: the in-process one, and Redis (bin/servers.d/10-redis.sh), where a value set by the
 * program is seen by another connection, also after a call that timed out.
 */
public class CachesTest {

	/**
	 * JUnit creates a new instance for each test method, so each test has its own key.
	 */
	private final String key = "CachesTest:" + UUID.randomUUID();

	@Test
	public void localCacheKeepsAValue() {
		assertTrue(MCClient.getLocalCache().set(key, "local value"));
		assertEquals("local value", MCClient.getLocalCache().get(key));
	}

	@Test
	public void centralizedCacheKeepsAValueInRedis() throws Exception {
		assertTrue(MCClient.getCentralizedCache().set(key, "shared value"));
		assertEquals("shared value", MCClient.getCentralizedCache().get(key));
		String env = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.cms.env");
		try (Jedis other = new Jedis(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.redis.server"))) {
			// The entry is stored under the env property prefixed to the key, as a Java-serialized
			// object. A ttl above 0 shows that an expiry was set.
			byte[] stored = other.get((env + key).getBytes("UTF-8"));
			assertEquals("shared value", new ObjectInputStream(new ByteArrayInputStream(stored)).readObject());
			assertTrue(other.ttl(env + key) > 0);
		}
	}

	@Test
	public void centralizedCacheAnswersRightAfterACallTimedOut() throws Exception {
		assertTrue(MCClient.getCentralizedCache().set(key, "first"));
		assertTrue(MCClient.getCentralizedCache().set(key + ":2", "second"));
		// Sends the inline CLIENT PAUSE command on port 6379, and reading one byte waits for the
		// reply, so the pause is in effect before the cache is called.
		try (Socket redis = new Socket(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.redis.server"), 6379)) {
			// longer than the pool's 2 s read timeout; the paused reply comes afterwards
			redis.getOutputStream().write("CLIENT PAUSE 3000\r\n".getBytes("UTF-8"));
			redis.getInputStream().read();
		}
		// This get outlasts the read timeout and must return null rather than throw.
		assertEquals(null, MCClient.getCentralizedCache().get(key));
		// About 2 s plus 1.5 s passes the 3 s pause. The next get must then return its own value,
		// not the late reply meant for the timed-out call on key.
		Thread.sleep(1500);
		assertEquals("second", MCClient.getCentralizedCache().get(key + ":2"));
	}
}
