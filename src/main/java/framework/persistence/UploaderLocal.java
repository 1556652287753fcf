/*
 * Provides one lazily created instance of an IFileUploader with eight upload overloads, each
 * taking a key plus content as a byte array or an InputStream, optionally with an ignoreExisting
 * flag and an encoding. Callers reach it only through getInstance, since the constructor is
 * private, and each overload as written returns null.
 */
package framework.persistence;

import java.io.InputStream;

public class UploaderLocal implements IFileUploader {

    /**
     * Holds the shared instance, which stays null until the first getInstance call.
     */
    private static UploaderLocal instance;

    private UploaderLocal() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static UploaderLocal getInstance() {
        if (instance == null) {
            instance = new UploaderLocal();
        }
        return instance;
    }

    public static final void main(String[] args) {
    }

    @Override
    public String upload(String key, byte[] content) throws PersistenceException {
        return null;
    }
    
    @Override
    public String upload(String key, byte[] content, boolean ignoreExisting)
            throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, byte[] content, String encoding)
            throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, InputStream contentBody, String encoding)
            throws PersistenceException {
        return null;
    }

    @Override
    public String upload(String key, byte[] content, boolean ignoreExisting,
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

}
