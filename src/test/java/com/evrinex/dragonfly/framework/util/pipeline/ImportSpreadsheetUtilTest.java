/*
 * Runs ImportSpreadsheetUtil.main on a fresh temporary folder two or three times, reading its
 * console output through ToolRun.out and the log.txt it keeps in that folder. Between runs the
 * spreadsheet's modification time is moved back, so it differs from the time an earlier run saw.
 * The second test changes the importer setting for a single run and restores the old value in
 * finally, so later runs and tests read the original.
 */
package com.evrinex.dragonfly.framework.util.pipeline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.ToolRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * ImportSpreadsheetUtil's main on a spreadsheet folder: the first run only records the times, a later run
 * imports (through the importer stand-in of the settings) the spreadsheet changed since.
 */
public class ImportSpreadsheetUtilTest {

	/**
	 * Settings key for the importer that ImportSpreadsheetUtil uses. The second test sets it to
	 * "false" for one run and expects a later run to import anyway.
	 */
	private static final String IMPORTER = "com.evrinex.dragonfly.framework.util.pipeline.importer";

	@Test
	public void importsTheSpreadsheetChangedSinceTheLastRun() throws Exception {
		File folder = Files.createTempDirectory("spreadsheets").toFile();
		File kitchen = ToolRun.write(new File(folder, "Kitchen.xls"), "xls");
		ToolRun.write(new File(folder, "notes.txt"), "txt");
		String[] args = { folder.getPath() };

		// The first run on the new folder must print nothing containing "imported".
		assertFalse(ToolRun.out(() -> ImportSpreadsheetUtil.main(args)).contains("imported"));
		// Moves the time back 60000 ms (one minute), so it no longer matches the time recorded by
		// the first run.
		kitchen.setLastModified(kitchen.lastModified() - 60000);
		String out = ToolRun.out(() -> ImportSpreadsheetUtil.main(args));
		assertTrue(out, out.contains("imported spreadsheet Kitchen"));
		// log.txt is expected to hold "name,time" with the moved modification time, e.g.
		// "Kitchen.xls,<millis>".
		assertTrue(ToolRun.read(new File(folder, "log.txt")).contains("Kitchen.xls," + kitchen.lastModified()));
	}

	@Test
	public void aFailedImportIsTriedAgainOnTheNextRun() throws Exception {
		File folder = Files.createTempDirectory("spreadsheets").toFile();
		File kitchen = ToolRun.write(new File(folder, "Kitchen.xls"), "xls");
		String[] args = { folder.getPath() };
		ToolRun.out(() -> ImportSpreadsheetUtil.main(args));
		kitchen.setLastModified(kitchen.lastModified() - 60000);

		// The current value is saved so the finally block can put it back after the one run with
		// "false".
		String importer = PropertiesManager.getProperties().getProperty(IMPORTER);
		PropertiesManager.getProperties().setProperty(IMPORTER, "false");
		try {
			ToolRun.out(() -> ImportSpreadsheetUtil.main(args));
		} finally {
			PropertiesManager.getProperties().setProperty(IMPORTER, importer);
		}
		// The third run uses the restored importer. The test expects the run with "false" to leave
		// Kitchen recorded as changed, so it is imported now.
		String out = ToolRun.out(() -> ImportSpreadsheetUtil.main(args));
		assertTrue(out, out.contains("imported spreadsheet Kitchen"));
	}
}
