package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * 
 * 
 * This class download files from the UpYun
 * 
 * 
 */
public class DownloaderUpYun extends UpYunBase implements IFileDownloader {

    private static final int DOWNLOAD_BLOCK_SIZE = 1024;

    private static DownloaderUpYun instance;

    private static volatile boolean initialized = false;

    private DownloaderUpYun() throws PersistenceException, FileNotFoundException {
        super();
    }

    /**
     * Get the instance of DownloaderUpYun
     * 
     * @throws PersistenceException
     *             If instance creation fails
     * @throws FileNotFoundException
     *             File Handling Exceptions
     */
    public static DownloaderUpYun getInstance() throws PersistenceException, FileNotFoundException {
        // Creates the shared instance on the first call under the class lock. If the constructor
        // throws, initialized stays false and the next call tries again.
        if (!initialized) {
            synchronized (DownloaderUpYun.class) {
                if (!initialized) {
                    instance = new DownloaderUpYun();
                    initialized = true;
                }
            }
        }
        return instance;
    }

    /**
     * Download file from UpYun
     * 
     * @param fileIdentifier
     *            File location to download from
     * @return File contents downloaded as byte array
     * @throws PersistenceException
     *             If the download fails
     * @throws FileNotFoundException
     *             File Handling Exceptions
     */
    public byte[] download(String fileIdentifier) throws PersistenceException, FileNotFoundException {
        // Each call builds its own UtilityUpYun from the bucket name, ID and key held by
        // UpYunBase.
        UtilityUpYun upYun = new UtilityUpYun(adskBucketName, accessID, accessKey);
        try {
            return upYun.readFileBytes(fileIdentifier);
        } catch (Exception e) {
            throw new PersistenceException("Download file from UpYun failed!");
        }
    }

    /**
     * Download file from UpYun using passed in file identifier and returns the file as Inputstream.
     * 
     * @param fileIdentifier
     *            file identifier on UpYun
     * @return InputStream of the downloaded file.
     * @throws PersistenceException
     */
    public InputStream downloadAsStream(String fileIdentifier) throws PersistenceException {
        UtilityUpYun upYun = new UtilityUpYun(adskBucketName, accessID, accessKey);
        try {
            // The bytes as stored, the same as download gives.
            return new ByteArrayInputStream(upYun.readFileBytes(fileIdentifier));
        } catch (Exception e) {
            throw new PersistenceException("Download file from UpYun failed!");
        }
    }

    /**
     * Get all files in a specific folder from UpYun.
     * 
     * @param folderPath
     *            Folder path
     * @return List of file identifiers in the folder
     * @throws PersistenceException
     *             File Handling Exceptions
     */
    public List<String> getFileIdentifiers(String folderPath) throws PersistenceException {
        // Only the bucket name is checked. The listing call's failures are reported with the same
        // fixed message as a failed download.
        validateState();
        List<String> fileIdentifiers = null;
        UtilityUpYun upYun = new UtilityUpYun(adskBucketName, accessID, accessKey);
        try {
            fileIdentifiers = upYun.readDirToString(folderPath);
        } catch (Exception e) {
            throw new PersistenceException("Download file from UpYun failed!");
        }
        return fileIdentifiers;
    }

    /******************************* Private Helper functions ************************************/

    private void validateState() throws PersistenceException {
        if (StringUtil.isEmpty(this.adskBucketName)) {
            throw new PersistenceException("No bucket specified in properties file.");
        }
    }
}
