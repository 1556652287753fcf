package com.evrinex.dragonfly.framework.raas;

import com.evrinex.dragonfly.framework.raas.auth.Credential;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.Properties;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the render service (RAAS) and of the conversion to its scene format: the service
 * URLs, where rendered images are stored, the content libraries the scenes point at, image sizes,
 * the watermark, and the pool of render-service accounts jobs are spread over. Values are read
 * from the properties once, when the class loads.
 */
public final class RAASConstants
{
    /**
     * What a render job produces.
     */
    public enum RAAS_RENDER_TYPE
    {
        image, panorama, none
    }

    private static final Properties PROPERTIES = PropertiesManager.getProperties();

    // Render service endpoints. The job id is appended to the status and cancel URLs of the SPD
    // service; the older service takes it as the "id" query parameter.
    public static final String RENDER_URL = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.render.url");
    public static final String STATUS_URL = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.status.url");
    public static final String CANCEL_URL = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.cancel.url");
    public static final String SPD_RENDER_URL = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.spd.render.url");
    public static final String SPD_STATUS_URL = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.spd.status.url");
    public static final String SPD_CANCEL_URL = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.spd.cancel.url");

    /**
     * URL of the bucket the render service writes its output to, e.g. "http://host:port/bucket".
     * Rendered images are at RAAS_STORAGE_PREFIX + "/" + result file name + "/image.0.jpg".
     */
    public static final String RAAS_STORAGE_FOLDER_LOCATION_S3 = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.storage.folder.location.S3", "");
    public static final String RAAS_STORAGE_PREFIX = RAAS_STORAGE_FOLDER_LOCATION_S3;
    /**
     * Name of the output bucket: the last path segment of RAAS_STORAGE_FOLDER_LOCATION_S3.
     */
    public static final String RAAS_BUCKET = RAAS_STORAGE_FOLDER_LOCATION_S3.substring(RAAS_STORAGE_FOLDER_LOCATION_S3.lastIndexOf('/') + 1);
    /**
     * Output folder sent with every job of the older render service.
     */
    public static final String RAAS_STORAGE_FOLDER_LOCATION = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.storage.folder.location", "");
    /**
     * 1 stores the output in S3, 2 in Nitrogen.
     */
    public static final int RAAS_STORAGE_FOLDER_STORAGE_TYPE = 1;
    /**
     * Key prefixes of images and thumbnails in the output bucket.
     */
    public static final String RAAS_IMAGE_PREFIX = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.image.prefix", "");
    public static final String RAAS_THUMB_PREFIX = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.thumb.prefix", "");

    /**
     * Watermark printed on rendered images: a file under the root directory, where it goes and how
     * transparent it is (0 invisible .. 1 opaque).
     */
    public static final String RAAS_WATER_MARK_URL = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.watermark.url", "/webapps/ROOT/images/raas/watermark.png");
    public static final int RAAS_WATER_MARK_POSITION = PROPERTIES.getIntProperty("com.evrinex.dragonfly.framework.raas.watermark.position", 0);
    public static final float RAAS_WATER_MARK_TRANSPARENCY = PROPERTIES.getFloatProperty("com.evrinex.dragonfly.framework.raas.watermark.transparency", 0.5f);

    /**
     * Size of a high-quality image; drafts are 208 x 130, so the same 16:10 shape.
     */
    public static final int RESOLUTION_HIGH_X = 1280;
    public static final int RESOLUTION_HIGH_Y = 800;

    /**
     * Folder (file:// URL, ending in "/") where the translation service writes scene UCDs.
     */
    public static final String SCENE_UCD_LOCATION = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.convertor.scene.ucd.location");
    /**
     * Content libraries, each ending in "/": the type id of a content item and its family path
     * follow. The SPD one is read by render workers in the cloud, the UCD one from the shared file
     * system; material libraries are the zip files in the latter.
     */
    public static final String AWS_SPD_LIBRARY_PATH = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.convertor.aws.spd.library.path");
    public static final String NFS_UCD_LIBRARY_PATH = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.convertor.nfs.ucd.library.path");

    /**
     * Account sent to the conversion service, and the one account jobs use when no pool is set.
     */
    public static final String RAAS_USER_ID = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.oauth.user_id");
    public static final String RAAS_ACCESS_TOKEN = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.oauth.access_token");
    public static final String RAAS_TOKEN_SECRET = PROPERTIES.getProperty("com.evrinex.dragonfly.framework.raas.oauth.token_secret");

    public static final String EMAIL_SUBJECT_TS_ERROR = "RAAS: translation service error";

    /**
     * Render-service accounts jobs take turns on. Never empty once the class has loaded.
     */
    public static volatile List<Credential> oxygenUsers = Collections.emptyList();

    static
    {
        createOxygenUserPool();
    }

    private RAASConstants()
    {
    }

    /**
     * (Re)reads the account pool: com.evrinex.dragonfly.framework.raas.oxygen.user.count accounts,
     * each from ...oxygen.user.N.id, .access_token and .token_secret (N from 1). An account without
     * an id is skipped. When none is configured the pool is the single RAAS_USER_ID account.
     */
    public static synchronized void createOxygenUserPool()
    {
        List<Credential> users = new ArrayList<Credential>();
        int count = PROPERTIES.getIntProperty("com.evrinex.dragonfly.framework.raas.oxygen.user.count", 0);
        for (int i = 1; i <= count; i++)
        {
            String prefix = "com.evrinex.dragonfly.framework.raas.oxygen.user." + i;
            String userId = PROPERTIES.getProperty(prefix + ".id");
            if (StringUtil.isEmpty(userId))
            {
                Logger.warn(RAASConstants.class, "No id for render service account " + prefix);
                continue;
            }
            Credential credential = new Credential();
            credential.setUserID(userId);
            credential.setAccessToken(PROPERTIES.getProperty(prefix + ".access_token"));
            credential.setTokenSecret(PROPERTIES.getProperty(prefix + ".token_secret"));
            users.add(credential);
        }
        if (users.isEmpty())
        {
            Credential credential = new Credential();
            credential.setUserID(RAAS_USER_ID);
            credential.setAccessToken(RAAS_ACCESS_TOKEN);
            credential.setTokenSecret(RAAS_TOKEN_SECRET);
            users.add(credential);
        }
        oxygenUsers = Collections.unmodifiableList(users);
        Logger.info(RAASConstants.class, "Render service account pool: " + users.size() + " account(s)");
    }
}
