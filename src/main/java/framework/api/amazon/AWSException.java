package framework.api.amazon;

/**
 * Exception class to handle all Amazon related errors
 * 
 */
public class AWSException extends Exception {

	/**
	 * The argument becomes the exception message unchanged.
	 */
	public AWSException(String missingconfigurationentries) {
		super(missingconfigurationentries);
	}

	public AWSException(String s, Exception e) {
		super(s, e);
	}
}
