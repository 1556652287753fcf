/*
 * Checked exception for design failures, carrying an optional message or cause.
 */
package com.evrinex.dragonfly.api.bean;

/**
 * Design exception.
 */
public class DesignException extends Exception {

	public DesignException() {
		super();
	}

	public DesignException(String arg0) {
		super(arg0);
	}

	public DesignException(Throwable arg0) {
		super(arg0);
	}

}
