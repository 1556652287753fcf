package com.evrinex.dragonfly.api.contentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.api.bean.DFItem;
import com.evrinex.dragonfly.framework.util.LocaleHelper;

import java.util.Base64;
import java.util.UUID;

import org.junit.Test;

/**
 * ContentManager over the program's storage (the S3 server of bin/servers.d/30-s3.sh): a design's
 * .dff and images are saved, checked at their public URL, read back and deleted; on the China site the
 * design also goes to the storage database (ContentManagerCN).
 */
public class ContentManagerTest {

	@Test
	public void designFileAndImagesAreSavedAndReadBack() throws Exception {
		String id = "test-" + UUID.randomUUID();
		DFItem item = new DFItem();
		item.setId(id);
		item.setThumbnailVersion(2);
		item.setContent("<design id=\"" + id + "\">é</design>");
		item.setSmallImgData(Base64.getEncoder().encodeToString("small image".getBytes()));
		item.setLargeImgData(Base64.getEncoder().encodeToString("large image".getBytes()));
		ContentManager.saveDesignData(item);

		assertTrue(ContentManager.checkDesignFileExists(id));
		assertEquals(item.getContent(), ContentManager.retrieveDesignDataFromUrl(ContentManager.generateDesignFileUrl(id), false));
		// images are stored on a background thread, under the versioned key and the version-0 key
		for (String url : new String[] { ContentManager.generateSmallImgUrl(id, 2), ContentManager.generateSmallImgUrl(id, 0) }) {
			assertEquals(item.getSmallImgData(), retrieveWhenStored(url));
		}
		assertEquals(item.getLargeImgData(), retrieveWhenStored(ContentManager.generateLargeImgUrl(id, 0)));

		ContentManager.deleteDesignData(item);
		assertFalse(ContentManager.checkDesignFileExists(id));
	}

	@Test
	public void chinaSiteAlsoKeepsTheDesignInTheStorageDatabase() throws Exception {
		String id = "test-cn-" + UUID.randomUUID();
		DFItem item = new DFItem();
		item.setId(id);
		item.setThumbnailVersion(1);
		item.setContent("<design id=\"" + id + "\">设计</design>");
		item.setSmallImgData(Base64.getEncoder().encodeToString("small image".getBytes()));
		item.setLargeImgData(Base64.getEncoder().encodeToString("large image".getBytes()));
		LocaleHelper.setThreadLocale(LocaleHelper.ZH_CN);
		try {
			ContentManager.saveDesignData(item);
		} finally {
			LocaleHelper.setThreadLocale(LocaleHelper.EN_US);
		}
		assertEquals(item.getContent(), ContentManagerCN.getDffFromStorage(id));
		ContentManager.deleteDesignData(item);
	}

	private static String retrieveWhenStored(String url) throws Exception {
		for (int i = 0; ; i++) {
			try {
				return ContentManager.retrieveDesignDataFromUrl(url, true);
			} catch (Exception e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}
}
