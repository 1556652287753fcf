package com.evrinex.cv;

/**
 * Constants of the conversion service.
 */
public final class Constants {

	/**
	 * The request parameter holding the conversion context XML (the job context the client's
	 * HttpGetTransport sends as the form field job).
	 */
	public static final String JobXMLKey = "job";

	/**
	 * This class only holds constants and cannot be instantiated
	 */
	private Constants() {
	}
}
