/*
 * Runs the generator's main with a temporary file as its only argument and compares the whole
 * written text with one expected string. Order, line endings and empty values therefore all count.
 * The catalog it reads is not set up here, so the result depends on the catalog data reachable
 * when the test runs.
 */
package com.evrinex.dragonfly.framework.util.pipeline;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * CatalogResourceGenerator.main against the Seek catalog stand-in (localhost:9000, data in
 * conf/seek-catalog): one resource key per category of the four roots and per parent path.
 */
public class CatalogResourceGeneratorTest {

	@Test
	public void writesAKeyForEveryCategoryPath() throws Exception {
		// createTempFile gives a new empty file with a unique name, and the finally block deletes
		// it even when the assertion fails.
		File out = File.createTempFile("categories", ".properties");
		try {
			CatalogResourceGenerator.main(new String[] { out.getPath() });
			String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			// Each key ends in '=' with an empty value and a CRLF line end. A parent path such as
			// BUILD/DOORS comes before its child, so a change in root or path order fails the
			// test.
			assertEquals("com.dragonfly.category.BUILD=\r\n"
					+ "com.dragonfly.category.BUILD/DOORS=\r\n"
					+ "com.dragonfly.category.BUILD/DOORS/INTERIOR=\r\n"
					+ "com.dragonfly.category.FURNISH=\r\n"
					+ "com.dragonfly.category.FURNISH/CHAIRS=\r\n"
					+ "com.dragonfly.category.FURNISH/SOFAS=\r\n"
					+ "com.dragonfly.category.DECORATE=\r\n"
					+ "com.dragonfly.category.DECORATE/RUGS=\r\n"
					+ "com.dragonfly.category.LANDSCAPE_&_OUTDOOR=\r\n"
					+ "com.dragonfly.category.LANDSCAPE_&_OUTDOOR/TREES=\r\n", text);
		} finally {
			out.delete();
		}
	}
}
