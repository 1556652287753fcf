package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.exception.CompressingException;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.FileFactory;
import com.evrinex.dragonfly.framework.persistence.IFileDownloader;
import com.evrinex.dragonfly.framework.persistence.IFileUploader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.CompressorOutputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.apache.commons.io.IOUtils;

/**
 * This class compress/unCompress local directories. It uses Compress library to archive.
 */
public class CompressionUtil {
	
	/**
	 * The lower-cased name serves both as the CompressorStreamFactory format and as the file
	 * extension ("bzip2", "gz").
	 */
	public static enum Compress {
		BZIP2, GZ;
	}
	
	private static final String TAR_EXTENSION = "tar";

	/**
	 * Uncompresses the file given as second argument into the folder given as first argument
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// args[0] is the output folder and args[1] is the compressed file.
		unCompress(args[0], args[1]);			
	}
	
	/**
	 * This method uncompress the given compressed file path and unarchives the tar to the given output folder
     *
	 * @param outputFolderPath
	 * @param compressedFilePath
	 * @throws CompressingException  in case of any exception
	 */
	public static void unCompress(String outputFolderPath, String compressedFilePath) throws CompressingException {
		
		if (StringUtil.isEmpty(compressedFilePath) || StringUtil.isEmpty(outputFolderPath)) {
			return;
		}
		
		int dotIndex = compressedFilePath.lastIndexOf(".");
		if(dotIndex < 0 || dotIndex == compressedFilePath.length()-1) { 
			//compressedFilePath has no "." or ends with "."
			return;
		}
		
		// "bzip2" and "bz2" (any case) are read as bzip2, any other extension as gzip.
		Compress compress = Compress.GZ;
		if (Compress.BZIP2.name().equalsIgnoreCase(compressedFilePath.substring(dotIndex+1))
				|| "bz2".equalsIgnoreCase(compressedFilePath.substring(dotIndex+1))) {
			compress = Compress.BZIP2;
		}
		// The decompressed tar goes next to the input with its last extension removed:
		// "/x/a.tar.gz" becomes "/x/a.tar". Any file already there is overwritten.
		File tarTmpFile = new File(compressedFilePath.substring(0, dotIndex));

		CompressorInputStream inputStream = null;
		OutputStream outputStream = null;
		try {			
			outputStream = new FileOutputStream(tarTmpFile);

			inputStream = new CompressorStreamFactory().createCompressorInputStream(compress.name().toLowerCase(),
					new FileInputStream(compressedFilePath));

			IOUtils.copy(inputStream, outputStream);

		} catch (Exception ex) {			
			// A decompression error ends here: the partial tar is deleted and nothing is untarred.
			Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
			tarTmpFile.delete();
			throw new CompressingException(ex);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ex) {
					Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
				}
			}
		}
		try {
			unTarFile(outputFolderPath, tarTmpFile.getAbsolutePath());
		} finally {
			// The intermediate tar is deleted even when untarring throws.
			tarTmpFile.delete();
		}
	}

	/**
	 * This method takes a local folder path and folder name. It uses the folder
	 * path to create a tar file(archive).
	 * 
	 * @param localFolderPath
	 * @param localFolderName
	 * @param compress 
	 * @return local compressed tmp file
	 * @throws CompressingException 
	 */
	public static String compressFolder(String localFolderPath, String localFolderName, Compress compress) throws CompressingException {

		// Two steps: tarFolder builds a temporary tar, which is then compressed into a second
		// temporary file ending ".tar.gz" or ".tar.bzip2".
		InputStream inputStream = null;
		CompressorOutputStream outputStream = null;	
		File tmpFile = null;	
		File tarTmpFile = null;
		
		try {
			if(compress == null){
				compress = Compress.GZ;
			}
			String extension = compress.name().toLowerCase();

			// File.createTempFile rejects a prefix shorter than three characters. The exception is
			// caught below and rethrown as a CompressingException.
			tmpFile = File.createTempFile(localFolderName, "." + TAR_EXTENSION + "." + extension);
			
			outputStream = new CompressorStreamFactory().createCompressorOutputStream(extension, new FileOutputStream(tmpFile));

			tarTmpFile = new File(tarFolder(localFolderPath, localFolderName));
			inputStream = new FileInputStream(tarTmpFile);
			IOUtils.copy(inputStream, outputStream);
		} 
		catch (Exception ex) {
			Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
			if (tmpFile != null) {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						Logger.error(CompressionUtil.class, e.getLocalizedMessage());
					}
				}
				tmpFile.delete();
			}
			throw new CompressingException(ex);
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
				}
			}
			if (tarTmpFile != null) {
				tarTmpFile.delete();
			}
			// Closing the compressor output writes the end of the compressed stream; without it
			// the file is incomplete.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ex) {
					Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
				}
			}
		}

		// Errors above are rethrown, and the intermediate tar from tarFolder is deleted in the
		// finally block.
		return tmpFile.getAbsolutePath();
	}

	/**
	 * This uncompresses the archived file having .tar extension
	 * 
	 * @param outputFolderPath
	 * @param compressedFilePath
	 * @throws CompressingException 
	 */
	public static void unTarFile(String outputFolderPath, String compressedFilePath) throws CompressingException {
		
		if (StringUtil.isEmpty(compressedFilePath) || StringUtil.isEmpty(outputFolderPath)) {
			return;
		}
		
		try {
			// The mkdirs result is ignored; an existing folder is fine.
			new File(outputFolderPath).mkdirs();
		}catch (Exception ex) {			
			Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
		}
		
		ArchiveInputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {			
			inputStream = new ArchiveStreamFactory().createArchiveInputStream(TAR_EXTENSION, new FileInputStream(compressedFilePath));
		
			// The trailing separator stops an output folder "/out" from accepting a sibling path
			// such as "/out2/x".
			String outputFolderCanonicalPath = new File(outputFolderPath).getCanonicalPath() + File.separator;
			ArchiveEntry entry = null;
			// The archive stream reports end of data at the end of each entry, so the copy writes
			// only the current entry.
			while ((entry = inputStream.getNextEntry()) != null) {			
				File tmpFile = new File(outputFolderPath, entry.getName());		
				// reject entries that would be written outside the output folder
				if (!tmpFile.getCanonicalPath().startsWith(outputFolderCanonicalPath)) {
					throw new IOException("Archive entry is outside of the output folder: " + entry.getName());
				}
				// A folder entry becomes a folder; parent folders are created for nested entry names.
				if (entry.isDirectory()) { tmpFile.mkdirs(); continue; }
				tmpFile.getParentFile().mkdirs();
				outputStream = new FileOutputStream(tmpFile);		
				IOUtils.copy(inputStream, outputStream);
				outputStream.close();
			}		
		} catch (Exception fne) {
			// Any failure, a rejected entry included, is wrapped in CompressingException. Files
			// already extracted stay in place.
			throw new CompressingException(fne);
		}finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ex) {					
					Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
				}
			}
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException ex) {					
					Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * This method takes a local folder path and folder name. It uses the folder
	 * path to create an archive.
	 * 
	 * @param localFolderPath
	 * @param localFolderName
	 * @return local archive tmp file
	 * @throws CompressingException 
	 */
	public static String tarFolder(String localFolderPath, String localFolderName) throws CompressingException {

		File tmpFile = null;
		InputStream inputStream = null;
		ArchiveOutputStream outputStream = null;		

		try {
			tmpFile = File.createTempFile(localFolderName, "." + TAR_EXTENSION);
			outputStream = new ArchiveStreamFactory().createArchiveOutputStream(TAR_EXTENSION, new FileOutputStream(tmpFile));

			IFileDownloader localDownloader = FileFactory.getDownloaderInstance(FileFactory.PersistenceType.LOCAL);

			// Lists the files under the folder; each entry is named by its path relative to
			// localFolderPath.
			List<String> files = localDownloader.getFileIdentifiers(localFolderPath);

			for (String file : files) {
				File archiveFile = new File(file);

				// Example: base "C:\data\f" and file "C:\data\f\a\b.txt" give the entry name
				// "/a/b.txt".
				TarArchiveEntry entry = new TarArchiveEntry(getName(localFolderPath, file));

				// Entries take the current time, not the file's own modification time.
				entry.setModTime(System.currentTimeMillis());
				// The size must be set before putArchiveEntry. The tar stream checks the bytes
				// written against it when the entry closes.
				entry.setSize(archiveFile.length());
				entry.setUserName("local");
				entry.setGroupName("local");
				entry.setMode(0666);
				outputStream.putArchiveEntry(entry);

				inputStream = new FileInputStream(archiveFile);
				IOUtils.copy(inputStream, outputStream);
				outputStream.closeArchiveEntry();
				// Each input is closed here, so the finally block only covers the last one.
				inputStream.close();
			}

		} 
		catch (Exception ex) {
			// On failure the partial tar is closed and deleted before the exception is rethrown.
			if (tmpFile != null) {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						Logger.error(CompressionUtil.class, e.getLocalizedMessage());
					}
				}
				tmpFile.delete();
			}
			throw new CompressingException(ex);
		} 
		
		finally{
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ex) {
					Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
				}
			}
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException ex) {
					Logger.error(CompressionUtil.class, ex.getLocalizedMessage());
				}
			}
		}
		
		// The caller owns the returned temporary tar and must delete it.
		return tmpFile.getAbsolutePath();
	}
	
	/**
	 * This unzips the zipFile and uploads the extracted files to the persistentPath
	 * using the default downloader and uploader
	 * 
	 * @param zipFilePath
	 * @param persistentPath
	 * @return list of files uploaded
	 * @throws PersistenceException
	 * @throws IOException
	 */
	public static List<String> unzip(String zipFilePath, String persistentPath) throws PersistenceException, IOException {
		return unzip(zipFilePath, persistentPath, FileFactory.getDownloaderInstance(), FileFactory.getUploaderInstance());
	}

	
	/**
	 * This unzips the zipFile and uploads the extracted files to the persistentPath
	 * 
	 * @param zipFilePath
	 * @param persistentPath
	 * @param downloaderPersistenceType
	 * @param uploaderPersistenceType
	 * @return list of files uploaded
	 * @throws PersistenceException
	 * @throws IOException
	 */
	public static List<String> unzip(String zipFilePath, String persistentPath, FileFactory.PersistenceType downloaderPersistenceType, FileFactory.PersistenceType uploaderPersistenceType)
			throws PersistenceException, IOException {
		return unzip(zipFilePath, persistentPath, FileFactory.getDownloaderInstance(downloaderPersistenceType), FileFactory.getUploaderInstance(uploaderPersistenceType));
	}
	
	/**
	 * This unzips the zipFile and uploads the extracted files to the persistentPath
	 * 
	 * @param zipFilePath
	 * @param persistentPath
	 * @param fileDownloader
	 * @param fileUploader
	 * @return list of files uploaded
	 * @throws PersistenceException
	 * @throws IOException
	 */
	public static List<String> unzip(String zipFilePath, String persistentPath, IFileDownloader fileDownloader, IFileUploader fileUploader)
			throws PersistenceException, IOException {
		
		// Returns null, not an empty list, when either path is empty.
		if (StringUtil.isEmpty(zipFilePath) || StringUtil.isEmpty(persistentPath)) {
			return null;
		}
		
		InputStream downloadedZipStream = null;
		
		try{			
			downloadedZipStream = fileDownloader.downloadAsStream(zipFilePath);
			return unzip(downloadedZipStream, persistentPath, fileUploader);
		}
		finally{				
			// The downloaded stream is closed here whether unzip succeeds or throws.
			com.evrinex.framework.util.IOUtils.close(downloadedZipStream);
		}
	}

	
	/**
	 * This unzips the stream provided by the InputStream and uploads the extracted files to the persistentPath
	 * using an uploader of the given persistence type
	 * 
	 * @param stream
	 * @param persistentPath
	 * @param uploaderPersistenceType
	 * @return list of files uploaded
	 * @throws PersistenceException
	 * @throws IOException
	 */	
	public static List<String> unzip(InputStream stream, String persistentPath, FileFactory.PersistenceType uploaderPersistenceType) throws PersistenceException, IOException {
		return unzip(stream, persistentPath, FileFactory.getUploaderInstance(uploaderPersistenceType));
	}	
	
	/**
	 * This unzips the stream provided by the InputStream and uploads the extracted files to the persistentPath
	 * 
	 * @param stream
	 * @param persistentPath
	 * @param fileUploader
	 * @return list of files uploaded
	 * @throws PersistenceException
	 * @throws IOException
	 */
	public static List<String> unzip(InputStream stream, String persistentPath, IFileUploader fileUploader) throws PersistenceException, IOException {	
		ZipInputStream zipInStream = null;
		List<String> returnList = new ArrayList<>();

		try {
			zipInStream = new ZipInputStream(stream);
			ZipEntry zipEntry = null;

			while ((zipEntry = zipInStream.getNextEntry()) != null) {
				String zipEntryName = zipEntry.getName();
				// reject entries that would be written outside the persistent path
				if (hasParentSegment(zipEntryName)) {
					// Any name with a ".." segment is rejected: "a/../b" fails but "a..b" passes.
					// Entries uploaded earlier stay uploaded.
					throw new IOException("Zip entry is outside of the persistent path: " + zipEntryName);
				}
				// A folder entry has no data; the files under it bring their folders along.
				if (zipEntry.isDirectory()) {
					continue;
				}

				int size = 4096;
				byte[] buf = new byte[size];
				int bytes = -1;
				ByteArrayOutputStream bos = null;
				ByteArrayInputStream byteInStream = null;
				try {
					bos = new ByteArrayOutputStream();
				
					// Each entry is fully buffered in memory before upload. read returns -1 at the
					// end of the current entry, not of the whole zip.
					while ((bytes = zipInStream.read(buf, 0, size)) != -1) {
						bos.write(buf, 0, bytes);
					}
					bos.flush();			
					byteInStream = new ByteArrayInputStream(bos.toByteArray());

					// Plain concatenation, so persistentPath needs its own trailing separator:
					// "dir/" + "x.txt".
					String outputFilePath = persistentPath + zipEntryName;
					returnList.add(outputFilePath);
					fileUploader.upload(outputFilePath, byteInStream, true);
				} 
				finally {
					if (null != bos) { 
						bos.close();
					}
					if (null != byteInStream) { 
						byteInStream.close();
					}
				}
			}
		} 
		finally {
			if (null != zipInStream) {
				try {
					zipInStream.close();
				} catch (IOException ioe) {
					Logger.warn(CompressionUtil.class, "Could not close Example UCD stream. Moving on...", ioe);
				}
			}	
		}
		return returnList;
	}
	
	/**
	 * Checks whether the given entry name contains a parent directory segment
	 * 
	 * @param name entry name
	 * @return true if any segment of the name is ".."
	 */
	private static boolean hasParentSegment(String name) {
		// Backslashes are normalized first, so "..\x" is caught too.
		for (String segment : name.replace("\\", "/").split("/")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This is a utility method used to create a zip file of a folder/directory
	 * 
	 * @param folderName -- directory used to create zip file
	 * @param zipOutputName -- path of the zip file which will be created
	 * @throws IOException
	 * @throws PersistenceException
	 */
	public static void zipFolder(String folderName, String zipOutputName) throws IOException, PersistenceException {
		
		File file = new File(folderName);
		
		// A missing path or a non-directory is ignored. An empty folder produces no zip, because
		// zip returns on an empty list.
		if(!file.exists() || !file.isDirectory()) { //do not throw exception and do nothing
			return;
		}

		List<String> fileList = new ArrayList<>();
		
		File[] files = file.listFiles();
		addFilesToList(files, fileList);
		
		zip(fileList, zipOutputName, file.getAbsolutePath());
	}
	
	/**
	 * This method recursively goes through every file/sub-folder in the folder and adds all the files including the sub-folder files to the list
	 * 
	 * @param files array of files inside a folder
	 * @param fileList the result file list
	 */
	private static void addFilesToList(File[] files, List<String> fileList) {
		if (files != null && files.length != 0) {
			for (File file : files) {
				if (file.isDirectory()) {
					// listFiles may return null for an unreadable folder; the null check at the
					// top handles it.
					addFilesToList(file.listFiles(), fileList);
				}
				else {
					//file
					fileList.add(file.getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * Zips the list of files into the given local zip file
	 * 
	 * @param filesToZip
	 * @param localOutputZipFilePath
	 * @throws IOException
	 * @throws PersistenceException
	 */
	public static void zip(List<String> filesToZip, String localOutputZipFilePath, String entryBase) throws IOException, PersistenceException {

		if(filesToZip == null || filesToZip.size() <= 0 || StringUtil.isEmpty(localOutputZipFilePath)) {
			return;
		}

		ZipOutputStream zipOutStream = null;
		FileOutputStream fileOutStream = null;
		try {
						
			fileOutStream = new FileOutputStream(localOutputZipFilePath);				
			
			zipOutStream = new ZipOutputStream(fileOutStream);

			for (String fileToZip : filesToZip) {
				InputStream fileInStream = null;
				try {
					// entryBase must match the start of each path exactly, plus one separator:
					// "/d" and "/d/a/b.txt" give "a/b.txt".
					String fileName = fileToZip.substring(entryBase.length()+1);
					
					fileInStream = new FileInputStream(fileToZip);
										
					zipOutStream.putNextEntry(new ZipEntry(fileName));

					int bytesRead = -1;
					byte[] buffer = new byte[4096];
					while ((bytesRead = fileInStream.read(buffer)) > -1) {
						zipOutStream.write(buffer, 0, bytesRead);
					}
					
					zipOutStream.closeEntry();
				} finally {
					if (null != fileInStream) { 
						fileInStream.close();
					}
				}
			}
		} finally {
			
			if (zipOutStream != null) {
				// Closing the ZipOutputStream writes the zip's central directory; without that the
				// archive cannot be read.
				zipOutStream.flush();
			}
			if (null != zipOutStream) { 
				zipOutStream.close();
			}
			if (null != fileOutStream) { 
				fileOutStream.close();
			}
		}										
	}
	
	/**
	 * Returns the fileName
	 * 
	 * @param base
	 * @param file
	 * @return fileName
	 */
	private static String getName(String base, String file) {
		
		// A null file or base returns the file unchanged.
		if(file == null || base == null) {
			return file;
		}		
		
		String adjustedFile = adjustFilename(file);
		String adjustedBase = adjustFilename(base);
		// After both are adjusted, file must start with base; the remainder is the entry name.
		return adjustedFile.substring(adjustedBase.length());
	}
	
	/**
	 * Utility method to adjust the fileName format
	 * 
	 * @param filename
	 * @return
	 */
	private static String adjustFilename(String filename) {
		// Backslashes become "/" and everything up to the first colon is dropped: "C:\a\b" becomes
		// "/a/b", and "C:" becomes "".
		if (filename != null) {
			filename = filename.replace("\\","/");
			if (filename.contains(":")) {
				int idxOfColon = filename.indexOf(":") + 1;
				if (idxOfColon < filename.length()) {
					filename = filename.substring(idxOfColon);
				} else {
					filename = "";
				}
			}
		}

		return filename;
	}
}
