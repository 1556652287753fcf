package com.evrinex.dragonfly.framework.persistence;

import java.io.IOException;

/**
 * 
 * 
 * Common interface for file utilities
 * 
 * 
 */
public interface IFileUtility {

    /**
     * Delete a file
     * 
     * @param path
     *            Path of the file that needs to be deleted
     * 
     * @throws IOException
     */
    public void deleteFile(String path) throws IOException;

    /**
     * Delete a file recursively
     * 
     * @param path
     *            Path of the file that needs to be deleted
     * 
     * @throws IOException
     */
    public void deleteFileRecursive(String path) throws IOException;

    /**
     * Copy content from one location to another You can use IFileDownloader to read the source and IFileUploader to write
     * the target. Useful when your target is remote and you cannot programmatically write to the target concrete file
     * but must use the IFileUploader.
     * 
     * @param sourcePath
     *            Source file identifier whose content needs to be copied
     * 
     * @param targetPath
     *            Target file location/identifier to which source has to be written
     * 
     * @throws IOException
     */
    public void copy(String sourcePath, String targetPath) throws IOException;

    /**
     * Copy content from one location to another You can use IFileDownloader to read the source and IFileUploader to write
     * the target. Useful when your target is remote and you cannot programmatically write to the target concrete file
     * but must use the IFileUploader.
     * 
     * @param sourcePath
     *            Source file identifier whose content needs to be copied
     * 
     * @param targetPath
     *            Target file location/identifier to which source has to be written
     * @param sourceBucket
     * @param targetBucket
     * @throws IOException
     */
    public void copy(String sourceBucket, String sourcePath, String targetBucket, String targetPath) throws IOException;
}
