package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * Common interface for all downloaders.
 * 
 * 
 */
public interface IFileDownloader {

    /**
     * Download a file
     * 
     * @param fileIdentifier
     *            File identifier/Path to be downloaded from
     * 
     * @return content downloded as byte stream
     * 
     * @throws PersistenceException
     *             If access fails
     * @throws FileNotFoundException
     *             File is not found
     */
    public abstract byte[] download(String fileIdentifier) throws FileNotFoundException, PersistenceException;

    /**
     * Downloads file with passed in file identifier and returns it as Inputstream.
     * 
     * @param fileIdentifier
     *            File identifier/Path to be downloaded from
     * @return InputStream containing the file's contents
     * @throws PersistenceException
     */
    public abstract InputStream downloadAsStream(String fileIdentifier) throws PersistenceException;

    /**
     * Get all files in a specific folder location
     * 
     * @param path
     *            Folder path
     * 
     * @return List of file identifiers in the folder
     * 
     * @throws FileNotFoundException
     *             If folder access fails for any reason
     */
    public abstract List<String> getFileIdentifiers(String path) throws FileNotFoundException, PersistenceException;
}
