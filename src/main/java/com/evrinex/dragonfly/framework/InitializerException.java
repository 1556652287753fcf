package com.evrinex.dragonfly.framework;

/**
 * Signals that an error has occurred while initializing internal resources
 */
public class InitializerException extends Exception {

	/**
	 * Constructs a new {@code InitializerException}.
	 */
	public InitializerException() {
	}

	/**
	 * Constructs a new {@code InitializerException} with the specified detail
	 * string as a message.
	 * 
	 * @param detailMessage
	 *            the detail string.
	 */
	
	public InitializerException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructs a new {@code InitializerException} with the specified detail
	 * message and cause.
	 * 
	 * @param detailMessage
	 *            the detail string.
	 * @param throwable
	 *            the cause.
	 */
	public InitializerException(String detailMessage, Throwable throwable) {
		// Keeps the original failure reachable through getCause.
		super(detailMessage, throwable);
	}

	/**
	 * Construct a new {@code InitializerException} with the specified cause.
	 * 
	 * @param throwable
	 *            the cause.
	 */
	public InitializerException(Throwable throwable) {
		// With only a cause, the message becomes the cause's toString, or null when the cause is
		// null.
		super(throwable);
	}

}
