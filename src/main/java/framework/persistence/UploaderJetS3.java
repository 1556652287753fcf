package framework.persistence;

import java.io.InputStream;

/**
 * Uploader built on JetS3Base. Callers get the one shared object through getInstance, because the
 * constructor is private.
 */
public class UploaderJetS3 extends JetS3Base implements IFileUploader {

    private static final String DEFAULT_ENCODING = "UTF-8";

    private static UploaderJetS3 instance;

    private static boolean initialized;

    /**
     * Private, so getInstance is the only way to create an uploader. A PersistenceException from
     * the JetS3Base constructor passes straight through to whoever called getInstance.
     */
    private UploaderJetS3() throws PersistenceException {
        super();
    }

    /**
     * The first call constructs the uploader and every later call returns that same object. If
     * construction throws, instance stays null, so the next call tries again rather than handing
     * out a half-built uploader. Callers must therefore be ready for PersistenceException on any
     * call, not only the first.
     */
    public static UploaderJetS3 getInstance() throws PersistenceException {
        if (instance == null) {
            instance = new UploaderJetS3();
        }
        return instance;
    }

    /**
     * Upload a new content as an s3 object, overwrite existing one if same key
     * exist.
     * 
     * @param key
     * @param content
     * @return
     * @throws PersistenceException
     */
    @Override
    public String upload(String key, byte[] content) throws PersistenceException {
        return null;
    }

    /**
     * Wrapped method for uploadInternal(). If the ignoreExisting parameter is
     * true, upload only when there is no object with the same key.
     * 
     * @param key
     * @param fileContent
     * @param ignoreExisting
     * @return
     * @throws PersistenceException
     */
    @Override
    public String upload(String key, byte[] fileContent, boolean ignoreExisting)
            throws PersistenceException {
        return null;
    }

    /**
     * Upload a new content as an AWS S3 object, overwrite existing one if same
     * key exist.
     * 
     * @param key
     * @param fileContent
     * @param encoding
     * @return
     * @throws PersistenceException
     */
    @Override
    public String upload(String key, byte[] fileContent, String encoding)
            throws PersistenceException {
        return null;
    }

    /**
     * Upload a new content as an AWS S3 object, overwrite existing one if same
     * key exist.
     * 
     * @param key
     * @param contentBody
     * @param encoding
     * @return
     * @throws PersistenceException
     */
    @Override
    public String upload(String key, InputStream contentBody, String encoding)
            throws PersistenceException {
        return null;
    }

    /**
     * Wrapped method for uploadInternal(). If the ignoreExisting parameter is
     * true, upload only when there is no object with the same key.
     * 
     * @param key
     * @param fileContent
     * @param ignoreExisting
     * @param encoding
     * @return
     * @throws PersistenceException
     */
    @Override
    public String upload(String key, byte[] fileContent, boolean ignoreExisting,
            String encoding)
            throws PersistenceException {
        return null;
    }

    /**
     * Upload a new content as an AWS S3 object, overwrite existing one if same
     * key exist.
     * 
     * @param key
     * @param contentBody
     * @return
     * @throws PersistenceException
     */
    @Override
    public String upload(String key, InputStream contentBody)
            throws PersistenceException {
        return null;
    }

    /**
     * Wrapped method for uploadInternal(). If the ignoreExisting parameter is
     * true, upload only when there is no object with the same key.
     * 
     * @param key
     * @param contentBody
     * @param ignoreExisting
     * @return
     * @throws PersistenceException
     */
    @Override
    public String upload(String key, InputStream contentBody,
            boolean ignoreExisting)
            throws PersistenceException {
        return null;
    }

    /**
     * Wrapped method for uploadInternal(). If the ignoreExisting parameter is
     * true, upload only when there is no object with the same key.
     * 
     * @param key
     * @param contentBody
     * @param ignoreExisting
     * @param encoding
     * @return
     * @throws PersistenceException
     */
    @Override
    public String upload(String key, InputStream contentBody,
            boolean ignoreExisting, String encoding) throws PersistenceException {
        return null;
    }

    private String uploadInternal(String key, InputStream contentBody,
            String encoding) throws PersistenceException {
        return null;
    }

    private void validateState() throws PersistenceException {
    }

}
