/*
 * Runs small printing mains in this JVM and checks their captured output: a date two days ahead,
 * hash lines and an encoded file name, id encoding and decoding, and a catalog item fetched over
 * HTTP.
 */
package com.evrinex.dragonfly.framework.util;

import static com.evrinex.dragonfly.framework.util.ToolRun.out;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/**
 * The printing tools of framework.util, each through its main.
 */
public class SmallToolsTest {

	@Test
	public void dateUtilPrintsTheAwsExpirationDateTwoDaysAhead() throws Exception {
		// 2 * 86400000L is two days in milliseconds, formatted as yyyy-MM-dd in the default time
		// zone.
		String expected = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
		assertEquals(expected, out(() -> DateUtil.main(new String[0])).trim());
	}

	@Test
	public void encodingUtilPrintsHashesAndTheEncodedFileName() throws Exception {
		String[] lines = out(() -> EncodingUtil.main(new String[0])).split("\n");
		assertEquals("AFD071E5", lines[0]);
		assertEquals("098F6BCD4621D373CADE4E832627B4F6", lines[1]);
		// The spaces of "sample drawing file" appear as %2520, that is %20 with its '%' encoded
		// once more.
		assertTrue(lines[4], lines[4].endsWith("/9942D3DF826E3F059082AF84A2929998_sample%2520drawing%2520file.dwg.png"));
	}

	@Test
	public void dragonflyIdUtilEncodesAndDecodesIds() throws Exception {
		String encoded = out(() -> DragonflyIDUtil.main(new String[] { "design-42" })).trim().replace("Encoded String is ", "");
		assertTrue(encoded, encoded.startsWith("H4sI"));
		assertEquals("Decoded String is design-42", out(() -> DragonflyIDUtil.main(new String[] { "-d", encoded })).trim());

		// an id stored by another writer: gzip, then URL-safe Base64
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		// try-with-resources closes the stream, which writes the gzip trailer before gz's bytes
		// are taken.
		try (GZIPOutputStream zip = new GZIPOutputStream(gz)) {
			zip.write("CATALOG:item-7".getBytes(StandardCharsets.UTF_8));
		}
		// The URL-safe encoder's output, padding included, must decode to the original text.
		String stored = java.util.Base64.getUrlEncoder().encodeToString(gz.toByteArray());
		assertEquals("Decoded String is CATALOG:item-7", out(() -> DragonflyIDUtil.main(new String[] { "-d", stored })).trim());
	}

	@Test
	public void httpUtilsGetsTheSampleItemOfTheCatalog() throws Exception {
		// com.evrinex.httputils.sample.url: item SOFA-1 of the Seek catalog stand-in (conf/seek-catalog)
		String printed = out(() -> HttpUtils.main(new String[0]));
		assertTrue(printed, printed.contains("<A:id>SOFA-1</A:id><A:title>Two-seat sofa</A:title>"));
	}
}
