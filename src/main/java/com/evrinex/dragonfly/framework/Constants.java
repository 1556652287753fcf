package com.evrinex.dragonfly.framework;

/**
 * Framework Constants class, contains constants shared across different layers/components of the application.
 */
public class Constants
{

    // When using file-based log4j properties, ROOT_DIR and PROPERTY_FILE_NAME
    // are used to locate and load the log4j properties file...
    public static String ROOT_DIR = System.getProperty("rootDir", ".");

    /**
     * Like ROOT_DIR, these system properties are read once when the class loads. Setting them
     * afterwards has no effect here.
     */
    public static String PROPERTY_FILE_NAME = System.getProperty("propertyFile", "autodesk.properties");

    public static String COMPONENT_NAME = System.getProperty("component", "NetServer");

    public static String VERSION_PROPERTY_FILE_NAME = "version.properties";

    public static String PROP_READ_BUFFER_SIZE = "com.evrinex.read.buffer.size";

    public static int PROP_READ_BUFFER_SIZE_DEFAULT = 64000;

    public static String DEFAULT_ENCODING = "utf-8";

    public static String BUILD_BRANCH = "build.branch";

    public static String BUILD_VERSION_PREFIX = "build.version.prefix";

    public static String BUILD_VERSION = "build.ver";

    /**
     * The only final field here; the others are public and can be reassigned at runtime.
     */
    public static final String INTERNAL_DELIMITER = "~";

    public static int HTTP_READ_TIMEOUT = 10000;

    public static String ENV = System.getProperty("env", "local");

    public static String NewLine = System.getProperty("line.separator");

}
