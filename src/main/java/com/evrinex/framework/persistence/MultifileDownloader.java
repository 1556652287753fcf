package com.evrinex.framework.persistence;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.framework.util.HTTPConnectionUtil;
import com.evrinex.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Downloads several files over HTTP and streams them, one zip entry per file, as a single zip
 * archive. Each entry is named after the last segment of its URL's path; a name that occurs twice
 * gets a number before its extension (room.dwg, room(1).dwg).
 */
public class MultifileDownloader {

	/** Size of the copy buffer. */
	private static final int BUFFER_SIZE = 8192;

	/** Entry name for a URL whose path has no file name. */
	private static final String DEFAULT_ENTRY_NAME = "file";

	/**
	 * Downloads each URL in turn and writes it to the stream as an entry of a zip archive. The
	 * stream is finished as a zip but not closed. A URL that can't be downloaded ends the download
	 * with an IOException; the entries written before it stay in the stream.
	 * 
	 * @param urls the absolute http(s) URLs of the files
	 * @param zipFileName the name of the archive, for the log
	 * @param outputStream where the archive is written
	 * @throws IOException if a file can't be downloaded or the stream can't be written
	 */
	public void streamDownload(String[] urls, String zipFileName, OutputStream outputStream) throws IOException {
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		client.setParams(HTTPConnectionUtil.getClientParams());
		ZipOutputStream zip = new ZipOutputStream(outputStream);
		Set<String> entryNames = new HashSet<String>();
		byte[] buffer = new byte[BUFFER_SIZE];
		for (int i = 0; i < urls.length; i++) {
			GetMethod get = new GetMethod(urls[i]);
			InputStream in = null;
			try {
				int status = client.executeMethod(get);
				if (status != HttpStatus.SC_OK) {
					throw new IOException("download of '" + urls[i] + "' answered HTTP " + status);
				}
				zip.putNextEntry(new ZipEntry(uniqueEntryName(get.getURI().getPath(), entryNames)));
				in = get.getResponseBodyAsStream();
				if (in != null) {
					for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
						zip.write(buffer, 0, read);
					}
				}
				zip.closeEntry();
			} finally {
				IOUtils.close(in);
				get.releaseConnection();
			}
		}
		zip.finish();
		zip.flush();
		Logger.info(MultifileDownloader.class, "streamed " + urls.length + " files as " + zipFileName);
	}

	/**
	 * Returns the file name of the path, numbered when the archive already has an entry of that
	 * name, and adds it to the names taken.
	 */
	private static String uniqueEntryName(String path, Set<String> taken) {
		String name = IOUtils.extractFilename(path);
		if (name == null || name.length() == 0) {
			name = DEFAULT_ENTRY_NAME;
		}
		String candidate = name;
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String extension = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; taken.contains(candidate); i++) {
			candidate = base + "(" + i + ")" + extension;
		}
		taken.add(candidate);
		return candidate;
	}
}
