package com.evrinex.framework.util;

import java.io.Closeable;
import java.io.IOException;

import com.evrinex.dragonfly.framework.util.Logger;

/**
 * Input/output helpers: closing streams, readers and writers quietly, and taking the file name from
 * a path.
 */
public final class IOUtils {

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private IOUtils() {
	}

	/**
	 * Closes a stream (or reader, writer) if it is not null. An error while closing is logged, not
	 * thrown, so this can be called from finally blocks.
	 * 
	 * @param closeable the stream to close, may be null
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			Logger.warn(IOUtils.class, "Error closing stream", e);
		}
	}

	/**
	 * Returns the file name of a path or URL path: the part after the last '/' or '\'.
	 * /images/room 1.jpg gives room 1.jpg; a path without separators is returned as it is.
	 * 
	 * @param path the path, may be null
	 * @return the file name, or null for null
	 */
	public static String extractFilename(String path) {
		if (path == null) {
			return null;
		}
		int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(index + 1);
	}
}
