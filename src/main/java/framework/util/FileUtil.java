/*
 * File helpers for whole-file reads and writes, copying, renaming, deletion, filtered listing, and
 * streaming file contents as length-prefixed chunks. Deletion, rename and writeToFile take the
 * write lock of the shared Constants.FILE_RW_LOCK, and readFromFile takes its read lock unless
 * told not to, so writers exclude readers and each other across threads. Chunks written by
 * readFromFileWriteToDataOutputStreamAsLong are read back by readFromInputStreamAsLong and
 * readFromInputStreamWriteToFileAsLong, while readFromInputStreamWriteToFile expects prefixes in
 * the DigestUtils format. Listing goes through getFilesFromLocation, which filters with
 * GeneralFilter and orders with FileComparator.
 */
package framework.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.locks.Lock;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	/**
	 * Accepts names by a lowercase substring test on filter and an endsWith test on extension;
	 * isContained false inverts each test, both must pass, and with both empty every name passes.
	 * Example: extension ".txt" accepts "Notes.TXT" because the name is lowercased to "notes.txt"
	 * first.
	 */
	private static class GeneralFilter implements FilenameFilter {
		private String filter;
		private String extension = null;
		private boolean isContained = true;

                @Override
		public boolean accept(File dir, String name) {
			if ((filter == null || filter.length() == 0)
					&& (extension == null || extension.length() == 0)) {
				return true;
			} else {
				String newName = name.toLowerCase();
				boolean match1 = true;
				if (filter != null && filter.length() > 0) {
					if (isContained)
						match1 = newName.indexOf(filter) != -1 ? true : false;
					else
						match1 = newName.indexOf(filter) != -1 ? false : true;
				}
				boolean match2 = true;
				if (extension != null && extension.length() > 0) {
					if (isContained)
						match2 = newName.endsWith(extension) ? true : false;
					else
						match2 = newName.endsWith(extension) ? false : true;
				}
				return match1 && match2;
			}
		}

		public GeneralFilter(String filter, String extension,
				boolean isContained) {
			// toLowerCase runs on both arguments, so callers must pass "" rather than null for an
			// unused part.
			this.filter = filter.toLowerCase();
			this.extension = extension.toLowerCase();
			this.isContained = isContained;
		}

	}

	
	/**
	 * Orders directories before files, then by name ignoring case; equal names fall back to
	 * File.compareTo on the full path, so two same-named files in different folders are not
	 * dropped as duplicates by the TreeSet.
	 */
	private static class FileComparator implements Comparator {
		@Override
		public int compare(Object o, Object o1) {
			File on1 = (File) o;
			File on2 = (File) o1;
			if (on1.isDirectory()) {
				if (on2.isDirectory()) {
					return compareNames(on1, on2);
				}
			    return -1;
			}
			else if (on2.isDirectory()) 
			{
				return 1;
			}
			return compareNames(on1, on2);
		}

		private int compareNames(File on1, File on2) {
			int c = on1.getName().compareToIgnoreCase(on2.getName());
			return c != 0 ? c : on1.compareTo(on2);
		}
	}
	
	public static boolean fileExist(String fileName) {
		File file = new File(fileName);
		
		return file.exists();
	}
	

	
	
	 /**
	  * Creates the parent directory of fileName, with any absent ancestors, when it does not exist
	  * yet; being synchronized, the check and creation run for one caller at a time.
	  */
	 public static synchronized void makeDirFromFileName(String fileName) throws IOException
	    {
	        File del = new File(fileName);
	        String path = del.getAbsoluteFile().getParent();
	        File dl = new File(path);
	        if (!dl.exists())
	        {
		        FileUtils.forceMkdir(dl);
	        }
	    }

	public static void renameFile(String oldFullName, String newFullName) throws IOException {

		// The whole copy-then-delete runs under the write lock, and readFromFile and writeToFile
		// are then called with their lock flags set, so the lock must let its write holder lock it
		// again.
		Constants.FILE_RW_LOCK.writeLock().lock();
		try {		
			File file = new File(oldFullName);
			if (file.exists()) {
				File sampleDir = new File(newFullName).getAbsoluteFile().getParentFile();
				if (!sampleDir.exists()) {
					FileUtils.forceMkdir(sampleDir);
				}
				// The rename copies the bytes to the new path and then deletes the old file; a
				// nonexistent source makes the method do nothing.
				writeToFile(new File(newFullName), readFromFile(file, true), false, true);
				file.delete();
				File newf = new File(newFullName);
				int retry =0;
				// Spins for at most 500 yields until the new file is visible, and returns either
				// way without reporting.
				while (!newf.exists() && retry < 500) {
					Thread.yield();
					retry++;
				}
			}
		} finally {
			Constants.FILE_RW_LOCK.writeLock().unlock();
		}
	}

	/**
	 * Deletes depth-first, children before the directory itself, because File.delete removes only
	 * empty directories; failed deletes are not reported.
	 */
	private static void _internalDeleteFileRecursive(String path) throws IOException {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (File childFile : children) {
				_internalDeleteFileRecursive(childFile.getPath());
			}
		}
		file.delete();
	}

	public static void deleteFileRecursive(String path) throws IOException {
		Constants.FILE_RW_LOCK.writeLock().lock();
		try {
			File file = new File(path);
			if (file.exists()) {
				_internalDeleteFileRecursive(path);
			}
		} finally {
			Constants.FILE_RW_LOCK.writeLock().unlock();
		}
	}

	public static void deleteFile(String path) throws IOException {
		Constants.FILE_RW_LOCK.writeLock().lock();
		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		} finally {
			Constants.FILE_RW_LOCK.writeLock().unlock();
		}
	}
	
	public static byte[] readFromFileNew(String filename) throws IOException {
		File file = new File(filename);

		if (file.exists()) {
			return readFromFileNew(file);
		} else {
			return null;
		}
	}

	public static byte[] readFromFileNew(File file) throws IOException {
		return FileUtils.readFileToByteArray(file);
	}

	public static int readFromFileNew(File file, int offset, int count, byte[] bytes) throws IOException {
		return FileReadUtils.readBytes(file, offset, count, bytes);
	}

	/**
	 * Returns null unless exactly count bytes were read; for example, count 100 with readBytes
	 * reporting 60 gives null.
	 */
	public static byte[] readFromFileNew(File file, int offset, int count) throws IOException {
		byte[] bytes = new byte[count];
		int read = readFromFileNew(file, offset, count, bytes);
		if (read != count) {
			return null;
		} else {
			return bytes;
		}
	}

	public static byte[] readFromFile(File file) throws IOException {

		return readFromFile(file, true);
	}	

	/**
	 * withRWLock false lets a caller that already holds the lock skip taking the read lock.
	 */
	public static byte[] readFromFile(File file, boolean withRWLock) throws IOException {
		Lock readLock = Constants.FILE_RW_LOCK.readLock();
		if(withRWLock)
			readLock.lock();
		try {
			if (file.exists()) {
				// The buffer is sized from file.length() cast to int, and readFully throws
				// EOFException if the file shrinks before it is filled.
				byte[] buffer = new byte[(int) file.length()];
				DataInputStream stream = null;
				try {
					stream = new DataInputStream(new FileInputStream(file));
					stream.readFully(buffer);
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
				return buffer;
			} else {
				return null;
			}
		} finally {
			if(withRWLock)
				readLock.unlock();
		}
	}

	public static void readFromFileWriteToOutputStream(File src, OutputStream dest)
			throws IOException {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(src),
					Constants.SZ_1M));
			byte[] buf = new byte[Constants.SZ_1M];
			int off = 0;
			int read = 0;
			// Copies until read returns a non-positive count; off stays 0 and dest is left open
			// for the caller.
			while ((read = in.read(buf)) > 0) {
				dest.write(buf, off, read);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

	}

	public static void readFromFileWriteToDataOutputStreamAsLong(File src, DataOutputStream dest)
			throws IOException {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(src),
					Constants.SZ_1M));
			byte[] buf = new byte[Constants.SZ_1M];
			int off = 0;
			int read = 0;
			long writeSize = 0;
			while ((read = in.read(buf)) > 0) {
				// Each chunk is prefixed by its length as a byte-reversed long, so writeLong puts
				// it on the wire little-endian: a 5-byte chunk starts with 05 00 00 00 00 00 00
				// 00. No zero terminator is written here; readers stop only at a zero prefix,
				// which the caller must write.
				writeSize = Long.reverseBytes(read);
				dest.writeLong((long) writeSize);
				dest.write(buf, off, read);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

	}

	public static void readFromFileWriteToDataOutputStream(File src, DataOutputStream dest)
			throws IOException {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(src),
					Constants.SZ_1M));
			byte[] buf = new byte[Constants.SZ_1M];
			int off = 0;
			int read = 0;
			while ((read = in.read(buf)) > 0) {
				dest.write(buf, off, read);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

	}

	public static byte[] readFromInputStreamAsLong(DataInputStream in)
			throws IOException {
		long sizeint = in.readLong();
		// Undoes the byte reversal of the prefix and reads exactly that many bytes, matching one
		// chunk from the AsLong writer.
		byte[] buf = new byte[(int)Long.reverseBytes(sizeint)];
		in.readFully(buf);
		return buf;
	}

	public static byte[] readFromInputStream(DataInputStream in)
			throws IOException {
		byte[] lenbuf = new byte[8];
		in.readFully(lenbuf);
		long sizeint = DigestUtils.decodeFrom64ToLong(lenbuf);
		byte[] buf = new byte[(int)sizeint];
		in.readFully(buf);
		return buf;
	}

	public static int readFromInputStreamWriteToFileAsLong(DataInputStream in, String filename)
			throws IOException {
		int size = 0;
		FileUtil.makeDirFromFileName(filename);
		DataOutputStream fos = null;
		File file = new File(filename);

		if (file.exists()) {
			fos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
					file, false), Constants.SZ_1M));
		} else {
			fos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
					file), Constants.SZ_1M));
		}

		try {
			long len =in.readLong();
			byte[] buf = null;
			// Reverses the prefix in place and stops at a zero length; hitting end of stream
			// before that makes readLong throw EOFException.
			while ((len = Long.reverseBytes(len))!=0) {
				// The buffer is reused while large enough; a chunk shorter than SZ_1M gets a
				// buffer of twice SZ_1M, and a longer one gets a buffer of exactly its size.
				if (buf==null || buf.length < len) {
					int bufSize = (int)len;
					if (len < Constants.SZ_1M) {
						bufSize = Constants.SZ_1M*2;
					}
					buf = new byte[bufSize];
				}
				in.readFully(buf, 0, (int)len);
				fos.write(buf, 0, (int)len);
				size+=len;
				len = in.readLong();
			}

		} finally {
			fos.close();
		}
		// Returns the total payload bytes written, excluding the prefixes: chunks of 5 and 3
		// followed by a zero prefix give 8.
		return size;
	}

	public static int readFromInputStreamWriteToFile(DataInputStream in, String filename)
			throws IOException {
		int size = 0;
		FileUtil.makeDirFromFileName(filename);
		DataOutputStream fos = null;
		File file = new File(filename);

		if (file.exists()) {
			fos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
					file, false), Constants.SZ_1M));
		} else {
			fos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
					file), Constants.SZ_1M));
		}

		try {
			byte[] lenbuf = new byte[8];
			in.readFully(lenbuf);
			long len = DigestUtils.decodeFrom64ToLong(lenbuf);
			byte[] buf = null;
			// Same loop as the AsLong reader, but each prefix is an 8-byte block decoded by
			// DigestUtils.decodeFrom64ToLong.
			while (len!=0) {
				if (buf==null || buf.length < len) {
					int bufSize = (int)len;
					if (len < Constants.SZ_1M) {
						bufSize = Constants.SZ_1M*2;
					}
					buf = new byte[bufSize];
				}
				in.readFully(buf, 0, (int)len);
				fos.write(buf, 0, (int)len);
				size+=len;
				in.readFully(lenbuf);
				len = DigestUtils.decodeFrom64ToLong(lenbuf);
			}

		} finally {
			fos.close();
		}
		return size;
	}

	public static SortedSet<File> getFilesFromLocation(String location, String filter, boolean useFilter, boolean includeSubDir) throws IOException {
		SortedSet<File> result = new TreeSet<File>(new FileComparator());

		File f = new File(location);
		if (useFilter) {
			f = new File(location);
			String fileFilter = "";
			String extension = "";
			// The filter string is parsed as follows: SPLIT_ALL means no filter, "*.png" becomes
			// extension ".png", a leading '.' such as ".log" is taken as that extension, and
			// anything else, such as "report", becomes a substring test on the name.
			if (filter.equals(Constants.SPLIT_ALL)) {
				fileFilter = "";
				extension = "";
			} else if (filter.startsWith("*.")) {
				extension = filter.substring(filter.indexOf('*') + 1);
			} else if (filter.indexOf('.') != 0) {
				fileFilter = filter;
			} else {
				extension = filter;
			}
		
			// search through all files depending on the filter
			if (f.isDirectory() && f.exists()) {
				 // Only an existing directory is listed, so with useFilter a nonexistent or
				 // plain-file location yields an empty set.
				 FilenameFilter fileFltr = new GeneralFilter(
						fileFilter, extension, true);
				// The filter also applies to subdirectory names, so a directory whose name fails
				// it is neither listed nor descended into.
				File[] children = f.listFiles(fileFltr);
	
				fillFiles(result, children, location, filter, useFilter, includeSubDir);
			}
		} else {
			// Without useFilter the location itself is the only entry, whether or not it exists.
			result.add(f);
		}
		return result;
	}
	
	private static void fillFiles(SortedSet<File> result, File[] children,
			String location, String filter, boolean useFilter, boolean includeSubDir) throws IOException {
		if (children != null && children.length > 0) {
			for (File child : children) {
				// With includeSubDir, directories contribute their filtered contents instead of
				// themselves, and the original filter string is parsed again at each level;
				// without it, directories are added as plain entries.
				if (child.isDirectory() && includeSubDir) {
					SortedSet<File> childFiles = getFilesFromLocation(
							child.getAbsolutePath(),
							filter, useFilter, includeSubDir);
					result.addAll(childFiles);
				}
				else
				{
					result.add(child);
				}
			}
		}
	}

    public static void main(String[] args) throws IOException {
    }

	public static void writeToFile(File file, byte[] bytes, boolean append, boolean lock) throws IOException {

		Lock writeLock = Constants.FILE_RW_LOCK.writeLock();
		if(lock)
			writeLock.lock();
		try {
			try {
				// writeByteArrayToFile creates absent parent directories; if it throws, the
				// fallback creates the file if absent and appends the bytes with a plain stream,
				// and any failure there propagates.
				FileUtils.writeByteArrayToFile(file, bytes, append);
			} catch (Exception ex) {
				try {
					file.createNewFile();
					java.io.FileOutputStream fos = new java.io.FileOutputStream(
		                    file,
		                    true);
		            try { 
		                fos.write(bytes);
		            }
		            catch (Exception e) {
		            	throw e;
		            }
		            finally {
		                fos.close();
		            }
				}
				catch (Exception e) {
				
					throw e;
				}
			}
		} finally {
			if(lock)
				writeLock.unlock();
		}

	}

	public static void copyFile(File src, File dest)
			throws IOException {
		// Files.copy with no options throws FileAlreadyExistsException when dest exists.
		Files.copy(src.toPath(), dest.toPath());
	}
	
	public static void writeFile(String fName, String fContent) throws Exception {
		
		OutputStream os = null;
		os = new FileOutputStream(fName);
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(fContent);
			byte[] bytes = buffer.toString().getBytes();
			os.write(bytes, 0, bytes.length);
		} finally {
			if (os != null)
				os.close();
		}
	}
	
	public static void copyDirectory(String sourceDirectory, String destinationDirectory) throws Exception {
		File srcDir = new File(sourceDirectory);
		File destDir = new File(destinationDirectory);
		
		copyDirectory(srcDir, destDir);
	}
	
	public static void copyDirectory(File sourceLocation, File targetLocation) throws Exception {
		
		if (sourceLocation.isDirectory()) {
		    if (!targetLocation.exists()) {
		        // mkdir creates only one level, so the target's parent must already exist; files
		        // are copied with FileUtils.copyFile, which overwrites existing targets.
		        targetLocation.mkdir();
		    }

		    String[] children = sourceLocation.list();
		    for (int i=0; i<children.length; i++) {
		        copyDirectory(new File(sourceLocation, children[i]),
		                new File(targetLocation, children[i]));
		    }
		} else {

		    FileUtils.copyFile(sourceLocation, targetLocation);
		}
	}
}
