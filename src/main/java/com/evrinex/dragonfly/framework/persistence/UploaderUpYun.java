/*
 * Uploads named files to one UpYun bucket through a single shared instance. Each upload overload
 * fills in defaults (AWSConstants.FORCE_UPLOAD, UTF-8) and passes on to the four-argument stream
 * version. Byte-array data is first wrapped in an in-memory stream, which is closed afterwards.
 * That version checks the inherited bucket name, the file name and the encoding. uploadInternal
 * then hands the stream to a new UtilityUpYun built from the inherited bucket name and
 * credentials, and the caller gets back the file name it passed in.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class UploaderUpYun extends UpYunBase implements IFileUploader {
    private final static String DEFAULT_ENCODING = "UTF-8";

    private static UploaderUpYun instance = null;
    /**
     * getInstance reads this volatile flag outside the lock. instance is assigned before the flag
     * is set, so a thread that reads true also sees the constructed instance.
     */
    private static volatile boolean initialized = false;

    private UploaderUpYun() throws PersistenceException {
    }

    /**
     * This class has to be a singleton
     * 
     * @return
     * @throws PersistenceException
     */
    public static UploaderUpYun getInstance() throws PersistenceException {
        // Double-checked locking: the outer test skips the lock once setup is done, and the inner
        // test stops two threads that both read false from building two instances.
        if (!initialized) {
            synchronized (UploaderUpYun.class) {
                if (!initialized) {
                    instance = new UploaderUpYun();
                    // The flag is set only after instance is assigned; swapping these two lines
                    // would let another thread return null.
                    initialized = true;
                }
            }
        }
        return instance;
    }

    @Override
    public String upload(String fileName, byte[] data) throws PersistenceException {
        return upload(fileName, data, AWSConstants.FORCE_UPLOAD);
    }

    @Override
    public String upload(String filename, byte[] data, boolean forceUpload) throws PersistenceException {
        return upload(filename, data, forceUpload, DEFAULT_ENCODING);
    }

    @Override
    public String upload(String filename, byte[] data, String encoding) throws PersistenceException {
        return upload(filename, data, AWSConstants.FORCE_UPLOAD, encoding);
    }

    @Override
    public String upload(String filename, byte[] data, boolean forceUpload, String encoding) throws PersistenceException {
        // This overload owns the stream it creates, so it closes it here whether the upload
        // returns or throws. A failure while closing is only logged, so it cannot replace the
        // upload's own result or exception.
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(data);
            return upload(filename, inputStream, forceUpload, encoding);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (Exception e) {
                Logger.error(UploaderUpYun.class, "Exception caught while closing byte stream during upload", e);
            }
        }
    }

    @Override
    public String upload(String fileName, InputStream dataStream) throws PersistenceException {
        return upload(fileName, dataStream, AWSConstants.FORCE_UPLOAD);
    }

    @Override
    public String upload(String fileName, InputStream dataStream, boolean forceUpload) throws PersistenceException {
        return upload(fileName, dataStream, forceUpload, DEFAULT_ENCODING);

    }

    @Override
    public String upload(String fileName, InputStream dataStream, String encoding) throws PersistenceException {
        return upload(fileName, dataStream, AWSConstants.FORCE_UPLOAD, encoding);
    }

    @Override
    public String upload(String fileName, InputStream dataStream, boolean forceUpload, String encoding) throws PersistenceException {
        // Checks run in this order: bucket configured, non-empty file name, non-empty encoding,
        // then a charset Java recognises. The first failure becomes a PersistenceException and
        // nothing is sent.
        validateState();
        if (StringUtil.isEmpty(fileName)) {
            throw new PersistenceException(new IllegalArgumentException("Input file name for file to be uploaded is invalid"));
        }
        if (StringUtil.isEmpty(encoding)) {
            throw new PersistenceException(new IllegalArgumentException("Input encoding for file to be uploaded is invalid"));
        }
        try {
            // Called only for the exceptions it may throw. A syntactically illegal name, such as
            // one containing a space, or a legal name the runtime does not support, is rejected;
            // the returned Charset is discarded.
            Charset.forName(encoding);
        } catch (IllegalCharsetNameException e) {
            throw new PersistenceException(e);
        } catch (UnsupportedCharsetException e) {
            throw new PersistenceException(e);
        }
        return uploadInternal(fileName, dataStream, encoding);
    }

    private String uploadInternal(String fileName, InputStream dataStream, String encoding) throws PersistenceException {
        // A new client is built for every upload from the bucket name and credentials inherited
        // from UpYunBase.
        UtilityUpYun up = new UtilityUpYun(adskBucketName, accessID, accessKey);

        try {
            up.writeFile(fileName, dataStream);
        } catch (Exception e) {
            fileName = "";
            // Any failure from writeFile becomes a PersistenceException with this fixed message,
            // and the caught exception is not attached to it.
            throw new PersistenceException("Upload file to UpYun failed!");
        }
        // On success the name returned is exactly the name passed in.
        return fileName;
    }

    /**
     * Every upload must pass this check first, so an empty bucket setting fails before any client
     * is built.
     */
    private void validateState() throws PersistenceException {
        if (StringUtil.isEmpty(adskBucketName)) {
            throw new PersistenceException("No bucket specified in properties file.");
        }
    }
}
