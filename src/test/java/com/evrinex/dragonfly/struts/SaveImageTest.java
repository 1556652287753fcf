package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /saveimage.do through struts.xml: the Base64 data lands in resource/export under the web root, and
 * the answer is that file's path relative to the root.
 */
public class SaveImageTest extends StrutsJUnit4TestCase<SaveImageAction> {

	@Test
	public void writesTheDecodedImageUnderTheWebRoot() throws Exception {
		// the web app ships resource/; the mock context's root (the test classes) gets it here
		File root = new File(servletContext.getRealPath("/"));
		new File(root, "resource").mkdirs();
		byte[] png = LocalHttp.png(2, 2);
		request.setParameter("data", Base64.getEncoder().encodeToString(png));
		request.setParameter("ext", "png");
		executeAction("/saveimage.do");

		String path = response.getContentAsString();
		assertTrue(path, path.matches("resource/export/\\d+\\.png"));
		File saved = new File(root, path);
		assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
		saved.delete();
	}
}
