/*
 * Drives the content-pipeline mains end to end against local HTTP, mail and storage servers. One
 * test writes a one-row spreadsheet and checks the job list that ContentUtil writes. One checks
 * the usage message when the sheet is missing. One submits a single job, polls RAASStatusCheckUtil
 * until a -done marker appears, then reads the summary file and an IMAP inbox.
 */
package com.evrinex.dragonfly.framework.raas.util;

import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.util.ToolRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.UUID;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;

/**
 * The content-pipeline tools through their mains, against the render-service, S3 and SMTP servers of
 * bin/servers.sh: ContentUtil submits a render job per spreadsheet row (folder ...raas.content.preprocess.dir)
 * and lists it; RAASStatusCheckUtil follows the list until every job is done, writes the summary
 * (...raas.validation.spd.dir) and mails it.
 */
public class ContentToolsTest {

	/**
	 * A fresh UUID for each test instance names the spreadsheet, the log folder and the summary
	 * file, and is searched for in the mailed text, so files from earlier runs are not mistaken
	 * for this one's.
	 */
	private final String id = UUID.randomUUID().toString();
	private final File logDir = new File("target/raas/test/" + id);

	@Test
	public void spreadsheetRowIsSubmittedAndListed() throws Exception {
		File sheet = new File("target/raas/preprocess/" + id + ".xls");
		sheet.getParentFile().mkdirs();
		WritableWorkbook book = Workbook.createWorkbook(sheet);
		WritableSheet s = book.createSheet("ids", 0);
		// The data row has four cells under a three-cell header; the expected list line ends with
		// the Seek ID joined by a slash to the fourth cell, Red.
		String[][] cells = { { "ID", "Seek ID", "ALTERNATE IMAGES CAPTION" }, { "1", "H4sIAAA" + id, "", "Red" } };
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells[r].length; c++) {
				s.addCell(new Label(c, r, cells[r][c]));
			}
		}
		// The workbook's contents reach the file through write; close then releases it before
		// ContentUtil reads the sheet.
		book.write();
		book.close();

		File list = new File(logDir, "sheet.txt");
		// The last argument is the spreadsheet's base name, matching the file written above under
		// target/raas/preprocess.
		ContentUtil.main(new String[] { "http://localhost:9610/spd/jobs", "", "t1", list.getPath(), "BySeekID", id });
		String listed = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
		assertTrue(listed, listed.trim().endsWith(",H4sIAAA" + id + "/Red"));
	}

	@Test
	public void bySeekIdWithoutASpreadsheetPrintsTheUsage() throws Exception {
		File list = new File(logDir, "nosheet.txt");
		String printed = ToolRun.out(() -> ContentUtil.main(new String[] { "http://localhost:9610/spd/jobs", "", "t3", list.getPath(), "BySeekID" }));
		assertTrue(printed, printed.startsWith("Usage: "));
		assertTrue(!list.exists());
	}

	@Test
	public void listedJobsAreFollowedSummarisedAndMailed() throws Exception {
		File list = new File(logDir, id + ".txt");
		ContentUtil.main(new String[] { "http://localhost:9610/spd/jobs", "x/H4sIAAA" + id + "/product.ucd", "t2", list.getPath(), "Single" });
		// Polls at most 30 times, one second apart, re-running the status tool until a file named
		// after the list with -done appended exists; if the job never finishes, the summary read
		// below fails.
		for (int i = 0; i < 30 && !new File(list.getPath() + "-done").isFile(); i++) {
			Thread.sleep(1000);
			RAASStatusCheckUtil.main(new String[] { logDir.getPath(), "http://localhost:9610/spd/jobs/status/" });
		}
		String summary = new String(Files.readAllBytes(new File("target/raas/validation/spd/" + id + ".txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(summary, summary.trim().endsWith("/t2/H4sIAAA" + id + "/image.0.jpg"));
		assertTrue(mailed("recipient1@mail.example", id));
	}

	/**
	 * Logs in to the IMAP server on port 3143 as the given address, scans INBOX read-only, and
	 * returns true at the first message whose content, turned to a string, contains the text.
	 */
	private static boolean mailed(String address, String text) throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", 3143, address, "any");
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			for (Message message : inbox.getMessages()) {
				if (String.valueOf(message.getContent()).contains(text)) {
					return true;
				}
			}
			return false;
		} finally {
			store.close();
		}
	}
}
