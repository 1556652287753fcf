/*
 * A checked exception that, within this package, shadows java.lang.SecurityException unless the
 * latter is imported explicitly.
 */
package com.evrinex.dragonfly.framework.security;

public class SecurityException extends Exception {
	public SecurityException() {}

	public SecurityException(final String message) { super(message); }
	
	public SecurityException(final Throwable cause) { super(cause); }

	public SecurityException(final String message, final Throwable cause) {
		super(message, cause);
	}
	

	/**
	 * Same effect as the Throwable overload, but Java picks this more specific one when the cause
	 * is an Exception.
	 */
	public SecurityException(final String message, final Exception ae) {
		super(message, ae);
	}

}
