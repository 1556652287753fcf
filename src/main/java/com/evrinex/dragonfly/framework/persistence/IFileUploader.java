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
     * @param forceUpload
     *            true to upload even when a file of that name already exists
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, byte[] byteContent, boolean forceUpload) throws PersistenceException;

    /**
     * Upload Byte content to a file
     * 
     * @param byteContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param encoding
     *            content encoding of the file, e.g. UTF-8
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, byte[] byteContent, String encoding) throws PersistenceException;

    /**
     * Upload Byte content to a file
     * 
     * @param byteContent
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param forceUpload
     *            true to upload even when a file of that name already exists
     * @param encoding
     *            content encoding of the file, e.g. UTF-8
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, byte[] byteContent, boolean forceUpload, String encoding)
            throws PersistenceException;

    /**
     * Upload InputStream to a file
     * 
     * @param dataStream
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, InputStream dataStream) throws PersistenceException;

    /**
     * Upload InputStream to a file
     * 
     * @param dataStream
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param forceUpload
     *            true to upload even when a file of that name already exists
     * 
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, InputStream dataStream, boolean forceUpload) throws PersistenceException;

    /**
     * Upload InputStream to a file
     * 
     * @param dataStream
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param encoding
     *            content encoding of the file, e.g. UTF-8
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, InputStream dataStream, String encoding) throws PersistenceException;

    /**
     * Upload InputStream to a file
     * 
     * @param dataStream
     *            content to upload
     * @param fileIdentifier
     *            File location/identifier to upload to
     * @param forceUpload
     *            true to upload even when a file of that name already exists
     * @param encoding
     *            content encoding of the file, e.g. UTF-8
     * 
     * @return Uploaded file identifier
     * 
     * @throws PersistenceException
     */

    public String upload(String fileIdentifier, InputStream dataStream, boolean forceUpload, String encoding)
            throws PersistenceException;

}
