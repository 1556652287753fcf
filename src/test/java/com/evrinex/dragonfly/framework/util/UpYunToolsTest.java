/*
 * Checks UpYun storage through the tools and the storage layer. PersistenceUtilCN uploads a
 * folder's files, and ImageValidateMainCN writes a log counting passed and invalid files. The
 * uploader, downloader and PersistenceUtil.upYunClone are then checked against one another under a
 * random id.
 */
package com.evrinex.dragonfly.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.DownloaderUpYun;
import com.evrinex.dragonfly.framework.persistence.UploaderUpYun;
import com.evrinex.dragonfly.framework.util.pipeline.ImageValidateMainCN;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;

/**
 * The UpYun storage jobs against the UpYun stand-in of bin/servers.sh (com.evrinex.upyun.api.url):
 * PersistenceUtilCN uploads a folder's content files and ImageValidateMainCN checks them; the UpYun
 * uploader, downloader and clone of the storage layer.
 */
public class UpYunToolsTest {

	/**
	 * A random id for each instance, used as folder name and key part.
	 */
	private final String id = "H4sIAAA" + UUID.randomUUID();

	@Test
	public void uploadedContentIsValidatedOnTheContentServer() throws Exception {
		File folder = Files.createTempDirectory("upyun").toFile();
		ToolRun.write(new File(folder, id + "/product.ucd"), "ucd");
		ToolRun.write(new File(folder, id + "/top.png"), "png");
		// readme.txt is not expected to be uploaded; the log counts it as an invalid image and
		// names it.
		ToolRun.write(new File(folder, id + "/readme.txt"), "not uploaded");
		String out = ToolRun.out(() -> PersistenceUtilCN.main(new String[] { folder.getPath() }));
		assertTrue(out, out.contains("Uploading " + id + "/top.png to UpYun"));

		File log = new File(folder, "validate.log");
		ImageValidateMainCN.main(new String[] { "folder", folder.getPath(), log.getPath() });
		String validated = ToolRun.read(log);
		// product.ucd and top.png are the two that pass.
		assertTrue(validated, validated.contains("2 passed(1 images, 1 ucds), 1 invalid(1 images, 0 ucds)"));
		assertTrue(validated, validated.contains(id + "/readme.txt"));
	}

	@Test
	public void uploaderDownloaderAndCloneShareTheBucket() throws Exception {
		byte[] design = ("<design id='" + id + "'/>").getBytes(StandardCharsets.UTF_8);
		UploaderUpYun.getInstance().upload("/designs/" + id + "/a.dff", design);
		assertArrayEquals(design, DownloaderUpYun.getInstance().download("/designs/" + id + "/a.dff"));
		// Bytes including 0x00 and 0xFF check that binary data comes back unchanged.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, (byte) 0xD8 };
		UploaderUpYun.getInstance().upload("/images/" + id + ".png", image);
		assertArrayEquals(image, DownloaderUpYun.getInstance().download("/images/" + id + ".png"));

		new PersistenceUtil().upYunClone("/designs/" + id + "/a.dff", "/designs/" + id + "/b.dff");
		// The listing under the id's folder must be exactly the original and its clone, in this
		// order.
		assertEquals("[/designs/" + id + "/a.dff, /designs/" + id + "/b.dff]",
				DownloaderUpYun.getInstance().getFileIdentifiers("/designs/" + id).toString());
	}
}
