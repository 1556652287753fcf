package framework;

/**
 * Defines constants to be used in the Framework
 */
public class Constants {

	// Properties File Configuration
	public static final String INTERNAL_DELIMITER = "~";
	/**
	 * These fields are not final and hold null or zero until assigned; Initializer reads
	 * PROPERTY_FILE_NAME and COMPONENT_NAME to locate the log4j file.
	 */
	public static String ROOT_DIR;
	public static String  PROPERTY_FILE_NAME;
	public static String COMPONENT_NAME;
	public static String VERSION_PROPERTY_FILE_NAME;
	public static String PROP_READ_BUFFER_SIZE;
	public static int PROP_READ_BUFFER_SIZE_DEFAULT;


	public static String DEFAULT_ENCODING;

	// Config Keys - build branch info
	public static String BUILD_BRANCH;
	public static String BUILD_VERSION_PREFIX;
	public static String BUILD_VERSION;

	// HTTP Read Timeout
	public static int HTTP_READ_TIMEOUT;

	// ENV
	public static String ENV;
}
