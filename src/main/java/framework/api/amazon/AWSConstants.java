package framework.api.amazon;

/**
 * All fields are mutable statics without defaults, so they read as null or false until assigned.
 */
public class AWSConstants {

	/** AWS Access ID */
	public static String ACCESS_ID;

	/** AWS Secret Key */
	public static String SECRET_ACCESS_KEY;

	/** Amazon S3 Protocol */
	public static String URL_S3_PROTOCOL;

	/** Amazon S3 URL matcher */
	public static String URL_S3;

	/** Allows access to files in S3 via URL */
	public static boolean ALLOW_URL_ACCESS;

	/** Flag to force upload */
	public static boolean FORCE_UPLOAD;

	/** S3 Path String Exclusions */
	public static String S3_PATH_EXCLUSION_STRING_LIST;

}
