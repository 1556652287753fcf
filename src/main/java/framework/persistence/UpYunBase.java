package framework.persistence;

/**
 * Base class for UpYun application strategy classes. This class contains functionality which is common to all persistence
 * strategies, such as initialization of locale information like upyun bucket name, connections, and configuration.
 *
 */
public class UpYunBase {

    protected String adskBucketName;
    protected String accessID;
    protected String accessKey;

    /**
     * All three values are read from the same web service properties file.
     * DownloaderUpYun.validateState later rejects any value that is null or empty.
     */
    public UpYunBase() throws PersistenceException {
        this.adskBucketName = PropertiesManager.getInstance(
                macies3_Service_Constants.PROPERTY_WEB_SERVICE_FILE_NAME).getString(
                Constants.CONTENT_BUCKET_NAME_PROPERTY);
        this.accessID = PropertiesManager.getInstance(
                macies3_Service_Constants.PROPERTY_WEB_SERVICE_FILE_NAME).getString(
                Constants.UPYUN_ACCESS_ID_PROPERTY);
        this.accessKey = PropertiesManager.getInstance(
                macies3_Service_Constants.PROPERTY_WEB_SERVICE_FILE_NAME).getString(
                Constants.UPYUN_ACCESS_KEY_PROPERTY);
    }
}
