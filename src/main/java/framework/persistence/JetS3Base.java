package framework.persistence;

import unnamed.PersistenceException;
import unnamed.S3Bucket;
import unnamed.S3Service;

/**
 * Base class for S3 application strategy classes.
 * This class contains functionality which is common to all persistence strategies, such as initialization of locale information
 * like s3 bucket name, connections, and configuration.
 */
public class JetS3Base {

    protected static final String ADSK_BUCKET_NAME = "com.evrinex.bucket";

    protected String adskBucketName;
    protected S3Service s3Service;
    protected S3Bucket adskBucket;

    /**
     * Builds the S3 service from the upload properties and reads the bucket name from the web
     * service properties.
     */
    public JetS3Base() throws PersistenceException{
        Jets3tProperties properties = Jets3tProperties.getInstance( macies3_Service_Constants.S3_JETS3_UPLOAD_PROPERTIES_NAME );
        // The service object cannot be built without these properties, so construction stops here.
        if(properties == null){
            throw new PersistenceException("JetS3Base Error: Jets3tProperties was null");
        }

        s3Service = (S3Service)Jets3tUtils.getSingleton().getClass(properties, Jets3tProperties.S3_ACCESS_OBJ_KEY);
        adskBucketName = PropertiesManager.getInstance( macies3_Service_Constants.PROPERTY_WEB_SERVICE_FILE_NAME ).getString( ADSK_BUCKET_NAME );
        adskBucket = new S3Bucket(adskBucketName);
        S3Bucket bucketLocation;
        // A failed bucket lookup is only logged at debug level, and construction still succeeds.
        try {
            bucketLocation = s3Service.getBucket(adskBucketName);
       } catch (S3ServiceException e) {
            Logger.getLogger(JetS3Base.class).debug("1601: JetS3Base Error - attempting to get S3 Bucket [" + adskBucketName + "] at: " + e.getMessage());
        }
    }
}
