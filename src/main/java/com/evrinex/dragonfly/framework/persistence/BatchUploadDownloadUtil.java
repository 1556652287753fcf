/*
 * Uploads local files to, and downloads remote files from, the storage that FileFactory supplies,
 * one file at a time. Only a null or empty path array throws. The uploader or downloader is
 * fetched once before the loop. Every per-file failure, including the PersistenceExceptions raised
 * inside the loop, is caught and logged, so the remaining files are still processed. The counter i
 * only feeds the index in the empty-path message.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BatchUploadDownloadUtil {

	/*
	 * Input file path is a full path
	 * */
	public static void batchUpload(String[] inputFilePaths) throws PersistenceException {
		// A null folder makes the remote path come from the local path itself.
		BatchUploadDownloadUtil.batchUpload(inputFilePaths, null);
	}
	
	
	public static void batchUpload(String[] inputFilePaths, String uploadFolderPath) throws PersistenceException {
		if((inputFilePaths == null) || (inputFilePaths.length <= 0)) {
			throw new PersistenceException("Input local file paths are null or zero length");
		}
	    // Fetched outside the per-file try, so a failure here propagates to the caller.
	    IFileUploader fileUploader = FileFactory.getUploaderInstance();
	    int i = 0;
		for(String localFilePath : inputFilePaths) {
			try {
				if(StringUtil.isEmpty(localFilePath)) {
					throw new PersistenceException(String.format("Input file paths contain invalid path at index %d", i));
				}
				FileInputStream localFileStream = null;
				try {
					localFileStream = new FileInputStream(localFilePath);
					if(localFileStream == null) {
						throw new PersistenceException(String.format("Cannot open local file at %s", localFilePath));
					}
					String actualPath = null;
					
					// Keeps everything from the first separator on. On a system whose separator is
					// /, /data/in/a.txt uploads as /data/in/a.txt, and data/in/a.txt uploads as
					// /in/a.txt. A path with no separator gives index -1, substring throws, and
					// the file is logged and skipped.
					if(StringUtil.isEmpty(uploadFolderPath)) {
						int pathSeparatorIndex = -1;
						pathSeparatorIndex = localFilePath.indexOf(File.separator);
						actualPath =  localFilePath.substring(pathSeparatorIndex);
					}
					else {
						int pathSeparatorIndex = -1;
						pathSeparatorIndex = localFilePath.lastIndexOf(File.separator); 
						actualPath = uploadFolderPath.endsWith("/") ? uploadFolderPath : uploadFolderPath + "/";
						actualPath = actualPath + localFilePath.substring(pathSeparatorIndex + 1);
					}
					fileUploader.upload(actualPath, localFileStream);
				} catch(FileNotFoundException e) {
					throw new PersistenceException(String.format("Cannot find local file at %s", localFilePath), e);
				} catch (SecurityException e) {
					throw new PersistenceException(String.format("Cannot open local file at %s", localFilePath), e);
				}
				finally {
					try {
						if(localFileStream != null) {
							localFileStream.close();
							localFileStream = null;
						}
					}
					catch(Exception e){
						Logger.error(BatchUploadDownloadUtil.class,e);
					}
				}
			} catch (Exception e) {
				Logger.error(BatchUploadDownloadUtil.class,e);
			}
			finally {
				i++;
			}
		}
    }

	/*
	 * File paths contains full path for a remote file
	 * */
    public static void batchDownload(String[] filePaths) throws PersistenceException {
        // A null folder writes each file at its remote path, rebuilt under the local root.
        BatchUploadDownloadUtil.batchDownload(filePaths, null);
    }

    /*
	 * Downloads each remote file into the given local folder
	 * */
    public static void batchDownload(String[] filePaths, String downloadFolderPath) throws PersistenceException {
    	if((filePaths == null) || (filePaths.length <= 0)) {
    		throw new PersistenceException("Input file paths are invalid or null");
    	}
    	int i = 0;
    	IFileDownloader downloader = null;
    		downloader = FileFactory.getDownloaderInstance();
    		for(String downloadFilePath : filePaths) {
    			try {
    				if(StringUtil.isEmpty(downloadFilePath)) {
    					throw new PersistenceException(String.format("Download paths contain invalid path at index %d", i));
    				}
	    			byte[] downloadedBytes = null;
	    			FileOutputStream localFileOutStream = null;
	    			try {
	    				downloadedBytes = downloader.download(downloadFilePath);
	    				// A null or zero-length result counts as a failure, so empty remote files
	    				// are never written locally.
	    				if((downloadedBytes == null) || (downloadedBytes.length <= 0)) {
	    					throw new PersistenceException(String.format("Could not download file %s for unknown reason", downloadFilePath));
	    				}
	    				
	    				String localPath = null;
	    				
	    				// Without a folder, the remote path is rebuilt under the local root with
	    				// the platform separator. For example, docs/a.txt becomes /docs/a.txt on a
	    				// system that uses /.
	    				if(downloadFolderPath == null) {
	    					localPath = downloadFilePath.replace("/", File.separator);
	    					if(!localPath.startsWith(File.separator)) {
	    						localPath = File.separator + localPath; 
	    					}
	    				}
	    				else {
	    					// With a folder, only the remote file name is kept: out plus
	    					// docs/a.txt gives out/a.txt, joined with the platform separator.
	    					String changedFilePath = downloadFilePath.replace("/", File.separator);
	    					String changedFolderPath = downloadFolderPath.replace("/", File.separator);
	    					localPath = changedFolderPath.endsWith(File.separator) ? changedFolderPath : changedFolderPath + File.separator;
	    					localPath = localPath + changedFilePath.substring(changedFilePath.lastIndexOf(File.separator) + 1);
	    				}
	    		
	    				File localFolder = null;
	    				localFolder = new File(localPath.substring(0, localPath.lastIndexOf(File.separator)));
	    				boolean isValidFolder = false;
	    				try {
	    				// mkdirs also returns false when the folder already exists, so an existing
	    				// folder counts as valid too. Otherwise, for a relative path, the branch
	    				// below moves the target under the filesystem root.
	    				isValidFolder = localFolder.mkdirs() || localFolder.isDirectory();
	    				}
	    				catch(SecurityException e) {
	    					isValidFolder = false;
	    				}
	    				finally {
	    					if(!isValidFolder) {
	    						if(!localPath.startsWith(File.separator)) {
	        						localPath = File.separator + localPath; 
	        					}
	    						localFolder = new File(localPath.substring(0, localPath.lastIndexOf(File.separator)));
	    						localFolder.mkdirs();
	    					}
	    				}
	    				// FileOutputStream replaces any existing file at localPath.
	    				localFileOutStream = new FileOutputStream(localPath);
	    				localFileOutStream.write(downloadedBytes);
	    			} catch (FileNotFoundException e) {
	    					throw new PersistenceException("Exception occurred during creation of local file",e);
	    			} catch (SecurityException e) {
	    				throw new PersistenceException("Exception occurred during creation of local file", e);
	    			} catch (IOException e) {
	    				throw new PersistenceException("Exception occurred during writing to local file", e);
	    			}
	    			finally {
	    				try {
	    					if(localFileOutStream != null) {
	    						localFileOutStream.close();
	    						localFileOutStream = null;
	    					}
	    				}
	    				catch(Exception e) {
	    					Logger.error(BatchUploadDownloadUtil.class, e);
	    				}
	    			}
	    			
    			} catch(Exception e) {
    				Logger.error(BatchUploadDownloadUtil.class,e);
    			}
    			finally {
    				i++;
    			}
    	}
    }
}
