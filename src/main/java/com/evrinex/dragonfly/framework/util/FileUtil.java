/*
 * Provides static file helpers: existence checks, rename and delete, whole or partial reads,
 * streaming with a length prefix, pattern-based listing and copying. Rename, delete and
 * writeToFile hold a FileReadWriteLock write lock on the path, and readFromFile takes a read lock
 * unless told not to; each releases it in a finally block. The stream writers put an int (or, for
 * the AsLong variants, a long) byte count before the file bytes, and the readFromInputStream
 * methods read that count and then exactly that many bytes. Chunk sizes come from the
 * PROP_READ_BUFFER_SIZE property.
 */
package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.threads.FileReadWriteLock;
import com.evrinex.dragonfly.framework.threads.RWLock;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Utility class to hold common functionality of Files.
 * 
 */
public class FileUtil {

	/**
	 * Check if file exists.
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean fileExist(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates the parent directories of the given file name.
	 */
	public synchronized static void makeDirFromFileName(String fileName)	throws IOException {
		// getParentFile() returns null for a bare name with no directory part, which makes this
		// throw NullPointerException. The mkdirs result is ignored, so a directory that cannot be
		// created only shows up when the file is opened. The method is synchronized on the class,
		// so concurrent callers run one at a time.
		new File(fileName).getParentFile().mkdirs();		
	}

	/**
	 * Rename a file/folder and all the underlying sub folders included.
	 * 
	 * @param fileNameWithAbsolutePath
	 * @throws java.io.IOException
	 */
	public static void renameFile(String fileNameWithAbsolutePath,
			String newFile) throws IOException {
		boolean result = true;
		File file = new File(fileNameWithAbsolutePath);
		DataOutputStream output = null;
		// The lock is keyed by the source path only; the destination path is not locked.
		RWLock lock = FileReadWriteLock
				.getWriteLock(fileNameWithAbsolutePath);
		try {
			// renameTo reports failure by returning false rather than throwing, so the false
			// result is turned into an exception; the catch below rethrows it as an IOException
			// that carries only the message.
			if (!file.renameTo(new File(newFile))) {
				throw new RuntimeException("Renaming of "
						+ fileNameWithAbsolutePath + "to" + newFile
						+ " failed");
			}
		} catch (Exception e) {
			result = false;
			throw new IOException(e.getMessage());
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				// The lock is released here on the normal path and again in the catch, so it is
				// freed even if closing throws.
				FileReadWriteLock.releaseLock(lock);
			} catch (Exception ex) {
				FileReadWriteLock.releaseLock(lock);
				Logger.error(FileUtil.class, "Unable to close the file:"
						+ file.getAbsolutePath(), ex);
			}
		}
	}

	/**
	 * Deletes file and all the underlying sub folders included.
	 * 
	 * @param fileNameWithAbsolutePath
	 * @throws java.io.IOException
	 */
	private static void _internalDeleteFileRecursive(String fileNameWithAbsolutePath)
			throws IOException {
		File file = new File(fileNameWithAbsolutePath);
		try {
			// if file is a directory then get all the files and delete them
			// recursively
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				// If listFiles returns null on an I/O error, the NullPointerException is caught
				// below and rethrown as an IOException.
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						// Recursion calls the private method directly, so the write lock is taken
						// once, on the top path, by deleteFileRecursive.
						_internalDeleteFileRecursive(files[i].getAbsolutePath());
					} else {
						// delete results are not checked, so an entry that cannot be removed is
						// passed over silently and the method throws only when an exception
						// escapes.
						files[i].delete();
					}
				}
			}
			file.delete();
		} catch (Exception e) {
			Logger.error(FileUtil.class, "File could not be deleted: '"
					+ fileNameWithAbsolutePath + "'.", e);
			throw new IOException(e.getMessage());
		}
		
	}
	
	public static void deleteFileRecursive(String fileNameWithAbsolutePath)
			throws IOException {
		// A path that StringUtil.isEmpty judges empty returns without touching the file system.
		if (StringUtil.isEmpty(fileNameWithAbsolutePath)) {
			return;
		}
		// The lock is held over the whole recursive delete and released in finally, even when an
		// IOException escapes.
		RWLock lock = FileReadWriteLock.getWriteLock(fileNameWithAbsolutePath);
		try {
			_internalDeleteFileRecursive(fileNameWithAbsolutePath);
		} finally {
			FileReadWriteLock.releaseLock(lock);
		}
	}
	
	/**
	 * Deletes a file, or a directory together with the files directly inside it.
	 * 
	 * @param fileNameWithAbsolutePath
	 * @throws java.io.IOException
	 */
	public static void deleteFile(String fileNameWithAbsolutePath)
			throws IOException {
		if (StringUtil.isEmpty(fileNameWithAbsolutePath)) {
			return;
		}
		boolean result = true;
		File file = new File(fileNameWithAbsolutePath);
		DataOutputStream output = null;
		RWLock lock = FileReadWriteLock.getWriteLock(fileNameWithAbsolutePath);
		try {
			// if file is a directory then get all the files and delete them
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (!files[i].delete()) {
						throw new RuntimeException("deletion of " + fileNameWithAbsolutePath + " failed. File " + files[i].getName() + " could not be deleted");
					}
				}
			}
			// A path that does not exist is not a directory, and delete() returns false for it, so
			// it ends in an IOException.
			if (!file.delete()) {
				throw new RuntimeException("deletion of " + fileNameWithAbsolutePath + " failed");
			}
		} catch (Exception e) {
			Logger.error(FileUtil.class, "File could not be deleted: '"
					+ fileNameWithAbsolutePath + "'.", e);
			result = false;
			throw new IOException(e.getMessage());
		} finally {
			try {
				if(output!= null){
					output.close();
				}
				
			} catch (Exception ex) {
				Logger.error(FileUtil.class, "Unable to close the file:"
						+ file.getAbsolutePath(), ex);
			}
			// Released outside the inner try, so a failing close cannot keep the lock held.
			FileReadWriteLock.releaseLock(lock);
		}
	}

	public static byte[] readFromFileNew(String fileName) throws IOException{
		return readFromFileNew(new File(fileName));
	}

	public static byte[] readFromFileNew(File fileName) throws IOException{
		return readFromFileNew(fileName, 0, 0);
	}

	/**
	 * Reads into the caller's array, which must hold at least maxSize bytes, and returns the byte
	 * count. For example, length 100, offset 90 and maxSize 20 clamp maxSize to 10, and data[0..9]
	 * is filled.
	 */
	public static int readFromFileNew(File fileName, int offset, int maxSize, byte[] data) throws IOException{
		RandomAccessFile file = null;
		try{
			int fileLength = (int)fileName.length();
			if(fileLength < (offset + maxSize)){
				maxSize = fileLength - offset;
			}
			file = new RandomAccessFile(fileName, "r");
			file.skipBytes(offset);
			file.readFully(data, 0, maxSize);
			return maxSize;
		} finally {
			if(file != null){
				file.close();
			}
		}
	}

	public static byte[] readFromFileNew(File fileName, int offset, int maxSize) throws IOException{
		byte[] content = null;
		RandomAccessFile file = null;
		try{
			file = new RandomAccessFile(fileName, "r");
			// The bytes after offset; maxSize 0 means all of them. For example, length 100,
			// offset 10, maxSize 0 reads 90 bytes.
			int contentLen = (int)file.length() - (offset > 0 ? offset : 0);
			// A positive maxSize caps the read: length 100, offset 10 and maxSize 50 read 50
			// bytes. readFully throws EOFException if the file yields fewer bytes than the
			// computed length.
			if(maxSize > 0 && contentLen > maxSize){
				contentLen = maxSize;
			}
			content = new byte[contentLen];
			if(offset > 0){
				file.skipBytes(offset);
			}
			file.readFully(content);
		} finally {
			if(file != null){
				file.close();
			}
		}
		return content;
	}
	
	public static byte[] readFromFile(File file) throws IOException{
		return readFromFile(file, true);
	}

	/**
	 * With useLock false no lock is taken or released.
	 */
	public static byte[] readFromFile(File file, boolean useLock) throws IOException{
		FileInputStream fs = null;
		byte[] content = null;

		//open FileReadWriteLock in read mode
		String filePath = file.getAbsolutePath();
		RWLock lock = null;
		if(useLock){
			lock = FileReadWriteLock.getReadLock(filePath);
		}
		try{
			// The array is sized from the length at the start. If the stream ends early, the loop
			// stops on -1 and the bytes not read stay zero.
			int len = (int)file.length();
			content = new byte[len];
			fs = new FileInputStream(file);
			int bytesRead = 0;
			int offset = 0;
			while((len > 0) && (bytesRead = fs.read(content,offset, len)) > 0){
				len -= bytesRead;
				offset += bytesRead;
			}
		} finally {
			// The read lock is released before the stream is closed.
			if(useLock){
				FileReadWriteLock.releaseLock(lock);
			}
			if(fs != null){
				try{
					fs.close();
				} catch (Exception e) {
					Logger.error(FileUtil.class, "Unable to close the file:"
							+ file.getAbsolutePath(), e);
				}
			}
		}
		return content;
	}

	public static void readFromFileWriteToOutputStream(File file, OutputStream dos) throws IOException{
		FileInputStream fs = null;
		byte[] content = null;
		try{
			long fileLen = file.length();
			// The buffer is capped at the file length, so an empty file gets a zero-length buffer
			// and the loop is skipped by the fileLen > 0 test.
			int readLen = PropertiesManager.getProperties().getIntProperty(Constants.PROP_READ_BUFFER_SIZE, Constants.PROP_READ_BUFFER_SIZE_DEFAULT);
			if(fileLen < readLen){
				readLen = (int)fileLen;
			}
			content = new byte[readLen];
			fs = new FileInputStream(file);
			int bytesRead = 0;
			int offset = 0;
			// readLen shrinks to what remains, so no more than the length measured at the start is
			// sent. For example, 10 000 bytes with a 4096 buffer go out as 4096, 4096 and 1808;
			// each chunk is flushed.
			while((fileLen > 0) && (bytesRead = fs.read(content,0, readLen)) > 0){
				fileLen -= bytesRead;
				if(fileLen < readLen){
					readLen = (int)fileLen;
				}
				dos.write(content,0,bytesRead);
				dos.flush();
			}
		} finally {
			if(fs != null){
				try{
					fs.close();
				} catch (Exception e) {
					Logger.error(FileUtil.class, "Unable to close the file:"
							+ file.getAbsolutePath(), e);
				}
			}
		}
	}
	
	public static void readFromFileWriteToDataOutputStreamAsLong(File file, DataOutputStream dos) throws IOException{
		FileInputStream fs = null;
		byte[] content = null;
		try{
			long len = file.length();
			int readLen = PropertiesManager.getProperties().getIntProperty(Constants.PROP_READ_BUFFER_SIZE, Constants.PROP_READ_BUFFER_SIZE_DEFAULT);
			if(len < readLen){
				readLen = (int)len;
			}
			// The long prefix is the length measured up front and matches
			// readFromInputStreamAsLong and readFromInputStreamWriteToFileAsLong. If the file
			// yields fewer bytes, fewer follow than the prefix announces.
			dos.writeLong(len);
			content = new byte[readLen];
			fs = new FileInputStream(file);
			int bytesRead = 0;
			int offset = 0;
			while((len > 0) && (bytesRead = fs.read(content,0, readLen)) > 0){
				len -= bytesRead;
				if(len < readLen){
					readLen = (int)len;
				}
				dos.write(content,0,bytesRead);
				dos.flush();
				// A fresh array sized to the remaining readLen is made per chunk; once len reaches
				// 0, the len > 0 test ends the loop before any read.
				content = new byte[readLen];				
			}
		} finally {
			if(fs != null){
				try{
					fs.close();
				} catch (Exception e) {
					Logger.error(FileUtil.class, "Unable to close the file:"
							+ file.getAbsolutePath(), e);
				}
			}
		}
	}

	public static void readFromFileWriteToDataOutputStream(File file, DataOutputStream dos) throws IOException{
		FileInputStream fs = null;
		byte[] content = null;
		try{
			int len = (int)file.length();
			int readLen = PropertiesManager.getProperties().getIntProperty(Constants.PROP_READ_BUFFER_SIZE, Constants.PROP_READ_BUFFER_SIZE_DEFAULT);
			if(len < readLen){
				readLen = len;
			}
			// The int prefix pairs with readFromInputStream and readFromInputStreamWriteToFile;
			// the length was cast to int above.
			dos.writeInt(len);
			content = new byte[readLen];
			fs = new FileInputStream(file);
			int bytesRead = 0;
			int offset = 0;
			while((len > 0) && (bytesRead = fs.read(content,0, readLen)) > 0){
				len -= bytesRead;
				if(len < readLen){
					readLen = len;
				}
				dos.write(content,0,bytesRead);
				dos.flush();
				content = new byte[readLen];				
			}
		} finally {
			if(fs != null){
				try{
					fs.close();
				} catch (Exception e) {
					Logger.error(FileUtil.class, "Unable to close the file:"
							+ file.getAbsolutePath(), e);
				}
			}
		}
	}

	public static byte[] readFromInputStreamAsLong(DataInputStream dis) throws IOException{
		return readContent(dis, dis.readLong());
	}


	public static byte[] readFromInputStream(DataInputStream dis) throws IOException{
		return readContent(dis, dis.readInt());
	}

	private static byte[] readContent(DataInputStream dis, long size) throws IOException{
		// The count sizes an int-indexed array, so a negative count or one above Integer.MAX_VALUE
		// is rejected before anything is read.
		if(size < 0 || size > Integer.MAX_VALUE){
			throw new IOException("Invalid content length: " + size);
		}
		int remaining = (int)size;
		int readLen = PropertiesManager.getProperties().getIntProperty(Constants.PROP_READ_BUFFER_SIZE, Constants.PROP_READ_BUFFER_SIZE_DEFAULT);
		// Math.max(1, ...) keeps the buffer non-empty when size is 0; the loop is then skipped and
		// an empty array is returned.
		byte[] buffer = new byte[Math.max(1, Math.min(remaining, readLen))];
		ByteArrayOutputStream content = new ByteArrayOutputStream(buffer.length);
		int read = 0;
		// Each read asks for at most the remaining count, so bytes after this record stay in the
		// stream for the next reader.
		while((remaining > 0) && (read = dis.read(buffer, 0, Math.min(remaining, buffer.length))) > 0){
			content.write(buffer, 0, read);
			remaining -= read;
		}
		// A stream that ends short raises EOFException instead of returning a partial array.
		if(remaining > 0){
			throw new EOFException("Stream ended before " + size + " bytes were read");
		}
		return content.toByteArray();
	}
	
	public static int readFromInputStreamWriteToFileAsLong(DataInputStream dis, String fileName) throws IOException{
		int read = 0;
		long len = dis.readLong();
		// A zero or negative long count returns 0 without creating the file, whereas the int
		// variant below rejects negatives and creates an empty file for 0.
		if(len <= 0){
			return 0;
		}
		int readLen = PropertiesManager.getProperties().getIntProperty(Constants.PROP_READ_BUFFER_SIZE, Constants.PROP_READ_BUFFER_SIZE_DEFAULT);
		if(len < readLen){
			readLen = (int)len;
		}
		byte[] content = new byte[readLen];
		int bytesRead = 0;
		FileOutputStream fos = null;
		try{
			try{
				// FileNotFoundException is taken to mean a missing parent directory: the
				// directories are created and the open is retried once, and a second failure
				// propagates.
				fos = new FileOutputStream(fileName);
			} catch(FileNotFoundException fne){
				makeDirFromFileName(fileName);
				fos = new FileOutputStream(fileName);
			}
			// If the stream ends early, the loop stops and the returned count is smaller than the
			// announced length, so callers can compare the two.
			while((len > 0) && (bytesRead = dis.read(content,0,readLen)) > 0){
				len -= bytesRead;
				read += bytesRead;
				if(len < readLen){
					readLen = (int)len;
				}
				fos.write(content, 0, bytesRead);
			}
		} finally {
			fos.flush();
			fos.close();
		}
		return read;
	}

	public static int readFromInputStreamWriteToFile(DataInputStream dis, String fileName) throws IOException{
		int read = 0;
		int len = dis.readInt();
		// A count of 0 still creates or truncates the file and returns 0.
		if(len < 0){
			throw new IOException("Invalid content length: " + len);
		}
		int readLen = PropertiesManager.getProperties().getIntProperty(Constants.PROP_READ_BUFFER_SIZE, Constants.PROP_READ_BUFFER_SIZE_DEFAULT);
		if(len < readLen){
			readLen = len;
		}
		byte[] content = new byte[readLen];
		int bytesRead = 0;
		FileOutputStream fos = null;
		try{
			try{
				fos = new FileOutputStream(fileName);
			} catch(FileNotFoundException fne){
				makeDirFromFileName(fileName);	
				fos = new FileOutputStream(fileName);
			}
			while((len > 0) && (bytesRead = dis.read(content,0,readLen)) > 0){
				len -= bytesRead;
				read += bytesRead;
				if(len < readLen){
					readLen = len;
				}
				fos.write(content, 0, bytesRead);
			}
		} finally {
			fos.flush();
			fos.close();
		}
		return read;
	}

	public static SortedSet<File> getFilesFromLocation(String location, String filter, boolean isContained,
			boolean isCheckSubfolders) throws IOException{
		// The set is ordered by absolute path, so entries with the same absolute path collapse
		// into one.
		SortedSet<File> files = new TreeSet<File>(new FileComparator());
		int index = 0;
		if(location.contains("*.*") || location.endsWith("/*") || location.endsWith("\\*") ||
				!location.contains(".")){
			index = location.indexOf("/*");
			if(index == -1){
				index = location.indexOf("\\*");
				if(index == -1){
					index = location.length();
				}
			}
			File folder = new File(location.substring(0, index));
			fillFiles(files, folder.listFiles(new GeneralFilter(filter, null, isContained)), null,
					filter, isContained, isCheckSubfolders);
		} else {
			if(location.contains("/*.") || location.contains("\\*.")){
				index = location.indexOf("/*.");
				if(index == -1){
					index = location.indexOf("\\*.");
				}
				File folder = new File(location.substring(0, index));
				String extension = location.substring((location.indexOf(".", index) + 1), location.length());
				fillFiles(files, folder.listFiles(new GeneralFilter(filter, extension, isContained)), extension, 
						filter, isContained, isCheckSubfolders);
			} else {
				// A plain file path is added as given, without checking that it exists.
				files.add(new File(location));
			}
		}
		return files;
	}

	private static void fillFiles(SortedSet<File> files, File[] filesArray, String extension,
			String filter, boolean isContained, boolean isCheckSubfolders) throws IOException{
		for (int i = 0; i < filesArray.length; i++) {
			if(filesArray[i].isFile()){
				files.add(filesArray[i]);
			} else {
				if(isCheckSubfolders){
					String name;
					if(extension != null){
						name = ("*." + extension);
					} else {
						name = "*";
					}
					files.addAll(FileUtil.getFilesFromLocation(filesArray[i] + "/" + name,
							filter, isContained, isCheckSubfolders));
				}
			}
		}
	}

	public static void main(String[] argv) throws IOException{
		Iterator<File> it = FileUtil.getFilesFromLocation("/data/partatom/initial/*.xml", null, true, true).iterator();
		while(it.hasNext()){
			File file = it.next();
			System.out.println("File name: " + file.getPath());
		}
		System.out.println("test done");
	}
	/**
	 * Write the content to a local file, optionally prefixed by its length.
	 * 
	 * @param file
	 * @param content
	 * @param appendMode
	 * @param writeRecLen
	 * @throws java.io.IOException
	 */
	public static void writeToFile(File file, byte[] content,
			boolean appendMode, boolean writeRecLen) throws IOException {
		DataOutputStream output = null;
		RWLock lock = FileReadWriteLock.getWriteLock(file.getAbsolutePath());
		try {
			// append to the file
			if (appendMode) {
				// The true flag opens the file for appending; the other branch truncates or
				// creates it.
				output = new DataOutputStream(new FileOutputStream(file, true));
			}
			// create the file but do not append
			else {
				output = new DataOutputStream(new FileOutputStream(file));
			}
			if (writeRecLen) {
				// The int prefix matches what readFromInputStream and
				// readFromInputStreamWriteToFile expect.
				output.writeInt(content.length);
			}
			output.write(content);
			output.flush();
		} finally {
			try {
				output.close();
			} catch (Exception ex) {
				throw new IOException(ex.getMessage());
			} finally {
				// The nested finally releases the lock even when close throws.
				FileReadWriteLock.releaseLock(lock);
			}
		}
	}

	private static class GeneralFilter implements FilenameFilter{
		private String filter;
		private String extension;
		private boolean isContained;
		
		public GeneralFilter(String filter, String extension, boolean isContained) {
			this.filter = filter;
			this.extension = extension;
			this.isContained = isContained;
		}

		public boolean accept(File dir, String name) {
			boolean retBool = true;
			// Names without a dot are always accepted, which lets dot-free subdirectories reach
			// recursion in fillFiles. Names with a dot keep a filter match when isContained is
			// true and a non-match when it is false. The extension test is a plain endsWith, so
			// "xml" also accepts "a.notxml".
			if(name.contains(".")){
				if(filter != null){
					if(isContained){
						retBool = name.contains(filter);
					} else {
						retBool = !name.contains(filter);
					}
				}
				if(extension != null){
					retBool = retBool && name.endsWith(extension); 
				}
			}
			return retBool;
		}
		
	}
	
	/**
	 * Orders files by the String ordering of their absolute paths; the raw Comparator casts both
	 * arguments to File.
	 */
	private static class FileComparator implements Comparator{
		public int compare(Object o1, Object o2){
			File file1 = (File) o1;
			File file2 = (File) o2;
			return file1.getAbsolutePath().compareTo(file2.getAbsolutePath());
		}
	}

	/**
	 * 
	 * @param s
	 * @param t
	 * @throws IOException
	 */
	public static void copyFile(File s, File t) throws IOException {
		// Copies in 5 KB chunks until read returns -1; the target is created or truncated.
		final int BUFF_SIZE = 5 * 1024;
		final byte[] buffer = new byte[BUFF_SIZE];
		InputStream in = new FileInputStream(s);
		FileOutputStream out = new FileOutputStream(t);
		while (true) {
			int count = in.read(buffer);
			if (count == -1) {
				break;
			}
			out.write(buffer, 0, count);
		}
		out.close();
		in.close();
	}

	/**
	 * 
	 * @param buffer
	 * @param path
	 * @throws Exception
	 */
	public static void writeFile(String buffer, String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// getBytes uses the platform default charset.
			out.write(buffer.getBytes());
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Copy a directory tree
	 */
	public static void copyDirectory(String srcPath, String dstPath)
			throws Exception {
		copyDirectory(new File(srcPath), new File(dstPath));

	}

	/**
	 * Copy a directory tree
	 */
	public static void copyDirectory(File srcPath, File dstPath)
			throws Exception {
		// Directories are recreated with mkdir, which makes only the last level, so the
		// destination's parent must already exist. Files are copied through copyFile.
		if (srcPath.isDirectory()) {
			if (!dstPath.exists()) {
				dstPath.mkdir();
			}
			String files[] = srcPath.list();
			for (int i = 0; i < files.length; i++) {
				copyDirectory(new File(srcPath, files[i]), new File(dstPath,
						files[i]));
			}
		} else {
			if (!srcPath.exists()) {
				throw new Exception(srcPath + " does not exist");
			} else {
				FileUtil.copyFile(srcPath, dstPath);
			}
		}
	}
	
}
