package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.jets3t.Jets3tUtils;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import org.jets3t.service.S3ServiceException;

/**
 * 
 * 
 * This class allows download of files from the amazon S3 file system
 * 
 * 
 */
public class DownloaderJetS3 extends JetS3Base implements IFileDownloader {

    private static final int DOWNLOAD_BLOCK_SIZE = 1024;

    private static DownloaderJetS3 instance;

    private static volatile boolean initialized = false;

    private DownloaderJetS3() throws PersistenceException, FileNotFoundException {
        super();
    }

    /**
     * Creates the shared instance on the first call. The class lock lets only one thread run the
     * constructor, and the inner check stops a second waiting thread from building another. If the
     * constructor throws, initialized stays false, so the next call tries again.
     */
    public static DownloaderJetS3 getInstance() throws PersistenceException, FileNotFoundException {
        if (!initialized) {
            synchronized (DownloaderJetS3.class) {
                if (!initialized) {
                    instance = new DownloaderJetS3();
                    initialized = true;
                }
            }
        }

        return instance;

    }

    /**
     * Download file from amazon s3
     * 
     * @param fileIdentifier
     *            File location to download from
     * 
     * @return File contents downloaded as a byte stream
     * 
     * @throws PersistenceException
     *             If file access fails
     * @throws FileNotFoundException
     *             If file is not found
     */
    public byte[] download(String fileIdentifier) throws PersistenceException, FileNotFoundException {
        // A new UtilityJetS3 is built on every call, using the bucket name set up by JetS3Base.
        // Unlike getFileIdentifiers, this path does not call validateState.
        UtilityJetS3 utility = new UtilityJetS3();
        return utility.download(fileIdentifier, adskBucketName);
    }

    public InputStream downloadAsStream(String fileIdentifier) throws PersistenceException {
        UtilityJetS3 utility = new UtilityJetS3();
        return utility.downloadAsStream(fileIdentifier, adskBucketName);
    }

    /**
     * Find the list of fileIdentifiers present in current amazon S3 folder
     * 
     * @param folderPath
     *            folder location on amazon S3 to search
     * 
     * @return list of fileIdentifiers in folder path
     * 
     * @throws PersistenceException
     */
    public List<String> getFileIdentifiers(String folderPath) throws PersistenceException {
        // Stops before listing if the base constructor left no bucket name, service or bucket.
        validateState();

        // The exclusion setting is one string of substrings separated by '|'. For example,
        // "tmp|.bak" gives {"tmp", ".bak"}, a value without '|' gives a one-element array, and an
        // empty value leaves the array null.
        String exlusionStringsProperty = AWSConstants.S3_PATH_EXCLUSION_STRING_LIST;
        String[] exclusionStringList = null;

        if (!StringUtil.isEmpty(exlusionStringsProperty)) {
            if (exlusionStringsProperty.contains("|")) {
                // split takes a regular expression, so the pipe sits in a character class. A bare
                // "|" would match the empty string between every character.
                exclusionStringList = exlusionStringsProperty.split("[|]");
            } else {
                exclusionStringList = new String[1];
                exclusionStringList[0] = exlusionStringsProperty;
            }
        }

        List<String> fileIdentifiers = null;

        // Library and argument errors are wrapped in PersistenceException. A PersistenceException
        // passes through unchanged, so it is never wrapped twice.
        try {
            fileIdentifiers = Jets3tUtils.getFileIdentifiers(s3Service, adskBucket, folderPath, exclusionStringList);
        } catch (IllegalArgumentException e) {
            throw new PersistenceException(e);
        } catch (S3ServiceException e) {
            throw new PersistenceException(e);
        } catch (PersistenceException e) {
            throw e;
        }

        return fileIdentifiers;
    }

    /**
     * ******************************* Private Helper functions
     * 
     * *******************************
     */

    private void validateState() throws PersistenceException {
        if (StringUtil.isEmpty(this.adskBucketName)) {
            throw new PersistenceException("No bucket specified in properties file.");
        }
        if (this.s3Service == null) {
            throw new PersistenceException("Exception was caught while creating S3Service cannot proceed");
        }
        if (this.adskBucket == null) {
            throw new PersistenceException("Exception was caught while getting amazon bucket, cannot proceed");
        }
    }
}
