package com.evrinex.seek.common.entry;

/**
 * One value of a multi-valued {@link PrimitiveAttribute}.
 */
public class Attribute {

	private String stringValue;

	public Attribute(String stringValue) {
		this.stringValue = stringValue;
	}

	public String getStringValue() {
		return stringValue;
	}
}
