/*
 * Manual run that calls PersistenceUtil.uploadSingleFile once, sending the local file dff.spd to
 * the key hs/content/dff.spd in a test bucket.
 */
package com.evrinex.dragonfly.framework.util;

public class PersistenceUtil_Test {

    public static void main(String[] args) {
        String bucket = "sample-testing-bucket";
        String s3Path = "hs/content/";
        String uploadedName = "dff.spd";
        String localfile = "dff.spd";
        String fileExt = "spd";

        PersistenceUtil persistenceUtil = new PersistenceUtil();

        persistenceUtil.uploadSingleFile(bucket, localfile, s3Path+uploadedName, fileExt);

    }

}
