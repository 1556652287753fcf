package com.evrinex.dragonfly.struts.api.exception;

import com.evrinex.dragonfly.struts.api.APIErrorCodes;

/**
 * Base API exception for handling general exceptions in APIs
 */
public class APIException extends Exception {

	private static final long serialVersionUID = 3997452750301337863L;

	// helpful to know where the error came from
	private final int errorCode;
	
	/**
	 * init with 0 as error code
	 */
	public APIException() {
		// Zero is the code used whenever none is given; the image gallery actions also report 0
		// for any non-API failure.
		this(APIErrorCodes.UNKNOWN_ERROR);
	}
	
	/**
	 * Init with a number representing the type of error to return
	 */
	public APIException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public APIException(String message) {
		this(message, APIErrorCodes.UNKNOWN_ERROR);
	}
	
	public APIException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public APIException(Throwable exception) {
		this(exception, APIErrorCodes.UNKNOWN_ERROR);
	}
	
	public APIException(Throwable exception, int errorCode) {
		super(exception);
		this.errorCode = errorCode;
	}
	
	public APIException(String message, Throwable exception) {
		this(message, exception, APIErrorCodes.UNKNOWN_ERROR);
	}

	public APIException(String message, Throwable exception, int errorCode) {
		super(message, exception);
		this.errorCode = errorCode;
	}
	
	/**
	 * Final so subclasses cannot change the reported code; actions copy it into the errCode field
	 * of their JSON responses.
	 */
	public final int getErrorCode() {
		return this.errorCode;
	}
}
