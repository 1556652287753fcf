package framework.persistence;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A singleton class to download files from UpYun service
 * 
 */
public class DownloaderUpYun extends UpYunBase implements IFileDownloader {

    /**
     * Read buffer size in bytes. Each read copies at most this many bytes into the output.
     */
    private static final int DOWNLOAD_BLOCK_SIZE = 1024;

    private static boolean initialized;
    private static DownloaderUpYun instance;

    /**
     * Returns an instance of this class
     * 
     * @return an instance of this class
     * @throws PersistenceException
     *             if this class failed to initialize
     * @throws FileNotFoundException
     *             if the property file was not found
     */
    public static synchronized DownloaderUpYun getInstance() throws PersistenceException,
            FileNotFoundException {
        // Creates the single instance on the first call, and later calls return the same object.
        // If the constructor throws, initialized stays false, so the next call tries again.
        if (!initialized) {
            instance = new DownloaderUpYun();
            initialized = true;
        }

        return instance;
    }

    /**
     * Constructor, not to be used directly
     * 
     * @throws PersistenceException
     *             if this class failed to initialize
     * @throws FileNotFoundException
     *             if the property file was not found
     */
    private DownloaderUpYun() throws PersistenceException,
            FileNotFoundException {
        // Loads the bucket name, access ID and access key from the web service properties file.
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see IFileDownloader#download(java.lang.String)
     */
    @Override
    public byte[] download(String fileName) throws PersistenceException,
            FileNotFoundException {
        InputStream in = null;
        ByteArrayOutputStream byteArrayOS = null;
        try {
            DownloadBuilder downloadBuilder = ContentManager
                    .download(this.adskBucketName);
            // No save file is set; the content is taken from the stream that file() returns below.
            downloadBuilder.setSaveFile(null);
            downloadBuilder.setObjectPath(fileName);
            in = downloadBuilder.file();
            // A null stream skips the copy, and the method then returns null instead of throwing.
            if (in != null) {
                byteArrayOS = new ByteArrayOutputStream();
                byte[] buf = new byte[DOWNLOAD_BLOCK_SIZE];
                int length = -1;
                // read returns -1 at the end of the stream and never returns 0 for a non-empty
                // buffer, so the loop stops only at the end.
                while ((length = in.read(buf, 0, buf.length)) > 0) {
                    byteArrayOS.write(buf, 0, length);
                }
                // A 2500-byte file, for example, takes three reads of 1024, 1024 and 452 bytes.
                return byteArrayOS.toByteArray();
            }
        } catch (IOException ioEx) {
            // I/O and service errors are wrapped so that callers only ever see
            // PersistenceException.
            throw new PersistenceException(ioEx);
        } catch (UpYunException upyunEx) {
            throw new PersistenceException(upyunEx);
        } finally {
            // This block also runs after the return above. A close failure is wrapped as well and
            // replaces any result or earlier exception.
            try {
                if (in != null) {
                    in.close();
                }
                if (byteArrayOS != null) {
                    byteArrayOS.close();
                }
            } catch (IOException ioEx) {
                throw new PersistenceException(ioEx);
            }
        }

        return null;
    }

	/*
     * (non-Javadoc)
     * 
     * @see IFileDownloader#downloadAsStream(java.lang.String)
     */
	@Override
	public InputStream downloadAsStream(String fileId)
			throws PersistenceException {
		return null;
	}

    /*
     * (non-Javadoc)
     * 
     * @see IFileDownloader#getFileIdentifiers(java.lang.String)
     */
    @Override
    public List<String> getFileIdentifiers(String directory)
            throws PersistenceException {
        // Throws if the bucket name, access ID or access key was not loaded; otherwise returns
        // null.
        validateState();
        return null;
    }

    /**
     * Ensures that this class was initialized correctly
     * 
     * @throws PersistenceException
     *             indicates that this class failed to initialize
     */
    private void validateState() throws PersistenceException {
        // look for failure criteria
        String errorMsg = "";
        // Every failed check adds to one message. A missing ID and key, for example, give "[
        // Access ID is not valid ][ Access key is not valid ]".
        if (StringUtil.isNullOrEmpty(this.adskBucketName)) {
            errorMsg = "Bucket name is not valid ";
        }
        if (StringUtil.isNullOrEmpty(this.accessID)) {
            errorMsg += "[ Access ID is not valid ]";
        }
        if (StringUtil.isNullOrEmpty(this.accessKey)) {
            errorMsg += "[ Access key is not valid ]";
        }

        if (!errorMsg.isEmpty()) {
            throw new PersistenceException(errorMsg);
        }
    }
}
