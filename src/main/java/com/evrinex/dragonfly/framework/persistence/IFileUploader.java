package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.exception.PersistenceException;

import java.io.InputStream;

/**
 * 
 * 
 * 
 * Common interface for file uploaders
 * 
 * 
 */
public interface IFileUploader {

    /**
     * Upload Byte content to a file
     * 
     * @param byteContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, byte[] byteContent) throws PersistenceException;

    /**
     * Upload Byte content to a file
     * 
     * @param byteContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param isDirContent
     *            is the byteContent represents a directory
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, byte[] byteContent, boolean isDirContent) throws PersistenceException;

    /**
     * Upload Byte content to a file
     * 
     * @param byteContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param timeStamp
     *            Time at which file uploading parts started
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, byte[] byteContent, String timeStamp) throws PersistenceException;

    /**
     * Upload Byte content to a file
     * 
     * @param byteContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param isDirContent
     *            is the byteContent represents a directory
     * @param timeStamp
     *            Time at which file uploading parts started
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, byte[] byteContent, boolean isDirContent, String timeStamp)
            throws PersistenceException;

    /**
     * Upload InputStream to a file
     * 
     * @param isContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, InputStream isContent) throws PersistenceException;

    /**
     * Upload InputStream to a file
     * 
     * @param isContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param isDirContent
     *            is the byteContent represents a directory
     * 
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, InputStream isContent, boolean isDirContent) throws PersistenceException;

    /**
     * Upload InputStream to a file
     * 
     * @param isContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param timeStamp
     *            Time at which file uploading parts started
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, InputStream isContent, String timeStamp) throws PersistenceException;

    /**
     * Upload InputStream to a file
     * 
     * @param isContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param isDirContent
     *            is the byteContent represents a directory
     * @param timeStamp
     *            Time at which file uploading parts started
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, InputStream isContent, boolean isDirContent, String timeStamp)
            throws PersistenceException;

}
