package com.evrinex.dragonfly.struts.api.exception;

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
		this(0);
	}
	
	/**
	 * Init with a number representing the type of error to return
	 */
	public APIException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public APIException(String message) {
		this(message, 0);
	}
	
	public APIException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public APIException(Throwable exception) {
		this(exception, 0);
	}
	
	public APIException(Throwable exception, int errorCode) {
		super(exception);
		this.errorCode = errorCode;
	}
	
	public APIException(String message, Throwable exception) {
		this(message, exception, 0);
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
