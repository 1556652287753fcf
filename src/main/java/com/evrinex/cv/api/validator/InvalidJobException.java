/*
 * Checked exception that carries a short error code next to the readable message, which getDetail
 * returns.
 */
package com.evrinex.cv.api.validator;

public class InvalidJobException extends Exception {
	private String code;
	public InvalidJobException(String code,String msg) {
		super(msg);
		this.code = code;
	}
	
	public String getDetail() {
		return this.getMessage();
	}

	public String getErrorCode() {
		return this.code;
	}
}
