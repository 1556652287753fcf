/*
 * Writes uploaded data to the local file system, using the given name as the target path, behind
 * the IFileUploader interface. The overloads funnel into two four-argument methods, one for byte
 * arrays and one for streams, filling in AWSConstants.FORCE_UPLOAD and "UTF-8" as defaults. When
 * forceUpload is false and the target already exists, nothing is written. Both paths return an
 * empty string on success and wrap failures in PersistenceException.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.FileUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PathUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploaderLocal implements IFileUploader {

	/*
	 * singleton instantiation
	 */
	private static UploaderLocal instance = new UploaderLocal();

	private UploaderLocal() {
	}

	public static UploaderLocal getInstance() {
		return instance;
	}

	/**
	 * Used on the failure paths so that a close error is only logged and does not replace the
	 * exception being reported.
	 */
	private static void closeQuietly(OutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ioe) {
				Logger.error(UploaderLocal.class, ioe);
			}
		}
	}

	/**
	 * Test harness only.
	 */
	public static final void main(String[] args) {
		
		String sourceFileName = "c:\\my documents\\data parsing files\\BIM_NonLighthouse_Content_Test.xls";

		try {
			File f = new File(sourceFileName);
			FileInputStream inStream = new FileInputStream(f);
			byte [] buf = new byte[(int) f.length()];
			inStream.read(buf);

			UploaderLocal uLocal = new UploaderLocal();
			// substring from lastIndexOf keeps the separator, so the name passed on starts with a
			// backslash, as in "\BIM_NonLighthouse_Content_Test.xls".
			String fileName = PathUtil.getUploadPath(sourceFileName.substring(sourceFileName.lastIndexOf("\\")));
			uLocal.upload(fileName, buf);
			inStream.close();

		} catch (FileNotFoundException fne) {
			Logger.error(UploaderLocal.class, fne);
			System.out.println(String.format("File not found: %s. Exception Details: %s", sourceFileName, fne.toString()));
		} catch (IOException ioe) {
			Logger.error(UploaderLocal.class, ioe);
			System.out.println(String.format("IOException thrown for file: %s. Exception Details: %s", sourceFileName, ioe.toString()));
		} catch (Exception e) {
			Logger.error(UploaderLocal.class, e);
			System.out.println(String.format("Exception thrown: %s", e.toString()));
		} 

	}

	@Override
	public String upload(String fileName, byte[] data)
			throws PersistenceException {
		return upload (fileName, data, AWSConstants.FORCE_UPLOAD);
	}
	
	@Override
	public String upload(String filename, byte[] data,
			String encoding) throws PersistenceException {
		return upload (filename, data, AWSConstants.FORCE_UPLOAD, encoding);
	}	
	
	@Override
	public String upload(String fileName,
			InputStream dataStream, String encoding) throws PersistenceException {
		return upload (fileName, dataStream, AWSConstants.FORCE_UPLOAD, encoding);
	}	
	
	@Override
	public String upload(String fileName, byte[] data, boolean forceUpload)
			throws PersistenceException {
		return upload (fileName, data, forceUpload, "UTF-8");
	}
	
	public String upload(String filename, byte[] data, boolean forceUpload, String encoding)
			throws PersistenceException {

		String target = filename;
		
		FileOutputStream targetFileStream = null;
		
		try {
			// An empty name is raised as FileNotFoundException so it takes the same
			// cleanup-and-wrap path below as a missing file.
			if (StringUtil.isEmpty(filename)) {
				throw new FileNotFoundException(
						"No filename was specified. Please pass a filename in the params parameter.");
			}

			Logger.info(UploaderLocal.class, "Parameter is: " + filename);
			
			// An existing target is left untouched and the method returns as if it had succeeded,
			// with no stream opened.
			if (!forceUpload) {
				if ((new File(target)).exists()) {
					return "";
				}
			}
			
			// Opening fails when a parent directory is missing. The directories are then created
			// from the path and the open is retried once; a second failure falls to the catch
			// blocks below.
			try {
				targetFileStream = new FileOutputStream(target);
			} catch (FileNotFoundException fne) {

				FileUtil.makeDirFromFileName(target);

				File f = new File(target);
				targetFileStream = new FileOutputStream(f);

				if (targetFileStream == null) {
					throw new FileNotFoundException(String.format(
							"Unable to create FileOutputStream %s", target));
				}
			}

			// The whole array is written in one call; the finally block closes the stream, which
			// completes the file.
			targetFileStream.write(data);

			
			return "";
			
		} catch (FileNotFoundException fne) {
			closeQuietly(targetFileStream);
			try {
				FileUtil.deleteFile(filename);
			} catch (Exception e) {
				Logger.error(UploaderLocal.class,
						"file deletion failed: '" + filename + "'.", e);
			}

			Logger.error(UploaderLocal.class, fne);
			throw new PersistenceException(fne);
		
		} catch (IOException ioe) {
			closeQuietly(targetFileStream);
			try {
				FileUtil.deleteFile(filename);
			} catch (Exception e) {
				Logger.error(UploaderLocal.class,
						"file deletion failed: '" + filename + "'.", e);
			}

			Logger.error(UploaderLocal.class, ioe);
			throw new PersistenceException(ioe);
		
		} catch (Exception e) {
			closeQuietly(targetFileStream);
			try {
				FileUtil.deleteFile(filename);
			} catch (Exception dele) {
				Logger.error(UploaderLocal.class,
						"file deletion failed: '" + filename + "'.", dele);
			}

			Logger.error(UploaderLocal.class, e);
			throw new PersistenceException(e);
		} finally {
			// Runs after the catch blocks; the stream is already closed there before any delete is attempted.
			if (targetFileStream != null) {
				try {
					targetFileStream.close();
				} catch (IOException ioe) {
					Logger.error(UploaderLocal.class, ioe);
				}
			}
		}
	}
	
	@Override
	public String upload(String fileName,
			InputStream dataStream) throws PersistenceException {
		return upload (fileName, dataStream, AWSConstants.FORCE_UPLOAD);
	}
	
	@Override
	public String upload(String fileName,
			InputStream dataStream, boolean forceUpload) throws PersistenceException {
		return upload (fileName, dataStream, forceUpload, "UTF-8");
	}

	@Override
	public String upload(String fileName,
			InputStream dataStream, boolean forceUpload, String encoding) throws PersistenceException {
		
		// Unlike the byte-array path, argument errors here are thrown directly, before any file is
		// touched.
		if (StringUtil.isEmpty(fileName)) {
			throw new PersistenceException(
					"File name is empty for uploading file");
		}

		if (dataStream == null) {
			throw new PersistenceException("Input stream is null");
		}

		OutputStream outputStream = null;
		
		File tempFile = new File(fileName);
		
		// Same skip rule as the byte-array path: without forceUpload an existing file is kept and
		// an empty string is returned.
		if ((!forceUpload) && (tempFile.exists())) {
			return "";
		}
		
		try {
			try {
				outputStream = new FileOutputStream(fileName);
				
			} catch (FileNotFoundException eFNF) {
				FileUtil.makeDirFromFileName(fileName);
				tempFile = new File(fileName);
				outputStream = new FileOutputStream(fileName);
			}
			
			// The copy reads 4096-byte blocks until read returns -1, writing only the count each
			// read reports; a 10000-byte stream is written as 4096, 4096 and 1808 bytes.
			int bytesRead = -1;
			byte[] block = new byte[4096];
			do {
				bytesRead = dataStream.read(block);
				if (bytesRead!=-1){
					outputStream.write(block, 0, bytesRead);
				}
				
			} while (bytesRead!=-1);

            outputStream.flush();
			
			return "";

			} catch (IOException eIO) {
			throw new PersistenceException(
					eIO);
		} catch (NullPointerException eNullPointer) {
			throw new PersistenceException(
					eNullPointer);
		} catch (Exception ex) {
			throw new PersistenceException(
					ex);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
			} catch (Exception eClosingOutputStream) {
				Logger.error(
						UploaderLocal.class,
						eClosingOutputStream);
			}
		}
	}
}
