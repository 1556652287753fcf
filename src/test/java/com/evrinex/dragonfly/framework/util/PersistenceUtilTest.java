/*
 * Exercises PersistenceUtil's upload, clone, copy and delete calls against the configured S3
 * bucket. Each object's visibility is checked through the HTTP status of an anonymous GET on its
 * URL: 200 readable, 403 private, 404 gone. Keys sit under a random prefix for each instance so
 * runs don't collide. A third test runs the PersistenceUtil_Test main on a dff.spd placed in the
 * working folder and reads the uploaded object back.
 */
package com.evrinex.dragonfly.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrinex.dragonfly.framework.api.amazon.jets3t.Jets3tUtils;
import com.evrinex.dragonfly.framework.exception.PersistenceException;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;

/**
 * PersistenceUtil against the S3 server of bin/servers.sh: an uploaded file, its clones (private or
 * readable by URL), its copy with the uploads' access, and their deletion, as anonymous GETs of the
 * object URLs see them.
 */
public class PersistenceUtilTest {

	private final String bucket = PropertiesManager.getProperties().getProperty("com.evrinex.bucket");
	private final String prefix = "persistence-util/" + UUID.randomUUID() + "/";
	private final PersistenceUtil persistenceUtil = new PersistenceUtil();

	@Test
	public void clonesCopiesAndDeletesKeepTheirAccess() throws Exception {
		File file = File.createTempFile("design", ".spd");
		Files.write(file.toPath(), "spd".getBytes());
		// uploadSingleFile returns 0 on success and 1 on failure, as failuresAreReported shows.
		assertEquals(0, persistenceUtil.uploadSingleFile(bucket, file.getPath(), prefix + "a.spd", "spd"));
		assertEquals(200, status(prefix + "a.spd"));

		// true makes the clone private (403 below) and false leaves it readable (200); the last
		// argument is 1 here and 2 in the failure test.
		persistenceUtil.s3Clone(bucket, bucket, prefix + "a.spd", prefix + "private.spd", true, 1);
		persistenceUtil.s3Clone(bucket, bucket, prefix + "a.spd", prefix + "public.spd", false, 1);
		// The copy takes over the source's access, so it is readable like a.spd.
		persistenceUtil.copyObjectWithACL(bucket, prefix + "a.spd", bucket, prefix + "copy.spd");
		assertEquals(403, status(prefix + "private.spd"));
		assertEquals(200, status(prefix + "public.spd"));
		assertEquals(200, status(prefix + "copy.spd"));

		persistenceUtil.deleteObject(bucket, prefix + "copy.spd");
		assertEquals(404, status(prefix + "copy.spd"));
	}

	@Test
	public void failuresAreReported() {
		// A local file that doesn't exist gives 1 rather than an exception.
		assertEquals(1, persistenceUtil.uploadSingleFile(bucket, "no/such/file", prefix + "c.spd", null));
		try {
			persistenceUtil.s3Clone(bucket, bucket, prefix + "missing.spd", prefix + "b.spd", false, 2);
			fail("cloned a missing object");
		} catch (PersistenceException e) {
			// The exception's message must name the missing key.
			assertTrue(e.getMessage(), e.getMessage().contains("missing.spd"));
		}
	}

	@Test
	public void testToolUploadsDffSpdOfTheWorkingFolder() throws Exception {
		String content = "spd " + UUID.randomUUID();
		// The tool reads dff.spd from the working folder, so the file is written there and removed
		// in finally even if the main throws.
		File spd = ToolRun.write(new File("dff.spd").getAbsoluteFile(), content);
		try {
			PersistenceUtil_Test.main(new String[0]);
		} finally {
			spd.delete();
		}
		URL url = new URL("http://" + PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.url")
				+ "/sample-testing-bucket/hs/content/dff.spd");
		assertEquals(content, new String(url.openStream().readAllBytes(), "UTF-8"));
	}

	private static int status(String key) throws Exception {
		URL url = new URL(Jets3tUtils.getAmazonS3ObjectUrl(PropertiesManager.getProperties().getProperty("com.evrinex.bucket"), key));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// getResponseCode returns 403 or 404 as a number instead of throwing, which the status
		// asserts rely on.
		return connection.getResponseCode();
	}
}
