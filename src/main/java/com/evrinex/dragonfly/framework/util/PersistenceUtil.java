package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.jets3t.Jets3tUtils;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.UtilityUpYun;

import java.io.File;

import org.jets3t.service.S3Service;
import org.jets3t.service.acl.AccessControlList;
import org.jets3t.service.model.S3Object;

/**
 * S3 helpers over jets3t for the tools and background jobs that work on named buckets: upload a
 * local file, copy or delete an object, and clone an object to another bucket or, on UpYun, to
 * another key. The S3 service uses the configured credentials (Jets3tUtils.getAWSCredentials()).
 */
public class PersistenceUtil {

    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;

    /** Pause between two attempts of a clone, in milliseconds. */
    private static final long RETRY_PAUSE = 1000;

    private S3Service s3Service = null;

    /**
     * Builds the S3 service; a failure is logged, and every later call then fails.
     */
    public PersistenceUtil() {
        try {
            s3Service = Jets3tUtils.getS3Service(Jets3tUtils.S3ServiceType.REST_S3_SERVICE, Jets3tUtils.getAWSCredentials());
        } catch (Exception e) {
            Logger.error(PersistenceUtil.class, "Cannot create the S3 service", e);
        }
    }

    /**
     * Uploads a local file as the given key of a bucket, with the access of uploads
     * (AWSConstants.ALLOW_URL_ACCESS).
     * 
     * @param bucketName the bucket
     * @param localFile path of the local file
     * @param key the object key, e.g. hs/content/dff.spd
     * @param fileExt extension that gives the content type (content.types setting); null takes the
     *            key's extension
     * @return 0 on success, 1 on failure (logged)
     */
    public int uploadSingleFile(String bucketName, String localFile, String key, String fileExt) {
        try {
            String extension = fileExt;
            if (extension == null && key.lastIndexOf('.') != -1) {
                extension = key.substring(key.lastIndexOf('.') + 1);
            }
            S3Object object = new S3Object(new File(localFile));
            object.setKey(Jets3tUtils.ensureValidFileName(key));
            object.setContentType(Jets3tUtils.getContentType(extension));
            object.setAcl(AWSConstants.ALLOW_URL_ACCESS ? AccessControlList.REST_CANNED_PUBLIC_READ
                    : AccessControlList.REST_CANNED_AUTHENTICATED_READ);
            s3Service.putObject(bucketName, object);
            Logger.info(PersistenceUtil.class, String.format("Uploaded %s to %s/%s", localFile, bucketName, key));
            return SUCCESS;
        } catch (Exception e) {
            Logger.error(PersistenceUtil.class, String.format("Upload of %s to %s/%s failed", localFile, bucketName, key), e);
            return FAILURE;
        }
    }

    /**
     * Copies an object to another bucket and key, trying again once a second while the copy fails
     * (e.g. while the source is not written yet).
     * 
     * @param sourceBucketName bucket of the object
     * @param destinationBucketName bucket of the copy
     * @param sourceKey key of the object
     * @param destinationKey key of the copy
     * @param isPrivate true keeps the copy private; false makes it readable by URL
     * @param retryTimes number of attempts, at least one
     * @throws PersistenceException when the last attempt fails
     */
    public void s3Clone(String sourceBucketName, String destinationBucketName, String sourceKey, String destinationKey,
            boolean isPrivate, int retryTimes) throws PersistenceException {
        Exception failure = null;
        for (int attempt = 1; attempt <= Math.max(retryTimes, 1); attempt++) {
            try {
                S3Object destination = new S3Object(Jets3tUtils.ensureValidFileName(destinationKey));
                destination.setAcl(isPrivate ? AccessControlList.REST_CANNED_PRIVATE
                        : AccessControlList.REST_CANNED_PUBLIC_READ);
                s3Service.copyObject(sourceBucketName, Jets3tUtils.ensureValidFileName(sourceKey), destinationBucketName,
                        destination, false);
                return;
            } catch (Exception e) {
                failure = e;
                Logger.debug(PersistenceUtil.class, String.format("Clone of %s/%s, attempt %d failed: %s", sourceBucketName,
                        sourceKey, attempt, e.getMessage()));
            }
            try {
                Thread.sleep(RETRY_PAUSE);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new PersistenceException(String.format("Cannot clone %s/%s to %s/%s", sourceBucketName, sourceKey,
                destinationBucketName, destinationKey), failure);
    }

    /**
     * Copies a file to another key on UpYun, in the configured bucket (setting com.evrinex.bucket,
     * operator and password from com.evrinex.aws.access.id and com.evrinex.aws.secret.access.key,
     * as the UpYun uploader and downloader use them).
     * 
     * @param sourceKey path of the file
     * @param destinationKey path of the copy
     * @throws PersistenceException when the copy fails
     */
    public void upYunClone(String sourceKey, String destinationKey) throws PersistenceException {
        UtilityUpYun upYun = new UtilityUpYun(PropertiesManager.getProperties().getProperty("com.evrinex.bucket"),
                AWSConstants.ACCESS_ID, AWSConstants.SECRET_ACCESS_KEY);
        try {
            upYun.copyFile(sourceKey, destinationKey);
        } catch (Exception e) {
            throw new PersistenceException(String.format("Cannot clone %s to %s on UpYun", sourceKey, destinationKey), e);
        }
    }

    /**
     * Copies an object; the copy gets the access of uploads (AWSConstants.ALLOW_URL_ACCESS). A
     * failure is logged.
     */
    public void copyObjectWithACL(String sourceBucketName, String sourceKey, String destinationBucketName,
            String destinationKey) {
        try {
            S3Object destination = new S3Object(Jets3tUtils.ensureValidFileName(destinationKey));
            destination.setAcl(AWSConstants.ALLOW_URL_ACCESS ? AccessControlList.REST_CANNED_PUBLIC_READ
                    : AccessControlList.REST_CANNED_AUTHENTICATED_READ);
            s3Service.copyObject(sourceBucketName, Jets3tUtils.ensureValidFileName(sourceKey), destinationBucketName,
                    destination, false);
        } catch (Exception e) {
            Logger.error(PersistenceUtil.class, String.format("Copy of %s/%s to %s/%s failed", sourceBucketName, sourceKey,
                    destinationBucketName, destinationKey), e);
        }
    }

    /**
     * Deletes an object; a failure is logged.
     */
    public void deleteObject(String bucketName, String key) {
        try {
            s3Service.deleteObject(bucketName, Jets3tUtils.ensureValidFileName(key));
        } catch (Exception e) {
            Logger.error(PersistenceUtil.class, String.format("Delete of %s/%s failed", bucketName, key), e);
        }
    }
}
