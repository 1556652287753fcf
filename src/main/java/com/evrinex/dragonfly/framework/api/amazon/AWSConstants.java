/*
 * Loads S3 settings from PropertiesManager in the static block, which runs once when the class is
 * first used. The three final fields cannot change afterwards, but the four non-final strings can
 * still be reassigned.
 */
package com.evrinex.dragonfly.framework.api.amazon;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

public class AWSConstants
{

    public static String ACCESS_ID;

    public static String SECRET_ACCESS_KEY;

    public static String URL_S3_PROTOCOL;

    public static String URL_S3;

    public static final boolean ALLOW_URL_ACCESS;

    public static final boolean FORCE_UPLOAD;

    public static final String S3_PATH_EXCLUSION_STRING_LIST;

    /* static initialization block */
    static
    {
        // A key absent from the properties leaves its string null.
        AWSConstants.ACCESS_ID = PropertiesManager.getProperties().getProperty("com.evrinex.aws.access.id");
        AWSConstants.SECRET_ACCESS_KEY = PropertiesManager.getProperties().getProperty(
                "com.evrinex.aws.secret.access.key");
        AWSConstants.URL_S3_PROTOCOL = PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.url.protocol");
        AWSConstants.URL_S3 = PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.url");

        // Initialize final variables
        ALLOW_URL_ACCESS = Boolean.parseBoolean(PropertiesManager.getProperties().getProperty(
                "com.evrinex.aws.s3.allowurlaccess"));

        // Boolean.parseBoolean returns false for a missing key or for any text other than true,
        // ignoring case.
        FORCE_UPLOAD = Boolean.parseBoolean(PropertiesManager.getProperties()
                .getProperty("com.evrinex.aws.s3.forceupload"));

        // Kept as the raw property text, unsplit.
        S3_PATH_EXCLUSION_STRING_LIST = PropertiesManager.getProperties().getProperty(
                "com.evrinex.framework.persistence.filepath.exclusion.strings");
    }

}
