package framework.util;

import unnamed.EncodingException;
import unnamed.PropertyException;

/**
 * 
 * Here is a list of known properties that are used for mapping paths.
 * 
 * DEFAULT_TEMPLATE_PATH DEFAULT_UPLOAD_PATH DEFAULT_SPMT_PATH URL_SPART_PATH
 * URL_SPMT_PARTATOM_PATH UPLOADER_CLASS DOWNLOADER_CLASS FILE_UTILILTY_CLASS
 * 
 */
public class PathUtil {
    /**
     * Get template path including sub-directory attached to default template
     * path.
     * 
     * @param subPath
     *            sub-path attached to server path.
     * @return template path (server path e.g. "/data/template/<subPath>" or
     *         "/u4/htdocs/template/<subPath>");
     * @throws IllegalArgumentException -
     *             if template path is null then throws this exception. -if
     *             template sub path is null.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getTemplatePath(String subPath) throws IllegalArgumentException,
            PropertyException {
        // subPath is checked before any property lookup.
        if (subPath == null)
            throw new IllegalArgumentException("subPath is null.");

        String path = getTemplatePath();
        if (path == null)
            throw new IllegalArgumentException("templatePath is null.");

        // subPath is passed as the value for the userPathId placeholder in the configured path.
        return PropertyResource.replaceProperties(path, new String[] { "userPathId", subPath });
    }

    /**
     * Returns default template path.
     * 
     * @return template path (server path e.g. "/data/template/" or
     *         "/u4/htdocs/template/"); null if this property is not found.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getTemplatePath() throws PropertyException {
        // Null when the property is not set.
        return PropertyResource.getProperty(FrameworkSettings.DEFAULT_TEMPLATE_PATH, null);
    }

    /**
     * Get xls path data..
     * 
     * @return absolute path of xls data path
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getXlsPath() throws PropertyException {
        // String concatenation turns a missing part into the text "null". An unset property yields
        // a path containing "null" instead of an error.
        return PathUtil.getTemplatePath()
                + PropertyResource.getProperty(FrameworkSettings.SPMT_UPLOAD_PATH, null);
    }

    /**
     * Get the final absolute upload path including sub-directory attached to
     * default upload path. the result is the absolute file system path on the
     * server.
     * 
     * @param subPath
     *            sub path attached to server path.
     * @return absolute upload path (absolute on the server e.g. "/u4/.../upload/<subPath>" or
     *         "/data/upload/<subPath>";
     * @throws IllegalArgumentException -
     *             if upload path is null then throws this exception. -if upload
     *             sub path is null.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getUploadPath(String subPath) throws IllegalArgumentException,
            PropertyException {
        if (subPath == null)
            throw new IllegalArgumentException("subPath is null.");

        // get the upload path.
        String uploadPath = getUploadPath();
        if (uploadPath == null)
            throw new IllegalArgumentException("uploadPath is null.");

        if (!uploadPath.endsWith("/"))
            uploadPath += "/";

        return PropertyResource.replaceProperties(uploadPath, new String[] { "userPathId", subPath });
    }

    /**
     * Get partner atom path under base upload path.
     * 
     * @param subPath
     *            partner name/partner id
     * @return partner atom upload path
     * @throws IllegalArgumentException -
     *             if upload path is null then throws this exception. -if upload
     *             sub path is null.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getPartAtomUploadPath(String subPath) throws IllegalArgumentException,
            PropertyException {
        if (subPath == null)
            throw new IllegalArgumentException("subPath is null.");

        // get the upload path.
        String uploadPath = PathUtil.getPartAtomUploadPath();
        if (uploadPath == null)
            throw new IllegalArgumentException("PartAtomUploadPath is null.");

        if (!uploadPath.endsWith("/"))
            uploadPath += "/";

        // Appended as-is, with no placeholder substitution, unlike getUploadPath(String).
        return uploadPath + subPath;
    }

    /**
     * Get partner's 'Atom feed' base path
     * 
     * @return base upload path for all partners.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    private static String getPartAtomUploadPath() throws PropertyException {
        // getUploadPath already ends in "/", and the property is appended directly after it. An
        // unset property appends "null".
        return getUploadPath()
                + PropertyResource.getProperty(
                        FrameworkSettings.URL_SPMT_PARTATOM_PATH, null);
    }

    /**
     * Get upload path.
     * 
     * @return default upload path (server path e.g. "/data/upload/" or
     *         "/u4/.../upload/"); if null then returns the root of the web
     *         application directory path.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getUploadPath() throws PropertyException {
        String path = PropertyResource.getProperty(FrameworkSettings.DEFAULT_UPLOAD_PATH, null);
        // Falls back to the web application root. If that is also null, endsWith throws
        // NullPointerException.
        if (path == null)
            path = PropertyResource.getWebApplicationRootPath();

        // Guarantees a trailing "/" so callers can append relative parts.
        if (!path.endsWith("/"))
            path = path + "/";

        return path;
    }

    /**
     * Get spmt resource upload path.
     * 
     * @return spmt resource upload path. Some examples of the resulting path:
     *         1) "/data/..../resources/spmt/" 2) "/u4/..../resources/spmt/"
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getSpmtPath() throws PropertyException {
        return getUploadPath()
                + PropertyResource.getProperty(FrameworkSettings.DEFAULT_SPMT_PATH, null);
    }

    /**
     * Get the web resource upload path.
     * 
     * @return return the upload path based on what the web application is.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getUploadedPath() throws PropertyException {
        // Single-argument lookup. A missing name is logged at fatal under FileUtil, and null is
        // returned.
        String webAppName = PropertyResource.getProperty(FrameworkSettings.NAME_WEB_APP);
        if (webAppName == null) {
            Logger.fatal(FileUtil.class, "Web application name is null.");
            return null;
        }

        // by default the current app.
        String uploadPath = webAppName;
        // Only "spmt" maps to a filesystem path; any other application returns its own name.
        if (webAppName.equals("spmt")) {
            uploadPath = getSpmtPath();
        }
        return uploadPath;
    }

    /**
     * Part Atom path.
     * 
     * @return partner atom path (server path e.g.
     *         "/data/resources/spmt/partatom" or
     *         "/u4/.../resources/spmt/partatom/");
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getPartAtomPath() throws PropertyException {
        return getSpmtPath()
                + PropertyResource.getProperty(FrameworkSettings.URL_SPMT_PARTATOM_PATH, null);
    }

    /**
     * Get XML sitemap data path.
     * 
     * @return XML sitemap data path (server path e.g. "/data/spmt/static/
     *         sitemap/" or "/u4/.../spmt/static/sitemap/")
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getDataPath() throws PropertyException {
        // Built on getSpmtPath, so it inherits the fallback to the web application root.
        return getSpmtPath() + PropertyResource.getProperty(FrameworkSettings.URL_SPMYT_DATA_PATH);
    }

    /**
     * Get local file dir map file.
     * 
     * @return local file dir map file (server path e.g.
     *         "/data/.../localFileDirMapping.xml" or
     *         "/u4/.../localFileDirMapping.xml"})
     * @param dir the local dir absolute path in hash map
     * @param name the local dir abstract path in hash map
     * @throws PropertyException
     *             , if path cannot be uderstood
     * @throws EncodingException
     *             , if the name cannot be url encoded
     */
    public static String getLocalFilesXmlFile(String dir, String name) throws PropertyException,
            EncodingException {
        // Only name is URL encoded. The data path, dir and file property are joined raw, with no
        // separators added.
        return getDataPath() + dir + PropertyResource.getProperty(FrameworkSettings.LOCAL_FILE_XML)
                + StringUtil.getUrlEncoded(name);
    }

    /**
     * Get the uploader class by reading from properties resource file.
     * 
     * @return uploader class.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getUploaderClass() throws PropertyException {
        // Null when not configured. The downloader and file utility lookups below behave the same
        // way.
        return PropertyResource.getProperty(FrameworkSettings.UPLOADER_CLASS, null);
    }

    /**
     * Get the downloader class by reading from properties resource file.
     * 
     * @return downloader class.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getDownloaderClass() throws PropertyException {
        return PropertyResource.getProperty(FrameworkSettings.DOWNLOADER_CLASS, null);
    }

    /**
     * Get file utility class by reading from properties resource file.
     * 
     * @return utility class full path.
     * @throws PropertyException
     *             , if path cannot be uderstood
     */
    public static String getFileUtilityClass() throws PropertyException {
        return PropertyResource.getProperty(FrameworkSettings.FILE_UTILITY_CLASS, null);
    }
}
