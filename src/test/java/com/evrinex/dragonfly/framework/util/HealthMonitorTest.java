package com.evrinex.dragonfly.framework.util;

import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.struts.WebAppServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * HealthMonitor's main against the web app (embedded) and its sample pictures in the S3 server
 * (com.evrinex.healthmonitor.s3.url): the timings it prints come from answered requests (the home page's
 * timing is left out: the embedded server of WebAppServer renders no JSP).
 */
public class HealthMonitorTest {

	private static final String[] PICTURES = { "eb1629f1-8286-4c6b-a9cf-7e6a893d6756", "75d17e62-a7df-4b2d-ab52-e8626563cb87",
			"ef71406b-83fc-402e-825e-ea27e36f88af" };

	@Test
	public void timesTheSiteTheQueriesAndThePictures() throws Exception {
		File picture = File.createTempFile("picture", ".png");
		Files.write(picture.toPath(), new byte[20000]);
		for (String id : PICTURES) {
			new PersistenceUtil().uploadSingleFile("dragonfly", picture.getPath(), id + "-Fabric-Beige-top.png", null);
		}
		WebAppServer site = new WebAppServer();
		try {
			String out = ToolRun.out(() -> HealthMonitor.main(new String[] { "http://localhost:" + site.port(), "3" }));
			assertTrue(out, out.contains("SDB gallery design query response time: "));
			assertTrue(out, out.contains("S3 picture downloading throughput: "));
			assertTrue(out, out.contains("Furniture TotalCount: "));
		} finally {
			site.stop();
		}
	}
}
