/*
 * Exercises four servlets over HTTP against one web app started for the class: file serving with
 * content types, a zip of several files with one download metric per file, generated iDrop XML,
 * and a redirect. open turns redirects off so that a 302 and its Location can be checked. body
 * reads a response fully and closes its stream.
 */
package com.evrinex.site.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.WebAppServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ColumnListHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site servlets through web.xml: ContentFetcher over conf/data, MultiFileDownloader (with its
 * download metrics in the table Metric), IDropXMLGenerator and AdWordsRedirector.
 */
public class SiteServletsTest {

	private static WebAppServer app;

	@BeforeClass
	public static void start() throws Exception {
		app = new WebAppServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	private static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + app.port() + path).openConnection();
		// Without this the connection would follow the 302, and the redirect test would see the
		// target page instead.
		connection.setInstanceFollowRedirects(false);
		return connection;
	}

	private static byte[] body(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	@Test
	public void contentFetcherServesFilesWithTheirTypeAndForcesDwgDownloads() throws Exception {
		// A .dwg file is served as application/acad with an attachment header, while the xml file
		// below gets no Content-Disposition.
		HttpURLConnection dwg = open("/content/designs/room.dwg");
		assertEquals(200, dwg.getResponseCode());
		assertEquals("application/acad", dwg.getContentType());
		assertEquals("attachment; filename=\"room.dwg\"", dwg.getHeaderField("Content-Disposition"));
		assertEquals("AC1015 drawing of a room\n", new String(body(dwg), StandardCharsets.UTF_8));

		HttpURLConnection xml = open("/product/sofa-1.xml");
		assertEquals("text/xml", xml.getContentType());
		assertEquals(null, xml.getHeaderField("Content-Disposition"));
		assertTrue(new String(body(xml), StandardCharsets.UTF_8).contains("SOFA-1"));

		// A missing file answers 400, not 404.
		assertEquals(400, open("/content/designs/nothere.txt").getResponseCode());
	}

	@Test
	public void multiFileDownloaderZipsTheFilesAndRecordsADownloadPerFile() throws Exception {
		// A random product page URL marks this run's rows in the shared Metric table.
		String product = "http://localhost/products/" + UUID.randomUUID();
		// URLS and filetypes are semicolon-separated lists paired by position: room.dwg with dwg,
		// notes.txt with txt.
		HttpURLConnection zip = open("/multifiledownloader/designs.zip?URLS=/content/designs/room.dwg;/content/designs/notes.txt"
				+ "&filetypes=dwg;txt&productpageurl=" + product);
		assertEquals("attachment; filename=\"designs.zip\"", zip.getHeaderField("Content-disposition"));
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(zip.getInputStream())) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				// Each entry is recorded as name=character count, so one check covers order, names
				// and size. For example, room.dwg's 25 is the length of "AC1015 drawing of a
				// room\n" from the first test.
				names.add(entry.getName() + "=" + new String(in.readAllBytes(), StandardCharsets.UTF_8).length());
			}
		}
		assertEquals("[room.dwg=25, notes.txt=35]", names.toString());

		List<String> fields = new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT fields FROM Metric WHERE metricType = 'DOWNLOAD' AND fields LIKE ? ORDER BY id",
				new ColumnListHandler<String>(), "%" + product + "%");
		// Rows are ordered by id, so the first belongs to the first file in URLS.
		assertEquals(2, fields.size());
		assertTrue(fields.get(0), fields.get(0).contains("/content/designs/room.dwg\",\"fileType\":\"dwg\""));
		assertTrue(fields.get(1), fields.get(1).contains("/content/designs/notes.txt\",\"fileType\":\"txt\""));
	}

	@Test
	public void iDropXmlNamesTheClipFormatOfTheDesignFile() throws Exception {
		String dwg = new String(body(open("/idropxmlgenerator?designFile=/content/designs/room.dwg")), StandardCharsets.UTF_8);
		// A local design path gets a default image named after its extension and a clip format of
		// CF_IDROP plus the extension, and the data file URL is made absolute with this server's
		// host and port.
		assertTrue(dwg, dwg.contains("<proxy defaultsrc=\"/dwg.jpg\">"));
		assertTrue(dwg, dwg.contains("<datasrc clipformat=\"CF_IDROP.dwg\">"));
		assertTrue(dwg, dwg.contains("<datafile src=\"http://localhost:" + app.port() + "/content/designs/room.dwg\"/>"));

		// This URL has no extension, yet appName Revit-RFA gives the rfa format and srcImg gives
		// the image.
		String rfa = new String(body(open("/idropxmlgenerator?designFile=http://localhost/x/lamp&appName=Revit-RFA&srcImg=/lamp.jpg")),
				StandardCharsets.UTF_8);
		assertTrue(rfa, rfa.contains("<proxy defaultsrc=\"/lamp.jpg\">"));
		assertTrue(rfa, rfa.contains("<datasrc clipformat=\"CF_IDROP.rfa\">"));
	}

	@Test
	public void adWordsRedirectorPassesTheQueryOnAsTheFragment() throws Exception {
		HttpURLConnection redirect = open("/adwordsredirector?kw=sofa&src=g");
		assertEquals(302, redirect.getResponseCode());
		// The whole query string is moved after # on the site root.
		assertEquals("http://localhost:" + app.port() + "/#kw=sofa&src=g", redirect.getHeaderField("Location"));
	}
}
