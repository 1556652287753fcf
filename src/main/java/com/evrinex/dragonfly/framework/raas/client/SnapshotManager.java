package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.UtilityJetS3;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PersistenceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;
import com.evrinex.dragonfly.framework.util.WatermarkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SnapshotManager {


    /**
     * Read once when the class loads, so a later change to the property has no effect until
     * restart.
     */
    private static String raasImagsBucket = PropertiesManager.getProperties().getProperty("com.evrinex.bucket");

    // image quality
    public static final float IMAGE_QUALITY = 1.0f;

    /**
     * Copies the re-rendered image from RAAS output bucket and saves it as a
     * large snapshot image in our S3 bucket
     * 
     * @param snapshotId
     * @param urlImage
     *            url to the image in the RAAS output bucket
     * @return the saved snapshot url, or null on failure
     */
    public static String copyAndSaveRerenderSnapshot(String snapshotId, String urlImage) {
        String raas_output_bucket = RAASConstants.RAAS_BUCKET;

        byte[] snapshotBytes = null;
        String finalSnapshotUrl = null;
        try {
            String url = urlImage.substring(urlImage.indexOf(raas_output_bucket) + raas_output_bucket.length());

            // get the snapshot from jets3
            snapshotBytes = new UtilityJetS3().download(url, raas_output_bucket);

        } catch (Exception e) {
            Logger.error(SnapshotManager.class, e.getLocalizedMessage());
            return null;
        }

        try {
            // save the image
            String snapshotImageKey = ContentManager.generateLargeSnapshotImageUrl(snapshotId);
            finalSnapshotUrl = ContentManager.saveDesignSnapshot(snapshotBytes, snapshotImageKey);

        } catch (PersistenceException e) {
            Logger.error(SnapshotManager.class, e.getLocalizedMessage());
            return null;
        }

        // A save that returns an empty URL counts as a failure, the same as an exception.
        if (StringUtil.isEmpty(finalSnapshotUrl)) {
            Logger.error(SnapshotManager.class, "finalSnapshotUrl is empty");
            return null;
        }

        return finalSnapshotUrl;
    }

    /**
     * Copies the image from RAAS output bucket, prints watermark and saves it in
     * our S3 bucket. Also saved the URL to the images bucket in the database
     * 
     * @param designId
     * @param userId
     * @param URL
     *            url to the image in the RAAS output bucket
     * @param jobStatusId
     * @param name
     * @param isPanorama
     * @return the saved snapshot url, or null on failure
     */
    public static String copyAndSaveSnapshot(String designId, String userId, String URL, String jobStatusId, String name, boolean isPanorama) {
        boolean successful = true;

        String raas_output_bucket = RAASConstants.RAAS_BUCKET;
        String snapshotId = UUIDGenerator.getUUID();
        // urlThumb stays equal to the image URL unless the render is a panorama.
        String urlImage = URL;
        String urlThumb = urlImage;

        byte[] snapshotBytes = null;
        byte[] panoramaThunbnailBytes = null;
        try {
            String url = urlImage.substring(urlImage.indexOf(raas_output_bucket) + raas_output_bucket.length());

            // get the snap shot and panaoram thumnail from jets3 trimVar for
            // panram
            snapshotBytes = new UtilityJetS3().download(url, raas_output_bucket);

            // print watermarket on image
            if (!isPanorama) {
                // Panoramas skip the watermark and keep the downloaded bytes unchanged.
                String markImg = Constants.ROOT_DIR + RAASConstants.RAAS_WATER_MARK_URL;

                snapshotBytes = WatermarkUtils.markImage(snapshotBytes, markImg, RAASConstants.RAAS_WATER_MARK_POSITION, RAASConstants.RAAS_WATER_MARK_TRANSPARENCY, IMAGE_QUALITY);
            }

            // get panaorma thumnail
            if (isPanorama) {
                // The panorama thumbnail sits next to the image: the last path segment is swapped,
                // e.g. ".../job1/pano.jpg" becomes ".../job1/thumbnail.0.jpg".
                urlThumb = URL.substring(0, URL.lastIndexOf("/") + 1) + "thumbnail.0.jpg";
                url = urlThumb.substring(urlThumb.indexOf(raas_output_bucket) + raas_output_bucket.length());
                panoramaThunbnailBytes = new UtilityJetS3().download(url, raas_output_bucket);

            }

        } catch (Exception e) {
            Logger.error(SnapshotManager.class, e.getLocalizedMessage());
            successful = false;
        }

        // Any download or watermark failure returns here, before anything is written to our bucket
        // or the database.
        if (!successful) {
            return null;
        }

        String finalSnapshotUrl = null;
        String finalPanormaThumbnailUrl = null;

        // The thumbnail is stored before the snapshot, so a failed snapshot save can leave a
        // stored thumbnail with no snapshot row.
        try {

            // only for panram
            if (isPanorama) {
                // save the panaoram thumnail to s3
                finalPanormaThumbnailUrl = ContentManager.saveDesignThumbnail(panoramaThunbnailBytes, snapshotId);
            }

            // save the image
            String snapshotImageKey = ContentManager.generateSnapshotImgUrl(snapshotId);
            finalSnapshotUrl = ContentManager.saveDesignSnapshot(snapshotBytes, snapshotImageKey);

        } catch (PersistenceException e) {
            Logger.error(SnapshotManager.class, e.getLocalizedMessage());
            return null;
        }

        // The database row is written only after the image is stored, so a row never points at an
        // image that failed to save.
        if (StringUtil.isEmpty(finalSnapshotUrl)) {
            Logger.error(SnapshotManager.class, "finalSnapshotUrl is empty");
            return null;
        }

        // save snapshot to DB

        try {
            // Save snapshot to DB
            DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();

            // The row uses the same snapshotId as the stored image keys, because readers rebuild
            // the image and thumbnail URLs from that id alone.
            RAASConstants.RAAS_RENDER_TYPE snapShotOrPanorama = RAASConstants.RAAS_RENDER_TYPE.image;
            if (isPanorama) {
                snapShotOrPanorama = RAASConstants.RAAS_RENDER_TYPE.panorama;
            }

            impl.saveSnapshot(snapshotId, designId, userId, jobStatusId, name, "", snapShotOrPanorama);
        } catch (Exception e) {

            Logger.error(SnapshotManager.class, "Exception caught when saving snapshot to DB. Job status ID = " + jobStatusId, e);
            return null;
        }
        return finalSnapshotUrl;

    }

    /**
     * use s3 clone to copy s3/upyun bucket image to s3 rep bucket
     * 
     * @param designId
     * @param userId
     * @param URL
     *            relative file path of the image
     * @param jobStatusId
     * @param name
     * @param isPanorama
     * @return the snapshot url, or null on failure
     */
    public static String SaveSnapshotWithNoWaterMark(String designId, String userId, String URL, String jobStatusId, String name, boolean isPanorama) {
        Logger.info(RAASJobStatusCacheManager.class, "RAAS:: start SaveSnapshotWithNoWaterMark at: " + String.valueOf(System.currentTimeMillis()));

        boolean successful = true;
        String snapshotId = UUIDGenerator.getUUID();
        String finalSnapshotUrl = null;
        String finalPanormaThumbnailUrl = null;

        try {
            // Unlike the copy methods above, this path clones objects in storage and never
            // downloads the image bytes.
            PersistenceUtil persistenceUtil = new PersistenceUtil();
            // in this case the URL is the relative file path of an image
            // perform cloning from aws/upyun image
            String sourceBucketName = RAASConstants.RAAS_STORAGE_FOLDER_LOCATION_S3;
            // The destination is the bucket read from properties, not the RAAS output bucket.
            String destinationBucketName = raasImagsBucket;

            // remove customer account name from bucket name in URL
            sourceBucketName.lastIndexOf("/");
            // Keeps only the text after the last slash, e.g. "account/bucket" becomes "bucket".
            int lastSlashIndex = sourceBucketName.lastIndexOf("/");
            if (lastSlashIndex != -1) {
                sourceBucketName = sourceBucketName.substring(lastSlashIndex + 1);
            }

            // construct bit source path based on given URL from DB
            String snapshotPanoramImageSourceKey = RAASConstants.RAAS_IMAGE_PREFIX + URL;
            // construct bit source path based on given URL from DB
            String panoramThumbSourceKey = RAASConstants.RAAS_THUMB_PREFIX + URL;
            // construct source target for image
            String snapshotPanoramImageDestKey;
            // construct source target for panoram thumb
            String panoramThumbDestKey;

            // duplicate thumbnail image
            if (isPanorama) {
                Logger.error(SnapshotManager.class, "RAAS::SAVE::saveDesignThumbnail to s3");
                // save the panoram thumnail to s3
                finalPanormaThumbnailUrl = ContentManager.saveDesignThumbnail(null, snapshotId);

                // The thumbnail URL is built from snapshotId the same way getAllSnapshotsForUser
                // builds it, so the listing finds the copied thumbnail.
                finalPanormaThumbnailUrl = ContentManager.generatePanoramaThumbUrl(snapshotId);
                // construct bit source path based on given URL from DB
                panoramThumbDestKey = ContentManager.getKeyFromUrl(finalPanormaThumbnailUrl);

                // remove customer account name from bucket name in URL
                int iFirstSlashindex = panoramThumbDestKey.indexOf("/");
                if (iFirstSlashindex != -1) {
                    panoramThumbDestKey = panoramThumbDestKey.substring(iFirstSlashindex + 1);
                }

                persistenceUtil.s3Clone(sourceBucketName, destinationBucketName, panoramThumbSourceKey, panoramThumbDestKey, false, 30);
                // For the zh_CN locale the file is also copied to UpYun, in addition to S3, and
                // with the same keys.
                if ("zh_CN".equals(ResourceManager.getCurrentLocale())) {
                    persistenceUtil.upYunClone(panoramThumbSourceKey, panoramThumbDestKey);
                }
            }

            // duplicate snapshot panoram image
            finalSnapshotUrl = ContentManager.generateSnapshotImgUrl(snapshotId);
            // construct bit source path based on given URL from DB
            snapshotPanoramImageDestKey = ContentManager.getKeyFromUrl(finalSnapshotUrl);

            // remove customer account name from bucket name in URL
            int iFirstSlashindex = snapshotPanoramImageDestKey.indexOf("/");
            if (iFirstSlashindex != -1) {
                snapshotPanoramImageDestKey = snapshotPanoramImageDestKey.substring(iFirstSlashindex + 1);
            }

            // The main image is copied for both render types; only panoramas also copy a
            // thumbnail.
            persistenceUtil.s3Clone(sourceBucketName, destinationBucketName, snapshotPanoramImageSourceKey, snapshotPanoramImageDestKey, false, 30);
            if ("zh_CN".equals(ResourceManager.getCurrentLocale())) {
                persistenceUtil.upYunClone(snapshotPanoramImageSourceKey, snapshotPanoramImageDestKey);
            }
        } catch (PersistenceException e) {
            Logger.error(SnapshotManager.class, e.getLocalizedMessage());
            return null;
        }

        if (StringUtil.isEmpty(finalSnapshotUrl)) {
            Logger.error(SnapshotManager.class, "finalSnapshotUrl is empty");
            return null;
        }

        // Returns null unless the cloned image answers HTTP 200, so a snapshot row is written only
        // once the copy can be fetched from its public URL.
        if (!checkIfUrlExists(finalSnapshotUrl, 3)) {
            Logger.error(SnapshotManager.class, "finalSnapshotUrl already exist:" + finalSnapshotUrl);
            return null;
        }

        Logger.error(SnapshotManager.class, "RAAS::SAVE::save the metadata to the databas:");

        try {
            // Save snapshot to DB
            DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();

            RAASConstants.RAAS_RENDER_TYPE snapShotOrPanorama = RAASConstants.RAAS_RENDER_TYPE.image;
            if (isPanorama) {
                snapShotOrPanorama = RAASConstants.RAAS_RENDER_TYPE.panorama;
            }

            impl.saveSnapshot(snapshotId, designId, userId, jobStatusId, name, "", snapShotOrPanorama);
        } catch (Exception e) {

            Logger.error(SnapshotManager.class, "Exception caught when saving snapshot to DB. Job status ID = " + jobStatusId, e);
            return null;
        }

        Logger.info(RAASJobStatusCacheManager.class, "RAAS:: end SaveSnapshotWithNoWaterMark at: " + String.valueOf(System.currentTimeMillis()));

        return finalSnapshotUrl;

    }

    /**
     * Save the panoram data to DB
     * 
     * @param designId
     * @param userId
     * @param jobStatusId
     * @param name
     */
    public static void savePanoramaToDB(String designId, String userId, String jobStatusId, String name) {

        // try save to DB
        try {
            // Save snapshot to DB
            DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
            // Here the job status id also serves as the snapshot id, so the stored image URL must
            // have been built from that id. Failures are only logged, and the caller gets no
            // signal.
            impl.saveSnapshot(jobStatusId, designId, userId, jobStatusId, name, "", RAASConstants.RAAS_RENDER_TYPE.panorama);
        } catch (Exception e) {

            Logger.error(SnapshotManager.class, "Exception caught when saving snapshot to DB. Job status ID = " + jobStatusId, e);
        }

    }

    /**
     * Get snapshot returned from the database and set the snapshot url
     * 
     * @param jobStatusId
     * @return
     */
    public static Snapshot getSnapshot(String jobStatusId) {

        // Get snapshot from DB
        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        // The image URL is not read from the row but rebuilt from the snapshot id.
        Snapshot snapshot = impl.getSnapshot(jobStatusId);
        if (snapshot == null)
            return null;

        String snapshotUrl = ContentManager.generateSnapshotImgUrl(snapshot.getId());
        snapshot.setUrl(snapshotUrl);

        return snapshot;

    }

    /**
     * Get all snapshots for this user, set the url and thumbnailUrl, sort the
     * list with createdDatetime It returns a list of type Snapshots, we could
     * add a function that returns a list of type SnapshotImage
     * 
     * @param userId
     * @param renderingType
     * @return
     */
    public static List<Snapshot> getAllSnapshotsForUser(String userId, String renderingType) {

        // Check params
        if (StringUtil.isEmpty(userId)) {
            return null;
        }

        ArrayList<Snapshot> snapshotsList = null;
        String snapshotUrl = null;
        String panoramaThumbUrl = null;

        // Get all snapshots from DB from this user
        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        // The cast holds only if the service returns an ArrayList; any other List type throws
        // ClassCastException.
        snapshotsList = (ArrayList<Snapshot>) impl.getAllSnapshotsForUser(userId, renderingType);

        // set the url and thumbnailUrl for each snapshot
        for (Snapshot snap : snapshotsList) {

            // Every snapshot gets both URLs, whatever its render type, because both are derived
            // from the id alone.
            snapshotUrl = ContentManager.generateSnapshotImgUrl(snap.getId());
            snap.setUrl(snapshotUrl);

            panoramaThumbUrl = ContentManager.generatePanoramaThumbUrl(snap.getId());
            snap.setThumbUrl(panoramaThumbUrl);

        }

        // sort the snapshots list with creation date
        Collections.sort(snapshotsList, new CompratorByCreatedDataTime());

        return snapshotsList;
    }

    /**
     * Get the quota data for this user. Returns null if userId is empty
     * 
     * @param userId
     * @param quotaType
     * @param maxQuota
     * @param period
     * @return
     */
    public static QuotaData getQuotaData(String userId, int quotaType, int maxQuota, long period) {

        // Check params
        if (StringUtil.isEmpty(userId)) {
            return null;
        }

        QuotaData quota = null;

        // Get quota from DB from this user
        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        quota = impl.getQuotaData(userId, quotaType, maxQuota, period);

        return quota;
    }

    /**
     * Delete the snapshot with this id
     * 
     * @param snapshotId
     * @return
     */
    public static boolean deleteSnapshot(String snapshotId) {

        // Delete from DB
        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();

        return impl.deleteSnapshot(snapshotId);

    }

    public static boolean renameSnapshot(String userId, String snapshotId, String newName) {
        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        return impl.renameSnapshot(userId, snapshotId, newName);
    }

    public static void updateSnapshotViewState(boolean hasBeenViewed, String snapshotId) {

        DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
        impl.updateSnapshotViewState(hasBeenViewed, snapshotId);

    }

    /**
     * Orders snapshots by creation time, oldest first.
     */
    private static class CompratorByCreatedDataTime implements Comparator<Snapshot> {

        /**
         * Compare 2 objects based on their created date/time Ascending order
         * 
         * @param s1
         * @param s2
         * @return
         */
        public int compare(Snapshot s1, Snapshot s2) {

            // The sign of the long difference is returned rather than casting it to int, which
            // could flip the sign for dates far apart. A null creation date throws.
            long diff = s1.getCreateDateTime().getTime() - s2.getCreateDateTime().getTime();

            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Sends HEAD requests and returns true only on status 200; an empty url returns false without
     * a request. nTries counts retries after the first attempt, so nTries = 3 means up to 4
     * requests with 3 s pauses, 9 s of sleeping in all.
     */
    private static boolean checkIfUrlExists(String url, int nTries) {

        if (StringUtil.isEmpty(url)) {
            return false;
        }

        boolean successful = false;

        try {

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            int responseCode = connection.getResponseCode();

            int retryIndex = 0;
            // Only a non-200 status is retried; a timeout or other IOException leaves the loop and
            // the method returns false.
            while (responseCode != 200 && retryIndex < nTries) {
                connection.disconnect();
                // sleep 3 sec to retry
                Thread.sleep(3000);
                // create new connection each retry
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                responseCode = connection.getResponseCode();
                retryIndex++;
            }

            successful = responseCode == 200 ? true : false;

        } catch (InterruptedException e) {
            Logger.error(SnapshotManager.class, "RAAS::InterruptedException::" + e.getLocalizedMessage());
            Thread.currentThread().interrupt();
            successful = false;

        } catch (MalformedURLException e) {

            Logger.error(SnapshotManager.class, e.getLocalizedMessage());
            successful = false;
        } catch (IOException e) {
            Logger.error(SnapshotManager.class, e.getLocalizedMessage());
            successful = false;
        }

        return successful;

    }

}
