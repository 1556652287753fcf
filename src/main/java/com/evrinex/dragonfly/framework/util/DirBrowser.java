/*
 * Walks a directory tree from root and calls the FileAction once for each file whose name ends
 * with one of the comma-separated suffixes, or for every file when none are given, counting the
 * calls. The action receives the browser itself, so during the callback it can read getRelativeURI
 * for the file being handled and getParameters for the values given at construction. count and
 * current are never reset, so a second scanDirectory adds to the earlier total.
 */
package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.exception.ActionException;

import java.io.File;

// Provides Directory Browsing helping class - helps crawing through a directory's contents.
// Also allows for default or custom actions through a FileAction.
public class DirBrowser {

	public Object source = null;
	String[] fileExtn = null;
	File root = null;
	FileAction action = new DefaultFileAction();
	File current = null;
	long count = 0;
	Object[] params = null;
	final boolean recursive;

	public DirBrowser(String root, FileAction action, Object[] params) {
		this(root,action,params, true);
	}

	public DirBrowser(String root, FileAction action, Object[] params, boolean recursive) {
		this(null,root,null,action,params, recursive);
	}

	public DirBrowser(String root, String fileExtn, FileAction action, Object[] params) {
		this(null,root,fileExtn,action,params, true);
	}

	public DirBrowser(Object source, String root, String fileExtn, FileAction action, Object[] params) {
		this(source, root, fileExtn, action, params, true);
	}

	public DirBrowser(Object source, String root, String fileExtn, FileAction action, Object[] params, boolean recursive) {
		if (fileExtn != null) {
			// Suffixes are matched exactly as written, case-sensitively and without trimming, so
			// ".jpg, .png" leaves " .png" with its leading space.
			this.fileExtn = fileExtn.split(",");
		}
		if (action != null) {
			this.action = action;
		} else {
			Logger.warn(DirBrowser.class,"No File Action specified so using default.");
		}
		this.root = new File(root);
		this.params = params;
		this.recursive = recursive;
		this.source = source;
	}

	public long getCount() {
		return count;
	}

	public long scanDirectory() throws ActionException{
		loopThroughDir(root);
		return count;
	}

	public String getRelativeURI() {

		if (current != null) {
			String uri = current.getAbsolutePath();
			// With root /data and current /data/a/b.jpg this yields "/a/b.jpg"; backslashes in
			// Windows paths become slashes.
			uri = uri.substring(root.getAbsolutePath().length(),uri.length());
			uri = uri.replace('\\','/');
			return uri;
		} else {
			return null;
		}
	}

	public Object[] getParameters() {
		return params;
	}

	private void loopThroughDir(File rootDir) throws ActionException {

		File[] files = rootDir.listFiles();

		// listFiles gives null for a non-directory or an unreadable one, nested folders included,
		// and the whole scan then ends with this exception.
		if (files == null) {
			// Not a readable directory, so throw runtime exception.
			throw new RuntimeException(rootDir.getAbsolutePath() + " empty");
		}

		for(int i=0; i < files.length; i++) {

			File file = files[i];
			if (file.isDirectory()) {
				if (recursive) {
					loopThroughDir(file);
				}
			} else {
				current = file;
				if (fileExtn != null) {
					// There is no break, so a file matching two suffixes, such as ".jpg" and
					// "jpg", runs the action and is counted twice.
					for (int j = 0; j < fileExtn.length; j++) {
						if (file.getName().endsWith(fileExtn[j])) {
							action.execute(this, file);
							count++;
						}
					}
				} else {
					action.execute(this, file);
					count++;
				}
			}
		}
	}

	public static void main(String[] argv) throws ActionException{
		DirBrowser util = new DirBrowser("c:\\pictures", ".JPG", null, argv);
		System.out.println("Scanned:" + util.scanDirectory());
	}

	public class DefaultFileAction implements FileAction {

		public void execute(DirBrowser browser, File file) {
			// no-op...
		}
	}

	public interface FileAction {

		void execute(DirBrowser browser, File file) throws ActionException;
	}
}
