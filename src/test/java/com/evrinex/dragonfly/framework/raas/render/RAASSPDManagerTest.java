package com.evrinex.dragonfly.framework.raas.render;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The tool RAASSPDManager.main: submits the job of a JSON file to the render service and follows it in the
 * render workers' table raasjobs (raas database of the settings) until it is done.
 */
public class RAASSPDManagerTest {

	@Test
	public void submittedJobIsFollowedToItsImage() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			RAASSPDManager.main(new String[] { "conf/spd/json-input.txt" });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("Success - Rendering is done"));
		assertTrue(text, text.contains("JobTranslatedFileUrl - http://"));
	}
}
