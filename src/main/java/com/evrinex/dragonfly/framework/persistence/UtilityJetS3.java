/*
 * Works on objects in S3 buckets through the JetS3t service and bucket inherited from JetS3Base.
 * It can delete every key found under a path, copy a path's keys between buckets on the server
 * side, grant public read on one object, and download an object as a stream or a byte array.
 * Deletion and the two-path copy act on the configured bucket, while the four-argument copy and
 * the download methods take bucket names. Keys are listed through Jets3tUtils.getFileIdentifiers
 * and normalised through Jets3tUtils.ensureValidFileName. download builds on downloadAsStream and
 * closes the stream it gets, while callers of downloadAsStream must close theirs.
 */
package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.api.amazon.jets3t.Jets3tUtils;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jets3t.service.S3ServiceException;
import org.jets3t.service.acl.AccessControlList;
import org.jets3t.service.acl.GroupGrantee;
import org.jets3t.service.acl.Permission;
import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3Object;

public class UtilityJetS3 extends JetS3Base implements IFileUtility {
    /**
     * Constructor for the UtilityJetS3 class.
     * 
     * @throws PersistenceException
     */
    public UtilityJetS3() throws PersistenceException {
    }

    /*
     * @see com.evrinex.dragonfly.framework.persistence.IFileUtility#deleteFileRecursive(java.lang.String)
     */
    @Override
    public void deleteFileRecursive(String fileName) throws IOException {
        // Delegates to deleteFile, which already removes every key that the listing returns for
        // the path.
        deleteFile(fileName);
    }

    /**
     * 
     * @param fileName
     *            - File to be deleted. Should be Path with file delimiter[/].
     */
    @Override
    public void deleteFile(String fileName) throws IOException {
        try {
            List<String> filesToBeDeleted = null;
            // The listing comes from the configured bucket. A null or empty list means nothing is
            // deleted and no error is raised.
            filesToBeDeleted = Jets3tUtils.getFileIdentifiers(this.s3Service, this.adskBucket, fileName, null);
            if (filesToBeDeleted != null && filesToBeDeleted.size() > 0) {
                for (String filePath : filesToBeDeleted) {
                    this.s3Service.deleteObject(this.adskBucketName, filePath);
                }
            }

        } catch (Exception e) {
            // Any failure becomes an IOException carrying only the message, including one partway
            // through the loop after some keys are already gone.
            throw new IOException(e.getMessage());
        }

    }

    /**
     * Copies a file, or every file under a folder, from one bucket to another (S3 server-side copy),
     * e.g. "uploaded/content/" to "data/partatom/initial/". Copies get the same access as uploads
     * (AWSConstants.ALLOW_URL_ACCESS).
     */
    @Override
    public void copy(String sourceBucket, String sourcePath, String destinationBucket, String destinationPath) throws IOException {
        try {
            String source = Jets3tUtils.ensureValidFileName(sourcePath);
            String destination = Jets3tUtils.ensureValidFileName(destinationPath);
            List<String> keys = Jets3tUtils.getFileIdentifiers(this.s3Service, this.s3Service.getBucket(sourceBucket), sourcePath, null);
            // A null listing means the source path was not found and becomes a
            // FileNotFoundException; an empty list copies nothing.
            if (keys == null) {
                throw new FileNotFoundException(String.format("Cannot find %s in bucket %s", sourcePath, sourceBucket));
            }
            for (String key : keys) {
                // The destination key swaps the source prefix for the destination prefix. With
                // normalised source "uploaded/content/" (17 characters), key
                // "uploaded/content/a/b.xml" and destination "data/partatom/initial/",
                // substring(17) is "a/b.xml", giving "data/partatom/initial/a/b.xml".
                S3Object target = new S3Object(destination + key.substring(source.length()));
                target.setAcl(AWSConstants.ALLOW_URL_ACCESS ? AccessControlList.REST_CANNED_PUBLIC_READ
                        : AccessControlList.REST_CANNED_AUTHENTICATED_READ);
                // Server-side copy; passing false keeps the source object's metadata instead of
                // replacing it.
                this.s3Service.copyObject(sourceBucket, key, destinationBucket, target, false);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Copies from one path to another within the configured bucket.
     * 
     * @param sourcePath
     * @param destinationPath
     * @throws IOException
     */
    public void copy(String sourcePath, String destinationPath) throws IOException {
        this.copy(this.adskBucketName, sourcePath, this.adskBucketName, destinationPath);
    }

    /**
     * Adds a read grant for all users to the object's existing ACL rather than replacing it, so
     * earlier grants are kept. Service errors reach the caller as S3ServiceException.
     */
    public void changeACLPublicRead(String bucketName, String objectKey) throws S3ServiceException {
        S3Bucket bucket = this.s3Service.getBucket(bucketName);
        S3Object s3Object = this.s3Service.getObjectDetails(bucket, Jets3tUtils.ensureValidFileName(objectKey));
        AccessControlList acl = this.s3Service.getObjectAcl(bucket, s3Object.getKey());
        acl.grantPermission(GroupGrantee.ALL_USERS, Permission.PERMISSION_READ);
        s3Object.setAcl(acl);
        this.s3Service.putObjectAcl(bucket, s3Object);
    }

    /**
     * Reads the whole object into memory in 1024-byte blocks until read returns -1, so memory use
     * grows with the object's size.
     */
    public byte[] download(String fileIdentifier, String bucket) throws PersistenceException, FileNotFoundException {
        Logger.info(DownloaderJetS3.class, String.format("File being downloaded = %s", fileIdentifier));
        InputStream fileStream = null;
        ByteArrayOutputStream byteStream = null;
        try {
            fileStream = this.downloadAsStream(fileIdentifier, bucket);
            if (fileStream == null) {
                throw new FileNotFoundException(String.format("Cannot find the file %s", fileIdentifier));
            }
            byte[] block = new byte[1024];
            int bytesRead = -1;
            byteStream = new ByteArrayOutputStream();

            do {
                bytesRead = fileStream.read(block);
                if (bytesRead != -1) {
                    byteStream.write(block, 0, bytesRead);
                }
            } while (bytesRead != -1);
            byteStream.flush();
            return byteStream.toByteArray();
        } catch (FileNotFoundException fne) {
            throw fne;
        } catch (IOException e) {
            throw new PersistenceException(e);
        } finally {
            // Both streams are closed here on every path. A close failure is only logged, so it
            // cannot replace the returned bytes or the exception already thrown.
            try {
                if (byteStream != null) {
                    byteStream.close();
                    byteStream = null;
                }
                if (fileStream != null) {
                    fileStream.close();
                    fileStream = null;
                }
            } catch (Exception e) {
                Logger.error(DownloaderJetS3.class, e);
            }
        }
    }

    public InputStream downloadAsStream(String fileIdentifier, String bucket) throws PersistenceException {
        Logger.info(DownloaderJetS3.class, String.format("File being downloaded = %s", fileIdentifier));
        // An empty identifier fails with an unchecked IllegalArgumentException, not a
        // PersistenceException.
        if (StringUtil.isEmpty(fileIdentifier)) {
            throw new IllegalArgumentException("Fileidentifier cannot be null or empty");
        }
        S3Object downloadedObject = null;
        try {
            downloadedObject = this.s3Service.getObject(this.s3Service.getBucket(bucket), Jets3tUtils.ensureValidFileName(fileIdentifier));
        } catch (Exception e) {
            downloadedObject = null;
            throw new PersistenceException(e);
        }

        if (downloadedObject == null) {
            throw new PersistenceException(String.format("Cannot find file %s", fileIdentifier));
        }

        try {
            // The returned stream is open on the object's data, and the caller must close it, as
            // download does.
            return downloadedObject.getDataInputStream();
        } catch (S3ServiceException e) {
            throw new PersistenceException(e);
        }

    }

    /**
     * Manual run against the configured bucket: deletes one object, then copies every key under
     * one folder into another folder.
     */
    public static void main(String[] argv) {
        try {
            UtilityJetS3 utility = new UtilityJetS3();
            utility.deleteFile("data/partatom/uploaded/PartAtom_1204245268559.xml");
            utility.copy("uploaded/content/", "data/partatom/initial/");
        } catch (Exception e) {
            Logger.error(UtilityJetS3.class, e);
        }

    }
}
