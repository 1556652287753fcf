/*
 * Helpers for running a tool's main in the test JVM: out swaps System.out for a UTF-8 buffer while
 * the main runs and returns what it printed; write and read handle UTF-8 files, and write creates
 * parent folders first.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs a command-line tool's main in the test's JVM and hands back what it printed.
 */
public final class ToolRun {

	public interface Main {
		void run() throws Exception;
	}

	private ToolRun() {
	}

	/**
	 * synchronized because System.out belongs to the whole process, so overlapping captures would
	 * restore each other's stream; finally restores it even when main throws, and the text is
	 * echoed to the real stream for the test log.
	 */
	public static synchronized String out(Main main) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(saved);
		}
		String text = printed.toString("UTF-8");
		saved.print(text);
		return text;
	}

	public static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
