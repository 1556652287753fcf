/*
 * Exposes one lazily created IFileUploader built on UpYunBase, with eight upload overloads that
 * take a key and content as bytes or an InputStream, optionally with an ignoreExisting flag and an
 * encoding. Building it runs the UpYunBase constructor, so getInstance passes on any
 * PersistenceException from there.
 */
package framework.persistence;

import java.io.InputStream;

public class UploaderUpYun extends UpYunBase implements IFileUploader {

    private static final String DEFAULT_ENCODING = "UTF-8";

    private static UploaderUpYun instance;

    private static boolean initialized;

    /**
     * Private so that instances come only from getInstance, and super() may throw
     * PersistenceException.
     */
    private UploaderUpYun() throws PersistenceException {
        super();
    }

    public static UploaderUpYun getInstance() throws PersistenceException {
        // If the constructor throws, the assignment never happens and the field stays null, so a
        // later call tries to build again; once it succeeds, every later call returns that first
        // object.
        if (instance == null) {
            instance = new UploaderUpYun();
        }
        return instance;
    }

    @Override
    public String upload(String key, byte[] content) throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, byte[] fileContent, boolean ignoreExisting)
            throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, byte[] fileContent, String encoding)
            throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, InputStream contentBody, String encoding)
            throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, byte[] fileContent, boolean ignoreExisting,
            String encoding) throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, InputStream contentBody)
            throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, InputStream contentBody,
            boolean ignoreExisting) throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, InputStream contentBody,
            boolean ignoreExisting, String encoding)
            throws PersistenceException {
        return null;
    }

    /**
     * Takes an InputStream and an encoding but no ignoreExisting flag, and as written returns
     * null.
     */
    private String uploadInternal(String key, InputStream contentBody,
            String encoding) throws PersistenceException {
        return null;
    }

    private void validateState() throws PersistenceException {
    }

}
