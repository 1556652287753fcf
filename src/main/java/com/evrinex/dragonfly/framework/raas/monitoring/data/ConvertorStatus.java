package com.evrinex.dragonfly.framework.raas.monitoring.data;

/**
 * Subclasses supply toJSON. toString delegates to it, so logging or printing a status yields its
 * JSON.
 */
public abstract class ConvertorStatus {
	
	/**
	 * Returns a JSON string representation of this convertor status object.
	 */
	public String toString() {
		return toJSON();
	}
	
	/**
	 * Converts this ConvertorStatus object to its JSON string representation.
	 */
	public abstract String toJSON();
}
