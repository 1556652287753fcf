/*
 * Writes a small file into the web-app root, asks the download action for it by name and checks
 * the attachment header and the exact bytes streamed back.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /downloaddesign.do through struts.xml's stream result: the named web-app resource as an attachment.
 */
public class DownloadDesignTest extends StrutsJUnit4TestCase<DownloadDesignAction> {

	@Test
	public void streamsTheNamedResource() throws Exception {
		byte[] body = "<design id=\"d1\"/>".getBytes(StandardCharsets.UTF_8);
		// getRealPath("/") is the mock servlet context's root, so the leading-slash name passed
		// below refers to this file.
		File file = new File(servletContext.getRealPath("/"), "download-probe.xml");
		Files.write(file.toPath(), body);
		try {
			request.setParameter("filename", "/download-probe.xml");
			executeAction("/downloaddesign.do");
		} finally {
			// Deleted in finally, before the asserts, since the response already holds the bytes
			// by then.
			file.delete();
		}
		assertEquals("attachment;filename=\"/download-probe.xml\"", response.getHeader("Content-Disposition"));
		assertArrayEquals(body, response.getContentAsByteArray());
	}
}
