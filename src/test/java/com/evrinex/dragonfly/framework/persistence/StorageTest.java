/*
 * Round-trips bytes through FileFactory's uploaders and downloaders, both in a temporary folder
 * and on S3. It then runs the storage tools' mains, which act on fixed keys and paths, and checks
 * what each leaves behind. The random suffix keeps the keys of separate runs apart.
 */
package com.evrinex.dragonfly.framework.persistence;

import static com.evrinex.dragonfly.framework.util.ToolRun.read;
import static com.evrinex.dragonfly.framework.util.ToolRun.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.evrinex.dragonfly.framework.cache.CacheFactory;
import com.evrinex.dragonfly.framework.cache.ICache;
import com.evrinex.dragonfly.framework.util.PathUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileFactory's storage, on local disk and on the S3 server (bin/servers.d/30-s3.sh), and the storage
 * command-line tools through their mains.
 */
public class StorageTest {

	/**
	 * A fresh directory for each test, deleted after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String unique = UUID.randomUUID().toString();

	@Test
	public void uploadedFileIsReadBackByTheDownloaderLocallyAndOnS3() throws Exception {
		byte[] data = ("content " + unique).getBytes("UTF-8");
		// The a/b folders do not exist yet, so the local uploader must create them for the
		// read-back to pass.
		String local = new File(tmp.getRoot(), "a/b/" + unique + ".txt").getPath();
		FileFactory.getUploaderInstance(FileFactory.PersistenceType.LOCAL).upload(local, data);
		assertArrayEquals(data, FileFactory.getDownloaderInstance(FileFactory.PersistenceType.LOCAL).download(local));

		String key = "/test/" + unique + ".txt";
		// The default uploader returns the object's URL, and both the default and the JETS3
		// downloader must find the key.
		String url = FileFactory.getUploaderInstance().upload(key, data);
		assertArrayEquals(data, FileFactory.getDownloaderInstance().download(key));
		assertArrayEquals(data, FileFactory.getDownloaderInstance(FileFactory.PersistenceType.JETS3).download(key));
		// uploads are readable at their URL without credentials (com.evrinex.aws.s3.allowurlaccess)
		HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
		// A HEAD request sent with no credentials.
		head.setRequestMethod("HEAD");
		assertEquals(url, 200, head.getResponseCode());
	}

	@Test
	public void storageToolsWorkOnTheFoldersOfTheSettingsAndTheWorkingDirectory() throws Exception {
		IFileUploader s3 = FileFactory.getUploaderInstance();
		IFileDownloader s3Down = FileFactory.getDownloaderInstance();

		// UtilityJetS3: copies uploaded/content/ to data/partatom/initial/
		s3.upload("uploaded/content/" + unique + ".xml", "<part/>".getBytes());
		// The main takes no arguments and works only on its fixed prefixes, which is why the test
		// uploads under uploaded/content/.
		UtilityJetS3.main(null);
		assertEquals("<part/>", new String(s3Down.download("data/partatom/initial/" + unique + ".xml")));

		// FileFactory: deletes c:/index/2008/05/22 through the configured file utility
		s3.upload("c:/index/2008/05/22/" + unique + ".txt", "x".getBytes());
		FileFactory.main(null);
		// Any exception from download counts as proof that the file was deleted.
		try {
			s3Down.download("c:/index/2008/05/22/" + unique + ".txt");
			fail("not deleted");
		} catch (Exception expected) {
		}

		// UploaderLocal: copies its spreadsheet (a name in the working directory here) to com.evrinex.upload.dir
		File sheet = new File("c:\\my documents\\data parsing files\\BIM_NonLighthouse_Content_Test.xls");
		File copy = new File(PathUtil.getUploadPath("BIM_NonLighthouse_Content_Test.xls"));
		// Removes any copy left by an earlier run, so the read below can only see this run's copy.
		copy.delete();
		try {
			// The unique text shows that the file read back was copied in this run.
			write(sheet.getAbsoluteFile(), unique);
			UploaderLocal.main(null);
			assertEquals(unique, read(copy));
		} finally {
			sheet.delete();
		}

		// CacheFactory: LRU demo persisted to "c:\cache" in the working directory
		File cacheFile = new File("c:\\cache");
		try {
			// The main persists its cache to this path, and reopening it must find key 19 mapped
			// to 19.
			CacheFactory.main(null);
			ICache cache = CacheFactory.create(cacheFile.getPath());
			assertNotNull(cache);
			assertEquals(Long.valueOf(19), cache.get(Long.valueOf(19)));
		} finally {
			// Deleted in finally so that the next run starts without a cache file.
			cacheFile.delete();
		}
	}
}
