/*
 * Creates an IFileDownloader by reflection from a fully qualified class name. An empty name, a
 * missing class, a failed construction or the wrong type is logged and gives null, so callers get
 * null rather than an exception for any Exception.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

public class DownloaderFactory {

	public static IFileDownloader getInstance(String className)
			throws ClassNotFoundException, Exception {
		try {
			if (StringUtil.isEmpty(className)) {
				throw new Exception("No classname provided. Is your file missing an Downloader property. Does it include the fully qualified class name??");
			}
			// Get class
			Class c = Class.forName(className);
			return (IFileDownloader) c.newInstance();

		} catch (Exception e) {
			Logger.error(DownloaderFactory.class,e);
		}
		return null;
	}

	/**
	 * Manual check that tries one fixed class name. Failures are only logged.
	 */
	public static void main(String[] argv) {
		try {
			String success = "";
			IFileDownloader d = DownloaderFactory
					.getInstance("com.evrinex.framework.persistence.DownloaderLocal");

			if (d != null) {
				success = "yes!";
			}
		} catch (Exception e) {
			Logger.error(DownloaderFactory.class, e);
		}
	}

}
