/*
 * Common contract for job parts that render themselves as XML text.
 */
package com.evrinex.cv.api;

public interface IJob {

	public String toXML();
}
